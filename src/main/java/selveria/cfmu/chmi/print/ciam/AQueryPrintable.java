package selveria.cfmu.chmi.print.ciam;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.enumeration.UnitQueryMode;
import selveria.cfmu.chmi.ciam.model.QueryByUnitModel;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.printing.IPrintService;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class AQueryPrintable.
 */
public abstract class AQueryPrintable extends ACiamPrintable {

    /** The query by unit model used to print data. */
    private QueryByUnitModel query;

    /**
     * Instantiates a new query printable.
     *
     * @param query the query used to print
     */
    protected AQueryPrintable(QueryByUnitModel query){
        this.query = query;
    }

    /**
     * Return null because this abstract class overrides the print method.
     * Table construction is left to child classes.
     *
     * @return null
     */
    public final String[][] getSubtitles(){
        // Query printables lay out their own header, so they have no subtitles.
        return null;
    }

    /**
     * Gets the query.
     *
     * @return the query
     */
    protected QueryByUnitModel getQuery(){
        return this.query;
    }

    /**
     * {@inheritDoc}
     *
     * @see selveria.cfmu.chmi.print.ciam.ACiamPrintable#print(selveria.cfmu.chmi.printing.IPrintService)
     */
    public final void print(IPrintService aPrintService) {
        // The tab setting applies only to the WEF/UNT line and is reset right after that line.
        aPrintService.setTabs(6);
        DateTimeFormat dateFormat = new DateTimeFormat("dd MMM yyyy - HH:mm");
        aPrintService.print("WEF: ", 0);
        aPrintService.print(dateFormat.format(query.getQueryPeriod().getStart()), 1);
        aPrintService.print("UNT: ", 0, 1);
        aPrintService.print(dateFormat.format(query.getQueryPeriod().getEnd()), 1);
        aPrintService.resetTabs();
        aPrintService.newLine();
        // The label reads "FMP" only for selected FMPs, or for the own unit when that unit is an
        // FMP. Every other mode is labelled "AMC".
        if(!(query.getQueryMode() == UnitQueryMode.SELECTED_FMPS || (query.getQueryMode() == UnitQueryMode.OWN_UNIT &&  query.isOwnUnitFmp()))){
            aPrintService.print("AMC : ", 0);
        }else{
            aPrintService.print("FMP : ", 0);
        }
        // In ALL_AMCS mode the fixed text is printed and the unit list is not built.
        if(query.getQueryMode() == UnitQueryMode.ALL_AMCS){
            aPrintService.print("All AMCs", 1);
        }else{
            String[] selUnits = getSelectedUnits();
            for(int i=0; i<selUnits.length; i++){
                // The units are separated by ", " with no separator after the last one. An empty
                // selection prints only the label.
                if(i!=selUnits.length-1){
                    aPrintService.print(selUnits[i], 1);
                    aPrintService.print(", ", 1);
                }else{
                    aPrintService.print(selUnits[i], 1);
                }
            }
        }
        aPrintService.newLine();
        aPrintService.newLine();
        printQueryResults(aPrintService);
    }

    /**
     * Return the selected units as String array.
     * @return the selected units as String array
     */
    private String[] getSelectedUnits(){
        String[] unitsInQuery;
        // If the query mode is null, this switch throws a NullPointerException.
        switch(query.getQueryMode()){
            case ALL_AMCS: unitsInQuery = new String[]{"ALL AMCs"};break;
            case SELECTED_AMCS :
                List<String> unitsAmc = new ArrayList<String>();
                for(UnitHeader utRef : query.getSelectedAmcs()){
                    unitsAmc.add(EnvObjectHeaderHelper.getBusinessId(utRef));
                }
                unitsInQuery = unitsAmc.toArray(new String[unitsAmc.size()]);
                break;
            case SELECTED_FMPS :
                List<String> unitsFmp = new ArrayList<String>();
                for(UnitHeader utRef : query.getSelectedFmps()){
                    unitsFmp.add(EnvObjectHeaderHelper.getBusinessId(utRef));
                }
                unitsInQuery = unitsFmp.toArray(new String[unitsFmp.size()]);
                break;
            case OWN_UNIT: unitsInQuery = new String[]{EnvObjectHeaderHelper.getBusinessId(query.getOwnUnit())};break;
            // Any mode not listed above produces no unit names.
            default: unitsInQuery = new String[0];break;
        }
        return unitsInQuery;
    }

    /**
     * Implemented by child classes to print the CIAM table 
     * to the printService.
     *
     * @param aPrintService the printService used to print
     */
    protected abstract void printQueryResults(IPrintService aPrintService);
}
