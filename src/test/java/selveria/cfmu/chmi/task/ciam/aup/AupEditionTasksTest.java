/*
 * Exercises the AUP edition tasks directly, with no window, on plans of unit SVAMCN built from the
 * CiamServer instance. plan builds an empty INTENT AUP for one day, with or without a split at an
 * AIRAC switch. allocation copies a server availability with chosen times and levels, and label
 * turns a CDR into the text the asserts compare. Tasks get stubs from stub: dynamic proxies that
 * record called method names in a list and answer through a function. The tests control the dialog
 * answers and see the order of calls. The last test also runs a task through TaskRunner to observe
 * its statuses.
 */
package selveria.cfmu.chmi.task.ciam.aup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.UnitType;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.ciam.model.ChmiMergedCdrAllocation;
import selveria.cfmu.chmi.controller.ciam.AupEditionControllerStub;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.task.TaskRunner;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.util.AiracProvider;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.AltitudeRange;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.server.CiamServer;

/**
 * The rules of the AUP edition tasks: CDR expansion from the portions linked to each RSA, the CDR merge, and adding
 * or editing an RSA allocation (split at an AIRAC switch, re-expanded, CANCELLED on a cancelled dialog).
 */
public class AupEditionTasksTest {

    /**
     * Supplies units, availabilities and linked CDRs to every test.
     */
    private static final CiamServer SERVER = CiamServer.getInstance();

    /** 2031-05-14 at that hour (UTC); hours past 24 fall on the next day. */
    private static DateTime at(int hour) {
        // Adds hours to midnight of 2031-05-14 UTC, so at(30) is 2031-05-15 06:00 and at(-27 * 24)
        // is 2031-04-17 00:00.
        return new DateTime(LocalDateTime.of(2031, 5, 14, 0, 0).plusHours(hour).toInstant(ZoneOffset.UTC).toEpochMilli());
    }

    private static AltitudeRange fl(int min, int max) {
        AltitudeRange r = new AltitudeRange();
        r.setMin(new Altitude(min));
        r.setMax(new Altitude(max));
        return r;
    }

    private static UnitHeader amc() {
        for (UnitHeader u : SERVER.getUnits(UnitType.AMC)) {
            if (u.getBusinessId().equals("SVAMCN")) {
                return u;
            }
        }
        // Fails the test at once instead of returning null.
        throw new AssertionError("no SVAMCN");
    }

    /** An empty INTENT plan of SVAMCN for 2031-05-14 06:00 to 06:00, split at an AIRAC switch at 00:00 or not. */
    private static EditableAup plan(boolean airacSwitch) {
        // From at(6) to at(30): one 24-hour day starting at 06:00.
        Period validity = PeriodHelper.createPeriod(at(6), at(30));
        // With a switch, release 3105 starts 27 days earlier and 3106 at at(24), midnight inside
        // the validity, so createStates yields the two states the last test asserts.
        AiracProvider provider = !airacSwitch ? null : new AiracProvider(Arrays.asList(
                new ChmiDataRelease("3105", at(-27 * 24).getTime()), new ChmiDataRelease("3106", at(24).getTime())),
                new ChmiDataRelease("3105", at(-27 * 24).getTime()));
        Aup aup = new Aup();
        aup.setValidity(validity);
        aup.setStatus(AupStatus.INTENT);
        aup.setStates(AupTaskUtil.createStates(amc(), validity, provider));
        EditableAup ea = new EditableAup();
        ea.setAup(aup);
        // The server's availabilities for that validity are the source of every allocation below.
        ea.setAvailabilities(SERVER.getAvailabilities(amc(), validity));
        return ea;
    }

    private static RsaAllocation allocation(EditableAup ea, String rsa, int from, int to, AltitudeRange fl) {
        for (RsaAllocation avail : ea.getAvailabilities()) {
            if (avail.getRsa().getBusinessId().equals(rsa)) {
                // Works on a copy, not on the availability object held in the list.
                RsaAllocation a = avail.copy();
                a.setStartTime(at(from));
                a.setEndTime(at(to));
                a.setFlRange(fl);
                return a;
            }
        }
        throw new AssertionError("no availability " + rsa);
    }

