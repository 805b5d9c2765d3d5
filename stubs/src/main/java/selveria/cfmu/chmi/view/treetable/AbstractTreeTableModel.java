// Stand-in for the host framework's tree table model (selveria.cfmu.chmi.view.treetable): roots with their children below.
package selveria.cfmu.chmi.view.treetable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.TableColumnConfigurator;

/**
 * A {@link ChmiSortableTableModel} whose content holds the top-level rows. Filters and sort keys apply to them; each
 * visible top-level row is followed by its descendants (always expanded, in child order), which column 0 shows
 * indented.
 */
public abstract class AbstractTreeTableModel<O> extends ChmiSortableTableModel<O> {
    private static final long serialVersionUID = 1L;
    private static final int MAX_DEPTH = 32;
    private List<Integer> rowDepths = new ArrayList<Integer>();

    public AbstractTreeTableModel(TableColumnConfigurator<?>[] columns, JTable table) {
        super(columns, table);
        if (table != null) {
            TableColumnModel cm = table.getColumnModel();
            for (int i = 0; i < cm.getColumnCount(); i++) {
                TableColumn tc = cm.getColumn(i);
                if (tc.getModelIndex() == 0) {
                    tc.setCellRenderer(new IndentRenderer(tc.getCellRenderer()));
                }
            }
        }
    }

    /** @return the number of children of a row object */
    protected abstract int doGetChildCount(Object parent);

    /** @return a child of a row object */
    protected abstract Object doGetChild(Object parent, int index);

    @Override
    protected List<O> expandVisibleRows(List<O> roots) {
        List<O> rows = new ArrayList<O>();
        List<Integer> depths = new ArrayList<Integer>();
        for (O root : roots) {
            addNode(root, 0, rows, depths);
        }
        rowDepths = depths;
        return rows;
    }

    @SuppressWarnings("unchecked")
    private void addNode(Object node, int depth, List<O> rows, List<Integer> depths) {
        rows.add((O) node);
        depths.add(depth);
        if (depth < MAX_DEPTH) {
            int n = doGetChildCount(node);
            for (int i = 0; i < n; i++) {
                addNode(doGetChild(node, i), depth + 1, rows, depths);
            }
        }
    }

    /** @return the nesting depth of a visible row (0 for a top-level row) */
    protected int getDepth(int visibleRow) {
        return visibleRow >= 0 && visibleRow < rowDepths.size() ? rowDepths.get(visibleRow) : 0;
    }

    /** @return true when the visible row is a top-level row */
    protected boolean topLevel(int visibleRow) {
        return getDepth(visibleRow) == 0;
    }

    /** @return the selected top-level row objects, in row order */
    public List<O> getTopLevelSelection() {
        List<O> result = new ArrayList<O>();
        for (int row : getSelectedVisibleRows()) {
            if (topLevel(row)) {
                result.add(getObjectAtVisibleRow(row));
            }
        }
        return result;
    }

    /** Column 0 renderer adding the indentation of child rows. */
    private final class IndentRenderer implements TableCellRenderer {
        private final TableCellRenderer inner;

        IndentRenderer(TableCellRenderer inner) {
            this.inner = inner;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            TableCellRenderer r = inner != null ? inner : table.getDefaultRenderer(table.getColumnClass(column));
            Component c = r.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            int depth = table.getModel() == AbstractTreeTableModel.this ? getDepth(row) : 0;
            if (depth > 0 && c instanceof JLabel) {
                JLabel label = (JLabel) c;
                StringBuilder indent = new StringBuilder();
                for (int i = 1; i < depth; i++) {
                    indent.append("    ");
                }
                label.setText(indent + "  \u2514 " + label.getText());
            }
            return c;
        }
    }
}
