/*
 * Builds the printable form of an AUP or UUP: each constructor wraps the plan and its merged CDRs
 * in two SortedAup views, a plain one and one built with the grouping flag set, and the overridden
 * hooks of AConfigurablePrintable supply header labels, column widths and row strings.
 * organizeByFirUir and organizeByPart hand each RSA allocation and each merged CDR result to the
 * inherited classify methods, using the NoFir singleton when an item has no FIR/UIR.
 * getFuaRsTableData lists activated FUA restrictions with running row numbers. Title, note and
 * subtitles are read from the plain view.
 */
package selveria.cfmu.chmi.print.ciam;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.comparator.AirspaceHeaderComparator;
import selveria.cfmu.chmi.ciam.model.ChmiMergedCdrAllocation;
import selveria.cfmu.chmi.ciam.model.NoFir;
import selveria.cfmu.chmi.ciam.model.SortedAup;
import selveria.cfmu.chmi.controller.ciam.AupEditionControllerImpl;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Printable CIAM.
 */
public class PrintableAup extends AConfigurablePrintable<RsaAllocation, CdrAllocation> {

    /**
     * Plain sorted view, used for the part grouping, the FUA table, the title, note and subtitles,
     * and the source of the inherited firSet.
     */
    private SortedAup aup;
    /**
     * View built with the grouping flag set; only organizeByFirUir reads it, and only when called
     * with grouped set to true.
     */
    private SortedAup aupGroupedFirUir;
    /**
     * Stays null when built from an AbstractAup, in which case getFuaRsTableData adds no
     * availability rows.
     */
    private EditableAup editableAup;

    /**
     * Each label array pairs index by index with its widths array: RSA has 9 labels and 9 widths,
     * and getRsaEntry fills its 9 values in this order.
     */
    protected final static String[] RSA_HEADER = { "Nr", "Area", "MNM FL", "MAX FL", "WEF", "TIL", "FUA/EU RS/RSG", "Resp. Unit", "Remark" };
    protected final static double[] RSA_HEADER_WIDTHS = { 15, 60, 35, 35, 25, 25, 50, 60, 155 };

    /**
     * The empty label sits over the to-point column, because getCdrEntry writes the from point
     * under "Portion" and the to point next to it; the 11 labels match the 11 values of
     * getCdrEntry.
     */
    protected final static String[] CDR_HEADER = { "Nr", "EXCL", "Route", "Portion", "", "MNM FL", "MAX FL", "WEF", "TIL", "RSA", "Remark" };
    /**
     * Same labels without "RSA", 10 in all, matched by the 10 widths of CDR_HEADER_WIDTHS_NO_RSA.
     */
    protected final static String[] CDR_HEADER_NO_RSA = { "Nr", "EXCL", "Route", "Portion", "", "MNM FL", "MAX FL", "WEF", "TIL", "Remark" };
    protected final static String[] FUA_RS_HEADER = { "Nr", "RS/RSG Id", "RSA Id", "Remark", "Activated" };

    protected final static double[] CDR_HEADER_WIDTHS = { 15, 25, 40, 55, 55, 35, 35, 25, 25, 55, 45 };
    protected final static double[] CDR_HEADER_WIDTHS_NO_RSA = { 15, 25, 40, 55, 55, 35, 35, 25, 25, 55 };

    protected final static double[] FUA_RS_WIDTHS = { 15, 25, 25, 60, 15 };

    /**
     * Creates a PrintableAup.
     *
     * @param aup Aup.
     * @param mergedCdrs Merged CDRs of the aup.
     */
    public PrintableAup(AbstractAup aup, List<ChmiMergedCdrAllocation> mergedCdrs) {
        // Both views are built from the same allocations; the extra true argument is the only
        // difference between them.
        this.aup = new SortedAup(aup, mergedCdrs);
        this.aupGroupedFirUir = new SortedAup(aup, mergedCdrs, true);
        this.editableAup = null;
        this.firSet = this.aup.getFirUirSet();
    }


