/*
 * Builds the cell text for a printed report of the repetitive RSA and CDR allocations of one AMC.
 * The constructor wraps the given container twice: once as a plain sorted view and once with the
 * grouping flag set. The two organize methods walk the visible RSAs first and then the visible
 * CDRs, filing each under its FIR/UIR headers (or the NoFir singleton when it has none) through
 * the inherited classify methods. The entry builders turn one allocation into a list of strings
 * whose order matches the header and width arrays of the same kind, index for index.
 */
package selveria.cfmu.chmi.print.ciam;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.comparator.AirspaceHeaderComparator;
import selveria.cfmu.chmi.ciam.model.NoFir;
import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.ciam.model.RepetitiveDayHelper;
import selveria.cfmu.chmi.ciam.model.SortedRepetitiveContainer;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.RepetitiveCdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Extension of {@link AConfigurablePrintable} for printing repetitive activations;
 * allocation on FIR/UIR/GLOBAL basis
 */
public class PrintableRepetitive extends AConfigurablePrintable<RepetitiveRsaAllocation, RepetitiveCdrAllocation> {

    /**
     * Plain sorted view; it feeds the by-part layout, the FUA restriction table, the AMC subtitle
     * and the inherited firSet.
     */
    private SortedRepetitiveContainer rep;
    /**
     * Sorted view built with the grouping flag on; it is read only when organizeByFirUir is asked
     * for the grouped layout.
     */
    private SortedRepetitiveContainer repGroupedFirUir;

    // headers
    private static final String[] RSA_HEADER = {"Nr",
            "WEF",
            "TIL",
            "Week Day",
            "End Day",
            "Area",
            "MNM FL",
            "MAX FL",
            "WEF",
            "TIL",
            "Resp. Unit",
            "Remark"};

    /**
     * Thirteen titles, one for each value getCdrEntry adds; "Portion" sits over the from point and
     * the untitled column holds the to point, while the second WEF/TIL pair titles the daily start
     * and end times.
     */
    private static final String[] CDR_HEADER = {"Nr",
            "WEF",
            "TIL",
            "Week Day",
            "End Day",
            "Route",
            "Portion",
            "",
            "MNM FL",
            "MAX FL",
            "WEF",
            "TIL",
            "Remark"};

    private static final String[] CDR_HEADER_NO_RSA = {"Nr",
            "WEF",
            "TIL",
            "Week Day",
            "End Day",
            "Route",
            "Portion",
            "",
            "MNM FL",
            "MAX FL",
            "WEF",
            "TIL",
            "Remark"};

    /**
     * Five titles lined up with the five values built by getFuaRsEntry.
     */
    protected static final String[] FUA_RS_HEADER = {"Nr",
            "RS Id",
            "RSA Id",
            "Remark",
            "Activated"};

    //column widths
    protected static final double[] CDR_HEADER_WIDTHS = {15.0,
            40.0,
            40.0,
            35.0,
            34.0,
            35.0,
            35.0,
            35.0,
            33.0,
            33.0,
            23.0,
            23.0,
            29.0};

    /**
     * Twelve widths, one for each RSA_HEADER title; they add up to 410, the same total as the
     * thirteen CDR widths (15+40+40+35+34+35+35+35+33+33+23+23+29).
     */
    protected static final double[] RSA_HEADER_WIDTHS = {15.0,
            40.0,
            40.0,
            35.0,
            35.0,
            40.0,
            35.0,
            35.0,
            25.0,
            25.0,
            40.0,
            45.0};

    protected static final double[] CDR_HEADER_WIDTHS_NO_RSA = {15.0,
            40.0,
            40.0,
            35.0,
            34.0,
            35.0,
            35.0,
            35.0,
            33.0,
            33.0,
            23.0,
            23.0,
            29.0};

    /**
     * Widths for the five FUA restriction columns, totalling 140.
     */
    protected static final double[] FUA_RS_WIDTHS = {15.0, 25.0, 25.0, 60.0, 15.0};


