/*
 * Shows repetitive RSA allocations in a sortable table with thirteen columns, and in edit mode
 * writes cell edits back into each allocation. The constructor builds the column configurators
 * from the mode, then sets which columns may be edited, loads the rows and applies the starting
 * sort. getValueAt reads each column from the allocation's applicability and RSA allocation, and
 * setValueAt writes edits back and tells the edition listener. canEditCell adds a per-row check on
 * top of the per-column flags. The configurator array, setEditableColumns, getValueAt, setValueAt,
 * canEditCell and setInitialSortingOrder all use the same column indices, so they must change
 * together.
 */
package selveria.cfmu.chmi.controller.ciam.model;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.chmi.ciam.format.CfmuDayFormat;
import selveria.cfmu.chmi.ciam.model.RepetitiveDay;
import selveria.cfmu.chmi.ciam.model.RepetitiveDayHelper;
import selveria.cfmu.chmi.controller.IEditionListener;
import selveria.cfmu.chmi.controller.ciam.configurator.AltitudeConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnumConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnvIdConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.FirUirConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.FormattedTextConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.PlainTextConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.ResponsibleUnitConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormat;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormatter;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.format.DateTimeFormatter;
import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.env.util.EnvDefinitionDomain;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.chmi.view.ciam.table.TimeOfDayConfigurator;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ExtSpecialDayTimeTable;
import selveria.cfmu.cua.domain.ExtendedDate;
import selveria.cfmu.cua.domain.ExtendedDatesPair;
import selveria.cfmu.cua.domain.ExtendedPeriod;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.env.AupCategory;

import java.text.ParseException;
import java.util.List;

import javax.swing.JTable;

/**
 * Table model to display repetitive RSA allocations.
 * 
 */
public class RepetitiveRsaTableModel extends ChmiSortableTableModel<RepetitiveRsaAllocation> {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = -3896075905806361461L;

    /**
     * Fixed at construction. Both modes use the same columns. The mode decides which columns are
     * editable, whether setValueAt writes anything, and how canEditCell answers.
     */
    private final RepRsaTableMode mode;

    /**
     * May be null, in which case edits are applied without notification.
     */
    private IEditionListener editionListener;

    /**
     * Table modes for Repetitive AUP.
     */
    public enum RepRsaTableMode {
        /** Display Repetitive RSA. */
        MODE_DISPLAY_REP_RSA,

        /** Edit Repetitive RSA. */
        MODE_EDIT_REP_RSA
    }

    /**
     * @param editionListener edition listener which indicates that an edition has been performed, or {@code null}
     */
    public RepetitiveRsaTableModel(List<RepetitiveRsaAllocation> rsas, RepRsaTableMode mode,
            IEditionListener editionListener, JTable table, TableFilter<AupCategory> filter,
            RowColorProvider<RepetitiveRsaAllocation> colorProvider) {
        // The configurators come from a static method because no instance state exists yet inside
        // the super call. mode must be assigned before setEditableColumns and
        // setInitialSortingOrder run, since both switch on it.
        super(getColConfigurators(mode, filter, colorProvider), table);
        this.mode = mode;
        this.editionListener = editionListener;
        setEditableColumns();
        setContent(rsas);
        setInitialSortingOrder();
    }

    /**
     * Set initial sorting order (sort by RSA id, then by WEF, then by TIL).
     */
    private void setInitialSortingOrder() {

        // The -1 values are overwritten for both enum constants. Only the default branch would
        // leave them in place.
        int idCol = -1;
        int wefCol = -1;
        int tilCol = -1;

        switch (mode) {
        case MODE_DISPLAY_REP_RSA:
        case MODE_EDIT_REP_RSA:
            // These indices follow the configurator array order: 5 is RSA Id, 8 is WEF and 9 is
            // TIL.
            idCol = 5;
            wefCol = 8;
            tilCol = 9;
            break;

        default:
            break;
        }

        // The calls are made in id, WEF, TIL order. How successive setSorting calls combine into
        // sort keys is decided by ChmiSortableTableModel.
        setSorting(idCol, ChmiSortableTableModel.SortingOrder.INC);
        setSorting(wefCol, ChmiSortableTableModel.SortingOrder.INC);
        setSorting(tilCol, ChmiSortableTableModel.SortingOrder.INC);
    }

