package selveria.cfmu.chmi.view.ciam.simulations;

import selveria.cfmu.airspace.iem.fua.AUPType;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AupGroup;

import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Read-only table of the simulation groups, one row per group: Name, Start Time, Send Time, Type
 * (AUP or UUP group) and Note. The rows keep the order of the given list, so the base "OPS" row
 * put first by the controller stays first; its times are the epoch and are shown blank.
 */
public class QuerySimulationsTableModel extends ChmiSortableTableModel<AupGroup> {

    private static final long serialVersionUID = -4327800623915432021L;

    /**
     * Orders times chronologically; a missing (blank) time comes first.
     */
    private static final Comparator<DateTime> TIME_COMPARATOR = new Comparator<DateTime>() {
        @Override
        public int compare(DateTime o1, DateTime o2) {
            if (o1 == null || o2 == null) {
                // Two nulls are equal, and a single null sorts first. Because shownTime turns the
                // epoch into null, the OPS row's blank times come before every real time in
                // ascending order.
                return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
            }
            // Long.compare is used rather than subtracting the times, which could overflow int
            // when cast.
            return Long.compare(o1.getTime(), o2.getTime());
        }
    };

    /**
     * Constructor; the model attaches itself to the table.
     *
     * @param table the table showing the groups
     */
    public QuerySimulationsTableModel(JTable table) {
        super(new TableColumnConfigurator<?>[] {
                textColumn("Name"),
                timeColumn("Start\nTime"),
                timeColumn("Send\nTime"),
                textColumn("Type"),
                textColumn("Note") },
                table);
        // The columns are display only. setValueAt below drops any edit that still arrives.
        setEditable(false);
    }

    private static TableColumnConfigurator<String> textColumn(String title) {
        // Width -1 means no fixed width. The text columns get no comparator, renderer, editor or
        // filter of their own.
        return new TableColumnConfigurator<String>(title, null, String.class, (Comparator<String>) null, (TableCellRenderer) null,
                (TableCellEditor) null, (TableFilter<String>) null, -1);
    }

    private static TableColumnConfigurator<DateTime> timeColumn(String title) {
        // Shown day first with a 24-hour clock. The comparator sorts on the DateTime values, not
        // on the rendered text.
        return new TableColumnConfigurator<DateTime>(title, null, DateTime.class, TIME_COMPARATOR,
                new FormatCellRenderer(new DateTimeFormat("dd/MM/yyyy HH:mm")), (TableCellEditor) null,
                (TableFilter<DateTime>) null, -1);
    }

    /**
     * Replaces the rows by the given groups, in the list's order.
     *
     * @param groups the groups to show
     */
    public void setData(List<AupGroup> groups) {
        setContent(groups);
    }

    /**
     * Column indexes follow the configurators: 0 Name, 1 Start Time, 2 Send Time, 3 Type, 4 Note.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected <F> F getValueAt(AupGroup group, int column, Class<F> columnClass) {
        final Object value;
        // Cases must follow the order of the configurators given to the constructor. A new column
        // needs an entry there and a case here.
        switch (column) {
            case 0:
                value = group.getName();
                break;
            case 1:
                value = shownTime(group.getStartTime());
                break;
            case 2:
                value = shownTime(group.getSendTime());
                break;
            case 3:
                // A null type, or one that is neither BASELINE nor UPDATE, shows an empty cell.
                value = group.getGroupType() == AUPType.BASELINE ? "AUP"
                        : group.getGroupType() == AUPType.UPDATE ? "UUP" : "";
                break;
            case 4:
                value = group.getNote();
                break;
            default:
                throw new IndexOutOfBoundsException("Column: " + column);
        }
        // Unchecked cast. Columns 0, 3 and 4 yield String and columns 1 and 2 yield DateTime,
        // matching their configurators' classes.
        return (F) value;
    }

    /**
     * The epoch marks the base OPS group, which has no times: it is shown blank.
     */
    private static DateTime shownTime(DateTime time) {
        // A null time stays null, and the epoch also becomes null. Any other time is returned
        // unchanged.
        return (time == null || time.getTime() == 0) ? null : time;
    }

    /**
     * Read-only: edits are dropped.
     */
    @Override
    protected <F> void setValueAt(AupGroup group, F value, int column) {
    }
}
