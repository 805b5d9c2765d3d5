package selveria.cfmu.chmi.controller.ciam.renderer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a Boolean "Confirmed" column as a centred check box. The box is enabled only when the
 * table lets the cell be edited, so a read-only table shows the status greyed.
 */
public class ConfirmedRenderer extends JCheckBox implements TableCellRenderer {

    private static final long serialVersionUID = 2786401393751288390L;

    /**
     * Border of cells without focus.
     */
    private static final Border NO_FOCUS_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    /**
     * Constructor.
     */
    public ConfirmedRenderer() {
        super();
        // One centred box per cell, whatever the column width.
        setHorizontalAlignment(SwingConstants.CENTER);
        // JCheckBox does not paint its border by default, and the focus border set on each call
        // would then stay invisible.
        setBorderPainted(true);
        // Opaque, so the row or selection background set on each call is painted behind the box.
        setOpaque(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Every attribute is reset on each call, because one instance renders every cell.
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        // A cell without focus gets a fixed empty border, so the border left by a focused cell is
        // not carried over.
        setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : NO_FOCUS_BORDER);
        // Any value other than Boolean.TRUE, null included, shows an unchecked box.
        setSelected(Boolean.TRUE.equals(value));
        // An enabled box means the click edits the cell; a read-only cell shows the status greyed.
        setEnabled(table.isCellEditable(row, column));
        return this;
    }
}
