/*
 * Checks the starting query that the query task hands to the edition controller, captured by a
 * proxy on launchAupQuery. The task gets one AMC list, one FMP list, and a user whose own unit and
 * roles vary between runs. The checks cover the query mode, the own unit, the preferred and
 * selected units, and the query period. The period is the next AUP day, unless a group's start
 * time selects another one. The no-group checks use the current UTC date, so their expected times
 * move with the day the test runs.
 */
package selveria.cfmu.chmi.task.ciam.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.Test;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.ciam.enumeration.UnitQueryMode;
import selveria.cfmu.chmi.ciam.model.QueryByUnitModel;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AupGroup;

/**
 * The starting query of a query window: the next AUP day (or the group's), and OWN_UNIT only for a user with an
 * own unit who is not an FMP user.
 */
public class QueryAupTaskTest {

    /**
     * One unit serves as the AMC list entry and as an own unit, the other as the FMP list entry
     * and the FMP user's own unit.
     */
    private static final UnitHeader AMC = new UnitHeader("UNIT-0001", "SVAMCN");
    private static final UnitHeader FMP = new UnitHeader("UNIT-0012", "SVFMPS");

    /**
     * Builds a user with the given own unit. The amc argument fills several flag positions and fmp
     * fills one, and the remaining flags are fixed.
     */
    private static CiamAccessManager user(UnitHeader own, boolean amc, boolean fmp) {
        return new CiamAccessManager("u", own, true, false, amc, fmp, false, amc, true, amc, true, amc);
    }

    /** Runs the task and returns the query it hands to the edition manager. */
    private static QueryByUnitModel run(CiamAccessManager user, AupGroup group) throws Exception {
        // A one-element array lets the lambda store the captured query. It stays null if
        // launchAupQuery is never called, and the caller would then fail on the first getter.
        final QueryByUnitModel[] launched = new QueryByUnitModel[1];
        QueryAupTask task = new QueryAupTask(null, "06:00", new UnitHeader[] {AMC}, null, null,
                new UnitHeader[] {FMP}, user, group);
        task.setControllerStub((CiamEditionControllerStub) Proxy.newProxyInstance(QueryAupTaskTest.class.getClassLoader(),
                new Class<?>[] {CiamEditionControllerStub.class}, (proxy, method, args) -> {
                    if (method.getName().equals("launchAupQuery")) {
                        launched[0] = (QueryByUnitModel) args[0];
                    }
                    return null;
                }));
        task.execute();
        return launched[0];
    }

    private static long at(LocalDate day, int hour) {
        return day.atTime(hour, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    @Test
    public void startingQueryFollowsTheUserAndTheGroup() throws Exception {
        QueryByUnitModel amcQuery = run(user(AMC, true, false), null);
        // The expected period runs from 06:00 UTC tomorrow to 06:00 the day after.
        LocalDate tomorrow = LocalDate.now(ZoneOffset.UTC).plusDays(1);
        assertEquals(UnitQueryMode.OWN_UNIT, amcQuery.getQueryMode());
        assertEquals(AMC, amcQuery.getOwnUnit());
        // An AMC user with an own unit gets OWN_UNIT, and that unit is not flagged as an FMP.
        assertFalse(amcQuery.isOwnUnitFmp());
        assertEquals(at(tomorrow, 6), amcQuery.getQueryPeriod().getStart().getTime());
        assertEquals(at(tomorrow.plusDays(1), 6), amcQuery.getQueryPeriod().getEnd().getTime());
        assertTrue(amcQuery.getPreferredAmcs().contains(AMC));
        assertTrue(amcQuery.getSelectedFmps().contains(FMP));

        // An FMP user gets SELECTED_AMCS even though it has an own unit, and so does a user with
        // no own unit.
        QueryByUnitModel fmpQuery = run(user(FMP, false, true), null);
        assertEquals(UnitQueryMode.SELECTED_AMCS, fmpQuery.getQueryMode());
        assertTrue(fmpQuery.isOwnUnitFmp());
        assertEquals(UnitQueryMode.SELECTED_AMCS, run(user(null, false, false), null).getQueryMode());

        // a UUP group starting at 12:00 queries the AUP day holding that time
        AupGroup group = new AupGroup();
        group.setAupGroupId("GRP-X");
        LocalDate day = LocalDate.parse("2040-02-10");
        // The group starts at 12:00 on 2040-02-10. That time falls in the AUP day from 06:00 that
        // day to 06:00 on the 11th, which the next two assertions expect.
        group.setStartTime(new DateTime(at(day, 12)));
        QueryByUnitModel groupQuery = run(user(AMC, true, false), group);
        assertEquals(at(day, 6), groupQuery.getQueryPeriod().getStart().getTime());
        assertEquals(at(day.plusDays(1), 6), groupQuery.getQueryPeriod().getEnd().getTime());
    }
}