    /**
     * Creates a PrintableAup.
     *
     * @param aup         EditableAup.
     * @param mergedCdrs The merged CDRs of the aup.
     */
    public PrintableAup(EditableAup aup, List<ChmiMergedCdrAllocation> mergedCdrs) {
        // Same as the other constructor, but keeps the EditableAup so its availabilities can add
        // rows to the FUA table.
        this.aup = new SortedAup(aup.getAup(), mergedCdrs);
        this.aupGroupedFirUir = new SortedAup(aup.getAup(), mergedCdrs, true);
        this.editableAup = aup;
        this.firSet = this.aup.getFirUirSet();
    }


    @Override
    protected String[] getCdrHeader() {
        return CDR_HEADER;
    }


    @Override
    protected double[] getCdrHeaderWidths() {
        return CDR_HEADER_WIDTHS;
    }


    @Override
    protected String[] getRsaHeader() {
        return RSA_HEADER;
    }


    @Override
    protected double[] getRsaHeaderWidths() {
        return RSA_HEADER_WIDTHS;
    }


    @Override
    protected String[] getCdrHeaderNoRsa() {
        return CDR_HEADER_NO_RSA;
    }


    @Override
    protected double[] getCdrHeaderWidthsNoRsa() {
        return CDR_HEADER_WIDTHS_NO_RSA;
    }


    @Override
    protected String[] getFuaRsHeader() {
        return FUA_RS_HEADER;
    }


    @Override
    protected double[] getFuaRsWidths() {
        return FUA_RS_WIDTHS;
    }


    @Override
    protected Map<AirspaceHeader, Map<String, List<List<String>>>> organizeByFirUir(boolean grouped) {
        // The AirspaceHeaderComparator-ordered TreeMap makes the FIR/UIR keys come out in that
        // comparator's order; the inner maps are filled by the inherited classify methods.
        Map<AirspaceHeader, Map<String, List<List<String>>>> firUirMap = new TreeMap<>(new AirspaceHeaderComparator());
        SortedAup sortedAup = grouped ? this.aupGroupedFirUir : this.aup;

        for (RsaAllocation rsa : sortedAup.getRsaAllocations()) {
            // An RSA with an empty FIR/UIR array is filed under the NoFir singleton, so it still
            // reaches the output instead of being dropped.
            if (rsa.getFirUirIds().length != 0) {
                classRsaByFirUir(rsa, rsa.getFirUirIds(), rsa.getAupCategory(), firUirMap);
            } else {
                classRsaByFirUir(rsa, new AirspaceHeader[] { NoFir.getInstance() }, rsa.getAupCategory(), firUirMap);
            }
        }
        // CDRs are classified through their merge result, with null passed as the linked RSA; the
        // same NoFir fallback applies to an empty FIR/UIR array.
        for (ChmiMergedCdrAllocation cdr : sortedAup.getMergedCdrAllocations()) {
            if (cdr.getMergeResult().getFirUirIds().length != 0) {
                classCdrByFirUir(cdr.getMergeResult(), cdr.getMergeResult().getFirUirIds(), cdr.getMergeResult().getCdrCategory(), null, firUirMap);
            } else {
                classCdrByFirUir(cdr.getMergeResult(), new AirspaceHeader[] { NoFir.getInstance() }, cdr.getMergeResult().getCdrCategory(), null, firUirMap);
            }
        }

        return firUirMap;
    }

    @Override
    protected Map<String, Map<AirspaceHeader, List<List<String>>>> organizeByPart() {
        // Unlike organizeByFirUir, this uses a HashMap, so part keys have no set order, and it
        // always reads the plain view.
        Map<String, Map<AirspaceHeader, List<List<String>>>> partMap = new HashMap<>();

        for (RsaAllocation rsa : this.aup.getRsaAllocations()) {
            if (rsa.getFirUirIds().length != 0) {
                classRsaByPart(rsa, rsa.getFirUirIds(), rsa.getAupCategory(), partMap);
            } else {
                classRsaByPart(rsa, new AirspaceHeader[] { NoFir.getInstance() }, rsa.getAupCategory(), partMap);
            }
        }
        for (ChmiMergedCdrAllocation cdr : this.aup.getMergedCdrAllocations()) {
            if (cdr.getMergeResult().getFirUirIds().length != 0) {
                classCdrByPart(cdr.getMergeResult(), cdr.getMergeResult().getFirUirIds(), cdr.getMergeResult().getCdrCategory(), null, partMap);
            } else {
                classCdrByPart(cdr.getMergeResult(), new AirspaceHeader[] { NoFir.getInstance() }, cdr.getMergeResult().getCdrCategory(), null, partMap);
            }
        }

        return partMap;
    }


