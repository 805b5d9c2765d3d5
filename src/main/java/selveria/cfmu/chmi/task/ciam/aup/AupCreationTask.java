package selveria.cfmu.chmi.task.ciam.aup;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.ciam.enumeration.AupCreationMode;
import selveria.cfmu.chmi.controller.ciam.AupCreationControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ExtSpecialDayTimeTable;
import selveria.cfmu.cua.domain.ExtendedDate;
import selveria.cfmu.cua.domain.ExtendedDatesPair;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.TimePattern;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.AupStatement;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveCdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Creates the AUP of an AMC for one AUP day and hands it to the creation window, which opens it for edition.
 * <p>
 * When the AMC already has an AUP overlapping that day, the user is offered to edit it instead (any other
 * answer cancels). Otherwise a new INTENT AUP is built with one state per data-release slice of its
 * validity, filled according to the mode, and saved:
 * <ul>
 * <li>EMPTY: no statement;</li>
 * <li>FROM_REPETITIVES: the AMC's repetitive statements that apply on the AUP day, their times put on that
 * day; the CDRs of the allocated RSAs are expanded when the preference
 * {@link CiamPreferences#CIAM_AUP_EXPAND_AFTER_RSA_UPDATE} asks for it;</li>
 * <li>NIL: no statement, the NIL flag and the given remark and note.</li>
 * </ul>
 * A repetitive statement applies when the AUP day (the UTC date of the AUP start) lies between the dates of
 * its time frame (both included; a missing bound is open) and its time pattern holds the day of the week of
 * that date. Special days (holidays) are not known to the client: a pattern made only of special days never
 * applies.
 */
public class AupCreationTask extends AbstractTask<AupCreationControllerStub> {

    /** Label of the option that opens the existing AUP. */
    static final String EDIT_EXISTING = "Edit existing";

    /** Label of the option that cancels the creation. */
    static final String CANCEL = "Cancel";

    private final UnitHeader amc;

    private final Period period;

    private final AupCreationMode mode;

    private final String remark;

    private final String note;

    private final AupGroup aupGroup;

    /**
     * Creates the task for an EMPTY or FROM_REPETITIVES AUP.
     *
     * @param context the usage context
     * @param amc the AMC of the AUP
     * @param period the AUP validity (one AUP day)
     * @param mode the creation mode
     * @param aupGroup the simulation group, null for operations
     */
    public AupCreationTask(UsageContext context, UnitHeader amc, Period period, AupCreationMode mode,
            AupGroup aupGroup) {
        // The EMPTY and FROM_REPETITIVES modes use empty remark and note strings, which only NIL
        // writes to the AUP.
        this(context, amc, period, mode, "", "", aupGroup);
    }

    /**
     * Creates the task, for a NIL AUP with its remark and note.
     *
     * @param context the usage context
     * @param amc the AMC of the AUP
     * @param period the AUP validity (one AUP day)
     * @param mode the creation mode
     * @param remark the remark of the AUP
     * @param note the note of the AUP
     * @param aupGroup the simulation group, null for operations
     */
    public AupCreationTask(UsageContext context, UnitHeader amc, Period period, AupCreationMode mode,
            String remark, String note, AupGroup aupGroup) {
        super(context);
        this.amc = amc;
        this.period = period;
        this.mode = mode;
        // A null remark or note is turned into an empty string, so the NIL AUP never receives
        // null.
        this.remark = (remark == null) ? "" : remark;
        this.note = (note == null) ? "" : note;
        this.aupGroup = aupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Missing inputs fail only when the task runs, before any server query.
        if (amc == null || period == null || period.getStart() == null || period.getEnd() == null) {
            throw new IllegalArgumentException("No AMC or no AUP period given: the AUP cannot be created");
        }
        CiamServer server = CiamServer.getInstance();
        String amcId = EnvObjectHeaderHelper.getBusinessId(amc);

        // 1. an AUP of that AMC for that day is offered for edition
        AupHeader existing = null;
        // Headers whose getUpdate() is true are skipped. The first other header is the one
        // offered.
        for (AupHeader header : server.queryAups(Collections.singleton(amc), period, aupGroup)) {
            if (!header.getUpdate()) {
                existing = header;
                break;
            }
        }
        if (existing != null) {
            // The option list order matters: index 0 is EDIT_EXISTING, and the check below relies
            // on it.
            int choice = getControllerStub().promptUser("AMC " + amcId + " already has an AUP for " + day(period),
                    "The AUP " + existing.getUid() + " is " + existing.getStatus()
                            + ". Do you want to edit it instead of creating a new one?",
                    new ArrayList<String>(Arrays.asList(EDIT_EXISTING, CANCEL)));
            // Any answer other than the first option cancels, and nothing is created.
            if (choice != 0) {
                cancel("AUP creation cancelled: AMC " + amcId + " already has an AUP for " + day(period));
                return;
            }
            // The existing AUP is reloaded by its UID and opened. No new AUP is saved.
            getControllerStub().editExistingAup(AupTaskUtil.loadEditableAup(existing.getUid()));
            return;
        }

        // 2. the new AUP
        Aup aup = new Aup();
        aup.setStatus(AupStatus.INTENT);
        // The validity is a new period built from the given bounds.
        aup.setValidity(PeriodHelper.createPeriod(period.getStart(), period.getEnd()));
        // The states are built from the validity, so setValidity must come first.
        aup.setStates(AupTaskUtil.createStates(amc, aup.getValidity()));
        if (mode == AupCreationMode.NIL) {
            aup.setNihil(true);
            aup.setRemark(remark);
            aup.setNote(note);
        } else if (mode == AupCreationMode.FROM_REPETITIVES) {
            // The AUP is filled before saving, so the saved AUP already holds the statements.
            fillFromRepetitives(server, aup);
        }

        // 3. saved, then opened
        AbstractAup saved = server.saveAup(aup, aupGroup);
        // The object returned by the server is opened, not the local one.
        getControllerStub().aupCreated(AupTaskUtil.toEditableAup(saved), false);
    }

    /**
     * Puts the repetitive statements of the AMC that apply on the AUP day into the AUP, and expands the
     * CDRs of their RSAs when the preference asks for it.
     */
    private void fillFromRepetitives(CiamServer server, AbstractAup aup) {
        List<RepetitiveStatement> repetitives = server.loadRepetitives(amc);
        List<AupStatement> rsas = new ArrayList<AupStatement>();
        List<AupStatement> cdrs = new ArrayList<AupStatement>();
        // Anything that is not an RSA allocation goes to the CDR list.
        for (AupStatement statement : instantiate(repetitives, aup.getValidity())) {
            (statement instanceof RsaAllocation ? rsas : cdrs).add(statement);
        }
        // Finding no applicable statement only adds a warning, and the empty AUP is still saved
        // and opened.
        if (rsas.isEmpty() && cdrs.isEmpty()) {
            addWarning("No repetitive statement of AMC " + EnvObjectHeaderHelper.getBusinessId(amc) + " applies on "
                    + day(aup.getValidity()) + ": the AUP is empty");
            return;
        }
        // RSAs are added before CDRs.
        AupTaskUtil.addStatements(aup, rsas, false);
        AupTaskUtil.addStatements(aup, cdrs, false);
        Boolean expand = PreferenceService.getValue(CiamPreferences.CIAM_AUP_EXPAND_AFTER_RSA_UPDATE);
        // A missing preference counts as asking for expansion.
        if (!rsas.isEmpty() && (expand == null || expand.booleanValue())) {
            // The set drops duplicate RSA headers and keeps their first-seen order.
            Set<AirspaceHeader> allocated = new LinkedHashSet<AirspaceHeader>();
            for (AupStatement rsa : rsas) {
                allocated.add(((RsaAllocation) rsa).getRsa());
            }
            AupTaskUtil.expand(aup, server.getAvailabilities(amc, aup.getValidity()), allocated);
        }
    }

    /**
     * Instantiates the repetitive statements that apply on an AUP day: copies of their allocations with the
     * times of day put on that day (a statement without times covers the whole day).
     *
     * @param repetitives the repetitive statements
     * @param aupPeriod the AUP validity (the AUP day)
     * @return the RSA and manual CDR allocations, in the order of the repetitive statements
     */
    static List<AupStatement> instantiate(List<? extends RepetitiveStatement> repetitives, Period aupPeriod) {
        List<AupStatement> result = new ArrayList<AupStatement>();
        DateTime dayStart = aupPeriod.getStart();
        for (RepetitiveStatement repetitive : repetitives) {
            if (!appliesOn(repetitive.getApplicability(), dayStart)) {
                continue;
            }
            AupStatement statement;
            if (repetitive instanceof RepetitiveRsaAllocation) {
                RsaAllocation rsa = ((RepetitiveRsaAllocation) repetitive).getRsaAllocation();
                // Copies are used, so the repetitive plan's objects are never changed. A statement
                // without an allocation is skipped.
                statement = (rsa == null) ? null : rsa.copy();
            } else {
                CdrAllocation cdr = ((RepetitiveCdrAllocation) repetitive).getCdrAllocation();
                statement = (cdr == null) ? null : cdr.copy();
            }
            if (statement == null) {
                continue;
            }
            // The index is reset to 0, as for the copies put into the repetitive plan.
            statement.setIndex(0);
            // Only the time of day is kept, placed on the AUP day. For example, 06:00 to 14:00
            // stays 06:00 to 14:00 on that day. A missing start becomes the AUP start, and a
            // missing end becomes the AUP end.
            statement.setStartTime(statement.getStartTime() == null ? new DateTime(dayStart.getTime())
                    : CiamUtil.setTimeOfDay(dayStart, CiamUtil.getTimeOfDay(statement.getStartTime()), true));
            statement.setEndTime(statement.getEndTime() == null ? new DateTime(aupPeriod.getEnd().getTime())
                    : CiamUtil.setTimeOfDay(dayStart, CiamUtil.getTimeOfDay(statement.getEndTime()), false));
            result.add(statement);
        }
        return result;
    }

    /**
     * @param applicability the applicability of a repetitive statement
     * @param dayStart the start of the AUP day
     * @return true when the statement applies on the AUP day (see the class comment)
     */
    static boolean appliesOn(ExtSpecialDayTimeTable applicability, DateTime dayStart) {
        // The day is the UTC date of the AUP start, which is the same date that day() prints.
        LocalDate day = date(dayStart);
        if (applicability.getTimeFrame() != null) {
            ExtendedDatesPair pair = applicability.getTimeFrame().getExtendedDatesPair();
            if (pair != null) {
                LocalDate wef = date(pair.getWef());
                LocalDate til = date(pair.getTil());
                // Both bounds are inclusive. For example, wef and til both equal to the AUP day
                // still apply, and a missing bound never excludes.
                if ((wef != null && day.isBefore(wef)) || (til != null && day.isAfter(til))) {
                    return false;
                }
            }
        }
        TimePattern pattern = applicability.getTimePattern();
        // Without days of the week the statement never applies, whatever its time frame.
        if (pattern == null || pattern.getDaysOfWeek() == null) {
            return false;
        }
        DayOfWeek dayOfWeek = day.getDayOfWeek();
        for (DayOfWeek d : pattern.getDaysOfWeek()) {
            if (d == dayOfWeek) {
                return true;
            }
        }
        return false;
    }

    private static LocalDate date(ExtendedDate date) {
        // An extended date without a concrete date counts as an open bound.
        return (date == null || date.getConcrete() == null) ? null : date(date.getConcrete());
    }

    private static LocalDate date(DateTime time) {
        return Instant.ofEpochMilli(time.getTime()).atOffset(ZoneOffset.UTC).toLocalDate();
    }

    private static String day(Period period) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // day name follows the default locale.
        SimpleDateFormat format = new SimpleDateFormat("EEE dd/MM/yyyy");
        // UTC keeps the printed day consistent with the date used by appliesOn.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date(period.getStart().getTime()));
    }
}
