/*
 * Saves one AUP for an AMC on the shared CiamServer, with one RSA allocation from 08:00 to 10:00,
 * and moves it through DRAFT to READY. CreateAupGroupTask is then given 06:00 of that day as
 * reference and 06:00 two days later as target, and its proxy stub captures the list passed to
 * refreshAupGroupList. The group is found in that list by its name, and its plans are queried from
 * the server to check that the copy kept area and status while each of its times moved by exactly
 * two days.
 */
package selveria.cfmu.chmi.task.ciam.simulations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;

import org.junit.Test;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AUPType;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.controller.ciam.simulations.CreateAupGroupControllerStub;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.AupState;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Creating an AUP group copies the reference day's AUPs to the target day: times shifted, content and status kept.
 */
public class CreateAupGroupTaskTest {

    private static final CiamServer SERVER = CiamServer.getInstance();
    private static final UnitHeader AMC = new UnitHeader("UNIT-0002", "SVAMCS");
    /**
     * Milliseconds in a day, 86400000; two of them move 08:00 of the reference day to 08:00 two
     * days on.
     */
    private static final long DAY = 24 * 3600000L;

    /**
     * Hours from midnight UTC of the reference day; 30 is 06:00 the next day.
     */
    private static long at(int hour) {
        return LocalDate.parse("2042-07-01").atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() + hour * 3600000L;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aupGroupCopiesTheReferenceDayShifted() throws Exception {
        Aup aup = new Aup();
        aup.setValidity(PeriodHelper.createPeriod(at(6), at(30)));
        AupState state = new AupState();
        state.setAmcId(AMC);
        state.setValidity(PeriodHelper.createPeriod(at(6), at(30)));
        // The first availability of the AMC over the plan's validity is reused with its times
        // replaced, so the AMC must have at least one.
        RsaAllocation rsa = SERVER.getAvailabilities(AMC, aup.getValidity())[0];
        rsa.setStartTime(new DateTime(at(8)));
        rsa.setEndTime(new DateTime(at(10)));
        state.setRsas(new RsaAllocation[] {rsa});
        aup.setStates(new AupState[] {state});
        AbstractAup saved = SERVER.saveAup(aup, null);
        // The status goes to DRAFT, then to READY, in two separate calls.
        SERVER.setAupStatus(saved.getUid(), AupStatus.DRAFT);
        SERVER.setAupStatus(saved.getUid(), AupStatus.READY);

        final Object[] shown = new Object[1];
        // nanoTime makes the name differ from run to run, so the lookup below matches only the
        // group created here.
        String name = "T1 test group " + System.nanoTime();
        CreateAupGroupTask task = new CreateAupGroupTask(null, null, null, null, name, "note",
                new DateTime(at(6)), new DateTime(at(6) + 2 * DAY), true);
        task.setControllerStub((CreateAupGroupControllerStub) Proxy.newProxyInstance(
                CreateAupGroupTaskTest.class.getClassLoader(), new Class<?>[] {CreateAupGroupControllerStub.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("refreshAupGroupList")) {
                        shown[0] = args[0];
                    }
                    return null;
                }));
        task.execute();

        AupGroup group = null;
        // Should several groups share the name, the last one matched is kept; a null list makes
        // the loop throw.
        for (AupGroup g : (List<AupGroup>) shown[0]) {
            if (g.getName().equals(name)) {
                group = g;
            }
        }
        assertNotNull("the window gets the list with the new group", group);
        assertEquals(AUPType.BASELINE, group.getGroupType());
        List<AupHeader> copies = SERVER.queryAups(null, null, group);
        assertEquals(1, copies.size());
        AbstractAup copy = SERVER.loadAup(copies.get(0).getUid());
        assertEquals(AupStatus.READY, copy.getStatus());
        // The copy's validity starts at 06:00 of the reference day plus 172800000 ms.
        assertEquals(at(6) + 2 * DAY, copy.getValidity().getStart().getTime());
        RsaAllocation copied = CiamUtil.getAllRsas(copy).get(0);
        assertEquals(rsa.getRsa(), copied.getRsa());
        assertEquals(at(8) + 2 * DAY, copied.getStartTime().getTime());
        assertEquals(at(10) + 2 * DAY, copied.getEndTime().getTime());
    }
}
