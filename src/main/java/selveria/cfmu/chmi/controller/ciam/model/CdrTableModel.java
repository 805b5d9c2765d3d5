/*
 * Presents a collection of CdrAllocation rows in a sortable Swing table whose columns,
 * editability, initial sort and cell values all depend on a CdrTableMode fixed at construction.
 * The static getColConfigurators builds the column list for the mode, and getValueAt, setValueAt,
 * setEditableColumns, canEditCell and setInitialSortingOrder each switch on the same mode using
 * column indices that must match that list position by position. Reads map a column index to a
 * CdrAllocation getter; writes mutate the row object in place and then notify the optional
 * IEditionListener. Per-row editability combines the mode with the confirmable and exceptable
 * flags, the row's CDR category and how many airspace headers a cell holds.
 */
package selveria.cfmu.chmi.controller.ciam.model;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.chmi.ciam.comparator.RouteBidComparator;
import selveria.cfmu.chmi.ciam.format.EnumFormats;
import selveria.cfmu.chmi.controller.IEditionListener;
import selveria.cfmu.chmi.controller.ciam.configurator.AltitudeConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.CdrConfirmedConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnumConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnvIdConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.ExclusionConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.FirUirConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.PlainTextConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormat;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormatter;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.env.util.EnvDefinitionDomain;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.chmi.view.ciam.table.TimeOfDayConfigurator;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.env.CdrCategory;

import java.text.ParseException;
import java.util.Collection;
import java.util.List;

import javax.swing.JTable;

/**
 * Column layout is positional. Adding, removing or reordering a configurator in one mode means
 * shifting the matching indices in getValueAt, setValueAt, setEditableColumns, canEditCell and
 * setInitialSortingOrder for that same mode.
 */
public class CdrTableModel extends ChmiSortableTableModel<CdrAllocation>
{
    private static final long serialVersionUID = -6009149846811121342L;

    /**
     * Final and set once in the constructor; every per-mode switch in the class reads it.
     */
    private final CdrTableMode mode;
    /**
     * Defaults to true, so the Confirmed column is editable in the RSA and unlinked-AUP modes
     * unless a caller turns it off.
     */
    private boolean confirmable = true;
    /**
     * Defaults to false, so the exclusion column stays read-only until setExceptable(true) is
     * called, even for rows whose category would allow it.
     */
    private boolean exceptable = false;
    /**
     * Base date that edited WEF and TIL times of day are combined with before they are stored on
     * the row.
     */
    private final DateTime aupPeriodStart;
    /**
     * May be null; setValueAt checks for null before notifying it.
     */
    private IEditionListener editionListener;

    /**
     * Each constant fixes a column set: RSA and unlinked-AUP have 12 columns, all-AUP has 13, GOTO
     * has 11, EDIT has 10 and SELECT has 7. The three display modes start with an exclusion
     * column; EDIT, GOTO and SELECT do not, so the same field sits one index lower there.
     */
    public static enum CdrTableMode
    {
        MODE_DISPLAY_CDRS_FOR_RSA,
        MODE_DISPLAY_ALL_CDRS_FOR_AUP,
        MODE_DISPLAY_UNLINKED_CDR_FOR_AUP,
        MODE_SELECT_CDR,
        MODE_GOTO_CDR,
        MODE_EDIT_CDR
    };

    /**
     * categoryFilter and remarkFilter are passed to the Type and Remark configurators.
     * colorProvider is shared by every column configurator, and aupPeriodStart is kept for
     * converting edited times.
     */
    public CdrTableModel(Collection<CdrAllocation> cdrs,
                         CdrTableMode mode,
                         IEditionListener editionListener,
                         JTable table,
                         TableFilter<CdrCategory> categoryFilter,
                         TableFilter<String> remarkFilter,
                         RowColorProvider<CdrAllocation> colorProvider,
                         DateTime aupPeriodStart)
    {
        // Configurators come from a static method because instance fields cannot be used before
        // super() returns; the mode therefore reaches it as a parameter and not through the field.
        super(getColConfigurators(mode, categoryFilter, remarkFilter, colorProvider), table);

        this.mode = mode;
        this.editionListener = editionListener;
        this.aupPeriodStart = aupPeriodStart;

        // These three calls must follow the field assignments. setEditableColumns and
        // setInitialSortingOrder switch on mode, and switching on a null enum would throw
        // NullPointerException.
        setEditableColumns();
        setContent(cdrs);
        setInitialSortingOrder();
    }

