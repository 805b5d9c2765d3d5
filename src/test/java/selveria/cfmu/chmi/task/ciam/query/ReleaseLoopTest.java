/*
 * Runs the two daily loops against the shared CiamServer instance: plans are saved and stepped to
 * a status through the server, the tasks run for the day, and each stored status is read back with
 * loadAup. SendAupToAmeTask goes first; it must release the READY AUP even though it ends with an
 * exception over the DRAFT one, and it must leave the UUP as it was. PublishUupsTask then runs
 * with a proxy stub that records the list passed to setVisibleUups, so the test can check that the
 * UUP was released and that no UUP is left to show.
 */
package selveria.cfmu.chmi.task.ciam.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;

import org.junit.Test;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.controller.ciam.PublishUupTimeControllerStub;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.Date;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupState;
import selveria.cfmu.cua.domain.ciam.Uup;
import selveria.cfmu.cua.server.CiamServer;

/**
 * The release ("Release AUPs") and publish ("Publish UUPs") loops: READY plans of the day become RELEASED,
 * RELEASED ones are left alone, other ones make the task fail naming them, after the others are released.
 */
public class ReleaseLoopTest {

    private static final CiamServer SERVER = CiamServer.getInstance();
    private static final LocalDate DAY = LocalDate.parse("2041-03-11");

    /** @return the hour after the start of DAY (30 is 06:00 the day after) */
    private static long at(int hour) {
        // Hours count in UTC from midnight of DAY and may pass 24; the long literal makes the
        // product long, so large hours do not wrap as int.
        return DAY.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() + hour * 3600000L;
    }

    /** Saves an empty plan of the AMC on the AUP day from the hour, and steps it up to the status. */
    private static AupHeader plan(boolean uup, String amcUid, String amcBid, int fromHour, AupStatus status) {
        // The plan and its single state get the same validity, from the given hour to at(30).
        AbstractAup plan = uup ? new Uup() : new Aup();
        plan.setValidity(PeriodHelper.createPeriod(at(fromHour), at(30)));
        AupState state = new AupState();
        state.setAmcId(new UnitHeader(amcUid, amcBid));
        state.setValidity(PeriodHelper.createPeriod(at(fromHour), at(30)));
        plan.setStates(new AupState[] {state});
        AbstractAup saved = SERVER.saveAup(plan, null);
        // Walks the enum from its second constant up to the wanted one with one setAupStatus call
        // each, keeping the plan returned by every step; a status of ordinal 0 needs no call.
        for (int step = 1; step <= status.ordinal(); step++) {
            saved = SERVER.setAupStatus(saved.getUid(), AupStatus.values()[step]);
        }
        return CiamUtil.createAupHeader(saved);
    }

    private static AupStatus status(AupHeader plan) {
        return SERVER.loadAup(plan.getUid()).getStatus();
    }

    @Test
    public void readyPlansAreReleasedOthersReported() throws Exception {
        // Each AUP belongs to its own AMC; the UUP shares the first AMC and starts at noon.
        AupHeader ready = plan(false, "UNIT-0001", "SVAMCN", 6, AupStatus.READY);
        AupHeader draft = plan(false, "UNIT-0002", "SVAMCS", 6, AupStatus.DRAFT);
        AupHeader released = plan(false, "UNIT-0003", "SVAMCW", 6, AupStatus.RELEASED);
        AupHeader uup = plan(true, "UNIT-0001", "SVAMCN", 12, AupStatus.READY);
        Date day = new Date(at(0));

        // The task must throw IllegalStateException whose message names the DRAFT plan's AMC but
        // not the AMC whose plan was already RELEASED.
        try {
            new SendAupToAmeTask(null, day).execute();
            fail("a DRAFT AUP must make the release fail");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("SVAMCS"));
            assertFalse(e.getMessage(), e.getMessage().contains("SVAMCW"));
        }
        // Checked after the exception: the READY AUP was released anyway, and the other plans kept
        // their status.
        assertEquals(AupStatus.RELEASED, status(ready));
        assertEquals(AupStatus.DRAFT, status(draft));
        assertEquals(AupStatus.RELEASED, status(released));
        assertEquals("the release leaves the UUPs alone", AupStatus.READY, status(uup));

        // A one-slot array lets the lambda, which may only capture effectively final locals, hand
        // the list back.
        final Object[] shown = new Object[1];
        PublishUupsTask publish = new PublishUupsTask(null, day);
        // The proxy answers every call with null and keeps only the second argument of
        // setVisibleUups.
        publish.setControllerStub((PublishUupTimeControllerStub) Proxy.newProxyInstance(
                ReleaseLoopTest.class.getClassLoader(), new Class<?>[] {PublishUupTimeControllerStub.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setVisibleUups")) {
                        shown[0] = args[1];
                    }
                    return null;
                }));
        publish.execute();
        assertEquals(AupStatus.RELEASED, status(uup));
        // The slot stays null if setVisibleUups is never called, and this line then fails.
        assertTrue("no UUP of the day is left to publish", ((List<?>) shown[0]).isEmpty());
    }
}
