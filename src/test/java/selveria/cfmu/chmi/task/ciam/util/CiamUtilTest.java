/*
 * Pins down static rules of CiamUtil using in-memory objects only, without the server. Times are
 * built from ISO instants, so every case reads in UTC, and the AUP day used throughout runs from
 * 06:00 to 06:00 the next day. The tests cover placing a time of day on an AUP day, finding the
 * AUP day of an allocation, ordering times of day, and clipping allocations to one side of a
 * split. They also cover deriving an allocation's confirmation status from the CDRs of its state,
 * the edit and view rights of each role, the error and warning checks of a validation report, and
 * building an AupHeader from a plan.
 */
package selveria.cfmu.chmi.task.ciam.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.AupState;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.LinkedCdrConfirmationStatus;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.ciam.Uup;
import selveria.cfmu.cua.domain.env.common.ValidationClassification;
import selveria.cfmu.cua.domain.env.common.ValidationReport;
import selveria.cfmu.cua.domain.env.common.ValidationReportItem;

/**
 * The rules of {@link CiamUtil} the jobs rest on: the AUP day (06:00 to 06:00 UTC), splitting at an AIRAC
 * switch, the confirmation status of RSA allocations, the edit rights, the classification of reports.
 */
public class CiamUtilTest {

    private static final UnitHeader AMC_A = new UnitHeader("U-AMC-A", "AMCA");
    private static final UnitHeader AMC_B = new UnitHeader("U-AMC-B", "AMCB");
    private static final AirspaceHeader TRA1 = new AirspaceHeader("A-TRA1", "TRA1");
    private static final AirspaceHeader TRA2 = new AirspaceHeader("A-TRA2", "TRA2");

    /**
     * Parses an ISO-8601 instant ending in Z into a DateTime of its epoch milliseconds.
     */
    private static DateTime t(String iso) {
        return new DateTime(Instant.parse(iso).toEpochMilli());
    }

    private static Period p(String start, String end) {
        Period period = new Period();
        period.setStart(t(start));
        period.setEnd(t(end));
        return period;
    }

    private static RsaAllocation rsa(AirspaceHeader area, String start, String end) {
        RsaAllocation rsa = new RsaAllocation();
        rsa.setRsa(area);
        rsa.setStartTime(t(start));
        rsa.setEndTime(t(end));
        return rsa;
    }

    /**
     * The given areas become the CDR's RSAs, which is what ties CDRs to allocations in the
     * confirmation test.
     */
    private static CdrAllocation cdr(String start, String end, boolean confirmed, AirspaceHeader... areas) {
        CdrAllocation cdr = new CdrAllocation();
        cdr.setRsas(areas);
        cdr.setStartTime(t(start));
        cdr.setEndTime(t(end));
        cdr.setConfirmed(confirmed);
        return cdr;
    }

    /**
     * The role flags cadf, amc, fmp and milo fill the fourth to seventh arguments; of the later
     * ones, two are the negation of fmp, the last repeats amc and the rest are true.
     */
    private static CiamAccessManager user(UnitHeader unit, boolean cadf, boolean amc, boolean fmp, boolean milo) {
        return new CiamAccessManager("u", unit, true, cadf, amc, fmp, milo, !fmp, true, !fmp, true, amc);
    }

    /**
     * A header with only the AMC and the status set.
     */
    private static AupHeader header(UnitHeader amc, AupStatus status) {
        AupHeader header = new AupHeader();
        header.setAmcId(amc);
        header.setStatus(status);
        return header;
    }

