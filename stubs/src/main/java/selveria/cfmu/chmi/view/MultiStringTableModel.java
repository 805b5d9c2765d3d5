// Stand-in for the host framework's read-only text table model (selveria.cfmu.chmi.view).
package selveria.cfmu.chmi.view;

import javax.swing.JTable;

/** A read-only {@link ChmiSortableTableModel} of String columns; subclasses only supply the values. */
public abstract class MultiStringTableModel<O> extends ChmiSortableTableModel<O> {
    private static final long serialVersionUID = 1L;

    public MultiStringTableModel(String[] columnTitles, JTable table, boolean sortable) {
        super(columns(columnTitles, sortable), table);
    }

    private static TableColumnConfigurator<?>[] columns(String[] titles, boolean sortable) {
        TableColumnConfigurator<?>[] columns = new TableColumnConfigurator<?>[titles.length];
        for (int i = 0; i < titles.length; i++) {
            columns[i] = new DefaultTableColumnConfigurator<Object, String>(titles[i], String.class, null, sortable);
        }
        return columns;
    }

    /** Read-only: ignores the value. */
    @Override
    protected <F> void setValueAt(O row, F value, int column) {
    }
}