    private static AirspaceHeader rsa(EditableAup ea, String bid) {
        // Times and levels are placeholders; only the area header is used.
        return allocation(ea, bid, 0, 1, null).getRsa();
    }

    private static String label(CdrAllocation c) {
        // Route, points, level range and start-end in milliseconds, plus the remark only for a
        // CDR2 marked not opened.
        return c.getRoute().getBusinessId() + " " + c.getFromPoint().getBusinessId() + "-" + c.getToPoint().getBusinessId()
                + " FL" + c.getFlRange() + " " + c.getStartTime().getTime() + "-" + c.getEndTime().getTime()
                + (c.getCdr2NotOpened() ? " " + c.getRemark() : "");
    }

    /** A stub of the given type recording the names of the methods called; dialogs answer with answer(args). */
    private static <T> T stub(Class<T> type, final List<String> calls, final java.util.function.Function<Object[], Object> answer) {
        // Every call, whatever the method, adds its name to calls and returns answer(args); stubs
        // sharing one list record their calls in a single order.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            calls.add(m.getName());
            return answer.apply(args);
        }));
    }

    @Test
    public void expansionClosesTheImpactedLevelsAndOpensCdr2OfUnallocatedAreas() throws Exception {
        EditableAup ea = plan(false);
        RsaAllocation tsa = allocation(ea, "SVTSA11", 8, 10, fl(55, 95));
        AupTaskUtil.addStatements(ea.getAup(), Collections.singletonList(tsa), false);
        List<String> calls = new ArrayList<String>();
        // SVRCA14 is expanded though it has no allocation, to show what an unallocated area opens.
        AupExpandRsaTask task = new AupExpandRsaTask(null, amc(), ea,
                Arrays.asList(rsa(ea, "SVTSA11"), rsa(ea, "SVRCA14")));
        task.setControllerStub(stub(AupEditionControllerStub.class, calls, a -> null));
        task.execute();

        List<String> cdrs = new ArrayList<String>();
        for (CdrAllocation c : CiamUtil.getAllImplicitCdrs(ea.getAup())) {
            cdrs.add(label(c));
            assertFalse(c.getConfirmed());
            // Each expanded CDR starts unconfirmed and belongs to exactly one area.
            assertEquals(1, c.getRsas().length);
        }
        // SVTSA11 closes SV102 DELTU-ELGOR at the levels it shares; SV102 ELGOR-FIRAX (FL100-245) lies above it;
        // the unallocated SVRCA14 opens SV101 BORIX-CAMOS (CDR2) for the whole day
        assertEquals(Arrays.asList("SV102 DELTU-ELGOR FL055-095 " + at(8).getTime() + "-" + at(10).getTime(),
                "SV101 BORIX-CAMOS FL245-460 " + at(6).getTime() + "-" + at(30).getTime()), cdrs);
        // Expansion reports once through editionPerformed and calls nothing else on the stub.
        assertEquals(Collections.singletonList("editionPerformed"), calls);

        // with expand-above the CDR2 above is "not opened"; expanding again replaces the CDRs of that RSA
        tsa.setExpandAbove(true);
        task = new AupExpandRsaTask(null, amc(), ea, Collections.singletonList(tsa.getRsa()));
        task.setControllerStub(stub(AupEditionControllerStub.class, calls, a -> null));
        task.execute();
        List<CdrAllocation> all = CiamUtil.getAllImplicitCdrs(ea.getAup());
        // Three CDRs: had the first expansion's SVTSA11 closure been kept beside the new one,
        // there would be four.
        assertEquals(3, all.size());
        CdrAllocation notOpened = all.get(2);
        // The CDR2 above the area, FL100-245, covers the area's 08:00-10:00 but is marked not
        // opened.
        assertEquals(CdrCategory.TWO, notOpened.getCdrCategory());
        assertEquals("SV102 ELGOR-FIRAX FL100-245 " + at(8).getTime() + "-" + at(10).getTime() + " NOT OPENED",
                label(notOpened));
    }

    @Test
    public void mergeGroupsImplicitAndManualCdrsOfOnePortionAndTimeWindow() throws Exception {
        EditableAup ea = plan(false);
        AbstractAup aup = ea.getAup();
        // Both areas are allocated 08:00-10:00, so each gives its own implicit closure of the same
        // portion.
        AupTaskUtil.addStatements(aup, Arrays.asList(allocation(ea, "SVTSA11", 8, 10, fl(55, 95)),
                allocation(ea, "SVD13", 8, 10, fl(0, 125))), false);
        AupTaskUtil.expand(aup, ea.getAvailabilities(), Arrays.asList(rsa(ea, "SVTSA11"), rsa(ea, "SVD13")));
        // The first linked CDR of SVD13 becomes a manual CDR: no areas, confirmed, FL100-195 over
        // the same 08:00-10:00.
        CdrAllocation manual = SERVER.getLinkedCdrs(rsa(ea, "SVD13")).get(0); // SV102 DELTU-ELGOR
        manual.setRsas(null);
        manual.setStartTime(at(8));
        manual.setEndTime(at(10));
        manual.setFlRange(fl(100, 195));
        manual.setConfirmed(true);
        // The copy at 12:00-14:00 shares the portion but not the time window, so it forms a group
        // of its own.
        CdrAllocation later = manual.copy();
        later.setStartTime(at(12));
        later.setEndTime(at(14));
        // later is added before manual, yet the merged list below puts the 08:00 group first.
        AupTaskUtil.addStatements(aup, Arrays.asList(later, manual), false);

        final List<Object[]> displayed = new ArrayList<Object[]>();
        MergeCdrsTask task = new MergeCdrsTask(null, aup, false, null);
        // The stub keeps the arguments of each display call: the merged groups first, their merge
        // results second.
        task.setControllerStub(stub(AupEditionControllerStub.class, new ArrayList<String>(), a -> {
            displayed.add(a);
            return null;
        }));
        task.execute();

        assertEquals(1, displayed.size());
        @SuppressWarnings("unchecked")
        List<ChmiMergedCdrAllocation> merged = (List<ChmiMergedCdrAllocation>) displayed.get(0)[0];
        assertEquals(2, merged.size());
        ChmiMergedCdrAllocation first = merged.get(0);
        assertEquals("two implicit CDRs (one per RSA) and the manual one", 3, first.getContributors().size());
        // The merged range runs from the lowest minimum, FL055 of SVTSA11, to the highest maximum,
        // FL195 of the manual CDR.
        assertEquals("SV102 DELTU-ELGOR FL055-195 " + at(8).getTime() + "-" + at(10).getTime(),
                label(first.getMergeResult()));
        assertArrayEquals(new AirspaceHeader[] {rsa(ea, "SVTSA11"), rsa(ea, "SVD13")}, first.getMergeResult().getRsas());
        assertFalse("confirmed only when every contributor is", first.getMergeResult().getConfirmed());
        assertEquals(Collections.singletonList(later), merged.get(1).getContributors());
        // The second argument displayed is the list of the groups' merge results.
        assertEquals(AupTaskUtil.getMergeResults(merged), displayed.get(0)[1]);
    }

    @Test
    public void addedAndEditedAreasAreSplitAtTheAiracSwitchAndExpanded() throws Exception {
        final EditableAup ea = plan(true);
        // Two states, one on each side of the switch at at(24).
        assertEquals(2, ea.getAup().getStates().length);
        List<String> calls = new ArrayList<String>();
        // the user allocates SVD13 from 20:00 to 02:00, across the AIRAC switch at 00:00
        CiamEditionControllerStub manager = stub(CiamEditionControllerStub.class, calls, a -> {
            @SuppressWarnings("unchecked")
            List<RsaAllocation> edited = new ArrayList<RsaAllocation>((List<RsaAllocation>) a[0]);
            assertEquals(2, ((List<?>) a[2]).size());
            edited.get(0).setStartTime(at(20));
            edited.get(0).setEndTime(at(26));
            return edited;
        });
        // The proposed allocation spans the whole day; the dialog answer replaces its times.
        AupAddRsaTask add = new AupAddRsaTask(null, ea, Collections.singletonList(allocation(ea, "SVD13", 6, 30,
                fl(0, 125))), manager, at(6), true, null, null);
        add.setControllerStub(stub(AupEditionControllerStub.class, calls, a -> null));
        add.execute();

        RsaAllocation before = ea.getAup().getStates()[0].getRsas()[0];
        RsaAllocation after = ea.getAup().getStates()[1].getRsas()[0];
        // The answered 20:00-02:00 allocation is split at midnight: 20:00-24:00 in the first state
        // and 00:00-02:00 in the second.
        assertEquals(at(24), before.getEndTime());
        assertEquals(at(24), after.getStartTime());
        assertFalse("default FUA restrictions, to be confirmed", before.getFuaRestrictions()[0].getConfirmed());
        // Each slice gets its own closure from SVD13.
        assertEquals("one closure of SV102 DELTU-ELGOR per slice", 1, ea.getAup().getStates()[0].getImplicitCdrs().length);
        assertEquals(1, ea.getAup().getStates()[1].getImplicitCdrs().length);
        // The dialog stub and the controller stub share calls, so the list shows the dialog first
        // and the edition report after it.
        assertEquals(Arrays.asList("editRsa", "editionPerformed"), calls);

        // editing the first part below the portion's levels removes its closure on re-expansion
        AupEditRsaTask edit = new AupEditRsaTask(null, ea, Collections.singletonList(before),
                stub(CiamEditionControllerStub.class, calls, a -> {
                    // The answer copies the given allocation and lowers it to FL0-50.
                    RsaAllocation copy = ((RsaAllocation) ((List<?>) a[0]).get(0)).copy();
                    copy.setFlRange(fl(0, 50));
                    return Collections.singletonList(copy);
                }), at(6), true, null);
        edit.setControllerStub(stub(AupEditionControllerStub.class, calls, a -> null));
        edit.execute();
        assertEquals(fl(0, 50), ea.getAup().getStates()[0].getRsas()[0].getFlRange());
        // Only the edited slice is re-expanded; the second state keeps its closure.
        assertEquals(0, ea.getAup().getStates()[0].getImplicitCdrs().length);
        assertEquals(1, ea.getAup().getStates()[1].getImplicitCdrs().length);

        // a cancelled dialog leaves the plan alone and ends CANCELLED
        AbstractAup copy = ea.getAup().copy();
        // Collects each status the listener reports; the capacity of four leaves room for
        // unexpected extras.
        final BlockingQueue<TaskStatus> statuses = new ArrayBlockingQueue<TaskStatus>(4);
        calls.clear();
        // The dialog stub answers null, which cancels the edit.
        TaskRunner.launch(new AupEditRsaTask(null, ea, Collections.singletonList(after),
                stub(CiamEditionControllerStub.class, calls, a -> null), at(6), true, null),
                stub(AupEditionControllerStub.class, calls, a -> null), (id, status, message) -> statuses.add(status));
        // poll waits up to 10 seconds and returns null on timeout, which fails the comparison.
        assertEquals(TaskStatus.RUNNING, statuses.poll(10, TimeUnit.SECONDS));
        assertEquals(TaskStatus.CANCELLED, statuses.poll(10, TimeUnit.SECONDS));
        assertEquals(copy, ea.getAup());
        // Only the dialog was called; no editionPerformed follows a cancel.
        assertEquals(Collections.singletonList("editRsa"), calls);
        // No further status has arrived after CANCELLED.
        assertNull(statuses.poll());
    }
}