    @Test
    public void aupDayRunsFromTheAupTimeToTheSameTimeNextDay() {
        DateTime dayStart = t("2024-03-20T06:00:00Z");
        // 08:00 comes after the day's 06:00 start, so it stays on the same date; 03:00 comes
        // before it, so it lands at 03:00 of the next date whichever flag is passed.
        assertEquals(t("2024-03-20T08:00:00Z"), CiamUtil.setTimeOfDay(dayStart, new TimeOfDay(8, 0), true));
        assertEquals(t("2024-03-21T03:00:00Z"), CiamUtil.setTimeOfDay(dayStart, new TimeOfDay(3, 0), true));
        assertEquals(t("2024-03-21T03:00:00Z"), CiamUtil.setTimeOfDay(dayStart, new TimeOfDay(3, 0), false));
        // Only at exactly 06:00 does the flag decide: true gives the day's start, false gives its
        // end 24 hours later.
        assertEquals(t("2024-03-20T06:00:00Z"), CiamUtil.setTimeOfDay(dayStart, new TimeOfDay(6, 0), true));
        assertEquals(t("2024-03-21T06:00:00Z"), CiamUtil.setTimeOfDay(dayStart, new TimeOfDay(6, 0), false));

        // the AUP day of a statement is found from its start (or its end when it has none)
        assertEquals(dayStart, CiamUtil.getAupStart(rsa(TRA1, "2024-03-21T03:00:00Z", "2024-03-21T05:00:00Z"), "06:00"));
        // Both 03:00 the next morning and 06:00 itself map to the AUP day that opens at dayStart.
        assertEquals(dayStart, CiamUtil.getAupStart(rsa(TRA1, "2024-03-20T06:00:00Z", "2024-03-20T09:00:00Z"), "06:00"));
        RsaAllocation endOnly = rsa(TRA1, "2024-03-20T06:00:00Z", "2024-03-21T06:00:00Z");
        endOnly.setStartTime(null);
        // With no start, an end at 06:00 of the next date is read as the close of the day opened
        // at dayStart, not as the start of the following one.
        assertEquals(dayStart, CiamUtil.getAupStart(endOnly, "06:00"));

        // Seconds are dropped, not rounded, so 23:15:59 gives 23:15; the next line uses the
        // overload that takes epoch milliseconds.
        assertEquals(new TimeOfDay(23, 15), CiamUtil.getTimeOfDay(t("2024-03-20T23:15:59Z")));
        assertEquals(new TimeOfDay(0, 0), CiamUtil.getTimeOfDay(t("2024-03-21T00:00:00Z").getTime()));

        // times of day sort in AUP-day order: 06:00 first, 05:00 (next morning) last
        List<TimeOfDay> times = new ArrayList<TimeOfDay>(Arrays.asList(new TimeOfDay(5, 0), new TimeOfDay(23, 0),
                new TimeOfDay(6, 0), new TimeOfDay(0, 30), new TimeOfDay(12, 0)));
        Collections.sort(times, CiamUtil.TIMEOFDAY_COMPARATOR);
        assertEquals(Arrays.asList(new TimeOfDay(6, 0), new TimeOfDay(12, 0), new TimeOfDay(23, 0),
                new TimeOfDay(0, 30), new TimeOfDay(5, 0)), times);
        // The comparator for the chmi model TimeOfDay keeps the same order: 03:00 ranks after
        // 14:00 because it falls late in the AUP day.
        assertTrue(CiamUtil.CHMI_TIMEOFDAY_COMPARATOR.compare(new selveria.cfmu.chmi.model.ciam.TimeOfDay(3, 0),
                new selveria.cfmu.chmi.model.ciam.TimeOfDay(14, 0)) > 0);
    }

    @Test
    public void splittingAtAiracSwitchKeepsClippedCopies() {
        // AIRAC switch at 2024-03-21 00:00 inside the AUP day 2024-03-20 06:00 - 2024-03-21 06:00
        Period before = p("2024-03-20T06:00:00Z", "2024-03-21T00:00:00Z");
        // The two halves share the switch instant, as the end of one and the start of the other.
        Period after = p("2024-03-21T00:00:00Z", "2024-03-21T06:00:00Z");
        // across runs from 22:00 to 02:00 over the switch; morning lies wholly before it.
        RsaAllocation across = rsa(TRA1, "2024-03-20T22:00:00Z", "2024-03-21T02:00:00Z");
        RsaAllocation morning = rsa(TRA2, "2024-03-20T08:00:00Z", "2024-03-20T10:00:00Z");
        RsaAllocation[] all = {across, morning};

        // A crossing allocation comes back as a copy clipped to the slice, 22:00 to 00:00; one
        // already inside comes back equal to itself, in input order.
        RsaAllocation[] first = CiamUtil.getSplittedRsaAllocations(all, before);
        assertEquals(2, first.length);
        assertEquals(t("2024-03-20T22:00:00Z"), first[0].getStartTime());
        assertEquals(t("2024-03-21T00:00:00Z"), first[0].getEndTime());
        assertEquals(morning, first[1]);

        // After the switch morning is dropped, and across is clipped to 00:00 to 02:00 while
        // keeping its area.
        RsaAllocation[] second = CiamUtil.getSplittedRsaAllocations(all, after);
        assertEquals(1, second.length);
        assertEquals(TRA1, second[0].getRsa());
        assertEquals(t("2024-03-21T00:00:00Z"), second[0].getStartTime());
        assertEquals(t("2024-03-21T02:00:00Z"), second[0].getEndTime());

        // the given allocations are untouched
        assertEquals(t("2024-03-20T22:00:00Z"), across.getStartTime());
        assertEquals(t("2024-03-21T02:00:00Z"), across.getEndTime());

        // A CDR that starts exactly at the slice's end has no part inside it and is dropped; a
        // null array yields an empty array, not null.
        CdrAllocation[] cdrs = CiamUtil.getSplittedCdrAllocations(
                new CdrAllocation[] {cdr("2024-03-21T00:00:00Z", "2024-03-21T01:00:00Z", false, TRA1)}, before);
        assertEquals(0, cdrs.length);
        assertEquals(0, CiamUtil.getSplittedCdrAllocations(null, before).length);
    }