    /**
     * Only read by canEditCell. It changes editability for later edit checks and does not itself
     * refresh the table.
     */
    public void setConfirmable(boolean confirmable)
    {
        this.confirmable = confirmable;
    }

    /**
     * Only read by canEditCell, where it is one of three conditions for editing the exclusion
     * column.
     */
    public void setExceptable(boolean exceptable)
    {
        this.exceptable = exceptable;
    }

    /**
     * Requests ascending sorting on route id, then WEF, then TIL, at the indices those columns
     * occupy in the current mode. In the display modes, for example, the exclusion and Type
     * columns come first, so Route Id is index 2 and WEF and TIL are 7 and 8.
     */
    private void setInitialSortingOrder()
    {
        int idCol = -1;
        int wefCol = -1;
        int tilCol = -1;

        switch (mode) {
            case MODE_DISPLAY_ALL_CDRS_FOR_AUP:
            case MODE_DISPLAY_CDRS_FOR_RSA:
            case MODE_DISPLAY_UNLINKED_CDR_FOR_AUP:
                idCol = 2;
                wefCol = 7;
                tilCol = 8;
                break;
            case MODE_EDIT_CDR:
            case MODE_GOTO_CDR:
                idCol = 1;
                wefCol = 6;
                tilCol = 7;
                break;
            // SELECT mode has no Route Id column, so only WEF (5) and TIL (6) are sorted.
            case MODE_SELECT_CDR:
                idCol = -1;
                wefCol = 5;
                tilCol = 6;
                break;
            default:
                break;
        }

        // The -1 sentinel skips the route sort in modes without a route column.
        if (idCol >= 0)
        {
            setSorting(idCol, ChmiSortableTableModel.SortingOrder.INC);
        }
        setSorting(wefCol, ChmiSortableTableModel.SortingOrder.INC);
        setSorting(tilCol, ChmiSortableTableModel.SortingOrder.INC);
    }

