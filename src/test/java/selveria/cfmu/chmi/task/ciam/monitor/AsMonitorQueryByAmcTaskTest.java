/*
 * Tests the static aggregation behind the airspace monitor for one AMC, without a server. Plans,
 * availabilities and the query day are built in memory and passed to aggregate, which returns a
 * unit row followed by one row for each given RSA. describe renders periods as hour offsets from
 * the day start, so each expected string reads as start-end, status, then full or part. The first
 * test overlaps a RELEASED AUP with a later DRAFT UUP, and the second passes no plans at all.
 */
package selveria.cfmu.chmi.task.ciam.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.ciam.model.AirspaceStatusMonitor;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.AltitudeRange;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AllocationPeriod;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupState;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.ciam.Uup;
import selveria.cfmu.cua.domain.env.AupCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The monitor's aggregation: the plan in force (AUP overridden by a later UUP) gives the
 * availability and allocation periods of each RSA, and the unit row sums up the allocations.
 */
public class AsMonitorQueryByAmcTaskTest {

    /**
     * describe subtracts this value, so every rendered hour is an offset from it.
     */
    private static final long DAY = 1893477600000L; // 2030-01-01 06:00 UTC
    private static final long HOUR = 3600000L;

    /**
     * The single AMC that every state and row in these tests belongs to.
     */
    private final UnitHeader amc = new UnitHeader("U1", "SVAMC");

    @Test
    public void laterUupOverridesTheAupFromItsStart() {
        // Both RSAs are available for all 24 hours: SVTSA as AMA at 50 to 200, and SVRCA as RCA at
        // 0 to 100.
        Period day = PeriodHelper.createPeriod(DAY, DAY + 24 * HOUR);
        RsaAllocation tsa = rsa("SVTSA", AupCategory.AMA, 50, 200, day);
        RsaAllocation rca = rsa("SVRCA", AupCategory.RCA, 0, 100, day);
        // The AUP covers hours 0 to 24 and allocates SVTSA from 2 to 6 at the full 50 to 200. The
        // UUP covers 4 to 24 and allocates 5 to 8 at only 100 to 150.
        AbstractAup aup = plan(new Aup(), "A1", AupStatus.RELEASED, 0, 24, rsa("SVTSA", AupCategory.AMA, 50, 200,
                hours(2, 6)));
        AbstractAup uup = plan(new Uup(), "U1", AupStatus.DRAFT, 4, 24, rsa("SVTSA", AupCategory.AMA, 100, 150,
                hours(5, 8)));

        // Plans are keyed by the AMC's business id. The header list passed in is empty and the
        // fourth argument is null.
        List<AirspaceStatusMonitor> rows = AsMonitorQueryByAmcTask.aggregate(amc, new ArrayList<AupHeader>(),
                new RsaAllocation[] {tsa, rca}, null, Collections.singletonMap("SVAMC", Arrays.asList(aup, uup)), day);

        // Three rows: the unit first, then SVTSA and SVRCA in input order.
        assertEquals(3, rows.size());
        assertEquals(amc, rows.get(0).getEntity());
        // The AUP's 2-6 allocation is cut at 4, where the UUP takes over. The UUP's 5-8 is partial
        // because 100 to 150 covers only part of 50 to 200. The unit row shows the same periods.
        assertEquals("2-4 RELEASED full, 5-8 DRAFT part", describe(rows.get(0).getAllocations()));
        AirspaceStatusMonitor tsaRow = rows.get(1);
        assertEquals("SVTSA", tsaRow.getName());
        assertEquals(amc, tsaRow.getParentUnit());
        assertEquals("2-4 RELEASED full, 5-8 DRAFT part", describe(tsaRow.getAllocations()));
        // Availability follows the plan in force: the AUP for hours 0 to 4, then the UUP for 4 to
        // 24.
        assertEquals("0-4 RELEASED full, 4-24 DRAFT full", describe(tsaRow.getAvailabilities()));
        assertEquals(Arrays.asList("A1", "U1"), uids(tsaRow.getAups()));
        assertTrue(tsaRow.hasAmaNamAllocations());
        AirspaceStatusMonitor rcaRow = rows.get(2);
        // No plan allocates SVRCA, so it has no RCA allocations, yet its availability periods
        // still switch between the two plans at hour 4.
        assertFalse(rcaRow.hasRcaAllocations());
        assertEquals("0-4 RELEASED full, 4-24 DRAFT full", describe(rcaRow.getAvailabilities()));
    }

    @Test
    public void noPlanMeansNoPeriods() {
        Period day = PeriodHelper.createPeriod(DAY, DAY + 24 * HOUR);
        List<AirspaceStatusMonitor> rows = AsMonitorQueryByAmcTask.aggregate(amc, new ArrayList<AupHeader>(),
                new RsaAllocation[] {rsa("SVTSA", AupCategory.NAM, 0, 100, day)}, null,
                Collections.<String, List<AbstractAup>> emptyMap(), day);
        assertEquals(2, rows.size());
        assertTrue(rows.get(1).getAvailabilities().isEmpty());
        assertTrue(rows.get(1).getAllocations().isEmpty());
    }

    /**
     * Builds a period from hour offsets. For example, hours(2, 6) is 08:00 to 12:00 UTC on the
     * day.
     */
    private static Period hours(int from, int to) {
        return PeriodHelper.createPeriod(DAY + from * HOUR, DAY + to * HOUR);
    }

    /**
     * Builds an allocation whose area uid is the business id prefixed with "uid-", with the given
     * category, level range and times.
     */
    private static RsaAllocation rsa(String bid, AupCategory category, int min, int max, Period times) {
        RsaAllocation rsa = new RsaAllocation();
        rsa.setRsa(new AirspaceHeader("uid-" + bid, bid));
        rsa.setAupCategory(category);
        AltitudeRange range = new AltitudeRange();
        range.setMin(new Altitude(min));
        range.setMax(new Altitude(max));
        rsa.setFlRange(range);
        rsa.setStartTime(times.getStart());
        rsa.setEndTime(times.getEnd());
        return rsa;
    }

    /**
     * Wraps one RSA in one state for amc. The state and the plan get the same validity hours.
     */
    private AbstractAup plan(AbstractAup plan, String uid, AupStatus status, int from, int to, RsaAllocation rsa) {
        AupState state = new AupState();
        state.setAmcId(amc);
        state.setValidity(hours(from, to));
        state.setRsas(new RsaAllocation[] {rsa});
        plan.setUid(uid);
        plan.setStatus(status);
        plan.setValidity(hours(from, to));
        plan.setStates(new AupState[] {state});
        return plan;
    }

    /**
     * Joins periods in list order. Integer division truncates to whole hours, so a period starting
     * at 2.5 hours would render as 2.
     */
    private static String describe(List<AllocationPeriod> periods) {
        StringBuilder text = new StringBuilder();
        for (AllocationPeriod p : periods) {
            text.append(text.length() == 0 ? "" : ", ").append((p.getPeriod().getStart().getTime() - DAY) / HOUR)
                    .append('-').append((p.getPeriod().getEnd().getTime() - DAY) / HOUR).append(' ')
                    .append(p.getStatus()).append(p.getFlightRangeFullyAllocated() ? " full" : " part");
        }
        return text.toString();
    }

    /**
     * Uids in header order, which lets the test compare the plans attached to a row as a list.
     */
    private static List<String> uids(List<AupHeader> headers) {
        List<String> uids = new ArrayList<String>();
        for (AupHeader header : headers) {
            uids.add(header.getUid());
        }
        return uids;
    }
}