    @Test
    public void confirmationStatusComesFromTheLinkedCdrs() {
        // tra1 and tra2 cover 08:00 to 12:00 and tra1Evening 18:00 to 20:00; c1 and c2 cover the
        // morning, c3 the evening, and only c1 starts confirmed.
        RsaAllocation tra1 = rsa(TRA1, "2024-03-20T08:00:00Z", "2024-03-20T12:00:00Z");
        RsaAllocation tra1Evening = rsa(TRA1, "2024-03-20T18:00:00Z", "2024-03-20T20:00:00Z");
        RsaAllocation tra2 = rsa(TRA2, "2024-03-20T08:00:00Z", "2024-03-20T12:00:00Z");
        CdrAllocation c1 = cdr("2024-03-20T08:00:00Z", "2024-03-20T12:00:00Z", true, TRA1);
        CdrAllocation c2 = cdr("2024-03-20T08:00:00Z", "2024-03-20T12:00:00Z", false, TRA1, TRA2);
        CdrAllocation c3 = cdr("2024-03-20T18:00:00Z", "2024-03-20T20:00:00Z", false, TRA1);
        AupState state = new AupState();
        state.setAmcId(AMC_A);
        state.setRsas(new RsaAllocation[] {tra1, tra1Evening, tra2});
        state.setImplicitCdrs(new CdrAllocation[] {c1, c2, c3});
        AbstractAup aup = new Uup();
        aup.setStates(new AupState[] {state});

        // In these cases a CDR counts for an allocation when it names its area and covers its
        // hours: tra1 has c1 confirmed and c2 not, so SOME_CONFIRMED; tra1Evening has only c3 and
        // tra2 only c2, both unconfirmed, so NONE_CONFIRMED.
        CiamUtil.updateConfirmationStatus(aup);
        assertEquals(LinkedCdrConfirmationStatus.SOME_CONFIRMED, tra1.getConfirmationStatus());
        assertEquals(LinkedCdrConfirmationStatus.NONE_CONFIRMED, tra1Evening.getConfirmationStatus());
        assertEquals(LinkedCdrConfirmationStatus.NONE_CONFIRMED, tra2.getConfirmationStatus());

        // Confirming c2 completes both morning allocations, which share it; the evening one still
        // waits on c3.
        c2.setConfirmed(true);
        CiamUtil.updateConfirmationStatus(aup);
        assertEquals(LinkedCdrConfirmationStatus.ALL_CONFIRMED, tra1.getConfirmationStatus());
        assertEquals(LinkedCdrConfirmationStatus.ALL_CONFIRMED, tra2.getConfirmationStatus());
        assertEquals(LinkedCdrConfirmationStatus.NONE_CONFIRMED, tra1Evening.getConfirmationStatus());

        // an allocation without linked CDRs has nothing left to confirm
        state.setImplicitCdrs(new CdrAllocation[0]);
        CiamUtil.updateConfirmationStatus(aup);
        assertEquals(LinkedCdrConfirmationStatus.ALL_CONFIRMED, tra1Evening.getConfirmationStatus());
    }