    /**
     * Both sorted views are built from the same source container, and the FIR/UIR set handed to
     * the superclass comes from the ungrouped view.
     */
    public PrintableRepetitive(RepetitiveContainer rep) {
        this.rep = new SortedRepetitiveContainer(rep);
        this.repGroupedFirUir = new SortedRepetitiveContainer(rep, true);

        this.firSet = this.rep.getFirUirSet();
    }

    protected String[] getCdrHeader() {
        return CDR_HEADER;
    }

    protected double[] getCdrHeaderWidths() {
        return CDR_HEADER_WIDTHS;
    }

    protected String[] getRsaHeader() {
        return RSA_HEADER;
    }

    @Override
    protected String[] getCdrHeaderNoRsa() {
        return CDR_HEADER_NO_RSA;
    }

    @Override
    protected double[] getCdrHeaderWidthsNoRsa() {
        return CDR_HEADER_WIDTHS_NO_RSA;
    }

    protected double[] getRsaHeaderWidths() {
        return RSA_HEADER_WIDTHS;
    }

    protected String[] getFuaRsHeader() {
        return FUA_RS_HEADER;
    }

    protected double[] getFuaRsWidths() {
        return FUA_RS_WIDTHS;
    }

    /**
     * The outer TreeMap keeps FIR/UIR headers in AirspaceHeaderComparator order, so the sections
     * print in that order rather than in insertion order. Because RSAs are classed before CDRs,
     * RSA rows are added to the shared map first; CDRs are passed a null linked RSA.
     */
    protected Map<AirspaceHeader, Map<String, List<List<String>>>> organizeByFirUir(boolean grouped) {
        Map<AirspaceHeader, Map<String, List<List<String>>>> firUirMap = new TreeMap<>(new AirspaceHeaderComparator());

        //get the sorted airspace containers
        SortedRepetitiveContainer sortedRep = grouped ? this.repGroupedFirUir : this.rep;

        // An allocation with an empty FIR/UIR array is still printed, filed under the NoFir
        // singleton so that it has a section key.
        for (RepetitiveRsaAllocation rsa : sortedRep.getVisibleRepetitiveRsas()) {
            if (rsa.getRsaAllocation().getFirUirIds().length != 0) {
                classRsaByFirUir(rsa, rsa.getRsaAllocation().getFirUirIds(), rsa.getRsaAllocation().getAupCategory(), firUirMap);
            } else {
                classRsaByFirUir(rsa, new AirspaceHeader[]{NoFir.getInstance()}, rsa.getRsaAllocation().getAupCategory(), firUirMap);
            }
        }

        for (RepetitiveCdrAllocation cdr : sortedRep.getVisibleRepetitiveCdrs()) {
            if (cdr.getCdrAllocation().getFirUirIds().length != 0) {
                classCdrByFirUir(cdr, cdr.getCdrAllocation().getFirUirIds(), cdr.getCdrAllocation().getCdrCategory(),
                        null, firUirMap);
            } else {
                classCdrByFirUir(cdr, new AirspaceHeader[]{NoFir.getInstance()}, cdr.getCdrAllocation().getCdrCategory(),
                        null, firUirMap);
            }
        }

        return firUirMap;
    }

