/*
 * Reads a delimited text file of plan lines, turns each line into an RSA or CDR statement, and
 * adds them to the edited plan inside a single applyEdition call. execute checks the plan, asks
 * the controller for a file and reads it as UTF-8. It then hands the lines to an inner Parser,
 * which fills three statement lists and an import report. Any line that throws
 * IllegalArgumentException is reported with its line number and skipped, while the other lines
 * still go in. The Parser remembers the last imported area, so FUA lines must follow the RSA line
 * whose restrictions they change.
 */
package selveria.cfmu.chmi.task.ciam.aup.export;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.ciam.model.ImportReport;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.task.ciam.aup.AbstractAupEditionTask;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.util.AiracProvider;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.AltitudeRange;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupStatement;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Reads a file written by {@link AupExportTask} (same format, same separator preference
 * {@link CiamPreferences#CIAM_EXPORT_CHARACTER}) and adds its statements to the edited plan (INTENT or
 * DRAFT, not NIL). The task ends CANCELLED when the user chooses no file.
 * <p>
 * An RSA line is matched by business id with the availabilities of the plan's AMC (which give the area's
 * category, FIR/UIRs and other fixed data); its FUA lines set the activation of the area's default FUA
 * restrictions. A CDR line is matched with the route portions the server knows. The times of day are put on
 * the plan's AUP day (which starts at the AUP from/until time); each statement goes into the state whose
 * data-release slice holds it, split at an AIRAC switch. MERGED_CDR lines become linked CDRs when they list
 * areas, else manual CDRs. The header line is checked (AMC). Every line that cannot be imported is listed,
 * with the reason, in the import report shown at the end; the other lines are imported.
 */
public class AupImportTask extends AbstractAupEditionTask {

    /**
     * One or two hour digits, a colon and exactly two minute digits; timeOfDay uses matches(), so
     * the whole trimmed text must fit, and the hour and minute ranges are checked afterwards (for
     * example "7:05" passes, "24:00" is rejected there).
     */
    private static final Pattern HHMM = Pattern.compile("(\\d{1,2}):(\\d{2})");

    /**
     * Receives the statements and is changed in place; it must not be NIL and must be INTENT or
     * DRAFT when execute runs, and its validity bounds every imported period.
     */
    private final AbstractAup aup;

    /**
     * Areas that an RSA line or a CDR's linked-area field may name, looked up by business id;
     * never null after the constructor.
     */
    private final RsaAllocation[] availabilities;