    @Override
    protected List<List<String>> getFuaRsTableData() {
        // Row numbers are data.size() + 1 at the time of adding, so they run on without gaps
        // across RSAs, child restrictions and availabilities; two activated restrictions followed
        // by one activated child give rows 1, 2 and 3.
        List<List<String>> data = new ArrayList<>();
        for (RsaAllocation rsa : this.aup.getRsaAllocations()) {
            if (rsa.getFuaRestrictions() != null) {
                for (FuaRestriction restriction : rsa.getFuaRestrictions()) {
                    if (restriction.getActivate()) {
                        data.add(getFuaRsEntry(data.size() + 1, rsa, restriction));
                    }
                    // Children are read whether or not their parent is activated, so an inactive
                    // group with an activated child still yields a row for that child.
                    for (FuaRestriction child : restriction.getChildren()) {
                        if (child.getActivate()) {
                            data.add(getFuaRsEntry(data.size() + 1, rsa, child));
                        }
                    }
                }
            }
        }
        // Availability rows are added only when built from an EditableAup, and only for
        // availabilities that AupEditionControllerImpl.isImplicitNam accepts and that have
        // restrictions.
        if (this.editableAup != null) {
            for (RsaAllocation avail : this.editableAup.getAvailabilities()) {
                if (AupEditionControllerImpl.isImplicitNam(avail, this.editableAup) && avail.getFuaRestrictions() != null) {
                    for (FuaRestriction restriction : avail.getFuaRestrictions()) {
                        if (restriction.getActivate()) {
                            data.add(getFuaRsEntry(data.size() + 1, avail, restriction));
                        }
                    }
                }
            }
        }
        return data;
    }


    @Override
    protected ArrayList<String> getRsaEntry(int count, RsaAllocation rsa) {
        ArrayList<String> rsaEntriesList = new ArrayList<>();
        rsaEntriesList.add(Integer.toString(count));
        rsaEntriesList.add(EnvObjectHeaderHelper.getBusinessId(rsa.getRsa()));
        // altFormat and timeFormat are inherited formatters, also used by getCdrEntry.
        rsaEntriesList.add(altFormat.format(rsa.getFlRange().getMin()));
        rsaEntriesList.add(altFormat.format(rsa.getFlRange().getMax()));
        rsaEntriesList.add(timeFormat.format(rsa.getStartTime()));
        rsaEntriesList.add(timeFormat.format(rsa.getEndTime()));
        // activated counts activated restrictions, total counts all of them; a null restriction array
        // leaves both at 0.
        int activated = 0;
        int total = 0;
        if (rsa.getFuaRestrictions() != null) {
            total += rsa.getFuaRestrictions().length;
            for (FuaRestriction rs : rsa.getFuaRestrictions()) {
                if (rs.getActivate()) {
                    activated++;
                }
            }
        }
        // A null or empty array gives total 0 and activated 0, which this first branch catches
        // before "None"; with 3 restrictions, 3 activated prints "All", 0 prints "None" and 1
        // prints "Some".
        if (activated == total) {
            if (total == 0) {
                rsaEntriesList.add("");
            } else {
                rsaEntriesList.add("All");
            }
        } else if (activated == 0) {
            rsaEntriesList.add("None");
        } else {
            rsaEntriesList.add("Some");
        }
        // A null responsible unit prints as an empty cell.
        rsaEntriesList.add(rsa.getRespUnit() == null ? "" : rsa.getRespUnit());
        rsaEntriesList.add(rsa.getRemark());

        return rsaEntriesList;
    }


