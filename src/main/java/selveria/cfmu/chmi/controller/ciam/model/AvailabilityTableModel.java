/*
 * Supplies a sortable table of RSA availability rows, each wrapping an RsaAllocation, in nine
 * columns: category, two level flags, RSA ID, minimum and maximum flight level, WEF and TIL times
 * of day, and FIR/UIR headers. The static getColConfigurators builds the columns before the
 * superclass constructor runs. The constructor then sets which columns can be edited, loads the
 * rows and applies the starting sort. getValueAt maps each column index to a field of the
 * allocation, and canEditCell allows editing only in the FIR/UIR column and only when it holds
 * more than one header. The select methods move the table's row selection onto given row objects.
 */
package selveria.cfmu.chmi.controller.ciam.model;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.chmi.ciam.model.RsaAvailability;
import selveria.cfmu.chmi.controller.ciam.configurator.AltitudeConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.BooleanConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnumConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnvIdConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.FirUirConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.FormattedTextConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormat;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormatter;
import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.env.util.EnvDefinitionDomain;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.AupCategory;

import java.text.ParseException;
import java.util.List;

import javax.swing.JTable;

public class AvailabilityTableModel extends ChmiSortableTableModel<RsaAvailability> {

    private static final long serialVersionUID = 4152887751377075419L;   
    /**
     * Column widths handed to the configurators; being static and non-final, a change affects
     * every model built afterwards.
     */
    private static int CAT_ROW_WIDTH = 30;
    private static int LVL_ROW_WIDTH = 10;
    private static int RSA_ID_ROW_WIDTH = 100;
    private static int TIME_ROW_WIDTH = 100;
    private static int FL_ROW_WIDTH = 100;
    private static int FIR_UIR_ROW_WIDTH = 100;

    public AvailabilityTableModel(List<RsaAvailability> rsas,
                                  JTable table,
                                  TableFilter<AupCategory> filter,
                                  RowColorProvider<RsaAvailability> colorProvider) {
        // The column array has to come from a static method, because instance methods cannot run
        // before super returns.
        super(getColConfigurators(filter, colorProvider), table);
        // Called after super so the column configurators exist when per-column flags are set.
        setEditableColumns();
        setContent(rsas);
        setInitialSortingOrder();
    }

    private void setInitialSortingOrder() {
        // Indices follow the configurator array: 3 is RSA Id, 6 is WEF, 7 is TIL; reordering the
        // columns requires changing these.
        final int idCol = 3;
        final int wefCol = 6;
        final int tilCol = 7;
        setSorting(idCol, SortingOrder.INC);
        setSorting(wefCol, SortingOrder.INC);
        setSorting(tilCol, SortingOrder.INC);
    }

    /**
     * The position of each entry in the returned array is the column index used by getValueAt,
     * setEditableColumns, setInitialSortingOrder and canEditCell.
     */
    @SuppressWarnings("rawtypes")
    private static TableColumnConfigurator[] getColConfigurators(TableFilter<AupCategory> filter,
                                                                 RowColorProvider<RsaAvailability> colorer) {
        AltitudeConfigurator<RsaAvailability> minAltConf;
        AltitudeConfigurator<RsaAvailability> maxAltConf;
        FormattedTextConfigurator<RsaAvailability, TimeOfDay> wefConf;
        FormattedTextConfigurator<RsaAvailability, TimeOfDay> tilConf;
        
        // The flight level and time-of-day configurators are built first because their
        // constructors can throw ParseException.
        try {
            minAltConf = new AltitudeConfigurator<RsaAvailability>("MNM FL", 
            		null, colorer, FL_ROW_WIDTH);
            maxAltConf = new AltitudeConfigurator<RsaAvailability>("MAX FL", 
            		null, colorer, FL_ROW_WIDTH);
            wefConf = new FormattedTextConfigurator<RsaAvailability, TimeOfDay>
            	("WEF", null, TimeOfDay.class,
            			new CuaTimeOfDayFormatter(
            					new CuaTimeOfDayFormat()),
            					colorer, TIME_ROW_WIDTH);
            tilConf = new FormattedTextConfigurator<RsaAvailability, TimeOfDay>
	    		("TIL", null, TimeOfDay.class,
	    				new CuaTimeOfDayFormatter(
	    						new CuaTimeOfDayFormat()),
	    						colorer, TIME_ROW_WIDTH);
            
        }
        catch (ParseException e) {
            // Rethrown unchecked, so the table model constructor does not have to declare
            // ParseException.
            throw new RuntimeException("Altitude configurator parsing failed", e);
        }
	             
        StdTextField remarkTextField = new StdTextField(128, 2);
        remarkTextField.setAllowedCharacters(
                EnvDefinitionDomain.Instance.getDefinitionDomain("NOTE"));

        // Nine columns, indices 0 to 8; only the CAT column takes the caller's filter.
        return new TableColumnConfigurator[] {
                new EnumConfigurator<RsaAvailability, AupCategory>(
                        "CAT",
                        "Category", 
                        filter,
                        AupCategory.class, 
                        DefaultEnumFormat.getInstance(), 
                        colorer, 
                        CAT_ROW_WIDTH),
                new BooleanConfigurator<RsaAvailability>(
                        "Lvl1",
                        "Airspace Management Level 1",
                        null, 
                        null,
                        colorer, 
                        LVL_ROW_WIDTH),
                new BooleanConfigurator<RsaAvailability>(
                        "Lvl2",
                        "Airspace Management Level 2",
                        null, 
                        null, 
                        colorer, 
                        LVL_ROW_WIDTH),
                new EnvIdConfigurator<RsaAvailability>(
                        "RSA Id", 
                        "Restricted Airspace Identifier",
                        null, 
                        colorer, 
                        RSA_ID_ROW_WIDTH),
                minAltConf,
                maxAltConf,
                wefConf,
                tilConf,
                new FirUirConfigurator<RsaAvailability>(
                        "FIR/UIR", 
                        null, 
                        colorer, 
                        FIR_UIR_ROW_WIDTH)};
    }