    /**
     * Time of day at which the AUP day begins, used by aupDayStart to anchor every WEF and TIL
     * time.
     */
    private final String aupStart;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the edited plan (changed in place)
     * @param availabilities the areas the plan's AMC may allocate
     * @param aupStart the AUP from/until time "HH:mm" (null for "06:00")
     * @param airacProvider the data releases (not needed: the plan's states already hold its AIRAC slices)
     */
    public AupImportTask(UsageContext context, AbstractAup aup, RsaAllocation[] availabilities, String aupStart,
            AiracProvider airacProvider) {
        super(context);
        this.aup = aup;
        // A null array becomes empty, so every area lookup then fails as a reported line instead
        // of a NullPointerException.
        this.availabilities = (availabilities == null) ? new RsaAllocation[0] : availabilities;
        this.aupStart = (aupStart == null) ? CiamUtil.DEFAULT_AUP_FROM_UNTIL_TIME : aupStart;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // These checks run before the file chooser, so an unusable plan fails without asking the
        // user for a file.
        if (aup == null) {
            throw new IllegalStateException("No plan to import into");
        }
        if (aup.getNihil()) {
            throw new IllegalStateException("A NIL plan has no statements: nothing can be imported into it");
        }
        if (aup.getStatus() != AupStatus.INTENT && aup.getStatus() != AupStatus.DRAFT) {
            throw new IllegalStateException("Statements cannot be imported into a " + aup.getStatus() + " plan");
        }
        // A null file means no file was chosen: the task ends cancelled rather than failed.
        File file = getControllerStub().selectImportFile();
        if (file == null) {
            cancel("Import cancelled");
            return;
        }
        // Also rejects a chosen path that names a directory.
        if (!file.isFile()) {
            throw new IOException("The file " + file + " does not exist");
        }
        List<String> lines;
        try {
            // The whole file is read at once; a read failure is rethrown with the file name,
            // keeping the original exception as cause.
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IOException("The file " + file + " cannot be read: " + e.getMessage(), e);
        }
        // The Parser is built only here because its dayStart field is computed from the plan
        // validity when it is constructed.
        final Parser parser = new Parser();
        parser.parse(lines);
        // When no line produced a statement, the plan is left untouched and no edition is opened;
        // the report may still be shown.
        if (parser.rsas.size() + parser.implicitCdrs.size() + parser.manualCdrs.size() > 0) {
            // The three lists go into one edition, RSAs first; only the linked-CDR list is passed
            // true.
            applyEdition(() -> {
                AupTaskUtil.addStatements(aup, parser.rsas, false);
                AupTaskUtil.addStatements(aup, parser.implicitCdrs, true);
                AupTaskUtil.addStatements(aup, parser.manualCdrs, false);
            });
        }
        // The report is shown only when at least one line was rejected.
        if (!parser.report.isEmpty()) {
            getControllerStub().displayImportReport(parser.report);
        }
    }

    /**
     * Reads the lines of a file into statements and a report of the lines not imported.
     */
    final class Parser {

        /**
         * Areas from RSA lines, in file order; FUA lines that follow an area edit its entry here
         * through lastRsa.
         */
        final List<RsaAllocation> rsas = new ArrayList<RsaAllocation>();

        /**
         * CDRs from LINKED_CDR lines and from MERGED_CDR lines that list at least one area.
         */
        final List<CdrAllocation> implicitCdrs = new ArrayList<CdrAllocation>();

        /**
         * CDRs from CDR lines and from MERGED_CDR lines with an empty area list.
         */
        final List<CdrAllocation> manualCdrs = new ArrayList<CdrAllocation>();

        final ImportReport report = new ImportReport();

        /**
         * Computed once, when the Parser is built, from the plan validity and aupStart; every WEF
         * and TIL time is placed relative to it.
         */
        private final DateTime dayStart = aupDayStart();

        /** The area of the last RSA line, null when that line was not imported (or none came yet). */
        private RsaAllocation lastRsa;

        /**
         * @param lines the lines of the file
         */
        void parse(List<String> lines) {
            // The report uses i + 1, so line numbers count from one and include the skipped blank
            // and comment lines.
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                // Blank lines and lines whose trimmed text starts with # are skipped without a
                // report entry.
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                try {
                    // Only IllegalArgumentException rejects a single line; any other exception
                    // stops the whole import.
                    parseLine(split(line));
                } catch (IllegalArgumentException e) {
                    report.add(i + 1, line, e.getMessage());
                }
            }
        }

        private void parseLine(List<String> f) {
            // split always returns at least one field, even for an empty line or a line without a
            // separator, so index 0 exists.
            String kind = f.get(0).trim();
            if (kind.equals(AupExportTask.AUP) || kind.equals(AupExportTask.UUP)) {
                checkHeader(f);
            } else if (kind.equals(AupExportTask.RSA)) {
                // Cleared before parsing so that, if this RSA line is rejected, the FUA lines
                // after it are rejected too instead of changing the previous area.
                lastRsa = null;
                lastRsa = rsa(f);
                rsas.add(lastRsa);
            } else if (kind.equals(AupExportTask.FUA)) {
                fua(f);
            } else if (kind.equals(AupExportTask.CDR) || kind.equals(AupExportTask.LINKED_CDR)
                    || kind.equals(AupExportTask.MERGED_CDR)) {
                // A MERGED_CDR line is implicit only when its area field names areas: for example
                // "A1 A2" gives an implicit CDR, an empty field a manual one.
                CdrAllocation cdr = cdr(f);
                boolean implicit = kind.equals(AupExportTask.LINKED_CDR)
                        || (kind.equals(AupExportTask.MERGED_CDR) && cdr.getRsas().length > 0);
                (implicit ? implicitCdrs : manualCdrs).add(cdr);
            } else {
                throw new IllegalArgumentException("Unknown record type \"" + kind + "\"");
            }
        }

        private void checkHeader(List<String> f) {
            // When the plan's AMC has no business id the header is accepted unchecked; otherwise
            // the file's second field must equal it exactly.
            String amc = EnvObjectHeaderHelper.getBusinessId(AupTaskUtil.getAmc(aup));
            String fileAmc = field(f, 1, "AMC");
            if (amc != null && !amc.equals(fileAmc)) {
                throw new IllegalArgumentException("The file is for AMC " + fileAmc + ", the plan for AMC " + amc);
            }
        }

        private RsaAllocation rsa(List<String> f) {
            // Only a minimum count is checked, so extra trailing fields are ignored.
            fieldCount(f, AupExportTask.RSA_FIELDS);
            String id = field(f, 1, "area");
            RsaAllocation availability = availability(id);
            // The availability is shared, so it is copied before its period, levels and flags are
            // overwritten below.
            RsaAllocation rsa = availability.copy();
            rsa.setIndex(0);
            // An area starts with no restrictions; its first FUA line loads the server defaults,
            // so an area without FUA lines keeps null.
            rsa.setFuaRestrictions(null);
            setPeriod(rsa, f.get(3), f.get(4));
            rsa.setFlRange(levels(f.get(5), f.get(6)));
            // An empty expand flag keeps the value copied from the availability.
            Boolean above = flag(f.get(7), "expand above");
            if (above != null) {
                rsa.setExpandAbove(above);
            }
            Boolean below = flag(f.get(8), "expand below");
            if (below != null) {
                rsa.setExpandBelow(below);
            }
            rsa.setRemark(f.get(9));
            return rsa;
        }

        private void fua(List<String> f) {
            // A FUA line needs four fields: the type, the restriction id, and the activate and
            // confirmed flags.
            fieldCount(f, 4);
            if (lastRsa == null) {
                throw new IllegalArgumentException("No imported area line before this FUA restriction");
            }
            String id = field(f, 1, "FUA restriction");
            // Defaults are fetched from the server only on the area's first FUA line; later lines
            // edit the same array.
            if (lastRsa.getFuaRestrictions() == null) {
                lastRsa.setFuaRestrictions(CiamServer.getInstance().getDefaultFuaRestrictions(lastRsa.getRsa()));
            }
            FuaRestriction fua = find(lastRsa.getFuaRestrictions(), id);
            if (fua == null) {
                throw new IllegalArgumentException("Area " + EnvObjectHeaderHelper.getBusinessId(lastRsa.getRsa())
                        + " has no FUA restriction " + id);
            }
            // Empty flags keep the values the default restriction already has.
            Boolean activate = flag(f.get(2), "activate");
            if (activate != null) {
                fua.setActivate(activate);
            }
            Boolean confirmed = flag(f.get(3), "confirmed");
            if (confirmed != null) {
                fua.setConfirmed(confirmed);
            }
        }

        private CdrAllocation cdr(List<String> f) {
            fieldCount(f, AupExportTask.CDR_FIELDS);
            String route = field(f, 1, "route");
            String from = field(f, 2, "from point");
            String to = field(f, 3, "to point");
            List<CdrAllocation> portions;
            // An IllegalArgumentException from the server is turned into a readable reason; other
            // failures are not caught here.
            try {
                portions = CiamServer.getInstance().getRoutePortions(new RouteHeader(null, route));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Unknown route " + route);
            }
            CdrAllocation cdr = null;
            // The first portion whose from and to business ids both match exactly is copied, so
            // the order matters: A - B does not match a portion B - A.
            for (CdrAllocation p : portions) {
                if (from.equals(EnvObjectHeaderHelper.getBusinessId(p.getFromPoint()))
                        && to.equals(EnvObjectHeaderHelper.getBusinessId(p.getToPoint()))) {
                    cdr = p.copy();
                    break;
                }
            }
            if (cdr == null) {
                throw new IllegalArgumentException("Route " + route + " has no portion " + from + " - " + to);
            }
            cdr.setCdrCategory(category(f.get(4)));
            setPeriod(cdr, f.get(5), f.get(6));
            cdr.setFlRange(levels(f.get(7), f.get(8)));
            // Unlike the RSA expand flags, an empty CDR flag means N, because Boolean.TRUE.equals
            // maps null to false.
            cdr.setExcludeFromPublication(Boolean.TRUE.equals(flag(f.get(9), "excluded from publication")));
            cdr.setConfirmed(Boolean.TRUE.equals(flag(f.get(10), "confirmed")));
            cdr.setCdr2NotOpened(Boolean.TRUE.equals(flag(f.get(11), "CDR2 not opened")));
            List<AirspaceHeader> linked = new ArrayList<AirspaceHeader>();
            // Area ids are separated by whitespace; an empty field gives an empty array, and one
            // unknown id rejects the whole line.
            for (String id : f.get(12).trim().split("\\s+")) {
                if (!id.isEmpty()) {
                    linked.add(availability(id).getRsa());
                }
            }
            cdr.setRsas(linked.toArray(new AirspaceHeader[linked.size()]));
            cdr.setRemark(f.get(13));
            return cdr;
        }

        private RsaAllocation availability(String id) {
            // Linear search by business id; with duplicate ids the first availability wins.
            for (RsaAllocation a : availabilities) {
                if (id.equals(EnvObjectHeaderHelper.getBusinessId(a.getRsa()))) {
                    return a;
                }
            }
            throw new IllegalArgumentException("Area " + id + " is not an area of AMC "
                    + EnvObjectHeaderHelper.getBusinessId(AupTaskUtil.getAmc(aup)));
        }

        /** Puts the times of day on the AUP day; the period must lie in the plan validity. */
        private void setPeriod(AupStatement statement, String wef, String til) {
            DateTime start = CiamUtil.setTimeOfDay(dayStart, timeOfDay(wef, "WEF"), true);
            DateTime end = CiamUtil.setTimeOfDay(dayStart, timeOfDay(til, "TIL"), false);
            long validityStart = aup.getValidity().getStart().getTime();
            long validityEnd = aup.getValidity().getEnd().getTime();
            // Rejects an empty or reversed period (start not before end) and any period that
            // begins before or ends after the plan validity, comparing milliseconds.
            if (start.getTime() >= end.getTime() || start.getTime() < validityStart || end.getTime() > validityEnd) {
                throw new IllegalArgumentException("The period " + wef.trim() + " - " + til.trim()
                        + " is not inside the plan validity");
            }
            statement.setStartTime(start);
            statement.setEndTime(end);
        }

        private DateTime aupDayStart() {
            DateTime validityStart = aup.getValidity().getStart();
            DateTime start = DateUtil.getDate(validityStart, aupStart);
            // When the AUP start computed for the validity's date lies after the validity start,
            // it is moved back one day, so the AUP day never begins after the validity.
            if (start.getTime() > validityStart.getTime()) {
                start = new DateTime(start.getTime() - DateUtil.DAY_MILLIS);
            }
            return start;
        }
    }

