/*
 * Serves merged CDR allocations to a Swing table as a sortable model with one row per
 * ChmiMergedCdrAllocation and thirteen columns, each read from the row's merge result. A static
 * helper builds the column configurators, and their order in the array fixes the column indices
 * used everywhere else here. The constructor hands those configurators to the base model, sets
 * per-column edit flags, loads the rows and then applies the initial sort. Values written back are
 * discarded, and canEditCell decides per cell whether editing is offered. The select methods turn
 * row objects into visible row indices and drive the table's selection model.
 */
package selveria.cfmu.chmi.controller.ciam.model;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.chmi.ciam.comparator.RouteBidComparator;
import selveria.cfmu.chmi.ciam.format.EnumFormats;
import selveria.cfmu.chmi.ciam.model.ChmiMergedCdrAllocation;
import selveria.cfmu.chmi.controller.ciam.configurator.AltitudeConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.CdrConfirmedConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnumConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnvIdConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.ExclusionConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.FirUirConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.PlainTextConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.format.AsRefFormatOneElement;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormat;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormatter;
import selveria.cfmu.chmi.format.EnvObjectRefFormat;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.env.util.EnvDefinitionDomain;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.ExpressionTableColumnFilter;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.chmi.view.ciam.table.TimeOfDayConfigurator;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.env.CdrCategory;

import java.text.ParseException;
import java.util.List;

import javax.swing.JTable;

public class MergedCdrTableModel extends ChmiSortableTableModel<ChmiMergedCdrAllocation> {

    private static final long serialVersionUID = 894522753853681302L;

    /**
     * Column configurators must go to super before anything else, because the edit flags, content
     * and sort settings that follow all refer to the columns built there.
     */
    public MergedCdrTableModel(List<ChmiMergedCdrAllocation> cdrs, JTable table, TableFilter<CdrCategory> filter, RowColorProvider<ChmiMergedCdrAllocation> colorProvider) {

        super(getColConfigurators(filter, colorProvider), table);

        setEditableColumns();
        setContent(cdrs);
        setInitialSortingOrder();
    }

    private void setInitialSortingOrder() {
        // These indices match the Route Id, WEF and TIL positions in the configurator array (2, 7,
        // 8), so moving a column there means changing them here too.
        final int idCol = 2;
        final int wefCol = 7;
        final int tilCol = 8;
        setSorting(idCol, ChmiSortableTableModel.SortingOrder.INC);
        setSorting(wefCol, SortingOrder.INC);
        setSorting(tilCol, SortingOrder.INC);
    }

    @SuppressWarnings("serial")
    private static TableColumnConfigurator<?>[] getColConfigurators(TableFilter<CdrCategory> filter, RowColorProvider<ChmiMergedCdrAllocation> colorer) {

        AltitudeConfigurator<ChmiMergedCdrAllocation> minAltConf;
        AltitudeConfigurator<?> maxAltConf;

        TimeOfDayConfigurator<ChmiMergedCdrAllocation> wefConf;
        TimeOfDayConfigurator<ChmiMergedCdrAllocation> tilConf;
        // Both configurator constructors can throw the checked ParseException, which is rethrown
        // unchecked so that this helper can be called inside the constructor's super(...) argument
        // without the constructor declaring it.
        try {
            minAltConf = new AltitudeConfigurator<ChmiMergedCdrAllocation>("MNM FL",
                null,
                colorer);
            maxAltConf = new AltitudeConfigurator<ChmiMergedCdrAllocation>("MAX FL",
                null,
                colorer);

            wefConf = new TimeOfDayConfigurator<ChmiMergedCdrAllocation>("WEF",
                null,
                new CuaTimeOfDayFormatter(new CuaTimeOfDayFormat()), colorer,
                new ExpressionTableColumnFilter<TimeOfDay>("WEF", null, new CuaTimeOfDayFormat()), -1);
            tilConf = new TimeOfDayConfigurator<ChmiMergedCdrAllocation>("TIL", null, new CuaTimeOfDayFormatter(
                new CuaTimeOfDayFormat()), colorer, new ExpressionTableColumnFilter<TimeOfDay>("TIL", null, new CuaTimeOfDayFormat()), -1);
        } catch (ParseException e) {
            throw new RuntimeException("Altitude configurator parsing failed", e);
        }

        //remark
        StdTextField remarkTextField = new StdTextField(128, 2);
        // Remark input is limited to the characters of the NOTE definition domain.
        remarkTextField.setAllowedCharacters(EnvDefinitionDomain.Instance.getDefinitionDomain("NOTE"));

        // Array position is the column index: 0 EXCL, 1 Type, 2 Route Id, 3 From Point, 4 To
        // Point, 5 MNM FL, 6 MAX FL, 7 WEF, 8 TIL, 9 FIR/UIR, 10 RSA Id, 11 Remark, 12 Confirmed.
        // getValueAt, setEditableColumns and canEditCell depend on this order.
        return new TableColumnConfigurator[]{
                    new ExclusionConfigurator<ChmiMergedCdrAllocation>("EXCL", "Excluded, available for flight planning", colorer),
                    new EnumConfigurator<ChmiMergedCdrAllocation, CdrCategory>("Type",
                        null,
                        new ExpressionTableColumnFilter("Type", filter, EnumFormats.CDR_CATEGORY_FORMAT), CdrCategory.class, EnumFormats.CDR_CATEGORY_FORMAT, colorer),
                    new EnvIdConfigurator<ChmiMergedCdrAllocation>("Route Id",
                        null,
                        new RouteBidComparator(),
                        new ExpressionTableColumnFilter("Route Id", null, new EnvObjectRefFormat()), colorer),
                    new EnvIdConfigurator<ChmiMergedCdrAllocation>("From Point",
                        null,
                        new ExpressionTableColumnFilter("From Point", null, new EnvObjectRefFormat()), colorer),
                    new EnvIdConfigurator<ChmiMergedCdrAllocation>("To Point",
                        null,
                        new ExpressionTableColumnFilter("To Point", null, new EnvObjectRefFormat()), colorer),
                    minAltConf, maxAltConf, wefConf, tilConf,
                    new FirUirConfigurator<ChmiMergedCdrAllocation>("FIR/UIR",
                        null,
                        new ExpressionTableColumnFilter("FIR/UIR", null, null), colorer),
                    new FirUirConfigurator<ChmiMergedCdrAllocation>("RSA Id",
                        "Restricted Airspace Identifier",
                        new ExpressionTableColumnFilter("RSA Id", null, new AsRefFormatOneElement()), colorer),
                    new PlainTextConfigurator<ChmiMergedCdrAllocation>("Remark", null, colorer,
                        remarkTextField, new ExpressionTableColumnFilter<String>("Remark", null, null)),
                    new CdrConfirmedConfigurator<ChmiMergedCdrAllocation>("Confirmed", null, colorer)
                };
    }

