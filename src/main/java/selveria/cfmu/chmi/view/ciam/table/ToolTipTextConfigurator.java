package selveria.cfmu.chmi.view.ciam.table;

import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.TableFilter;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * Read-only text column for long texts (imported lines, reasons): the cell shows what fits and
 * its tooltip shows the whole text.
 */
public class ToolTipTextConfigurator extends TableColumnConfigurator<String> {

    /**
     * Text renderer that also puts the full text in the tooltip.
     */
    private static class ToolTipTextRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 6155305071812569405L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // The superclass call sets selection colours, font and focus border for this cell. The
            // text is then set explicitly.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // A null value is shown as an empty cell.
            String text = value == null ? "" : value.toString();
            // One renderer instance serves every cell, so both text and tooltip are set on each
            // call. Otherwise the previous cell's tooltip would remain on an empty cell.
            setText(text);
            // An empty cell has no tooltip.
            setToolTipText(text.length() > 0 ? text : null);
            return this;
        }
    }

    /**
     * Constructor.
     *
     * @param title the column title
     * @param width fixed column width, or -1
     */
    public ToolTipTextConfigurator(String title, int width) {
        // No editor: the column is read-only.
        super(title, null, String.class, (Comparator<String>) null, new ToolTipTextRenderer(), (TableCellEditor) null,
                (TableFilter<String>) null, width);
    }
}