    /**
     * Turns editing on for the model, then off for every column except 8.
     */
    private void setEditableColumns() {
        setEditable(true);
        setColumnEditable(0, false);
        setColumnEditable(1, false);
        setColumnEditable(2, false);
        setColumnEditable(3, false);
        setColumnEditable(4, false);
        setColumnEditable(5, false);
        setColumnEditable(6, false);
        setColumnEditable(7, false);
        // Column 8 being editable here is not enough on its own; canEditCell also asks for more
        // than one FIR/UIR header.
        setColumnEditable(8, true);
    }

    /**
     * Values are read through the wrapped RsaAllocation, not the RsaAvailability row itself.
     */
    @Override
    protected <F> F getValueAt(RsaAvailability rowObject, int column, Class<F> columnClass) {
        RsaAllocation rsa = rowObject.getAvailability();
        switch (column) {
        case 0:
            return (F) rsa.getAupCategory();
        case 1:
            // Returns null when the level flag is unset, so an unset flag is told apart from
            // false.
            return (F) (rsa.isFuaLevel1Null() ? 
                    null : 
                    Boolean.valueOf(rsa.getFuaLevel1()));
        case 2:
            return (F) (rsa.isFuaLevel2Null() ? 
                    null : 
                    Boolean.valueOf(rsa.getFuaLevel2()));
        case 3:
            return (F) rsa.getRsa();
        case 4:
            return (F) rsa.getFlRange().getMin();
        case 5:
            return (F) rsa.getFlRange().getMax();
        case 6:
            // Start and end times are turned into TimeOfDay values to match the time column's
            // formatter.
            return (F) CiamUtil.getTimeOfDay(rsa.getStartTime());
        case 7:
            return (F) CiamUtil.getTimeOfDay(rsa.getEndTime());
        case 8:
            // Column 8 holds the allocation's FIR/UIR headers, which canEditCell casts to
            // AirspaceHeader[].
            return (F) rsa.getFirUirIds();
        default:
            // Any index outside 0 to 8 throws IndexOutOfBoundsException carrying the index.
            throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    /**
     * Left empty, so edits do not change the row object through this method.
     */
    @Override
    protected <F> void setValueAt(RsaAvailability rowObject, F aValue, int column) {

    }
    
    // Only the FIR/UIR column is editable, and only when there is more than one to choose from
    protected boolean canEditCell(int row, int column) {
        // Example: a row with two FIR/UIR headers is editable in column 8, while one with a single
        // header is not. A null value in that column would throw NullPointerException when its
        // length is read.
        return (column == 8) && (((AirspaceHeader[]) getValueAt(row, column)).length > 1);
    }
    
    /**
     * Replaces the whole selection with the visible row showing the given object.
     */
    public void select(RsaAvailability element) {
        int index = getVisibleRowIndexOfObject(element);
        getTable().getSelectionModel().setSelectionInterval(index, index);        
    }
    
    public void select(List<RsaAvailability> elements) {
        // The old selection is cleared first, so afterwards only the given elements are selected;
        // an empty list leaves nothing selected.
        getTable().getSelectionModel().clearSelection();
        for (RsaAvailability element : elements) {
            // Each element adds its visible row as a one-row interval, so rows that are not next
            // to each other can be selected together.
            int index = getVisibleRowIndexOfObject(element);
            getTable().getSelectionModel().addSelectionInterval(index, index);
        }
    }
}
