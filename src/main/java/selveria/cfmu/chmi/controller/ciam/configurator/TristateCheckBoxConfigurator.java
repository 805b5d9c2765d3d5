/*
 * Defines a table column whose cells hold TristateState values and are painted as centered check
 * boxes. The constructors pass title, tooltip, filter, row colorer and width to
 * CiamTableColumnConfigurator with no comparator, and each configurator gets its own renderer
 * instance. That renderer, a JCheckBox subclass, is set up again on every paint call: it takes
 * table or selection colors first, then sets visibility, checked state, icon and enabled state
 * from the cell value.
 */
package selveria.cfmu.chmi.controller.ciam.configurator;

import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.TableFilter;

import java.awt.Component;
import java.text.Format;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class TristateCheckBoxConfigurator<T> extends 
        CiamTableColumnConfigurator<T, TristateState> {

    public TristateCheckBoxConfigurator(String title,
            String tooltip, 
            TableFilter<TristateState> filter,
            Format format,
            RowColorProvider<T> colorProvider) {
        // Delegates to the full constructor with width -1, the same default
        // RsaConfirmationConfigurator uses.
        this(title, tooltip, filter, format, colorProvider, -1);
    }
    
    public TristateCheckBoxConfigurator(String title,
                                        String tooltip, 
                                        TableFilter<TristateState> filter,
                                        Format format, 
                                        RowColorProvider<T> colorProvider,
                                        int width) {
        super(title, 
              tooltip, 
              TristateState.class,
              null,
              new TristateCheckBoxRenderer(),
              null,
              filter,
              colorProvider,
              width);
    }
    
    private static class TristateCheckBoxRenderer extends JCheckBox implements TableCellRenderer {

        private static final long serialVersionUID = -2049889671877001207L;
        
        /**
         * Icon the box had when it was built; restored for every state except INDETERMINATE, so a
         * cell painted after an indeterminate one gets the normal look back.
         */
        private Icon icon;
        /**
         * Loaded once per renderer and swapped in only for INDETERMINATE cells.
         */
        private Icon indeterminateIcon;
        
        public TristateCheckBoxRenderer() {
            icon = this.getIcon();
            indeterminateIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/checkbox_indeterminate.png");
            this.setHorizontalAlignment(SwingConstants.CENTER);
        }

        /**
         * One component paints every cell of the column, so each call resets colors, visibility,
         * checked state, icon and enabled state; skipping any of them would carry the previous
         * cell's look into this one.
         */
        public Component getTableCellRendererComponent(JTable table, 
                                                       Object value, 
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {

            // Selected rows take the table's selection colors, all other rows the table's plain
            // colors.
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());
            }
            else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            
            // A null value is shown as a disabled, unchecked, visible box with the default icon.
            if (value == null) {
                setVisible(true);
                setSelected(false);
                setIcon(icon);
                setEnabled(false);
            }
            else {
                // A non-null value that is not a TristateState throws ClassCastException. All four
                // constants have a branch, and every non-null value ends with the box enabled.
                switch ((TristateState) value) {
                
                // Hidden cells still get unchecked and the plain icon, so the component is in a
                // known state when the next cell makes it visible again.
                case HIDDEN:
                    setVisible(false);
                    setSelected(false);
                    setIcon(icon);
                    break;

                case SELECTED:
                    setVisible(true);
                    setSelected(true);
                    setIcon(icon);
                    break;
                    
                case DESELECTED:
                    setVisible(true);
                    setSelected(false);
                    setIcon(icon);
                    break;
                    
                // Unchecked but drawn with the indeterminate icon, so only the image tells this
                // state apart from DESELECTED.
                case INDETERMINATE:
                    setVisible(true);
                    setSelected(false);
                    setIcon(indeterminateIcon);
                    break;
                }
                setEnabled(true);
            }
            // Returns the shared component itself, configured for this cell.
            return this;
        }
    }
}
