package selveria.cfmu.chmi.task.ciam.aup.export;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.ciam.model.ChmiMergedCdrAllocation;
import selveria.cfmu.chmi.controller.ciam.AupEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.cua.domain.AltitudeRange;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.CdrCategory;

/**
 * Writes a plan to the text file the user chooses (the task ends CANCELLED when he chooses none). The file is
 * read back by {@link AupImportTask}.
 * <p>
 * The format: one record per line (UTF-8), fields separated by the preference
 * {@link CiamPreferences#CIAM_EXPORT_CHARACTER} ("," by default); a field holding the separator, a double
 * quote or a line break is written between double quotes, its quotes doubled. Lines starting with "#" are
 * comments. Times of day are "HH:mm" (UTC) on the AUP day; flight levels are three digits; flags are "Y",
 * "N", or empty when unset; lists of business ids are separated by spaces.
 * <pre>
 * AUP|UUP  AMC, WEF, TIL ("yyyy-MM-dd HH:mm"), status, NIL, remark
 * RSA      area, category, WEF, TIL, min FL, max FL, expand above, expand below, remark
 *          [full data: responsible unit, FIR/UIRs, P3]
 * FUA      FUA restriction, activate, confirmed          (of the area of the RSA line above it)
 * CDR | LINKED_CDR | MERGED_CDR
 *          route, from point, to point, category (ATS, CDR1, CDR2), WEF, TIL, min FL, max FL,
 *          excluded from publication, confirmed, CDR2 not opened, linked areas, remark
 *          [full data: FIR/UIRs]
 * </pre>
 * CDR lines are the manual CDR allocations, LINKED_CDR lines the CDR allocations linked to the allocated
 * areas. When merged CDRs are given ("Export as FMP", or an FMP user), MERGED_CDR lines with the merge
 * results replace both.
 */
public class AupExportTask extends AbstractTask<AupEditionControllerStub> {

    /** Record of the plan header (an AUP). */
    static final String AUP = "AUP";

    /** Record of the plan header (a UUP). */
    static final String UUP = "UUP";

    /** Record of an RSA allocation. */
    static final String RSA = "RSA";

    /** Record of a FUA restriction of the area above. */
    static final String FUA = "FUA";

    /** Record of a manual CDR allocation. */
    static final String CDR = "CDR";

    /** Record of a linked (implicit) CDR allocation. */
    static final String LINKED_CDR = "LINKED_CDR";

    /** Record of a merged CDR allocation. */
    static final String MERGED_CDR = "MERGED_CDR";

    /** The number of fields of an RSA record, full data excluded. */
    static final int RSA_FIELDS = 10;

    /** The number of fields of a CDR record, full data excluded. */
    static final int CDR_FIELDS = 14;

    /** The labels of the CDR categories, in the order of {@link CdrCategory}. */
    static final String[] CDR_CATEGORIES = {"ATS", "CDR1", "CDR2"};

    private final AbstractAup aup;

    private final boolean fullExport;