    /**
     * Static because it is evaluated as the super constructor argument. Both modes get the same
     * thirteen-column array, and a null mode makes the switch throw NullPointerException.
     */
    private static TableColumnConfigurator<?>[] getColConfigurators(RepRsaTableMode mode, TableFilter<AupCategory> filter,
            RowColorProvider<RepetitiveRsaAllocation> colorProvider) {

        // Effective dates are used for all Repetitive RSA edition modes.
        final DateTimeFormat format = new DateTimeFormat("dd/MM/yyyy");

        // Declared outside the try so that the assignments inside it stay visible when the array
        // is built.
        AltitudeConfigurator<RepetitiveRsaAllocation> minAltConf = null;
        AltitudeConfigurator<RepetitiveRsaAllocation> maxAltConf = null;
        TimeOfDayConfigurator<RepetitiveRsaAllocation> wefConf = null;
        TimeOfDayConfigurator<RepetitiveRsaAllocation> tilConf = null;

        FormattedTextConfigurator<RepetitiveRsaAllocation, DateTime> startDateConf = null;
        FormattedTextConfigurator<RepetitiveRsaAllocation, DateTime> endDateConf = null;

        // These constructors declare ParseException. Rethrowing it unchecked keeps this method,
        // and so the constructor, free of checked exceptions.
        try {
            minAltConf = new AltitudeConfigurator<RepetitiveRsaAllocation>("MNM FL", null, colorProvider);
            maxAltConf = new AltitudeConfigurator<RepetitiveRsaAllocation>("MAX FL", null, colorProvider);
            wefConf = new TimeOfDayConfigurator<RepetitiveRsaAllocation>("WEF", null, new CuaTimeOfDayFormatter(
                    new CuaTimeOfDayFormat()), colorProvider);
            tilConf = new TimeOfDayConfigurator<RepetitiveRsaAllocation>("TIL", null, new CuaTimeOfDayFormatter(
                    new CuaTimeOfDayFormat()), colorProvider);
            startDateConf = new FormattedTextConfigurator<RepetitiveRsaAllocation, DateTime>("Start Date", null,
                    DateTime.class, new DateTimeFormatter(format), colorProvider);
            endDateConf = new FormattedTextConfigurator<RepetitiveRsaAllocation, DateTime>("End Date", null,
                    DateTime.class, new DateTimeFormatter(format), colorProvider);
        } catch (ParseException e) {
            // Default format, should never happen
            throw new RuntimeException("Altitude configurator parsing failed", e);
        }

        // The remark column's editor accepts only characters from the "NOTE" definition domain.
        final StdTextField remarkTextField = new StdTextField(128, 2);
        remarkTextField.setAllowedCharacters(EnvDefinitionDomain.Instance.getDefinitionDomain("NOTE"));

        switch (mode) {
        case MODE_DISPLAY_REP_RSA:
        case MODE_EDIT_REP_RSA:
            // Array order defines the column indices: 0 start date, 1 end date, 2 week day, 3 end
            // day, 4 category, 5 RSA id, 6 min FL, 7 max FL, 8 WEF, 9 TIL, 10 responsible unit, 11
            // FIR/UIR, 12 remark.
            return new TableColumnConfigurator<?>[] { startDateConf, endDateConf,
                    new EnumConfigurator<RepetitiveRsaAllocation, RepetitiveDay>("Week Day", null, null,
                            RepetitiveDay.class, new CfmuDayFormat(), colorProvider),
                    new EnumConfigurator<RepetitiveRsaAllocation, RepetitiveDay>("End Day", null, null,
                            RepetitiveDay.class, new CfmuDayFormat(), colorProvider),
                    new EnumConfigurator<RepetitiveRsaAllocation, AupCategory>("CAT", "Category", filter,
                            AupCategory.class, DefaultEnumFormat.getInstance(), colorProvider),
                    new EnvIdConfigurator<RepetitiveRsaAllocation>("RSA Id", null, null, colorProvider), minAltConf,
                    maxAltConf, wefConf, tilConf,
                    new ResponsibleUnitConfigurator<RepetitiveRsaAllocation>("Resp Unit", "Responsible Unit", colorProvider),
                    new FirUirConfigurator<RepetitiveRsaAllocation>("FIR/UIR", null, colorProvider),
                    new PlainTextConfigurator<RepetitiveRsaAllocation>("Remark", null, colorProvider,
                            remarkTextField, null) };
        default:
            throw new IllegalArgumentException("Invalid mode: " + mode);
        }
    }