    @Override
    protected ArrayList<String> getCdrEntry(int count, RsaAllocation linkedRsa, CdrAllocation cdr) {
        ArrayList<String> cdrEntriesList = new ArrayList<>();
        cdrEntriesList.add(Integer.toString(count));
        // The values follow CDR_HEADER order, with "Y" or "N" for the exclusion flag.
        cdrEntriesList.add(cdr.getExcludeFromPublication() ? "Y" : "N");
        cdrEntriesList.add(EnvObjectHeaderHelper.getBusinessId(cdr.getRoute()));
        cdrEntriesList.add(EnvObjectHeaderHelper.getBusinessId(cdr.getFromPoint()));
        cdrEntriesList.add(EnvObjectHeaderHelper.getBusinessId(cdr.getToPoint()));
        cdrEntriesList.add(altFormat.format(cdr.getFlRange().getMin()));
        cdrEntriesList.add(altFormat.format(cdr.getFlRange().getMax()));
        cdrEntriesList.add(timeFormat.format(cdr.getStartTime()));
        cdrEntriesList.add(timeFormat.format(cdr.getEndTime()));
        // An empty RSA array prints "-"; otherwise the ids are joined by getRsasString, which
        // would return null for an empty array.
        cdrEntriesList.add(cdr.getRsas().length != 0 ? getRsasString(cdr.getRsas()) : "-");
        cdrEntriesList.add(cdr.getRemark());

        return cdrEntriesList;
    }


    @Override
    protected ArrayList<String> getFuaRsEntry(int count, RsaAllocation rsa, FuaRestriction restriction) {
        ArrayList<String> fuaRsEntryList = new ArrayList<>();
        fuaRsEntryList.add(Integer.toString(count));
        fuaRsEntryList.add(EnvObjectHeaderHelper.getBusinessId(restriction.getFuaRestrictionOrGroup()));
        fuaRsEntryList.add(EnvObjectHeaderHelper.getBusinessId(rsa.getRsa()));
        fuaRsEntryList.add(restriction.getRemark());
        fuaRsEntryList.add(booleanFormat.format(restriction.getActivate()));

        return fuaRsEntryList;
    }


    /**
     * Joins business ids with commas and no spaces, so two RSAs with ids A and B give "A,B"; an
     * empty array returns null.
     */
    private static String getRsasString(AirspaceHeader[] rsas) {
        String result = null;
        if (rsas.length > 0) {
            result = EnvObjectHeaderHelper.getBusinessId(rsas[0]);
            for (int i = 1; i < rsas.length; i++) {
                result = result + "," + EnvObjectHeaderHelper.getBusinessId(rsas[i]);
            }
        }
        return result;
    }


    @Override
    public String getPrintTitle() {
        // Status text followed by " AUP" when isAup is true, otherwise " UUP".
        return this.aup.getStatus().toString() + (this.aup.isAup() ? " AUP" : " UUP");
    }


    @Override
    public String getNote() {
        return this.aup.getNote();
    }

    /**
     * Country code is the first two characters of the AMC business id, so "XYAMC" gives "XY"; a
     * null header, a null id or an id shorter than two characters gives "UNKNOWN".
     */
    private static String getCountryCode(UnitHeader amcId) {
        if (amcId != null && EnvObjectHeaderHelper.getBusinessId(amcId) != null && EnvObjectHeaderHelper.getBusinessId(amcId).length() >= 2) {
            return EnvObjectHeaderHelper.getBusinessId(amcId).substring(0, 2);
        } else {
            return "UNKNOWN";
        }
    }


    @Override
    public String[][] getSubtitles() {
        DateTime start = this.aup.getValidity().getStart();
        DateTime end = this.aup.getValidity().getEnd();

        // Three label and value rows; the AMC row shows the business id and then its country code
        // from getCountryCode.
        return new String[][] { { "AMC", EnvObjectHeaderHelper.getBusinessId(aup.getAmcId()) + " - " + getCountryCode(aup.getAmcId()) },
                                { "VALIDITY", validityFormat.format(start) + " - " + validityFormat.format(end) },
                                { "REMARK", aup.getRemark() } };
    }

}