    @Test
    public void editRightsFollowRoleUnitStatusAndGroup() {
        // An AMC user of AMC_A, CADF and MILO users with no unit, and an FMP user of its own unit.
        CiamAccessManager amcA = user(AMC_A, false, true, false, false);
        CiamAccessManager cadf = user(null, true, false, false, false);
        CiamAccessManager fmp = user(new UnitHeader("U-FMP", "FMP1"), false, false, true, false);
        CiamAccessManager milo = user(null, false, false, false, true);
        AupGroup group = new AupGroup();
        group.setAupGroupId("G1");

        // An AMC user edits its own unit's plans while DRAFT or READY, not once RELEASED, and
        // never another unit's.
        assertTrue(CiamUtil.canEditUsePlan(header(AMC_A, AupStatus.DRAFT), amcA, null));
        assertTrue(CiamUtil.canEditUsePlan(header(AMC_A, AupStatus.READY), amcA, null));
        assertFalse(CiamUtil.canEditUsePlan(header(AMC_A, AupStatus.RELEASED), amcA, null));
        assertFalse(CiamUtil.canEditUsePlan(header(AMC_B, AupStatus.DRAFT), amcA, null));
        // A CADF user edits another unit's INTENT plan but not a RELEASED one.
        assertTrue(CiamUtil.canEditUsePlan(header(AMC_B, AupStatus.INTENT), cadf, null));
        assertFalse(CiamUtil.canEditUsePlan(header(AMC_B, AupStatus.RELEASED), cadf, null));
        // Without a group neither FMP nor MILO may edit; a group without an id counts as no group
        // for MILO, while a group with an id lets MILO edit even a RELEASED plan.
        assertFalse(CiamUtil.canEditUsePlan(header(AMC_A, AupStatus.DRAFT), fmp, null));
        assertFalse(CiamUtil.canEditUsePlan(header(AMC_A, AupStatus.DRAFT), milo, null));
        assertFalse(CiamUtil.canEditUsePlan(header(AMC_A, AupStatus.DRAFT), milo, new AupGroup()));
        assertTrue(CiamUtil.canEditUsePlan(header(AMC_A, AupStatus.RELEASED), milo, group));

        // An FMP user may view a list holding another unit's DRAFT plan; an empty list gives false
        // even for CADF.
        assertTrue(CiamUtil.canViewUsePlan(Arrays.asList(header(AMC_B, AupStatus.DRAFT)), fmp));
        assertFalse(CiamUtil.canViewUsePlan(new ArrayList<AupHeader>(), cadf));
    }

    @Test
    public void reportItemsAreErrorsUnlessWarnings() {
        ValidationReport report = new ValidationReport();
        assertFalse(CiamUtil.isErrors(report) || CiamUtil.isWarnings(report));
        ValidationReportItem warning = new ValidationReportItem();
        // A WARNING item counts only as a warning, an ERROR item only as an error.
        warning.setClassification(ValidationClassification.WARNING);
        report.setErrors(new ValidationReportItem[] {warning});
        assertFalse(CiamUtil.isErrors(report));
        assertTrue(CiamUtil.isWarnings(report));
        ValidationReportItem fatal = new ValidationReportItem();
        fatal.setClassification(ValidationClassification.FATAL);
        ValidationReportItem error = new ValidationReportItem();
        error.setClassification(ValidationClassification.ERROR);
        report.setErrors(new ValidationReportItem[] {error});
        assertTrue(CiamUtil.isErrors(report));
        assertFalse(CiamUtil.isWarnings(report));
        // The FATAL item built above joins the warning: FATAL counts as an error, so both checks
        // then hold.
        report.setErrors(new ValidationReportItem[] {warning, fatal});
        assertTrue(CiamUtil.isErrors(report) && CiamUtil.isWarnings(report));
    }

    @Test
    public void headerProjectsThePlan() {
        AupState state = new AupState();
        state.setAmcId(AMC_B);
        // A Uup with one state, so the header takes its AMC from that state and gets an update
        // flag of true.
        AbstractAup uup = new Uup();
        uup.setUid("P1");
        uup.setStates(new AupState[] {state});
        uup.setValidity(p("2024-03-20T14:00:00Z", "2024-03-21T06:00:00Z"));
        uup.setStatus(AupStatus.DRAFT);
        uup.setRemark("r");
        AupHeader header = CiamUtil.createAupHeader(uup);
        assertEquals("P1", header.getUid());
        assertEquals(AMC_B, header.getAmcId());
        assertTrue(header.getUpdate());
        assertEquals(AupStatus.DRAFT, header.getStatus());
        // The header holds its validity as epoch milliseconds rather than as DateTime.
        assertEquals(t("2024-03-20T14:00:00Z").getTime(), header.getValidity().getStart());
        assertEquals(t("2024-03-21T06:00:00Z").getTime(), header.getValidity().getEnd());
        assertEquals(14, CiamUtil.getTimeOfDay(header.getValidity().getStart()).getHour());
        // The plan has no last update set, and the header reports 0.
        assertEquals(0L, header.getLastUpdate());
    }
}
