// Stand-in for the host framework's table column description (selveria.cfmu.chmi.view).
package selveria.cfmu.chmi.view;

import java.util.Comparator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Describes one column of a {@link ChmiSortableTableModel}: title, header tooltip, value class, sort comparator,
 * renderer, editor, filter and preferred width (-1: none). Each argument but title and class may be null.
 */
public class TableColumnConfigurator<F> {
    private final String title;
    private final String tooltip;
    private final Class<F> columnClass;
    private final Comparator<F> comparator;
    private final TableCellRenderer renderer;
    private final TableCellEditor editor;
    private final TableFilter<F> filter;
    private final int width;

    public TableColumnConfigurator(String title, String tooltip, Class<F> columnClass, Comparator<F> comparator,
            TableCellRenderer renderer, TableCellEditor editor, TableFilter<F> filter) {
        this(title, tooltip, columnClass, comparator, renderer, editor, filter, -1);
    }

    public TableColumnConfigurator(String title, String tooltip, Class<F> columnClass, Comparator<F> comparator,
            TableCellRenderer renderer, TableCellEditor editor, TableFilter<F> filter, int width) {
        this.title = title;
        this.tooltip = tooltip;
        this.columnClass = columnClass;
        this.comparator = comparator;
        this.renderer = renderer;
        this.editor = editor;
        this.filter = filter;
        this.width = width;
        if (filter instanceof ExpressionTableColumnFilter) {
            ((ExpressionTableColumnFilter<F>) filter).setConfigurator(this);
        }
    }

    /** The text of a value, used by header filters without a format. */
    public String valueToString(F value) {
        return value == null ? "" : value.toString();
    }

    public String getColumnTitle() {
        return title;
    }

    public String getHeaderTooltip() {
        return tooltip;
    }

    public Class<F> getColumnClass() {
        return columnClass;
    }

    public Comparator<F> getColumnComparator() {
        return comparator;
    }

    public TableCellRenderer getCellRenderer() {
        return renderer;
    }

    public TableCellEditor getCellEditor() {
        return editor;
    }

    public TableFilter<F> getColumnFilter() {
        return filter;
    }

    public int getPreferredWidth() {
        return width;
    }

    /** @return true when a header click may sort by this column */
    public boolean isHeaderSortable() {
        return true;
    }
}