    /**
     * Builds a new array on every call. The altitude and time-of-day configurators are created
     * once and placed into whichever array the mode selects, and an unknown mode throws
     * IllegalArgumentException.
     */
    private static TableColumnConfigurator<?>[] getColConfigurators(CdrTableMode mode,
                                                                    TableFilter<CdrCategory> categoryFilter,
                                                                    TableFilter<String> remarkFilter,
                                                                    RowColorProvider<CdrAllocation> colorer)
    {
        TableColumnConfigurator<?>[] configurators;
        AltitudeConfigurator<CdrAllocation> minAltConf;
        AltitudeConfigurator<CdrAllocation> maxAltConf;
        TimeOfDayConfigurator<CdrAllocation> wefConf;
        TimeOfDayConfigurator<CdrAllocation> tilConf;

        // The configurator constructors declare the checked ParseException. Wrapping it in an
        // unchecked exception lets the table model constructor avoid declaring it.
        try
        {
            minAltConf = new AltitudeConfigurator<CdrAllocation>("MNM FL", null, colorer);
            maxAltConf = new AltitudeConfigurator<CdrAllocation>("MAX FL", null, colorer);
            wefConf =
                new TimeOfDayConfigurator<CdrAllocation>("WEF", null, new CuaTimeOfDayFormatter(new CuaTimeOfDayFormat()), colorer);
            tilConf =
                new TimeOfDayConfigurator<CdrAllocation>("TIL", null, new CuaTimeOfDayFormatter(new CuaTimeOfDayFormat()), colorer);
        }
        catch (ParseException e)
        {
            throw new RuntimeException("Altitude configurator parsing failed", e);
        }

        // One remark editor is shared by the Remark column in every mode that has one. Its
        // accepted characters are limited to the NOTE definition domain.
        StdTextField remarkTextField = new StdTextField(128, 2);
        remarkTextField.setAllowedCharacters(EnvDefinitionDomain.Instance.getDefinitionDomain("NOTE"));

        switch (mode)
        {
            // Twelve columns, indices 0 to 11. The RSA Id column found in the all-AUP list is
            // absent, which puts Remark at 10 and Confirmed at 11.
            case MODE_DISPLAY_CDRS_FOR_RSA:
                configurators = new TableColumnConfigurator<?>[] {
                    new ExclusionConfigurator<CdrAllocation>("EXCL", "Excluded, available for flight planning", colorer),
                    new EnumConfigurator<CdrAllocation, CdrCategory>("Type",
                                                                     null,
                                                                     categoryFilter,
                                                                     CdrCategory.class,
                                                                     EnumFormats.CDR_CATEGORY_FORMAT,
                                                                     colorer),
                    new EnvIdConfigurator<CdrAllocation>("Route Id", null, new RouteBidComparator(), null, colorer),
                    new EnvIdConfigurator<CdrAllocation>("From Point", null, null, colorer),
                    new EnvIdConfigurator<CdrAllocation>("To Point", null, null, colorer),
                    minAltConf,
                    maxAltConf,
                    wefConf,
                    tilConf,
                    new FirUirConfigurator<CdrAllocation>("FIR/UIR", null, colorer),
                    // No RSA column in this mode
                    new PlainTextConfigurator<CdrAllocation>("Remark", null, colorer, remarkTextField, remarkFilter),
                    new CdrConfirmedConfigurator<CdrAllocation>("Confirmed", null, colorer) };
                break;
            // Thirteen columns, indices 0 to 12. RSA Id sits at 10 between FIR/UIR and Remark.
            case MODE_DISPLAY_ALL_CDRS_FOR_AUP:
                configurators = new TableColumnConfigurator<?>[] {
                    new ExclusionConfigurator<CdrAllocation>("EXCL", "Excluded, available for flight planning", colorer),
                    new EnumConfigurator<CdrAllocation, CdrCategory>("Type",
                                                                     null,
                                                                     categoryFilter,
                                                                     CdrCategory.class,
                                                                     EnumFormats.CDR_CATEGORY_FORMAT,
                                                                     colorer),
                    new EnvIdConfigurator<CdrAllocation>("Route Id", null, new RouteBidComparator(), null, colorer),
                    new EnvIdConfigurator<CdrAllocation>("From Point", null, null, colorer),
                    new EnvIdConfigurator<CdrAllocation>("To Point", null, null, colorer),
                    minAltConf,
                    maxAltConf,
                    wefConf,
                    tilConf,
                    new FirUirConfigurator<CdrAllocation>("FIR/UIR", null, colorer),
                    new FirUirConfigurator<CdrAllocation>("RSA Id", "Restricted Airspace Identifier", colorer),
                    new PlainTextConfigurator<CdrAllocation>("Remark", null, colorer, remarkTextField, remarkFilter),
                    new CdrConfirmedConfigurator<CdrAllocation>("Confirmed", null, colorer) };
                break;
            // Same twelve columns as the RSA mode, so its indices in the other switches mirror
            // that mode.
            case MODE_DISPLAY_UNLINKED_CDR_FOR_AUP:
                configurators = new TableColumnConfigurator<?>[] {
                    new ExclusionConfigurator<CdrAllocation>("EXCL", "Excluded, available for flight planning", colorer),
                    new EnumConfigurator<CdrAllocation, CdrCategory>("Type",
                                                                     null,
                                                                     categoryFilter,
                                                                     CdrCategory.class,
                                                                     EnumFormats.CDR_CATEGORY_FORMAT,
                                                                     colorer),
                    new EnvIdConfigurator<CdrAllocation>("Route Id", null, new RouteBidComparator(), null, colorer),
                    new EnvIdConfigurator<CdrAllocation>("From Point", null, null, colorer),
                    new EnvIdConfigurator<CdrAllocation>("To Point", null, null, colorer),
                    minAltConf,
                    maxAltConf,
                    wefConf,
                    tilConf,
                    new FirUirConfigurator<CdrAllocation>("FIR/UIR", null, colorer),
                    new PlainTextConfigurator<CdrAllocation>("Remark", null, colorer, remarkTextField, remarkFilter),
                    new CdrConfirmedConfigurator<CdrAllocation>("Confirmed", null, colorer) };
                break;
            // Ten columns, with no exclusion, RSA Id or Confirmed column. Type is index 0, the
            // altitudes are 4 and 5, WEF and TIL are 6 and 7, FIR/UIR is 8 and Remark is 9.
            case MODE_EDIT_CDR:
                configurators = new TableColumnConfigurator<?>[] {
                    new EnumConfigurator<CdrAllocation, CdrCategory>("Type",
                                                                     null,
                                                                     categoryFilter,
                                                                     CdrCategory.class,
                                                                     EnumFormats.CDR_CATEGORY_FORMAT,
                                                                     colorer),
                    new EnvIdConfigurator<CdrAllocation>("Route Id", null, new RouteBidComparator(), null, colorer),
                    new EnvIdConfigurator<CdrAllocation>("From Point", null, null, colorer),
                    new EnvIdConfigurator<CdrAllocation>("To Point", null, null, colorer),
                    minAltConf,
                    maxAltConf,
                    wefConf,
                    tilConf,
                    new FirUirConfigurator<CdrAllocation>("FIR/UIR", null, colorer),
                    new PlainTextConfigurator<CdrAllocation>("Remark", null, colorer, remarkTextField, remarkFilter) };
                break;
            // Eleven columns: the EDIT list plus RSA Id at 9, which pushes Remark to 10.
            case MODE_GOTO_CDR:
                configurators = new TableColumnConfigurator<?>[] {
                    new EnumConfigurator<CdrAllocation, CdrCategory>("Type",
                                                                     null,
                                                                     categoryFilter,
                                                                     CdrCategory.class,
                                                                     EnumFormats.CDR_CATEGORY_FORMAT,
                                                                     colorer),
                    new EnvIdConfigurator<CdrAllocation>("Route Id", null, new RouteBidComparator(), null, colorer),
                    new EnvIdConfigurator<CdrAllocation>("From Point", null, null, colorer),
                    new EnvIdConfigurator<CdrAllocation>("To Point", null, null, colorer),
                    minAltConf,
                    maxAltConf,
                    wefConf,
                    tilConf,
                    new FirUirConfigurator<CdrAllocation>("FIR/UIR", null, colorer),
                    new FirUirConfigurator<CdrAllocation>("RSA Id", "Restricted Airspace Identifier", colorer),
                    new PlainTextConfigurator<CdrAllocation>("Remark", null, colorer, remarkTextField, remarkFilter) };
                break;
            // Seven columns with no Route Id, FIR/UIR or Remark, so From Point becomes index 1 and
            // TIL index 6.
            case MODE_SELECT_CDR:
                configurators = new TableColumnConfigurator<?>[] {
                    new EnumConfigurator<CdrAllocation, CdrCategory>("Type",
                                                                     null,
                                                                     categoryFilter,
                                                                     CdrCategory.class,
                                                                     EnumFormats.CDR_CATEGORY_FORMAT,
                                                                     colorer),
                    new EnvIdConfigurator<CdrAllocation>("From Point", null, null, colorer),
                    new EnvIdConfigurator<CdrAllocation>("To Point", null, null, colorer),
                    minAltConf,
                    maxAltConf,
                    wefConf,
                    tilConf, };
                break;
            default:
                throw new IllegalArgumentException("Invalid mode: " + mode);
        }

        return configurators;
    }