    private void setEditableColumns() {

        // The model as a whole is made editable, then each of the thirteen columns gets its own
        // flag, and only FIR/UIR (9) and RSA Id (10) are flagged true here.
        setEditable(true);

        setColumnEditable(0, false);
        setColumnEditable(1, false);
        setColumnEditable(2, false);
        setColumnEditable(3, false);
        setColumnEditable(4, false);
        setColumnEditable(5, false);
        setColumnEditable(6, false);
        setColumnEditable(7, false);
        setColumnEditable(8, false);
        setColumnEditable(9, true);
        setColumnEditable(10, true);
        setColumnEditable(11, false);
        setColumnEditable(12, false);
    }

    @Override
    protected <F> F getValueAt(ChmiMergedCdrAllocation rowObject, int column, Class<F> columnClass) {

        // Every column reads from the merged allocation, not from the individual allocations that
        // were merged.
        final CdrAllocation cdr = rowObject.getMergeResult();

        switch(column) {
            case 0: // excludeFromPublication, not shown for category TWO
                // For category TWO the cell gets null, so no exclusion value is shown; any other
                // category gets the boxed exclusion flag.
                return CdrCategory.TWO == cdr.getCdrCategory() ? null : (F) new Boolean(cdr.getExcludeFromPublication());
            case 1:
                return (F) cdr.getCdrCategory();
            case 2:
                return (F) cdr.getRoute();
            case 3:
                return (F) cdr.getFromPoint();
            case 4:
                return (F) cdr.getToPoint();
            case 5:
                return (F) cdr.getFlRange().getMin();
            case 6:
                return (F) cdr.getFlRange().getMax();
            case 7:
                // Start and end times are converted to a time of day so they fit the WEF and TIL
                // TimeOfDay configurators and their filters.
                return (F) CiamUtil.getTimeOfDay(cdr.getStartTime());
            case 8:
                return (F) CiamUtil.getTimeOfDay(cdr.getEndTime());
            case 9:
                return (F) cdr.getFirUirIds();
            case 10:
                return (F) cdr.getRsas();
            case 11:
                return (F) cdr.getRemark();
            case 12:
                return (F) new Boolean(cdr.getConfirmed());
            default:
                // Any column outside 0 to 12 is rejected, with the bad index as the message.
                throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    /**
     * Writes through the table never change the row object, since this override ignores the value.
     */
    @Override
    protected <F> void setValueAt(ChmiMergedCdrAllocation rowObject, F value, int column) {
        // do nothing
    }

    /**
     * The row is an index into the visible content, meaning after sorting and filtering, not into
     * the full list passed to the constructor.
     */
    private boolean isExceptableCategory(int row) {

        return CdrCategory.TWO != getVisibleContent().get(row).getMergeResult().getCdrCategory();
    }

    /**
     * Column 0 is editable only for rows that are not category TWO. Columns 9 and 10 are editable
     * only when their AirspaceHeader array has more than one entry; for example, a CDR crossing
     * two FIR/UIRs can be edited but one with a single FIR/UIR cannot.
     */
    protected boolean canEditCell(int row, int column) {

        return ((column == 0) && isExceptableCategory(row))
            || (((column == 9) || (column == 10)) && ((AirspaceHeader[]) getValueAt(row, column)).length > 1);
    }

    public void select(ChmiMergedCdrAllocation element) {
        // The visible row index is used because selection works in view rows, and
        // setSelectionInterval replaces any existing selection with this single row.
        int index = getVisibleRowIndexOfObject(element);
        getTable().getSelectionModel().setSelectionInterval(index, index);
    }

    public void select(List<ChmiMergedCdrAllocation> elements) {
        // Clearing first makes the final selection exactly the given elements, each added as its
        // own one-row interval; an empty list leaves nothing selected.
        getTable().getSelectionModel().clearSelection();
        for (ChmiMergedCdrAllocation element : elements) {
            int index = getVisibleRowIndexOfObject(element);
            getTable().getSelectionModel().addSelectionInterval(index, index);
        }
    }

}