    /**
     * Display mode flags only column 11 as editable. Edit mode flags every column except 4
     * (category) and 5 (RSA id). canEditCell narrows this further for each row.
     */
    private void setEditableColumns() {
        switch (mode) {
        case MODE_DISPLAY_REP_RSA:
            this.setEditable(true);
            setColumnEditable(0, false);
            setColumnEditable(1, false);
            setColumnEditable(2, false);
            setColumnEditable(3, false);
            setColumnEditable(4, false);
            setColumnEditable(5, false);
            setColumnEditable(6, false);
            setColumnEditable(7, false);
            setColumnEditable(8, false);
            setColumnEditable(9, false);
            setColumnEditable(10, false);
            setColumnEditable(11, true);
            setColumnEditable(12, false);
            break;
        case MODE_EDIT_REP_RSA:
            this.setEditable(true);
            setColumnEditable(0, true);
            setColumnEditable(1, true);
            setColumnEditable(2, true);
            setColumnEditable(3, true);
            setColumnEditable(4, false);
            setColumnEditable(5, false);
            setColumnEditable(6, true);
            setColumnEditable(7, true);// max FL.
            setColumnEditable(8, true); // Wef
            setColumnEditable(9, true);// Til
            setColumnEditable(10, true);// Resp unit
            setColumnEditable(11, true);// FIR/UIR
            setColumnEditable(12, true);// Remark
            break;
        default:
            throw new IllegalArgumentException("Invalid mode: " + mode);
        }
    }

    /**
     * Maps a column index to a value of the row's allocation. Dates and days come from the
     * applicability, and the other columns come from the nested RSA allocation. The cast to F is
     * unchecked, so the configured column class must match the returned type.
     */
    @Override
    protected <F> F getValueAt(RepetitiveRsaAllocation rowObject, int column, Class<F> columnClass) {
        final RepetitiveRsaAllocation rsa = rowObject;
        switch (mode) {
        case MODE_DISPLAY_REP_RSA:
        case MODE_EDIT_REP_RSA:
            switch (column) {
            case 0:
                // With no time frame, the date columns return null rather than dereferencing it.
                return (F) (rsa.getApplicability().getTimeFrame() != null ? rsa.getApplicability().getTimeFrame()
                        .getExtendedDatesPair().getWef().getConcrete() : null);
            case 1:
                return (F) (rsa.getApplicability().getTimeFrame() != null ? rsa.getApplicability().getTimeFrame()
                        .getExtendedDatesPair().getTil().getConcrete() : null);
            case 2:
                // Week day and end day are not stored directly. RepetitiveDayHelper derives them
                // from the applicability's time pattern.
                return (F) (RepetitiveDayHelper.getStartDay(rsa.getApplicability().getTimePattern()));
            case 3:
                return (F) (RepetitiveDayHelper.getEndDay(rsa.getApplicability().getTimePattern()));
            case 4:
                return (F) (rsa.getRsaAllocation().getAupCategory());
            case 5:
                return (F) (rsa.getRsaAllocation().getRsa());
            case 6:
                return (F) (rsa.getRsaAllocation().getFlRange().getMin());
            case 7:
                return (F) (rsa.getRsaAllocation().getFlRange().getMax());
            case 8:
                // Stored start and end times go through CiamUtil.getTimeOfDay, so the column shows
                // only a time of day.
                return (F) (CiamUtil.getTimeOfDay(rsa.getRsaAllocation().getStartTime()));
            case 9:
                return (F) (CiamUtil.getTimeOfDay(rsa.getRsaAllocation().getEndTime()));
            case 10:
                return (F) (rsa.getRsaAllocation().getRespUnit());
            case 11:
                return (F) (rsa.getRsaAllocation().getFirUirIds());
            case 12:
                return (F) (rsa.getRsaAllocation().getRemark());
            default:
                // Any index outside 0..12 is rejected.
                throw new IndexOutOfBoundsException(Integer.toString(column));
            }
        default:
            throw new IllegalArgumentException("Invalid mode: " + mode);
        }
    }