    /**
     * Always reads the ungrouped view; the outer HashMap leaves the order of the part keys
     * unspecified, while each inner map is keyed by FIR/UIR header.
     */
    protected Map<String, Map<AirspaceHeader, List<List<String>>>> organizeByPart() {
        Map<String, Map<AirspaceHeader, List<List<String>>>> partMap = new HashMap<>();

        for (RepetitiveRsaAllocation rsa : rep.getVisibleRepetitiveRsas()) {
            //verify to which subset of airspace the activation/busy time entry is linked
            if (rsa.getRsaAllocation().getFirUirIds().length != 0) {
                classRsaByPart(rsa, rsa.getRsaAllocation().getFirUirIds(), rsa.getRsaAllocation().getAupCategory(), partMap);
            } else {
                classRsaByPart(rsa, new AirspaceHeader[]{NoFir.getInstance()}, rsa.getRsaAllocation().getAupCategory(), partMap);
            }
        }

        // Same NoFir fallback as for RSAs, so CDRs without a FIR/UIR still get a row.
        for (RepetitiveCdrAllocation cdr : rep.getVisibleRepetitiveCdrs()) {
            //verify to which subset of airspace the activation/busy time entry is linked
            if (cdr.getCdrAllocation().getFirUirIds().length != 0) {
                classCdrByPart(cdr, cdr.getCdrAllocation().getFirUirIds(), cdr.getCdrAllocation().getCdrCategory(), null, partMap);
            } else {
                classCdrByPart(cdr, new AirspaceHeader[]{NoFir.getInstance()}, cdr.getCdrAllocation().getCdrCategory(), null, partMap);
            }
        }

        return partMap;
    }

    /**
     * Row numbers come from data.size() + 1, so numbering runs on across RSAs: an RSA with two
     * restrictions gives rows 1 and 2, and the next RSA's first restriction is row 3. An RSA whose
     * restriction list is null adds no rows.
     */
    @Override
    protected List<List<String>> getFuaRsTableData() {
        List<List<String>> data = new ArrayList<>();
        for (RepetitiveRsaAllocation rsa : rep.getVisibleRepetitiveRsas()) {
            if (rsa.getRsaAllocation().getFuaRestrictions() != null) {
                for (FuaRestriction restriction : rsa.getRsaAllocation().getFuaRestrictions()) {
                    data.add(getFuaRsEntry(data.size() + 1, rsa.getRsaAllocation(), restriction));
                }
            }
        }
        return data;
    }


    /**
     * Produces the twelve RSA_HEADER cells in order: the running number, the concrete WEF and TIL
     * dates of the applicability time frame, the start and end weekdays derived from the time
     * pattern, the area business id, the min and max flight levels, the daily start and end times,
     * the responsible unit, and the remark.
     */
    protected ArrayList<String> getRsaEntry(int count, RepetitiveRsaAllocation rsa) {
        ArrayList<String> rsaEntriesList = new ArrayList<>();

        rsaEntriesList.add(Integer.toString(count));
        rsaEntriesList.add(dateFormat.format(rsa.getApplicability().getTimeFrame().getExtendedDatesPair().getWef().getConcrete()));
        rsaEntriesList.add(dateFormat.format(rsa.getApplicability().getTimeFrame().getExtendedDatesPair().getTil().getConcrete()));
        rsaEntriesList.add(dayFormat.format(RepetitiveDayHelper.getStartDay(rsa.getApplicability().getTimePattern())));
        rsaEntriesList.add(dayFormat.format(RepetitiveDayHelper.getEndDay(rsa.getApplicability().getTimePattern())));
        rsaEntriesList.add(EnvObjectHeaderHelper.getBusinessId(rsa.getRsaAllocation().getRsa()));
        rsaEntriesList.add(altFormat.format(rsa.getRsaAllocation().getFlRange().getMin()));
        rsaEntriesList.add(altFormat.format(rsa.getRsaAllocation().getFlRange().getMax()));
        rsaEntriesList.add(timeFormat.format(rsa.getRsaAllocation().getStartTime()));
        rsaEntriesList.add(timeFormat.format(rsa.getRsaAllocation().getEndTime()));
        // A missing responsible unit becomes an empty cell rather than a null entry in the row.
        rsaEntriesList.add((rsa.getRsaAllocation().getRespUnit() == null) ? "" : rsa.getRsaAllocation().getRespUnit());
        rsaEntriesList.add(rsa.getRsaAllocation().getRemark());

        return rsaEntriesList;
    }


