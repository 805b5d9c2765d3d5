package selveria.cfmu.chmi.controller.ciam.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Renders the "EXCL" (excluded, available for flight planning) column: a centred check box as
 * {@link ConfirmedRenderer} does, or an empty cell when the value is null (the flag does not apply
 * to the row, e.g. a CDR of category TWO).
 */
public class ExcRenderer extends ConfirmedRenderer {

    private static final long serialVersionUID = -3311658916853419560L;

    /**
     * Component shown for a null value.
     */
    private final JLabel emptyCell = new JLabel();

    /**
     * Constructor.
     */
    public ExcRenderer() {
        super();
        // JLabel is not opaque by default, and without this the background set below would not be
        // painted.
        emptyCell.setOpaque(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Only null gives the empty cell; Boolean.FALSE still shows an unchecked box.
        if (value == null) {
            emptyCell.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            emptyCell.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            // The label gets no focus border, so a focused empty cell shows no highlight.
            return emptyCell;
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
