package selveria.cfmu.chmi.print.ciam;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.ciam.comparator.AirspaceHeaderComparator;
import selveria.cfmu.chmi.ciam.format.CfmuDayFormat;
import selveria.cfmu.chmi.format.AltitudeFormat;
import selveria.cfmu.chmi.format.BooleanFormat;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.AupCategory;
import selveria.cfmu.cua.domain.env.CdrCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Abstract class providing functionalities to print the Configurable
 * table provided by CIAM (by FIR or by grouped FIR/UIR; by part).
 *<p>
 * The print method is defined as follows:
 * <ul>
 * <li>print the data as specified by the printByConfig and printParts properties,</li>
 * <li>print FUA/EU Restrictions sub table if required,</li>
 * <li>print the notes field if not empty.</li>
 * </ul>
 *<p>
 * Thus the data are printed by FIR (or by grouped FIR/UIR) or by part,
 * then, if required, the FUA/EU Restrictions sub table is printed.
 *<p>
 * Two print modes are possible:
 * <ul>
 *   <li>by part,</li>
 *   <li>by FIR (or by grouped UIR/FIR)</li>
 * </ul>
 *<p>
 * In the first mode, one table is printed for every selected part.
 * In the second mode, for each FIR (grouped or not with UIR)
 * the table is printed for each selected sub part.
 *<p>
 * In order to avoid multiple treatment of the data, the object performs the data classification either by FIR (or by grouped FIR/UIR)
 * or by part.
 *<p>
 * This class re-organizes the configurable data according to the the order in which the data have to be printed.
 * It does so for each RSA and CDR entry by calling the methods:
 * <ul>
 * <li>{@link #classCdrByFirUir}</li>
 * <li>{@link #classCdrByPart}</li>
 * <li>{@link #classRsaByFirUir}</li>
 * <li>{@link #classRsaByPart}</li>
 * </ul>
 */
public abstract class AConfigurablePrintable<R,C> extends ACiamPrintable {

    /**
     * CDR1ATS constant.
     */
    protected static final String CDR1ATS = "CDR1ATS";

    /**
     * CDR2 constant.
     */
    protected static final String CDR2 = "CDR2";

    /** AMA title. */
    protected static final String AMA_TITLE = "AMA Manageable Areas (FUA level 2):";

    /** NAM title. */
    protected static final String NAM_TITLE = "NAM Manageable Areas (FUA level 1):";

    /** RCA Title. */
    protected static final String RCA_TITLE = "Reduced Coordination Airspace (RCA):";

    /** CDR1ATS title. */
    protected static final String CDR1ATS_TITLE = "Closed ATS Routes and Category 1 CDRs:";

    /** CDR2 title. */
    protected static final String CDR2_TITLE = "Available Category 2 CDRs";

    /** FUA/RS title. */
    protected static final String FUA_RS_TITLE = "FUA/EU Restrictions and Restriction Groups";

    /** Note Title. */
    protected static final String NOTE_TITLE = "Note";

    /** The mode used to print data. */
    private PrintByConfig printByConfig;

    /** The parts to be printed. */
    private PrintParts printParts;

    /** The List of FIR in AMC defined for the printout. */
    protected  Set<AirspaceHeader> firSet;

    /** The List of selected FIR to be printed. */
    private Set<AirspaceHeader> selectedFirs;

    /** The validity format used to display validity. */
    protected DateTimeFormat validityFormat = new DateTimeFormat("dd/MM/yyyy HH:mm");

    /** The time format used to display time. */
    protected DateTimeFormat timeFormat = new DateTimeFormat("HH:mm");

    /** The altitude format used to display altitude. */
    protected AltitudeFormat altFormat = new AltitudeFormat();

    /** The date format used to display date. */
    protected DateTimeFormat dateFormat = new DateTimeFormat("dd/MM/yyyy");

    /** The day format used to display day. */
    protected CfmuDayFormat dayFormat = new CfmuDayFormat();

    /** The boolean format used to display yes or no. */
    protected BooleanFormat booleanFormat = new BooleanFormat(0);

    /**
     * Constructor.
     */
    protected AConfigurablePrintable(){}

    /**
     * {@inheritDoc}
     *
     * @see selveria.cfmu.chmi.print.ciam.ACiamPrintable#print(selveria.cfmu.chmi.printing.IPrintService)
     */
    public void print(final IPrintService printService) {
        // The mode must be set before printing, normally through print(PrintByConfig, PrintParts,
        // Set). If it is still null, the equals call below throws a NullPointerException.
        PrintByConfig printBy = getPrintByConfig();
        if(printBy.equals(PrintByConfig.PRINT_BY_FIR)){
            // print by FIR
            printByFir(printService, false);
        }else if (printBy.equals(PrintByConfig.PRINT_BY_GROUPED_FIRUIR)) {
            // print by grouped FIR
            printByFir(printService, true);
        }else{ // print by part
            // Any mode other than the two FIR modes falls through to printing by part.
            printByParts(printService);
        }

        // The FUA/EU Restrictions table is printed after the FIR or part tables and only when it
        // is requested. A null printParts skips it here, but the printing paths above still call
        // methods on it.
        if(printParts != null && printParts.isPrintFuaRs()){
            List<List<String>> data = getFuaRsTableData();
            printTable(printService, FUA_RS_TITLE, getFuaRsHeader(), getFuaRsWidths(), data);
        }

        // An empty or null note prints nothing, not even the Note title.
        if(getNote() != null && !"".equalsIgnoreCase(getNote())){
            printService.print(NOTE_TITLE, 1);
            printService.newLine();
            StringBuilder toBePrinted;
            String[] lines = getNote().split("\n");
            toBePrinted = new StringBuilder();
            for (String line : lines) {
                // Lines of up to 60 characters are kept whole. Longer lines are cut into pieces of
                // at most 60 characters, with no regard for word boundaries.
                if (line.length() <= 60) {
                    toBePrinted.append(line + "\n");
                } else { // Splits into lines of at most 60 characters
                    char[] chars = line.toCharArray();
                    int start = 0;
                    int lastIndexInPiece = 59;
                    // The loop variable i marks the last index of each piece, so it advances by 60
                    // on each pass (lastIndexInPiece plus one). For a 130-character line the pieces are 0-59,
                    // 60-119 and 120-129.
                    for(int i=lastIndexInPiece; i<chars.length - 1; i = i + lastIndexInPiece, i++){
                        toBePrinted.append(line.substring(start, i+1) + "\n");
                        start = i+1;
                    }
                    // The final remainder, 1 to 60 characters, is appended here.
                    toBePrinted.append(line.substring(start, chars.length) + "\n");
                }
            }
            printService.print(toBePrinted.toString());
        }
    }

    /**
     * Sets the attributes and prints.
     *
     * @param printByChoice the print by choice
     * @param selectedPrintParts the selected print parts
     * @param inputSelectedFirs the selected firs
     */
    public final void print(PrintByConfig printByChoice, PrintParts selectedPrintParts, Set<AirspaceHeader> inputSelectedFirs){
        // The three fields must all be assigned before print() runs, because the print path reads
        // them through their getters.
        this.printByConfig = printByChoice;
        this.printParts = selectedPrintParts;
        this.selectedFirs = inputSelectedFirs;
        print();
    }

    /**
     * Return the PrintByConfig enumeration value used for the print of the current object.
     *
     * @return PrintByConfig enumeration value
     */
    protected final PrintByConfig getPrintByConfig(){
        return this.printByConfig;
    }

    /**
     * Return the PrintParts used for the print of the current object.
     *
     * @return PrintParts object
     */
    protected final PrintParts getPrintParts(){
        return this.printParts;
    }

    /**
     * Returns the airspaces selected to be printed.
     *
     * @return the selected AirspaceHeader
     */
    protected final Set<AirspaceHeader> getSelectedFirs(){
        return this.selectedFirs;
    }

    /**
     * Return List of FIR in AMC.
     *
     * @return the fIR set
     */
    protected final Set<AirspaceHeader> getFirSet(){
        return this.firSet;
    }

    /**
     * Return the CDR table header.
     *
     * @return the CDR table header
     */
    protected abstract String[] getCdrHeader();

    /**
     * Return the CDR table header without RSA column.
     *
     * @return the CDR table header
     */
    protected abstract String[] getCdrHeaderNoRsa();

    /**
     * Return the CDR table cell widths.
     *
     * @return the CDR table header widths
     */
    protected abstract double[] getCdrHeaderWidths();

    /**
     * Return the CDR table header widths without RSA
     * @return the CDR table header widths without RSA
     */
    protected abstract double[] getCdrHeaderWidthsNoRsa();

    /**
     * Return the RSA table header.
     *
     * @return the RSA table header
     */
    protected abstract String[] getRsaHeader();

    /**
     * Return the RSA table header widths.
     *
     * @return the RSA table header widths
     */
    protected abstract double[] getRsaHeaderWidths();

    /**
     * Return FUA/RS table header.
     *
     * @return the FUA/RS table header
     */
    protected abstract String[] getFuaRsHeader();

    /**
     * Return the FUA/RS table cell widths.
     *
     * @return the FUA/RS cell widths
     */
    protected abstract double[] getFuaRsWidths();

    /**
     * Return the note field.
     *
     * @return the note
     */
    protected abstract String getNote();

    /**
     * Organize the data to be printed according to the FIR/UIR of each data entry.
     * <p>
     * This method is responsible for classifying the data (RSA and CDR) so that the
     * data can be printed in the order they are displayed by CIAM (see the class comment
     * for details).
     * <p>
     * It relies on the methods {@link #classCdrByFirUir}
     * and {@link #classRsaByFirUir} to do data classification. The
     * returned Map objects contains the following entries:
     * <ul>
     * 	<li>key: FirUir object,</li>
     * 	<li>value : Map where:
     *      <ul>
     *      	<li>key: the part (i.e. "AMA", "NAM", "RCA", "CDR1ATS", "CDR2")</li>
     *      	<li>value: the list of data</li>
     *      </ul>
     *  </li>
     * </ul>
     *
     * @param grouped indicates wether the FIR and UIR data should be merged
     * @return a Map containing classified data.
     */
    protected abstract Map<AirspaceHeader, Map<String, List<List<String>>>> organizeByFirUir(boolean grouped);

    /**
     * Organize the data to be printed according to the part of each data entry.
     * <p>
     * This method is responsible for classifying the data (RSA and CDR) so that the
     * data can be printed in the order they are displayed by CIAM (see the class comment
     * for details).
     * <p>
     * It relies on the methods {@link #classCdrByPart}
     * and {@link #classRsaByPart} to do data classification.
     * <p>
     * The returned Map objects contains the following entries:
     * <ul>
     * 	<li>key: part (AupCategory or CDR),
     *	<li>value : Map where:
	 *      <ul>
	 *      	<li>key: FirUir object</li>
	 *      	<li>value: the list of data</li>
	 *      </ul>
	 *  </li>
	 * </ul>
     * @return a Map containing classified data.
     */
    protected abstract Map<String, Map<AirspaceHeader, List<List<String>>>> organizeByPart();

    /**
     * Print by fir.
     *
     * @param printService the service used to print
     * @param grouped indicates if the method should use grouped UIRs
     */
    private void printByFir(IPrintService printService, boolean grouped) {
        // Only FIRs that appear both in the organized map and in the selected set get printed. The
        // order of the FIRs follows the iteration order of the map returned by organizeByFirUir.
        Map<AirspaceHeader, Map<String, List<List<String>>>> map = organizeByFirUir(grouped);
        Map<String, List<List<String>>> elementsByFir;
        List<List<String>> data;
        PrintParts parts = getPrintParts();
        Set<AirspaceHeader> selectedFirs  =getSelectedFirs();
        for(Map.Entry<AirspaceHeader, Map<String, List<List<String>>>> entry : map.entrySet()){
            AirspaceHeader firUir = entry.getKey();
            elementsByFir = entry.getValue();
            // selectedFirs must not be null, otherwise contains throws.
            if(selectedFirs.contains(firUir)){
                printService.newLine();
                printService.print(EnvObjectHeaderHelper.getBusinessId(firUir), 2);
                String[] header = getCdrHeader();
                double[] widths = getCdrHeaderWidths();
                // When the RSA column is hidden, the reduced header and widths must be used
                // together with the trimmed rows. Otherwise printTable would read past the end of
                // the shortened rows.
                if(!printParts.isPrintRSAColumn()){
                    header = getCdrHeaderNoRsa();
                    widths = getCdrHeaderWidthsNoRsa();
                }
                // Within each FIR the parts are printed in a fixed order: CDR2, CDR1ATS, AMA, NAM,
                // RCA. A part with no data still prints its title, followed by "NIL".
                if(parts.isPrintCdr2()){
                    data = elementsByFir.get(CDR2);
                    // removeRSAColumn changes the row lists in place, so the rows stored in the
                    // map lose their RSA value.
                    data = data != null && !printParts.isPrintRSAColumn() ? removeRSAColumn(data) : data;
                    printTable(printService, CDR2_TITLE, header, widths, data);
                }
                if(parts.isPrintCdr1Ats()) {
                    data = elementsByFir.get(CDR1ATS);
                    data = data != null && !printParts.isPrintRSAColumn() ? removeRSAColumn(data) : data;
                    printTable(printService, CDR1ATS_TITLE, header, widths, data);
                }
                if(parts.isPrintAma()) {
                    data = elementsByFir.get(AupCategory.AMA.toString());
                    printTable(printService, AMA_TITLE, getRsaHeader(), getRsaHeaderWidths(), data);
                }
                if(parts.isPrintNam()){
                    data = elementsByFir.get(AupCategory.NAM.toString());
                    printTable(printService, NAM_TITLE, getRsaHeader(), getRsaHeaderWidths(), data);
                }
                if(parts.isPrintRca()){
                    data = elementsByFir.get(AupCategory.RCA.toString());
                    printTable(printService, RCA_TITLE, getRsaHeader(), getRsaHeaderWidths(), data);
                }
            }
        }
    }

    /**
     * Prints by fir.
     *
     * @param printService the service used to print
     * @param elementsByFir the data to be printed
     * @param title the title of table
     * @param header the table header
     * @param widths the table cells widths
     * @param selectedFirs the selected FIRs
     * @param showRsaColumn the show rsa column
     */
    private void printByFir(IPrintService printService, Map<AirspaceHeader, List<List<String>>> elementsByFir, String title, String[] header, double[] widths, Set<AirspaceHeader> selectedFirs, boolean showRsaColumn){
        // A part with no data for the selected FIRs prints its title and "NIL" only once, without
        // any FIR heading.
        if(elementsByFir == null || Collections.disjoint(selectedFirs, elementsByFir.keySet())) {
            printTable(printService, title, header, widths, null);
            printService.newLine();
        }else{
            for(Map.Entry<AirspaceHeader, List<List<String>>> entry : elementsByFir.entrySet()){
                AirspaceHeader firUir = entry.getKey();
                List<List<String>> data = entry.getValue();
                // The RSA column is removed before the selection check, so rows of FIRs that are
                // not selected are changed as well.
                if(!showRsaColumn){
                    header = getCdrHeaderNoRsa();
                    widths = getCdrHeaderWidthsNoRsa();
                    data = removeRSAColumn(data);
                }
                // Every selected FIR is printed with its own heading and a repeated part title.
                // FIRs come out in the order of the AirspaceHeaderComparator used by the TreeMap
                // in the classByPart methods.
                if(selectedFirs.contains(firUir)){
                    printService.print(EnvObjectHeaderHelper.getBusinessId(firUir), 2);
                    printService.newLine();
                    printTable(printService, title, header, widths, data);
                }
            }
        }
    }

    /**
     * Removes the RSA column (index 9) from the input data.
     * @param data the data to remove the RSA column
     * @return the data without the RSA column
     */
    private static  List<List<String>> removeRSAColumn(List<List<String>> data){
        for(List<String> element : data){
            // This removes position 9 from each row in place, which shifts every later column one
            // to the left. Each row must have at least 10 entries, otherwise it throws
            // IndexOutOfBoundsException.
            element.remove(9);
        }
        return data;
    }

    /**
     * Perform the print by part.
     *
     * @param printService the printService used to print
     */
    private void printByParts(IPrintService printService) {
        Map<String, Map<AirspaceHeader, List<List<String>>>> map = organizeByPart();
        Map<AirspaceHeader, List<List<String>>> elementsByFir;
        PrintParts parts = getPrintParts();
        Set<AirspaceHeader> selectedFirs  =getSelectedFirs();
        // In part mode the parts are printed in the same fixed order as in FIR mode. The RSA
        // column flag only applies to the two CDR parts. The RSA parts always keep their full
        // header.
        if(parts.isPrintCdr2()){
            elementsByFir = map.get(CDR2);
            printByFir(printService, elementsByFir, CDR2_TITLE, getCdrHeader(), getCdrHeaderWidths(), selectedFirs, printParts.isPrintRSAColumn());
        }
        if(parts.isPrintCdr1Ats()){
            elementsByFir = map.get(CDR1ATS);
            printByFir(printService, elementsByFir, CDR1ATS_TITLE, getCdrHeader(), getCdrHeaderWidths(), selectedFirs, printParts.isPrintRSAColumn());
        }
        if(parts.isPrintAma()){
            elementsByFir = map.get(AupCategory.AMA.toString());
            printByFir(printService, elementsByFir, AMA_TITLE, getRsaHeader(), getRsaHeaderWidths(), selectedFirs, true);
        }
        if(parts.isPrintNam()){
            elementsByFir = map.get(AupCategory.NAM.toString());
            printByFir(printService, elementsByFir, NAM_TITLE, getRsaHeader(), getRsaHeaderWidths(), selectedFirs, true);
        }
        if(parts.isPrintRca()){
            elementsByFir = map.get(AupCategory.RCA.toString());
            printByFir(printService, elementsByFir, RCA_TITLE, getRsaHeader(), getRsaHeaderWidths(), selectedFirs, true);
        }
    }

    /**
     * Organize the RSA data according to the FIR/UIR. The given Map object is filled with:
     * <ul>
     * 	<li>key: the FirUir object,
     *	<li>value: Map object where:
	 *		<ul>
	 *		<li>key: the part (i.e. AMA, NAM, RCA)
	 *		<li>value: the data list,
	 *		</ul>
	 * 	</li>
	 * </ul>
     *
     * @param rsa the rsa to be organized
     * @param firUir the FIR, UIR(s) for the current RSA
     * @param cat the category of the RSA (AMA, NAM or RCA)
     * @param elementsByFirUir the Map object containing the data
     */
    protected void classRsaByFirUir(R rsa, AirspaceHeader[] firUir, AupCategory cat, Map<AirspaceHeader, Map<String, List<List<String>>>> elementsByFirUir){
        Map<String, List<List<String>>> elementsByCat;
        List<List<String>> rsas;
        for(int i=0; i<firUir.length; i++){
            elementsByCat = elementsByFirUir.get(firUir[i]);
            if(elementsByCat == null){
                elementsByCat = new HashMap<String, List<List<String>>>();
                elementsByFirUir.put(firUir[i], elementsByCat);
            }
            rsas = elementsByCat.get(cat.toString());
            if(rsas == null){
                rsas = new ArrayList<List<String>>();
                elementsByCat.put(cat.toString(), rsas);
            }
            // Entry numbers run from 1 and restart for each FIR and category. An RSA listed under
            // several FIR/UIRs gets a separate row, with its own number, in each of them.
            rsas.add(getRsaEntry(rsas.size()+1, rsa));
        }
    }

    /**
     * Organize the CDR data according to the FIR/UIR. The given Map object is filled with:
     * <ul>
	 * 	<li>key: FirUir object,
	 *	<li>value : Map where:
	 *      <ul>
	 *      	<li>key: the category of CDR (i.e. CDR1ATS: CAT0 and CAT1, CDR2)
	 *      	<li>value: the data list
	 *      </ul>
	 *  <ul>
	 * </ul>
     * @param cdr the CDR to be organized
     * @param firUir the FIR, UIR(s) for the current CDR
     * @param cat the category of the CDR
     * @param linkedRsa the RSA linked to the CDR
     * @param elementsByFirUir the Map object containing the data
     */
    protected void classCdrByFirUir(C cdr, AirspaceHeader[] firUir, CdrCategory cat, RsaAllocation  linkedRsa, Map<AirspaceHeader, Map<String, List<List<String>>>> elementsByFirUir){
        Map<String, List<List<String>>> elementsByCat;
        List<List<String>> cdrs;
        String cdrCat;
        for(int i=0; i<firUir.length; i++){
            elementsByCat = elementsByFirUir.get(firUir[i]);
            if(elementsByCat == null){
                elementsByCat = new HashMap<String, List<List<String>>>();
                elementsByFirUir.put(firUir[i], elementsByCat);
            }
            // CAT0 and CAT1 are printed together under CDR1ATS. Any other category is dropped.
            // This check runs inside the loop, so an unhandled category still creates an empty
            // category map for the first FIR.
            if(cat == CdrCategory.ZERO || cat == CdrCategory.ONE){
                cdrCat = CDR1ATS;
            }else if(cat == CdrCategory.TWO){
                cdrCat = CDR2;
            }else{
                return;
            }
            cdrs = elementsByCat.get(cdrCat);
            if(cdrs == null){
                cdrs = new ArrayList<List<String>>();
                elementsByCat.put(cdrCat, cdrs);
            }
            // CDR rows are numbered from 1 separately for each FIR and part.
            cdrs.add(getCdrEntry(cdrs.size()+1, linkedRsa, cdr));
        }
    }

    /**
     * Organize the RSA data according to its category.
     * <p>
     * The given Map object is filled with:
     * <ul>
     * 	<li>key: part specified in parameter (i.e. AMA, NAM, RCA)
     *	<li>value: Map object where:
     *		<ul>
     *		<li>key: the FIR
     *		<li>value: the data list,
     *		</ul>
     * 	</li>
     * </ul>
     * @param rsa the rsa
     * @param firUir the fir uir
     * @param cat the cat
     * @param elementsByPart the elements by part
     */
    protected void classRsaByPart(R rsa, AirspaceHeader[] firUir, AupCategory cat, Map<String, Map<AirspaceHeader, List<List<String>>>> elementsByPart){
        Map<AirspaceHeader, List<List<String>>> elementsByFirUir;
        List<List<String>> rsas;
        // classify RSA by printed part
        elementsByFirUir = elementsByPart.get(cat.toString());
        if(elementsByFirUir == null){
            // A TreeMap with AirspaceHeaderComparator keeps the FIRs in a stable, sorted print
            // order within each part.
            elementsByFirUir = new TreeMap<AirspaceHeader, List<List<String>>>(new AirspaceHeaderComparator());
            elementsByPart.put(cat.toString(), elementsByFirUir);
        }
        for(int i=0; i<firUir.length; i++){
            rsas = elementsByFirUir.get(firUir[i]);
            if(rsas == null){
                rsas = new ArrayList<List<String>>();
                elementsByFirUir.put(firUir[i], rsas);
            }
            rsas.add(getRsaEntry(rsas.size()+1, rsa));
        }
    }


    /**
     * Organize the CDR data according to its category.
     * <p>
     * The given Map object is filled with:
     * <ul>
     * 	<li>key: the part (CDR1ATS or CDR2)
     *	<li>value: Map object where:
     *		<ul>
     *		<li>key: the FIR
     *		<li>value: the data list,
     *		</ul>
     * 	</li>
     * </ul>
     */
    protected void classCdrByPart(C cdr,  AirspaceHeader[] firUir, CdrCategory cat, RsaAllocation  linkedRsa, Map<String, Map<AirspaceHeader, List<List<String>>>> elementsByPart){
        String cdrCat;
        Map<AirspaceHeader, List<List<String>>> elementsByFirUir;
        List<List<String>> cdrs;
        if(cat == CdrCategory.ZERO || cat == CdrCategory.ONE){
            cdrCat = CDR1ATS;
        }else if(cat == CdrCategory.TWO){
            cdrCat = CDR2;
        }else{
            // Categories other than ZERO, ONE and TWO are ignored and leave the map unchanged.
            return;
        }
        elementsByFirUir = elementsByPart.get(cdrCat);
        if(elementsByFirUir == null){
            elementsByFirUir = new TreeMap<AirspaceHeader, List<List<String>>>(new AirspaceHeaderComparator());
            elementsByPart.put(cdrCat, elementsByFirUir);
        }
        for(int i=0; i<firUir.length; i++){
            cdrs = elementsByFirUir.get(firUir[i]);
            if(cdrs == null){
                cdrs = new ArrayList<List<String>>();
                elementsByFirUir.put(firUir[i], cdrs);
            }
            // Numbering restarts at 1 for each FIR within a part.
            cdrs.add(getCdrEntry(cdrs.size()+1, linkedRsa, cdr));
        }
    }

    /**
     * Return the RSA entry to be added into the table data.
     *
     * @param entryId id of the entry to be printed
     * @param rsa the rsa to be printed
     * @return the RSA entry data
     */
    protected abstract ArrayList<String> getRsaEntry( int entryId, R rsa);

    /**
     * Return the CDR entry to be added into the table data.
     *
     * @param entryId id of the entry to be printed
     * @param linkedRsa the rsa linked to cdr
     * @param cdr the cdr
     * @return the CDR entry data
     */
    protected abstract List<String> getCdrEntry(int entryId, RsaAllocation linkedRsa, C cdr);

    /**
     * Return the FUA/RS entry to be added into the table data.
     * The number of fields returned in the List<String> should be
     * specified by {@link #getFuaRsHeader()}.
     *
     * @param entryId id of the entry to be printed
     * @param linkedRsa the linked rsa
     * @param restriction the restriction
     * @return the FUA/RS entry data
     */
    protected abstract List<String> getFuaRsEntry(int entryId, RsaAllocation linkedRsa, FuaRestriction restriction);

    /**
     * Return the data of the FUA/RS table.
     * @return the FUA/RS table data
     */
    protected abstract List<List<String>> getFuaRsTableData();

    /**
     * Returns the data table used to print the table
     *
     * @param tableData the raw data
     * @return the new List<List<String>> object
     */
    private static List<List<String>> computeDataTable(List<List<String>> tableData){
        List<List<String>> data = new ArrayList<List<String>>();
        for(int i=0; i<tableData.size(); i++){
            List<String> row = tableData.get(i);
            // Column 8 may hold a comma-separated list. Each value after the first is moved onto a
            // continuation row that is blank except for column 8. For example, "A,B,C" gives the
            // original row with "A", then two rows carrying "B" and "C".
            if(row.size() > 8 &&  row.get(8) != null && !"".equalsIgnoreCase(row.get(8))){
                StringTokenizer st = new StringTokenizer(row.get(8), ",");
                // countTokens does not consume tokens, so nextToken here reads the one and only
                // value. A column 8 made up only of commas yields no tokens, and that row is
                // dropped entirely.
                if(st.countTokens() == 1 && ! "".equalsIgnoreCase(st.nextToken())){
                    data.add(row);
                }else if (st.countTokens() > 1){
                    // The original row is changed in place and keeps its other columns with the
                    // first value.
                    row.set(8, st.nextToken());
                    data.add(row);
                    while(st.hasMoreTokens()){
                        ArrayList<String> newRow = new ArrayList<String>(9);
                        // The continuation rows have 10 entries: 8 blanks, the value, and 1 blank.
                        // This matches a CDR row that still has its RSA column at index 9.
                        newRow.addAll(Arrays.asList(new String[] {"","","","","","","",""}));
                        newRow.add(st.nextToken());
                        newRow.add("");
                        data.add(newRow);
                    }
                }
            }else{
                data.add(row);
            }
        }
        return data;
    }

    /**
     * Prints the table.
     *
     * @param service the service used to print
     * @param title the title of the table
     * @param header the table header
     * @param widths the cells widths of the table
     * @param tableData the data
     */
    private static void printTable(IPrintService service, String title, String[] header, double[] widths, List<List<String>> tableData){
        service.print(title, 1, 0);
        // A null or empty table prints "NIL" below the title instead of an empty grid.
        if(tableData == null || tableData.size() == 0) {
            service.print("NIL", 0);
            service.newLine();
        }else{
            List<List<String>> dataTable = computeDataTable(tableData);
            // The data array is column-major, indexed as [column][row], which is the layout
            // IPrintService.print(data, header, widths) is given here. Every row must have at
            // least header.length entries.
            String [][] data = new String[header.length][dataTable.size()];
            List<String> row;
            for(int i=0; i<dataTable.size(); i++){
                row = dataTable.get(i);
                for(int j=0; j<header.length; j++){
                    data[j][i]=row.get(j);
                }
            }
            service.print(data, header, widths);
        }
    }
}