    /**
     * Depth-first: each restriction is tested before its children, so a parent wins over a child
     * with the same id.
     */
    private static FuaRestriction find(FuaRestriction[] list, String id) {
        for (FuaRestriction fua : list) {
            if (id.equals(EnvObjectHeaderHelper.getBusinessId(fua.getFuaRestrictionOrGroup()))) {
                return fua;
            }
            FuaRestriction child = find(fua.getChildren(), id);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static void fieldCount(List<String> f, int n) {
        if (f.size() < n) {
            throw new IllegalArgumentException(n + " fields expected, " + f.size() + " found");
        }
    }

    /**
     * A missing index and a blank value both count as not given; the value returned is trimmed.
     */
    private static String field(List<String> f, int i, String what) {
        String value = (i < f.size()) ? f.get(i).trim() : "";
        if (value.isEmpty()) {
            throw new IllegalArgumentException("No " + what + " given");
        }
        return value;
    }

    private static TimeOfDay timeOfDay(String text, String what) {
        Matcher m = HHMM.matcher(text.trim());
        if (m.matches()) {
            // Group 1 allows up to 99, so the check below is what rejects hours of 24 and more and
            // minutes of 60 and more.
            int hour = Integer.parseInt(m.group(1));
            int minute = Integer.parseInt(m.group(2));
            if (hour < 24 && minute < 60) {
                return new TimeOfDay(hour, minute);
            }
        }
        throw new IllegalArgumentException("Bad " + what + " time \"" + text.trim() + "\" (HH:mm expected)");
    }

    private static AltitudeRange levels(String min, String max) {
        AltitudeRange range = new AltitudeRange();
        range.setMin(new Altitude(level(min)));
        range.setMax(new Altitude(level(max)));
        return range;
    }

    private static int level(String text) {
        try {
            // Accepts 0 to 999 after trimming; negative, larger and non-numeric texts all end in
            // the same error.
            int value = Integer.parseInt(text.trim());
            if (value >= 0 && value <= 999) {
                return value;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new IllegalArgumentException("Bad flight level \"" + text.trim() + "\"");
    }

    private static Boolean flag(String text, String what) {
        // Three-valued: empty text gives null, meaning not given; exactly Y or N, case-sensitive,
        // gives the flag; anything else rejects the line.
        String t = text.trim();
        if (t.isEmpty()) {
            return null;
        }
        if (t.equals("Y") || t.equals("N")) {
            return t.equals("Y");
        }
        throw new IllegalArgumentException("Bad " + what + " flag \"" + t + "\" (Y or N expected)");
    }

    private static CdrCategory category(String text) {
        String t = text.trim();
        for (int i = 0; i < AupExportTask.CDR_CATEGORIES.length; i++) {
            // Index i pairs the export's label array with the enum constants, so both must list
            // the categories in the same order; either the label or the enum name is accepted.
            if (AupExportTask.CDR_CATEGORIES[i].equals(t) || CdrCategory.values()[i].name().equals(t)) {
                return CdrCategory.values()[i];
            }
        }
        throw new IllegalArgumentException("Bad CDR category \"" + t + "\" (ATS, CDR1 or CDR2 expected)");
    }

    /**
     * Splits a line at the separator; a field between double quotes may hold the separator and doubled
     * quotes.
     *
     * @param line the line
     * @return the fields
     */
    List<String> split(String line) {
        // The separator comes from the same preference the export uses and may be longer than one
        // character.
        String sep = AupExportTask.separator();
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        int i = 0;
        boolean quoted = false;
        // The loop runs one step past the end so the last field is added even when empty: with
        // separator ";" the line "a;;" gives "a", "" and "".
        while (i <= line.length()) {
            if (quoted) {
                // Reaching the end inside quotes rejects the line through the import report.
                if (i == line.length()) {
                    throw new IllegalArgumentException("A quoted field is not closed");
                }
                char c = line.charAt(i);
                // Two quotes inside a quoted field stand for one quote; a single quote ends
                // quoting, and any text after it up to the next separator is still appended.
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    field.append('"');
                    i += 2;
                } else if (c == '"') {
                    quoted = false;
                    i++;
                } else {
                    field.append(c);
                    i++;
                }
            } else if (i == line.length() || line.startsWith(sep, i)) {
                fields.add(field.toString());
                field.setLength(0);
                i += (i == line.length()) ? 1 : sep.length();
            } else if (line.charAt(i) == '"' && field.length() == 0) {
                quoted = true;
                i++;
            } else {
                field.append(line.charAt(i));
                i++;
            }
        }
        return fields;
    }
}