    /**
     * Sets the static per-column editable flags for the mode. canEditCell adds per-row conditions
     * on top, such as header counts and the confirmable and exceptable flags.
     */
    private void setEditableColumns()
    {
        switch (mode)
        {
            // Only the FIR/UIR and RSA Id columns are flagged editable here, and no branch in
            // setValueAt handles this mode.
            case MODE_DISPLAY_ALL_CDRS_FOR_AUP:
                setEditable(true);
                setColumnEditable(0, false);    // excluded
                setColumnEditable(1, false);    // Type
                setColumnEditable(2, false);    // Route text
                setColumnEditable(3, false);    // From point
                setColumnEditable(4, false);    // To point
                setColumnEditable(5, false);    // Min FL
                setColumnEditable(6, false);    // Max FL
                setColumnEditable(7, false);    // WEF
                setColumnEditable(8, false);    // TIL
                setColumnEditable(9, true);     // FIRs
                setColumnEditable(10, true);    // RSA Ids
                setColumnEditable(11, false);   // Remark
                setColumnEditable(12, false);   // Confirmed
                break;
            case MODE_DISPLAY_CDRS_FOR_RSA:
                setEditable(true);
                setColumnEditable(0, true);     // excluded
                setColumnEditable(1, false);    // Type
                setColumnEditable(2, false);    // Route text
                setColumnEditable(3, false);    // From point
                setColumnEditable(4, false);    // To point
                setColumnEditable(5, false);    // Min FL
                setColumnEditable(6, false);    // Max FL
                setColumnEditable(7, false);    // WEF
                setColumnEditable(8, false);    // TIL
                setColumnEditable(9, true);     // FIRs
                setColumnEditable(10, false);    // Remark
                setColumnEditable(11, true);   // Confirmed
                break;
            case MODE_DISPLAY_UNLINKED_CDR_FOR_AUP:
                setEditable(true);
                setColumnEditable(0, true);     // excluded
                setColumnEditable(1, false);    // Type
                setColumnEditable(2, false);    // Route text
                setColumnEditable(3, false);    // From point
                setColumnEditable(4, false);    // To point
                setColumnEditable(5, false);    // Min FL
                setColumnEditable(6, false);    // Max FL
                setColumnEditable(7, false);    // WEF
                setColumnEditable(8, false);    // TIL
                setColumnEditable(9, true);     // FIRs
                setColumnEditable(10, false);    // Remark
                setColumnEditable(11, true);   // Confirmed
                break;
            case MODE_EDIT_CDR:
                setEditable(true);
                setColumnEditable(0, false);    // Type
                setColumnEditable(1, false);    // Route text
                setColumnEditable(2, false);    // From point
                setColumnEditable(3, false);    // To point
                setColumnEditable(4, true);     // Min FL
                setColumnEditable(5, true);     // Max FL
                setColumnEditable(6, true);     // WEF
                setColumnEditable(7, true);     // TIL
                setColumnEditable(8, true);     // FIRs
                setColumnEditable(9, true);     // Remark
                break;
            case MODE_GOTO_CDR:
                setEditable(true);
                setColumnEditable(0, false);    // Type
                setColumnEditable(1, false);    // Route text
                setColumnEditable(2, false);    // From point
                setColumnEditable(3, false);    // To point
                setColumnEditable(4, false);    // Min FL
                setColumnEditable(5, false);    // Max FL
                setColumnEditable(6, false);    // WEF
                setColumnEditable(7, false);    // TIL
                setColumnEditable(8, true);     // FIRs
                setColumnEditable(9, true);     // RSA Ids
                setColumnEditable(10, false);     // Remark
                break;
            case MODE_SELECT_CDR:
                setEditable(true);
                setColumnEditable(0, false);    // Type
                setColumnEditable(1, false);    // From point
                setColumnEditable(2, false);    // To point
                setColumnEditable(3, false);    // Min FL
                setColumnEditable(4, false);    // Max FL
                setColumnEditable(5, false);    // WEF
                setColumnEditable(6, false);    // TIL
                break;
            default:
                throw new IllegalArgumentException("Invalid mode: " + mode);
        }
    }

