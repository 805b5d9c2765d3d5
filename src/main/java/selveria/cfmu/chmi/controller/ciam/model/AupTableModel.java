/*
 * Supplies a read-only, sortable table of AUP and UUP headers with six columns: AMC ID, validity
 * start and end, a combined type-and-status text, remark, and last update time. The constructor
 * lays out the column configurators, all sharing one row colorer, loads the given headers, turns
 * off editing and sets the starting sort. getValueAt maps each column index to a header field, and
 * the Status column builds its text from the update flag, the hour of the validity start and the
 * formatted status.
 */
package selveria.cfmu.chmi.controller.ciam.model;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.chmi.controller.ciam.configurator.EnvIdConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.FormattedTextConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.PlainTextConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.format.CommonDateTimeFormat;
import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.TableFilter;

import java.util.List;

import javax.swing.JTable;

/**
 * Column order in the configurator array fixes the column indices that getValueAt and the
 * setSorting calls use.
 */
public class AupTableModel extends ChmiSortableTableModel<AupHeader> {

    private static final long serialVersionUID = -5965998755221695069L;

    public AupTableModel(List<AupHeader> aups,
                         TableFilter<EnvObjectHeader> unitFilter,
                         TableFilter<String> statusFilter,
                         JTable table,
                         RowColorProvider<AupHeader> colorProvider) {
        // The three time columns receive Long values and display them with the "yyyy/MM/dd HH:mm"
        // pattern; only the AMC ID and Status columns take a filter.
        super(
              new TableColumnConfigurator[] {
                      new EnvIdConfigurator<AupHeader>(
                                                       "AMC Id",
                                                       null,
                                                       unitFilter,
                                                       colorProvider,
                                                       60),
                      new FormattedTextConfigurator<AupHeader, Long>(
                                                                     "Valid WEF",
                                                                     null,
                                                                     Long.class,
                                                                     new CommonDateTimeFormat(
                                                                                              "yyyy/MM/dd HH:mm"),
                                                                     colorProvider,
                                                                     60),
                      new FormattedTextConfigurator<AupHeader, Long>(
                                                                     "Valid TIL",
                                                                     null,
                                                                     Long.class,
                                                                     new CommonDateTimeFormat(
                                                                                              "yyyy/MM/dd HH:mm"),
                                                                     colorProvider,
                                                                     60),
                      new PlainTextConfigurator<AupHeader>(
                                                           "Status",
                                                           null,
                                                           colorProvider,
                                                           null,
                                                           statusFilter, 60),
                      new PlainTextConfigurator<AupHeader>(
                                                           "Remark", 
                                                           null, 
                                                           colorProvider, 
                                                           null,
                                                           null,
                                                           210),
                      new FormattedTextConfigurator<AupHeader, Long>(
                                                                     "Last Update",
                                                                     null,
                                                                     Long.class,
                                                                     new CommonDateTimeFormat(
                                                                                              "yyyy/MM/dd HH:mm"),
                                                                     colorProvider,
                                                                     60), }, table);

        // Rows are loaded only after the columns are configured by the super call.
        setContent(aups);

        // Combined with the empty setValueAt, this keeps the table display-only.
        setEditable(false);

        // Sorting is applied to columns 2, 0 and 1 in that order: Valid TIL, AMC Id, Valid WEF.
        setSorting(2, SortingOrder.INC);
        setSorting(0, SortingOrder.INC);
        setSorting(1, SortingOrder.INC);
    }

    /**
     * Returns raw field values; time columns return the header's Long values, which the column
     * formatters render.
     */
    @Override
    protected <F> F getValueAt(AupHeader rowObject, int column, Class<F> columnClass) {
        Object value;
        switch (column) {
        case 0:
            value = rowObject.getAmcId();
            break;
        case 1:
            value = rowObject.getValidity().getStart();
            break;
        case 2:
            value = rowObject.getValidity().getEnd();
            break;
        case 3:
            // Example: an update whose validity starts at hour 6 gives "UUP6 - " followed by the
            // formatted status, with no space after UUP; a non-update gives "AUP - " followed by
            // the status.
            value = (rowObject.getUpdate() ? "UUP" +
                    CiamUtil.getTimeOfDay(rowObject.getValidity().getStart()).getHour() +
                    " - " : "AUP - ") +
                    DefaultEnumFormat.getInstance().format(rowObject.getStatus());
            break;
        case 4:
            value = rowObject.getRemark();
            break;
        case 5:
            value = rowObject.getLastUpdate();
            break;
        default:
            // Any index outside 0 to 5 throws ArrayIndexOutOfBoundsException carrying the index.
            throw new ArrayIndexOutOfBoundsException(column);
        }
        // Unchecked cast: the caller's F must match the value's actual type, or the
        // ClassCastException surfaces where the result is used.
        return (F) value;
    }

    /**
     * Does nothing, matching setEditable(false) in the constructor.
     */
    @Override
    protected <F> void setValueAt(AupHeader rowObject, F aValue, int column) {

    }
}
