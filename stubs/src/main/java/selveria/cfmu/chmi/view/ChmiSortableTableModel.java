// Stand-in for the host framework's sortable, filterable table model (selveria.cfmu.chmi.view).
package selveria.cfmu.chmi.view;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table model over row objects of type O. It keeps the content as set, and the visible rows: the rows every column
 * filter accepts, sorted by the sort keys. Row indices in the public API are visible rows (the table's view rows;
 * no RowSorter is used). The constructor attaches the model to its table and builds the table's columns from the
 * column configurators (header text and tooltip, renderer, editor, preferred width, header-click sorting).
 * <p>
 * Subclasses implement {@link #getValueAt(Object, int, Class)} and {@link #setValueAt(Object, Object, int)};
 * {@link #canEditCell(int, int)} has the final say on editability. Cells are editable when the model is editable
 * ({@link #setEditable}, off by default), the column is editable ({@link #setColumnEditable}, on by default) and
 * canEditCell agrees.
 */
public abstract class ChmiSortableTableModel<O> extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private static final String HEADER_LISTENER_KEY = "chmi.sortableHeaderListener";
    private static final String POPUP_LISTENER_KEY = "chmi.sortablePopupSelection";

    /** Sort direction of a sort key. */
    public static enum SortingOrder {
        INC, DEC
    }

    private static final class SortKey {
        final int column;
        SortingOrder order;

        SortKey(int column, SortingOrder order) {
            this.column = column;
            this.order = order;
        }
    }

    private final TableColumnConfigurator<?>[] configurators;
    private final String[] columnNames;
    private final boolean[] columnEditable;
    private final JTable table;
    private final List<O> content = new ArrayList<O>();
    private List<O> visibleRows = new ArrayList<O>();
    private final List<SortKey> sortKeys = new ArrayList<SortKey>();
    private boolean editable;

    public ChmiSortableTableModel(TableColumnConfigurator<?>[] columns, JTable table) {
        this.configurators = columns.clone();
        this.columnNames = new String[columns.length];
        this.columnEditable = new boolean[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columnNames[i] = columns[i].getColumnTitle();
            columnEditable[i] = true;
        }
        this.table = table;
        if (table != null) {
            attach(table);
        }
    }

    /* ------------------------------------------------------------------ hooks */

    /** @return the value of a column for a row object */
    protected abstract <F> F getValueAt(O row, int column, Class<F> columnClass);

    /** Writes an edited value into a row object. */
    protected abstract <F> void setValueAt(O row, F value, int column);

    /** @return whether the cell at this visible row may be edited (default true) */
    protected boolean canEditCell(int visibleRow, int column) {
        return true;
    }

    /** Turns the filtered, sorted content into the visible rows (the tree model adds the children). */
    protected List<O> expandVisibleRows(List<O> filteredSortedContent) {
        return filteredSortedContent;
    }

    /* ------------------------------------------------------------------ content */

    /** Replaces the content (the collection is copied), then filters, sorts and refreshes the table. */
    public void setContent(Collection<? extends O> newContent) {
        content.clear();
        if (newContent != null) {
            content.addAll(newContent);
        }
        refresh(false);
    }

    /** Replaces the content (the array is copied), then filters, sorts and refreshes the table. */
    public void setContent(O[] newContent) {
        setContent(newContent == null ? null : Arrays.asList(newContent));
    }

    /** @return a copy of the content as set, unfiltered */
    public List<O> getOriginalContent() {
        return new ArrayList<O>(content);
    }

    /** @return a copy of the visible rows, in display order */
    public List<O> getVisibleContent() {
        return new ArrayList<O>(visibleRows);
    }

    public O getObjectAtVisibleRow(int visibleRow) {
        return visibleRows.get(visibleRow);
    }

    /** @return the visible row showing the object (same instance first, else an equal one), -1 when hidden */
    public int getVisibleRowIndexOfObject(O object) {
        for (int i = 0; i < visibleRows.size(); i++) {
            if (visibleRows.get(i) == object) {
                return i;
            }
        }
        return visibleRows.indexOf(object);
    }

    /** @return the objects of the table's selected rows, in row order */
    public List<O> getSelection() {
        List<O> result = new ArrayList<O>();
        for (int row : getSelectedVisibleRows()) {
            result.add(visibleRows.get(row));
        }
        return result;
    }

    /** @return the selected visible rows, ascending */
    protected int[] getSelectedVisibleRows() {
        if (table == null) {
            return new int[0];
        }
        ListSelectionModel sm = table.getSelectionModel();
        int min = sm.getMinSelectionIndex();
        int max = Math.min(sm.getMaxSelectionIndex(), visibleRows.size() - 1);
        if (min < 0) {
            return new int[0];
        }
        int[] rows = new int[max - min + 1];
        int n = 0;
        for (int i = min; i <= max; i++) {
            if (sm.isSelectedIndex(i)) {
                rows[n++] = i;
            }
        }
        return Arrays.copyOf(rows, n);
    }

    public JTable getTable() {
        return table;
    }

    /** Re-evaluates the filters, sorts and refreshes the table; the selected objects that stay visible stay selected. */
    public void filterAndSort() {
        refresh(true);
    }

    /**
     * Adds a sort key: the first call gives the primary key, each later call the next one. A column already used as
     * a key keeps its rank and takes the new order. An index outside the columns is ignored.
     */
    public void setSorting(int column, SortingOrder order) {
        if (column < 0 || column >= configurators.length) {
            return;
        }
        SortKey key = findKey(column);
        if (key == null) {
            sortKeys.add(new SortKey(column, order == null ? SortingOrder.INC : order));
        } else {
            key.order = order == null ? SortingOrder.INC : order;
        }
        refresh(true);
    }

    private SortKey findKey(int column) {
        for (SortKey k : sortKeys) {
            if (k.column == column) {
                return k;
            }
        }
        return null;
    }

    /** A header click: the column becomes the primary key (ascending), or its order flips if it already is. */
    void headerClicked(int column) {
        if (column < 0 || column >= configurators.length || !configurators[column].isHeaderSortable()) {
            return;
        }
        if (!sortKeys.isEmpty() && sortKeys.get(0).column == column) {
            SortKey k = sortKeys.get(0);
            k.order = k.order == SortingOrder.INC ? SortingOrder.DEC : SortingOrder.INC;
        } else {
            SortKey k = findKey(column);
            sortKeys.remove(k);
            sortKeys.add(0, new SortKey(column, SortingOrder.INC));
        }
        refresh(true);
        if (table != null && table.getTableHeader() != null) {
            table.getTableHeader().repaint();
        }
    }

    /* ------------------------------------------------------------------ editing */

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setColumnEditable(int column, boolean editable) {
        columnEditable[column] = editable;
    }

    /** Changes a column's header text. */
    public void setColumnName(int column, String name) {
        columnNames[column] = name;
        if (table != null && table.getModel() == this) {
            TableColumnModel cm = table.getColumnModel();
            for (int i = 0; i < cm.getColumnCount(); i++) {
                if (cm.getColumn(i).getModelIndex() == column) {
                    cm.getColumn(i).setHeaderValue(getColumnName(column));
                }
            }
            if (table.getTableHeader() != null) {
                table.getTableHeader().repaint();
            }
        }
    }

    /** @return the configurator of a column */
    public TableColumnConfigurator<?> getColumnConfigurator(int column) {
        return configurators[column];
    }

    /* ------------------------------------------------------------------ TableModel */

    @Override
    public int getRowCount() {
        return visibleRows.size();
    }

    @Override
    public int getColumnCount() {
        return configurators.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column] == null ? "" : columnNames[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        Class<?> c = configurators[column].getColumnClass();
        return c == null ? Object.class : c;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return valueOf(visibleRows.get(rowIndex), columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return editable && columnEditable[columnIndex] && rowIndex >= 0 && rowIndex < visibleRows.size()
                && canEditCell(rowIndex, columnIndex);
    }

    /** Hands the value of a visible row to {@link #setValueAt(Object, Object, int)} and repaints the rows. */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= visibleRows.size()) {
            return;
        }
        O row = visibleRows.get(rowIndex);
        setValueAt(row, aValue, columnIndex);
        if (!visibleRows.isEmpty()) {
            fireTableRowsUpdated(0, visibleRows.size() - 1);
        }
    }

    /* ------------------------------------------------------------------ internals */

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object valueOf(O row, int column) {
        Class cls = configurators[column].getColumnClass();
        return getValueAt(row, column, cls == null ? Object.class : cls);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean isAccepted(O row) {
        for (int c = 0; c < configurators.length; c++) {
            TableFilter filter = configurators[c].getColumnFilter();
            if (filter != null && !filter.accept(valueOf(row, c))) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int compareValues(int column, Object a, Object b) {
        TableColumnConfigurator conf = configurators[column];
        Comparator cmp = conf.getColumnComparator();
        if (cmp != null) {
            try {
                return cmp.compare(a, b);
            } catch (RuntimeException e) {
                // fall back to the default ordering below
            }
        }
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        try {
            return String.valueOf(conf.valueToString(a)).compareTo(String.valueOf(conf.valueToString(b)));
        } catch (RuntimeException e) {
            return String.valueOf(a).compareTo(String.valueOf(b));
        }
    }

    private void refresh(boolean keepSelection) {
        List<O> selected = keepSelection ? getSelection() : Collections.<O>emptyList();
        List<O> rows = new ArrayList<O>();
        for (O o : content) {
            if (isAccepted(o)) {
                rows.add(o);
            }
        }
        if (!sortKeys.isEmpty()) {
            Collections.sort(rows, new Comparator<O>() {
                @Override
                public int compare(O a, O b) {
                    for (SortKey k : sortKeys) {
                        int c = compareValues(k.column, valueOf(a, k.column), valueOf(b, k.column));
                        if (c != 0) {
                            return k.order == SortingOrder.DEC ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }
        visibleRows = new ArrayList<O>(expandVisibleRows(rows));
        fireTableDataChanged();
        if (table != null && table.getModel() == this && !selected.isEmpty()) {
            ListSelectionModel sm = table.getSelectionModel();
            sm.setValueIsAdjusting(true);
            for (O o : selected) {
                int i = getVisibleRowIndexOfObject(o);
                if (i >= 0) {
                    sm.addSelectionInterval(i, i);
                }
            }
            sm.setValueIsAdjusting(false);
        }
    }

    private void attach(JTable t) {
        t.setAutoCreateRowSorter(false);
        t.setRowSorter(null);
        t.setAutoCreateColumnsFromModel(false);
        t.setModel(this);
        TableColumnModel cm = t.getColumnModel();
        while (cm.getColumnCount() > 0) {
            cm.removeColumn(cm.getColumn(0));
        }
        HeaderRenderer headerRenderer = new HeaderRenderer();
        for (int i = 0; i < configurators.length; i++) {
            TableColumnConfigurator<?> conf = configurators[i];
            TableColumn tc = new TableColumn(i);
            tc.setHeaderValue(getColumnName(i));
            tc.setHeaderRenderer(headerRenderer);
            if (conf.getCellRenderer() != null) {
                tc.setCellRenderer(conf.getCellRenderer());
            }
            if (conf.getCellEditor() != null) {
                tc.setCellEditor(conf.getCellEditor());
            }
            if (conf.getPreferredWidth() >= 0) {
                tc.setPreferredWidth(conf.getPreferredWidth());
            }
            cm.addColumn(tc);
        }
        if (t.getClientProperty(POPUP_LISTENER_KEY) == null) {
            t.putClientProperty(POPUP_LISTENER_KEY, Boolean.TRUE);
            t.addMouseListener(new PopupSelectionListener());
        }
        JTableHeader header = t.getTableHeader();
        if (header != null && header.getClientProperty(HEADER_LISTENER_KEY) == null) {
            header.putClientProperty(HEADER_LISTENER_KEY, Boolean.TRUE);
            header.addMouseListener(new HeaderClickListener());
        }
    }

    /** Sorts the model of the clicked header's table. */
    private static final class HeaderClickListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            JTableHeader h = (JTableHeader) e.getSource();
            if (!SwingUtilities.isLeftMouseButton(e) || h.getTable() == null
                    || h.getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
                return;
            }
            int viewColumn = h.columnAtPoint(e.getPoint());
            if (viewColumn >= 0 && h.getTable().getModel() instanceof ChmiSortableTableModel) {
                ((ChmiSortableTableModel<?>) h.getTable().getModel())
                        .headerClicked(h.getTable().convertColumnIndexToModel(viewColumn));
            }
        }
    }

    /** A popup trigger on an unselected row selects that row first, so row popups act on the row clicked. */
    private static final class PopupSelectionListener extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            select(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            select(e);
        }

        private static void select(MouseEvent e) {
            JTable t = (JTable) e.getSource();
            if (e.isPopupTrigger()) {
                int row = t.rowAtPoint(e.getPoint());
                if (row >= 0 && !t.isRowSelected(row)) {
                    t.changeSelection(row, Math.max(t.columnAtPoint(e.getPoint()), 0), false, false);
                }
            }
        }
    }

    /** Default header look plus the configurator's tooltip and an arrow on the primary sort column. */
    private final class HeaderRenderer implements TableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            TableCellRenderer d = t.getTableHeader().getDefaultRenderer();
            Component c = d.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
            int modelColumn = t.convertColumnIndexToModel(column);
            if (modelColumn >= 0 && modelColumn < configurators.length) {
                if (c instanceof JComponent) {
                    ((JComponent) c).setToolTipText(configurators[modelColumn].getHeaderTooltip());
                }
                if (c instanceof JLabel) {
                    boolean primary = !sortKeys.isEmpty() && sortKeys.get(0).column == modelColumn;
                    ((JLabel) c).setIcon(primary ? new ArrowIcon(sortKeys.get(0).order == SortingOrder.INC) : null);
                }
            }
            return c;
        }
    }

    private static final class ArrowIcon implements Icon {
        private final boolean up;

        ArrowIcon(boolean up) {
            this.up = up;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(c.getForeground());
            int[] xs = {x, x + 8, x + 4};
            int[] ys = up ? new int[] {y + 6, y + 6, y + 1} : new int[] {y + 1, y + 1, y + 6};
            g.fillPolygon(xs, ys, 3);
        }

        @Override
        public int getIconWidth() {
            return 9;
        }

        @Override
        public int getIconHeight() {
            return 7;
        }
    }
}