    /**
     * Each cast to F is unchecked and erased, so a value that does not match the column class
     * fails only where the caller uses it. The column order in each branch must match the
     * configurators built for the same mode.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <F> F getValueAt(CdrAllocation rowObject, int column, final Class<F> columnClass)
    {
        CdrAllocation cdr = rowObject;

        switch (mode)
        {
            case MODE_DISPLAY_CDRS_FOR_RSA:
                switch (column)
                {
                    // Category TWO rows get null instead of a Boolean, leaving the exclusion cell
                    // without a value. isExceptableCategory rejects edits on those same rows.
                    case 0:
                        return CdrCategory.TWO == cdr.getCdrCategory()
                                                                      ? null
                                                                      : (F) new Boolean(cdr.getExcludeFromPublication());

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
                        // Start and end times are shown as times of day through CiamUtil.
                        // setValueAt converts back by combining an edited time with
                        // aupPeriodStart.
                        return (F) CiamUtil.getTimeOfDay(cdr.getStartTime());
                    case 8:
                        return (F) CiamUtil.getTimeOfDay(cdr.getEndTime());
                    case 9:
                        return (F) cdr.getFirUirIds();
                    // When getCdr2NotOpened is true, the fixed text NOT OPENED replaces the stored
                    // remark in this column.
                    case 10:
                        return cdr.getCdr2NotOpened()
                                                      ? (F) "NOT OPENED"
                                                      : (F) cdr.getRemark();

                    case 11:
                        return (F) new Boolean(cdr.getConfirmed());
                    default:
                        throw new IndexOutOfBoundsException(Integer.toString(column));
                }
            // Matches the thirteen-column all-AUP layout: RSA ids come from getRsas at 10, which
            // moves the remark to 11 and confirmed to 12.
            case MODE_DISPLAY_ALL_CDRS_FOR_AUP:
                switch (column)
                {
                    case 0:
                        return CdrCategory.TWO == cdr.getCdrCategory()
                                                                      ? null
                                                                      : (F) new Boolean(cdr.getExcludeFromPublication());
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
                        return (F) CiamUtil.getTimeOfDay(cdr.getStartTime());
                    case 8:
                        return (F) CiamUtil.getTimeOfDay(cdr.getEndTime());
                    case 9:
                        return (F) cdr.getFirUirIds();
                    case 10:
                        return (F) cdr.getRsas();
                    case 11:
                        return cdr.getCdr2NotOpened()
                                ? (F) "NOT OPENED"
                                : (F) cdr.getRemark();
                    case 12:
                        return (F) new Boolean(cdr.getConfirmed());
                    default:
                        throw new IndexOutOfBoundsException(Integer.toString(column));
                }
            case MODE_DISPLAY_UNLINKED_CDR_FOR_AUP:
                switch (column)
                {
                    case 0:
                        return CdrCategory.TWO == cdr.getCdrCategory()
                                                                      ? null
                                                                      : (F) new Boolean(cdr.getExcludeFromPublication());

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
                        return (F) CiamUtil.getTimeOfDay(cdr.getStartTime());
                    case 8:
                        return (F) CiamUtil.getTimeOfDay(cdr.getEndTime());
                    case 9:
                        return (F) cdr.getFirUirIds();
                    case 10:
                        return cdr.getCdr2NotOpened()
                                                      ? (F) "NOT OPENED"
                                                      : (F) cdr.getRemark();

                    case 11:
                        return (F) new Boolean(cdr.getConfirmed());
                    default:
                        throw new IndexOutOfBoundsException(Integer.toString(column));
                }
            // Each column is one index lower than in the display modes because there is no
            // exclusion column.
            case MODE_EDIT_CDR:
                switch (column)
                {
                    case 0:
                        return (F) cdr.getCdrCategory();
                    case 1:
                        return (F) cdr.getRoute();
                    case 2:
                        return (F) cdr.getFromPoint();
                    case 3:
                        return (F) cdr.getToPoint();
                    case 4:
                        return (F) cdr.getFlRange().getMin();
                    case 5:
                        return (F) cdr.getFlRange().getMax();
                    case 6:
                        return (F) CiamUtil.getTimeOfDay(cdr.getStartTime());
                    case 7:
                        return (F) CiamUtil.getTimeOfDay(cdr.getEndTime());
                    case 8:
                        return (F) cdr.getFirUirIds();
                    case 9:
                        // The editor is seeded with this value and commits it as the remark, so
                        // the stored remark is shown, not the NOT OPENED text.
                        return (F) cdr.getRemark();
                    default:
                        throw new IndexOutOfBoundsException(Integer.toString(column));
                }
            // Like EDIT, but RSA ids appear at 9, and the remark at 10 again shows NOT OPENED for
            // not-opened rows.
            case MODE_GOTO_CDR:
                switch (column)
                {
                    case 0:
                        return (F) cdr.getCdrCategory();
                    case 1:
                        return (F) cdr.getRoute();
                    case 2:
                        return (F) cdr.getFromPoint();
                    case 3:
                        return (F) cdr.getToPoint();
                    case 4:
                        return (F) cdr.getFlRange().getMin();
                    case 5:
                        return (F) cdr.getFlRange().getMax();
                    case 6:
                        return (F) CiamUtil.getTimeOfDay(cdr.getStartTime());
                    case 7:
                        return (F) CiamUtil.getTimeOfDay(cdr.getEndTime());
                    case 8:
                        return (F) cdr.getFirUirIds();
                    case 9:
                        return (F) cdr.getRsas();
                    case 10:
                        return cdr.getCdr2NotOpened()
                                ? (F) "NOT OPENED"
                                : (F) cdr.getRemark();
                    default:
                        throw new IndexOutOfBoundsException(Integer.toString(column));
                }
            // Route is not shown here, so From Point is column 1.
            case MODE_SELECT_CDR:
                switch (column)
                {
                    case 0:
                        return (F) cdr.getCdrCategory();
                    case 1:
                        return (F) cdr.getFromPoint();
                    case 2:
                        return (F) cdr.getToPoint();
                    case 3:
                        return (F) cdr.getFlRange().getMin();
                    case 4:
                        return (F) cdr.getFlRange().getMax();
                    case 5:
                        return (F) CiamUtil.getTimeOfDay(cdr.getStartTime());
                    case 6:
                        return (F) CiamUtil.getTimeOfDay(cdr.getEndTime());
                    default:
                        throw new IndexOutOfBoundsException(Integer.toString(column));
                }
        }

        // Reached only when mode matches no case, because every inner branch either returns or
        // throws.
        throw new IllegalArgumentException("Invalid mode: " + mode);
    }

    /**
     * Only the RSA, unlinked-AUP and EDIT modes write anything, and only in the listed columns.
     * Any other mode or column leaves the row untouched and skips the listener call.
     */
    @Override
    protected <F> void setValueAt(CdrAllocation rowObject, F aValue, int column)
    {
        // Set only by a branch that actually writes to the row, so the listener fires at most once
        // per call.
        boolean changed = false;
        CdrAllocation cdr = rowObject;

        switch (mode)
        {
            case MODE_DISPLAY_CDRS_FOR_RSA:
                switch (column)
                {
                    // The value is unboxed into setExcludeFromPublication. canEditCell admits this
                    // column only for non-TWO rows when exceptable is set, and those are the rows
                    // whose cell holds a Boolean.
                    case 0:
                        cdr.setExcludeFromPublication((Boolean) aValue);
                        changed = true;
                        break;
                    // Index 11 is Confirmed in both 12-column display modes; the all-AUP mode,
                    // where it sits at 12, has no branch here.
                    case 11:
                        cdr.setConfirmed((Boolean) aValue);
                        changed = true;
                        break;
                }
                break;
            case MODE_DISPLAY_UNLINKED_CDR_FOR_AUP:
                switch (column)
                {
                    case 0:
                        cdr.setExcludeFromPublication((Boolean) aValue);
                        changed = true;
                        break;
                    case 11:
                        cdr.setConfirmed((Boolean) aValue);
                        changed = true;
                        break;
                }
                break;
            case MODE_EDIT_CDR:
                switch (column)
                {
                    // Writes into the row's existing FL range object instead of replacing it, so
                    // anything holding that range sees the new bound.
                    case 4:
                    {
                        Altitude min = Altitude.class.cast(aValue);
                        cdr.getFlRange().setMin(min);
                        changed = true;
                        break;
                    }
                    case 5:
                    {
                        Altitude max = Altitude.class.cast(aValue);
                        cdr.getFlRange().setMax(max);
                        changed = true;
                        break;
                    }
                    // The edited time of day is merged with aupPeriodStart through
                    // CiamUtil.setTimeOfDay. WEF passes true and TIL passes false, so the two
                    // bounds are converted differently.
                    case 6:
                    {
                        TimeOfDay wef = TimeOfDay.class.cast(aValue);
                        cdr.setStartTime(CiamUtil.setTimeOfDay(aupPeriodStart, wef, true));
                        changed = true;
                        break;
                    }
                    case 7:
                    {
                        TimeOfDay til = TimeOfDay.class.cast(aValue);
                        cdr.setEndTime(CiamUtil.setTimeOfDay(aupPeriodStart, til, false));
                        changed = true;
                        break;
                    }
                    // Stores the edited text as the remark. EDIT mode shows the raw remark in this
                    // column, so a NOT OPENED label never comes back as the stored remark.
                    case 9:
                        cdr.setRemark((String) aValue);
                        changed = true;
                        break;
                }
                break;
        }

        // A null listener simply skips notification; the row has already been changed in place.
        if (changed && editionListener != null)
        {
            editionListener.editionPerformed();
        }
    }

