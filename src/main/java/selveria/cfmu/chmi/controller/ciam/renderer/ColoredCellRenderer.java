package selveria.cfmu.chmi.controller.ciam.renderer;

import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Wraps the renderer of a column and lets a {@link RowColorProvider} recolour the rendered
 * component according to the object shown in the row. The provider is handed the row object of
 * the table's {@link ChmiSortableTableModel}; it sets both colours itself, selected rows included.
 *
 * @param <O> the row type of the table model
 */
public class ColoredCellRenderer<O> implements TableCellRenderer {

    /**
     * May be null: the delegate's component is then returned unchanged.
     */
    private final RowColorProvider<O> colorProvider;

    /**
     * May be null: the table's default renderer for the column class is used instead.
     */
    private final TableCellRenderer delegate;

    /**
     * Constructor.
     *
     * @param colorProvider recolours each rendered cell, or null for no row colouring
     * @param delegate the renderer producing the cell component, or null for the table default
     */
    public ColoredCellRenderer(RowColorProvider<O> colorProvider, TableCellRenderer delegate) {
        this.colorProvider = colorProvider;
        this.delegate = delegate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // With no delegate, the table's renderer for the column class draws the cell first, and
        // only its colours are changed afterwards.
        TableCellRenderer renderer = delegate != null ? delegate
                : table.getDefaultRenderer(table.getColumnClass(column));
        Component comp = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // The model filters and sorts itself, so the table row is the model's visible row.
        if (colorProvider != null && table.getModel() instanceof ChmiSortableTableModel
                && row >= 0 && row < table.getModel().getRowCount()) {
            // The cast is unchecked, so the table's model must hold rows of type O.
            O rowObject = ((ChmiSortableTableModel<O>) table.getModel()).getObjectAtVisibleRow(row);
            // A null row object leaves the component as the delegate drew it.
            if (rowObject != null) {
                colorProvider.configure(comp, rowObject, table, row, column, isSelected, hasFocus);
            }
        }
        return comp;
    }
}