    private final List<ChmiMergedCdrAllocation> mergedCdrs;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the plan to export
     * @param fullExport true to add the environment details (responsible unit, FIR/UIRs, P3)
     * @param mergedCdrs the merged CDR allocations to write instead of the linked and manual ones, or null
     * @param aupGroup the simulation group, null for operations (not needed: the plan is in hand)
     */
    public AupExportTask(UsageContext context, AbstractAup aup, boolean fullExport,
            List<ChmiMergedCdrAllocation> mergedCdrs, AupGroup aupGroup) {
        super(context);
        this.aup = aup;
        this.fullExport = fullExport;
        // The list is copied, so later changes by the caller do not change what is written. null
        // is kept and means the linked and manual CDRs are written.
        this.mergedCdrs = (mergedCdrs == null) ? null : new ArrayList<ChmiMergedCdrAllocation>(mergedCdrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        if (aup == null) {
            throw new IllegalStateException("No plan to export");
        }
        // null means the user chose no file.
        File file = getControllerStub().selectExportFile();
        if (file == null) {
            cancel("Export cancelled");
            return;
        }
        String separator = separator();
        // Every line is built before the file is opened, so a failure while building leaves an
        // existing file untouched.
        List<String> lines = export(aup, separator, fullExport, mergedCdrs);
        // By default this creates the file or truncates an existing one. UTF-8 is fixed so the
        // file does not depend on the platform's default charset.
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                out.write(line);
                // The platform line separator is used, so the file has CRLF lines on Windows and
                // LF elsewhere.
                out.write(System.lineSeparator());
            }
        } catch (IOException e) {
            // The file name is added to the message and the cause is kept.
            throw new IOException("The file " + file + " cannot be written: " + e.getMessage(), e);
        }
    }

    /**
     * @return the separator of the preference, "," when unset or empty
     */
    static String separator() {
        String separator = PreferenceService.getValue(CiamPreferences.CIAM_EXPORT_CHARACTER);
        // An empty separator would run the fields together. It would also make every field quoted,
        // since every text contains "".
        return (separator == null || separator.isEmpty()) ? "," : separator;
    }

    /**
     * Writes a plan in the export format.
     *
     * @param aup the plan
     * @param sep the separator
     * @param full true to add the environment details
     * @param merged the merged CDR allocations to write instead of the linked and manual ones, or null
     * @return the lines
     */
    static List<String> export(AbstractAup aup, String sep, boolean full, List<ChmiMergedCdrAllocation> merged) {
        List<String> lines = new ArrayList<String>();
        // Any plan that is not an Aup is written as a UUP.
        String kind = (aup instanceof Aup) ? AUP : UUP;
        String amc = bid(AupTaskUtil.getAmc(aup));
        // Header lines start with "#" and are skipped as comments. Data lines never start with
        // "#", since their first field is always a record kind.
        lines.add("# " + kind + " of " + amc + (merged != null ? ", CDRs merged" : "")
                + (full ? ", full data" : "") + ". Times are UTC.");
        lines.add("# " + join(sep, "AUP|UUP", "AMC", "WEF", "TIL", "status", "NIL", "remark"));
        // Full data adds 3 columns after the RSA_FIELDS 10.
        lines.add("# " + join(sep, RSA, "area", "category", "WEF", "TIL", "min FL", "max FL", "expand above",
                "expand below", "remark") + (full ? sep + join(sep, "responsible unit", "FIR/UIRs", "P3") : ""));
        lines.add("# " + join(sep, FUA, "FUA restriction", "activate", "confirmed"));
        // The CDR column header names MERGED_CDR alone, or CDR|LINKED_CDR, matching the records
        // written below.
        lines.add("# " + join(sep, merged != null ? MERGED_CDR : CDR + "|" + LINKED_CDR, "route", "from", "to",
                "category", "WEF", "TIL", "min FL", "max FL", "excluded", "confirmed", "CDR2 not opened",
                "linked areas", "remark") + (full ? sep + "FIR/UIRs" : ""));
        lines.add(join(sep, kind, amc, dateTime(aup.getValidity().getStart()), dateTime(aup.getValidity().getEnd()),
                String.valueOf(aup.getStatus()), flag(aup.getNihil()), aup.getRemark()));
        for (RsaAllocation rsa : CiamUtil.getAllRsas(aup)) {
            List<String> f = new ArrayList<String>();
            // The expand flags are written empty when unset, so a reader can tell unset from "N".
            // These are the RSA_FIELDS 10 fields.
            add(f, RSA, bid(rsa.getRsa()), String.valueOf(rsa.getAupCategory()), time(rsa.getStartTime()),
                    time(rsa.getEndTime()), min(rsa.getFlRange()), max(rsa.getFlRange()),
                    rsa.isExpandAboveNull() ? "" : flag(rsa.getExpandAbove()),
                    rsa.isExpandBelowNull() ? "" : flag(rsa.getExpandBelow()), rsa.getRemark());
            if (full) {
                add(f, rsa.getRespUnit(), bids(rsa.getFirUirIds()), rsa.isP3Null() ? "" : flag(rsa.getP3()));
            }
            lines.add(join(sep, f.toArray(new String[f.size()])));
            // FUA lines follow their RSA line directly; the reader attaches them to the RSA record
            // above.
            if (rsa.getFuaRestrictions() != null) {
                for (FuaRestriction fua : rsa.getFuaRestrictions()) {
                    addFua(lines, sep, fua);
                }
            }
        }
        if (merged != null) {
            for (ChmiMergedCdrAllocation m : merged) {
                // With merged CDRs only the merge results are written; no LINKED_CDR or CDR line
                // appears.
                lines.add(cdr(sep, MERGED_CDR, m.getMergeResult(), full));
            }
        } else {
            // Linked CDRs are written before manual ones.
            for (CdrAllocation c : CiamUtil.getAllImplicitCdrs(aup)) {
                lines.add(cdr(sep, LINKED_CDR, c, full));
            }
            for (CdrAllocation c : CiamUtil.getAllManualCdrs(aup)) {
                lines.add(cdr(sep, CDR, c, full));
            }
        }
        return lines;
    }

    private static void addFua(List<String> lines, String sep, FuaRestriction fua) {
        // activate and confirmed are written empty when unset, as for the RSA flags.
        lines.add(join(sep, FUA, bid(fua.getFuaRestrictionOrGroup()), fua.isActivateNull() ? "" : flag(fua.getActivate()),
                fua.isConfirmedNull() ? "" : flag(fua.getConfirmed())));
        // Children get FUA lines of their own right after their parent, depth first; the line
        // itself does not mark the nesting.
        for (FuaRestriction child : fua.getChildren()) {
            addFua(lines, sep, child);
        }
    }

    private static String cdr(String sep, String kind, CdrAllocation c, boolean full) {
        List<String> f = new ArrayList<String>();
        // The category label is taken by ordinal, so a new CdrCategory constant needs a label in
        // CDR_CATEGORIES or the index overruns the array. These are the CDR_FIELDS 14 fields, and
        // the three CDR flags are always "Y" or "N".
        add(f, kind, bid(c.getRoute()), bid(c.getFromPoint()), bid(c.getToPoint()),
                c.getCdrCategory() == null ? "" : CDR_CATEGORIES[c.getCdrCategory().ordinal()],
                time(c.getStartTime()), time(c.getEndTime()), min(c.getFlRange()), max(c.getFlRange()),
                flag(c.getExcludeFromPublication()), flag(c.getConfirmed()), flag(c.getCdr2NotOpened()),
                bids(c.getRsas()), c.getRemark());
        if (full) {
            // Full data adds a single column.
            add(f, bids(c.getFirUirIds()));
        }
        return join(sep, f.toArray(new String[f.size()]));
    }

    private static void add(List<String> fields, String... values) {
        for (String v : values) {
            fields.add(v);
        }
    }

    /**
     * Joins fields with the separator, quoting those that need it.
     *
     * @param sep the separator
     * @param fields the fields (null is written empty)
     * @return the line
     */
    static String join(String sep, String... fields) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                b.append(sep);
            }
            // null is written empty, so an unset value and an empty text read back alike.
            String f = (fields[i] == null) ? "" : fields[i];
            // For example, with "," the field say "hi", ok is written as "say ""hi"", ok". Line
            // breaks are quoted so that a field never splits a record across lines.
            if (f.contains(sep) || f.contains("\"") || f.contains("\n") || f.contains("\r")) {
                b.append('"').append(f.replace("\"", "\"\"")).append('"');
            } else {
                b.append(f);
            }
        }
        return b.toString();
    }

    private static String bid(EnvObjectHeader header) {
        // A header without a business id is written as an empty field.
        String bid = EnvObjectHeaderHelper.getBusinessId(header);
        return (bid == null) ? "" : bid;
    }

    private static String bids(AirspaceHeader[] headers) {
        StringBuilder b = new StringBuilder();
        for (AirspaceHeader h : headers) {
            if (b.length() > 0) {
                b.append(' ');
            }
            b.append(bid(h));
        }
        return b.toString();
    }

    private static String flag(boolean value) {
        return value ? "Y" : "N";
    }

    private static String time(DateTime time) {
        // Only the time of day is written; the date is left out and read back as the AUP day.
        return (time == null) ? "" : CiamUtil.getTimeOfDay(time).toString();
    }

    private static String min(AltitudeRange range) {
        // Always at least three digits: FL 50 is written "050", while FL 245 stays "245".
        return (range == null || range.getMin() == null) ? "" : String.format("%03d", range.getMin().getValue());
    }

    private static String max(AltitudeRange range) {
        return (range == null || range.getMax() == null) ? "" : String.format("%03d", range.getMax().getValue());
    }

    private static String dateTime(DateTime time) {
        if (time == null) {
            return "";
        }
        // A new format is made on each call because SimpleDateFormat keeps state between calls.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // UTC is fixed so the written times do not depend on the local zone, as the "Times are
        // UTC" header says.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date(time.getTime()));
    }
}