    /**
     * Indexes getVisibleContent, so row must be a visible row index as the table sees it. A
     * category TWO row returns false.
     */
    private boolean isExceptableCategory(int row)
    {
        return CdrCategory.TWO != getVisibleContent().get(row).getCdrCategory();
    }

    /**
     * Uses the two-argument getValueAt to read the cell for the header-count checks. Those cells
     * are cast to AirspaceHeader[], and a cell holding one header is not editable while one
     * holding three is.
     */
    @Override
    protected boolean canEditCell(int row, int column)
    {
        switch (mode)
        {
            case MODE_DISPLAY_ALL_CDRS_FOR_AUP:
                // In the all-AUP mode only the FIR/UIR column can become editable, and only when
                // it holds more than one header.
                return column == 9 && ((AirspaceHeader[]) getValueAt(row, column)).length > 1;
            case MODE_DISPLAY_CDRS_FOR_RSA:
                // && binds tighter than ||, so the last term reads as (column 9 and more than one
                // header). Column 0 needs the exceptable flag and a non-TWO row, and column 11
                // needs confirmable.
                return (column == 0 && exceptable && isExceptableCategory(row)) || (column == 11 && confirmable) ||
                       column == 9 && ((AirspaceHeader[]) getValueAt(row, column)).length > 1;
            case MODE_DISPLAY_UNLINKED_CDR_FOR_AUP:
                return (column == 0 && exceptable && isExceptableCategory(row)) || (column == 11 && confirmable) ||
                    column == 9 && ((AirspaceHeader[]) getValueAt(row, column)).length > 1;
            case MODE_EDIT_CDR:
                // Altitudes, WEF, TIL and Remark are always editable. FIR/UIR at 8 is editable
                // only with more than one header, and setValueAt has no branch for it.
                return (column == 4) || (column == 5) || (column == 6) || (column == 7) ||
                       (column == 9) || column == 8 && ((AirspaceHeader[]) getValueAt(row, column)).length > 1;
            case MODE_GOTO_CDR:
                // Both the FIR/UIR column (8) and the RSA Id column (9) need more than one header
                // to be editable. setValueAt writes nothing in this mode.
                return (column == 8 || column == 9) &&
                        ((AirspaceHeader[]) getValueAt(row, column)).length > 1;
            case MODE_SELECT_CDR:
                return false;
            default:
                return false;
        }
    }

    /**
     * Replaces any current selection with the single visible row holding element, which is found
     * through getVisibleRowIndexOfObject.
     */
    public void select(CdrAllocation element)
    {
        int index = getVisibleRowIndexOfObject(element);
        getTable().getSelectionModel().setSelectionInterval(index, index);
    }

    /**
     * Clears the selection first and then adds each element's visible row, so the result is
     * exactly the listed rows. An empty list leaves nothing selected.
     */
    public void select(List<CdrAllocation> elements)
    {
        getTable().getSelectionModel().clearSelection();
        for (CdrAllocation element : elements)
        {
            int index = getVisibleRowIndexOfObject(element);
            getTable().getSelectionModel().addSelectionInterval(index, index);
        }
    }
}