    /**
     * Produces the thirteen CDR cells in the CDR header order: the route, then the from and to
     * points, which fill the "Portion" column and the untitled column; every other value comes
     * from the CDR allocation and its applicability.
     */
    protected ArrayList<String> getCdrEntry(int count, RsaAllocation linkedRsa, RepetitiveCdrAllocation cdr) {
        ArrayList<String> cdrEntriesList = new ArrayList<>();

        cdrEntriesList.add(Integer.toString(count));
        cdrEntriesList.add(dateFormat.format(cdr.getApplicability().getTimeFrame().getExtendedDatesPair().getWef().getConcrete()));
        cdrEntriesList.add(dateFormat.format(cdr.getApplicability().getTimeFrame().getExtendedDatesPair().getTil().getConcrete()));
        cdrEntriesList.add(dayFormat.format(RepetitiveDayHelper.getStartDay(cdr.getApplicability().getTimePattern())));
        cdrEntriesList.add(dayFormat.format(RepetitiveDayHelper.getEndDay(cdr.getApplicability().getTimePattern())));
        cdrEntriesList.add(EnvObjectHeaderHelper.getBusinessId(cdr.getCdrAllocation().getRoute()));
        cdrEntriesList.add(EnvObjectHeaderHelper.getBusinessId(cdr.getCdrAllocation().getFromPoint()));
        cdrEntriesList.add(EnvObjectHeaderHelper.getBusinessId(cdr.getCdrAllocation().getToPoint()));
        cdrEntriesList.add(altFormat.format(cdr.getCdrAllocation().getFlRange().getMin()));
        cdrEntriesList.add(altFormat.format(cdr.getCdrAllocation().getFlRange().getMax()));
        cdrEntriesList.add(timeFormat.format(cdr.getCdrAllocation().getStartTime()));
        cdrEntriesList.add(timeFormat.format(cdr.getCdrAllocation().getEndTime()));
        cdrEntriesList.add(cdr.getCdrAllocation().getRemark());

        return cdrEntriesList;
    }

    /**
     * Cells are the running number, the restriction (or restriction group) id, the owning RSA id,
     * the remark, and the activate flag formatted by booleanFormat.
     */
    protected ArrayList<String> getFuaRsEntry(int count, RsaAllocation rsa, FuaRestriction restriction) {
        ArrayList<String> fuaRsEntryList = new ArrayList<>();

        fuaRsEntryList.add(Integer.toString(count));
        fuaRsEntryList.add(EnvObjectHeaderHelper.getBusinessId(restriction.getFuaRestrictionOrGroup()));
        fuaRsEntryList.add(EnvObjectHeaderHelper.getBusinessId(rsa.getRsa()));
        fuaRsEntryList.add(restriction.getRemark());
        fuaRsEntryList.add(booleanFormat.format(restriction.getActivate()));

        return fuaRsEntryList;
    }


    @Override
    public String getPrintTitle() {
        return "REPETITIVE RSAs/CDRs";
    }

    @Override
    public String getNote() {
        return null;
    }

    @Override
    public String[][] getSubtitles() {
        // A single subtitle row labelled "AMC", whose value is the AMC business id followed by " -
        // " and its two-letter prefix.
        return new String[][]{{"AMC", EnvObjectHeaderHelper.getBusinessId(rep.getAmcId()) + " - " + getCountryCode(rep.getAmcId())}};
    }

    // first two characters of the AMC business id, or "UNKNOWN" when not available
    private static String getCountryCode(UnitHeader amcId) {
        // For example, an id of "LFXX" gives "LF"; a one-character id, a null id or a null header
        // each give "UNKNOWN".
        return (amcId != null && EnvObjectHeaderHelper.getBusinessId(amcId) != null) ? EnvObjectHeaderHelper.getBusinessId(amcId).length() >= 2 ? EnvObjectHeaderHelper.getBusinessId(amcId).substring(0, 2) : "UNKNOWN" : "UNKNOWN";
    }
}