    /**
     * Only edit mode writes anything, and in display mode every value is ignored. The listener is
     * called only when a branch sets changed.
     */
    @Override
    protected <F> void setValueAt(RepetitiveRsaAllocation rowObject, F aValue, int column) {
        boolean changed = false;
        final RepetitiveRsaAllocation rsa = rowObject;
        switch (mode) {

        case MODE_EDIT_REP_RSA:

            // For the four applicability columns, a fresh ExtSpecialDayTimeTable is built from the
            // current time frame and pattern, and the whole applicability is then replaced rather
            // than edited in place. The table stays null for the other columns, which never use
            // it.
            ExtSpecialDayTimeTable table = null;
            if ((column >= 0) && (column <= 3)) {
                table = new ExtSpecialDayTimeTable();
                if (rsa.getApplicability().getTimeFrame() != null) {
                    table.setTimeFrame(rsa.getApplicability().getTimeFrame());
                }
                if (rsa.getApplicability().getTimePattern() != null) {
                    table.setTimePattern(rsa.getApplicability().getTimePattern());
                }
            }

            switch (column) {
            case 0:
                // Effective From changed
                if (aValue != null) {
                    if (rsa.getApplicability().getTimeFrame() != null) {
                        try {
                            // The new WEF is written into the value returned by copy() and
                            // installed on the new table, not into the time frame the allocation
                            // currently holds.
                            table.setTimeFrame(rsa.getApplicability().getTimeFrame().copy());
                            table.getTimeFrame().getExtendedDatesPair().getWef().setConcrete((DateTime) aValue);
                        } catch (IllegalArgumentException e) {
                            break;
                        }
                    } else {
                        // With no existing time frame, a period is created that runs from the
                        // entered date to DateHelper.ETERNITY.
                        ExtendedPeriod period = new ExtendedPeriod();
                        period.setExtendedDatesPair(new ExtendedDatesPair());
                        period.getExtendedDatesPair().setWef(new ExtendedDate());
                        period.getExtendedDatesPair().setTil(new ExtendedDate());

                        period.getExtendedDatesPair().getWef().setConcrete((DateTime) aValue);
                        period.getExtendedDatesPair().getTil().setConcrete(DateHelper.ETERNITY);
                        table.setTimeFrame(period);
                    }
                    rsa.setApplicability(table);
                    changed = true;
                }
                break;

            case 1:
                // Effective Until changed
                if (aValue != null) {
                    if (rsa.getApplicability().getTimeFrame() != null) {
                        try {
                            table.setTimeFrame(rsa.getApplicability().getTimeFrame().copy());
                            table.getTimeFrame().getExtendedDatesPair().getTil().setConcrete((DateTime) aValue);
                        } catch (IllegalArgumentException e) {
                            break;
                        }
                    } else {
                        // With no existing time frame, the new period starts at DateHelper.EPOCH
                        // and ends at the entered date.
                        ExtendedPeriod period = new ExtendedPeriod();
                        period.setExtendedDatesPair(new ExtendedDatesPair());
                        period.getExtendedDatesPair().setWef(new ExtendedDate());
                        period.getExtendedDatesPair().setTil(new ExtendedDate());

                        period.getExtendedDatesPair().getWef().setConcrete(DateHelper.EPOCH);
                        period.getExtendedDatesPair().getTil().setConcrete((DateTime) aValue);
                        table.setTimeFrame(period);
                    }
                    rsa.setApplicability(table);
                    changed = true;
                }
                break;

            // Keeps the current end day and combines it with the chosen start day into a new time
            // pattern through RepetitiveDayHelper.getPeriod.
            case 2:
                // Start Day
                table.setTimePattern(RepetitiveDayHelper.getPeriod(((RepetitiveDay) aValue),
                        RepetitiveDayHelper.getEndDay(rowObject.getApplicability().getTimePattern())));
                rsa.setApplicability(table);
                changed = true;
                break;

            // The mirror of the start-day case: keeps the current start day and combines it with
            // the chosen end day.
            case 3:
                // End Day
                table.setTimePattern(RepetitiveDayHelper.getPeriod(
                        RepetitiveDayHelper.getStartDay(rowObject.getApplicability().getTimePattern()),
                        (RepetitiveDay) aValue));
                rsa.setApplicability(table);
                changed = true;

                break;
            // Writes into the existing FlRange object of the RSA allocation. The same applies to
            // MAX below.
            case 6: // MNM
                final Altitude min = (Altitude) aValue;
                rsa.getRsaAllocation().getFlRange().setMin(min);
                changed = true;
                break;

            case 7: // MAX

                final Altitude max = (Altitude) aValue;
                rsa.getRsaAllocation().getFlRange().setMax(max);
                changed = true;
                break;

            // The chosen time of day is merged by CiamUtil.setTimeOfDay with the AUP start that
            // CiamUtil.getAupStart derives from the allocation and the CIAM_AUP_FROM_UNTIL_TIME
            // preference. The last argument is true here and false for TIL.
            case 8: // WEF

                final TimeOfDay wef = (TimeOfDay) aValue;
                rsa.getRsaAllocation().setStartTime(
                        CiamUtil.setTimeOfDay(
                                CiamUtil.getAupStart(rsa.getRsaAllocation(), PreferenceService
                                        .getValue(CiamPreferences.CIAM_AUP_FROM_UNTIL_TIME)), wef, true));
                changed = true;
                break;

            case 9: // TIL

                final TimeOfDay til = (TimeOfDay) aValue;
                rsa.getRsaAllocation().setEndTime(
                        CiamUtil.setTimeOfDay(
                                CiamUtil.getAupStart(rsa.getRsaAllocation(), PreferenceService
                                        .getValue(CiamPreferences.CIAM_AUP_FROM_UNTIL_TIME)), til, false));
                changed = true;
                break;

            case 10: // Responsible Unit
                rsa.getRsaAllocation().setRespUnit((String) aValue);
                changed = true;
                break;

            case 12: // Remark
                rsa.getRsaAllocation().setRemark((String) aValue);
                changed = true;
                break;

            // Columns 4, 5 and 11, and any unknown index, write nothing and send no notification.
            default:
                break;
            }
            break;
        // Display mode falls through here, so changed stays false.
        default:
            break;
        }

        if (changed && editionListener != null) {
            editionListener.editionPerformed();
        }
    }

    /**
     * Combines the per-column rule with a check of the row's FIR/UIR headers, using the row-based
     * getValueAt of the superclass. In display mode, a row with two FIR/UIR headers has column 11
     * editable, while a row with one does not. In edit mode, every column except 4 and 5 is
     * editable, and column 11 needs at least one header.
     */
    protected boolean canEditCell(int row, int column) {

        switch (mode) {
        case MODE_DISPLAY_REP_RSA:
            return (column == 11 && ((AirspaceHeader[]) getValueAt(row, column)).length > 1);
        case MODE_EDIT_REP_RSA:
            return ((column != 4 && column != 5) && (column != 11 || ((AirspaceHeader[]) getValueAt(row, 11)).length >= 1));
        default:
            return false;
        }
    }
}
