/*
 * Checks that the promote and demote tasks move a saved plan one status step at a time. Each task
 * runs against a proxy controller that records every displayed plan and validation report. A
 * one-day plan for one AMC unit is saved through the server, promoted to DRAFT and then to READY,
 * refused on a third promotion, and demoted back to DRAFT. The static status rule is then called
 * directly for flag combinations the task run does not reach. The recording lists live for the
 * whole test, so each run reads the last plan displayed and the report count keeps growing.
 */
package selveria.cfmu.chmi.task.ciam.aup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.UnitType;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.ciam.AupEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.env.common.ValidationReport;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Promote and demote move a plan one status step, within the rules of the user's role.
 */
public class AupPromoteDemoteTaskTest {

    private static final UsageContext CONTEXT = new UsageContext(CiamContext.Ciam).append(CiamContext.Aup);

    /**
     * Every plan the task passes to displayAup, in call order. run returns the last entry, so if a
     * task displays nothing, get(-1) throws IndexOutOfBoundsException.
     */
    private final List<EditableAup> displayed = new ArrayList<EditableAup>();

    /**
     * Reports passed to displayValidationReport. The list is never cleared, so a count taken after
     * the first promotion only covers that run because it is the first.
     */
    private final List<ValidationReport> reports = new ArrayList<ValidationReport>();

    /**
     * Gives the task a new recording stub, executes it synchronously and returns the plan it
     * displayed last. The demote overload below works the same way for the other task type.
     */
    private EditableAup run(AupPromoteTask task) throws Exception {
        task.setControllerStub(stub());
        task.execute();
        return displayed.get(displayed.size() - 1);
    }

    private EditableAup run(AupDemoteTask task) throws Exception {
        task.setControllerStub(stub());
        task.execute();
        return displayed.get(displayed.size() - 1);
    }

    /**
     * A dynamic proxy for the controller interface. It keeps the first argument of the two display
     * calls and returns null for every method, so the tasks get no value back from the controller.
     */
    private AupEditionControllerStub stub() {
        return (AupEditionControllerStub) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AupEditionControllerStub.class}, (proxy, method, args) -> {
                    if (method.getName().equals("displayAup")) {
                        displayed.add((EditableAup) args[0]);
                    } else if (method.getName().equals("displayValidationReport")) {
                        reports.add((ValidationReport) args[0]);
                    }
                    return null;
                });
    }

    @Test
    public void promoteAndDemoteMoveOneStatusStep() throws Exception {
        // Looks up SVAMCS among the server's AMC units. The loop keeps the last match and leaves
        // amc null if none is found.
        CiamServer server = CiamServer.getInstance();
        UnitHeader amc = null;
        for (UnitHeader u : server.getUnits(UnitType.AMC)) {
            if (u.getBusinessId().equals("SVAMCS")) {
                amc = u;
            }
        }
        // The validity is 24 hours from 06:00 UTC: 2031-05-20 06:00 to 2031-05-21 06:00, since
        // DAY_MILLIS is added to the start.
        long start = LocalDate.of(2031, 5, 20).atTime(6, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
        Aup aup = new Aup();
        aup.setValidity(PeriodHelper.createPeriod(start, start + DateUtil.DAY_MILLIS));
        aup.setStates(AupTaskUtil.createStates(amc, aup.getValidity(), null));
        // The plan is saved before any task runs, so the later loadAup calls can read its stored
        // status by uid.
        EditableAup edited = AupTaskUtil.toEditableAup(server.saveAup(aup, null));

        edited = run(new AupPromoteTask(CONTEXT, amc, edited, null));
        assertEquals(AupStatus.DRAFT, edited.getAup().getStatus());
        // The first promotion shows exactly one validation report, which the assertion message
        // ties to the plan having no statements.
        assertEquals("the empty plan warning is shown", 1, reports.size());
        edited = run(new AupPromoteTask(CONTEXT, amc, edited, null));
        assertEquals(AupStatus.READY, edited.getAup().getStatus());
        // A third promotion must throw IllegalStateException. The reload in the catch shows the
        // stored status is still READY, so the refused step changed nothing on the server.
        try {
            run(new AupPromoteTask(CONTEXT, amc, edited, null));
            fail("READY to RELEASED is not allowed by default");
        } catch (IllegalStateException expected) {
            assertEquals(AupStatus.READY, server.loadAup(edited.getAup().getUid()).getStatus());
        }

        // an AMC operator demotes a READY AUP, but not a DRAFT one; a CADF operator does
        edited = run(new AupDemoteTask(CONTEXT, amc, edited, true, null));
        // The demotion is both displayed and stored: the returned plan and a fresh load from the
        // server both read DRAFT.
        assertEquals(AupStatus.DRAFT, edited.getAup().getStatus());
        assertEquals(AupStatus.DRAFT, server.loadAup(edited.getAup().getUid()).getStatus());
        try {
            // From here the rule is called directly with four flags. Only the flags change across
            // these three calls: DRAFT throws for the first and last combinations and yields
            // INTENT for the middle one, so reordering the parameters of previousStatus breaks
            // these cases.
            AupDemoteTask.previousStatus(AupStatus.DRAFT, true, true, false, false);
            fail("an AMC operator cannot demote a DRAFT AUP");
        } catch (IllegalStateException expected) {
            // Only a non-empty message is required, not its wording.
            assertFalse(expected.getMessage().isEmpty());
        }
        assertEquals(AupStatus.INTENT, AupDemoteTask.previousStatus(AupStatus.DRAFT, true, false, true, false));
        try {
            AupDemoteTask.previousStatus(AupStatus.DRAFT, false, false, true, false);
            fail("a CADF operator cannot demote a DRAFT UUP");
        } catch (IllegalStateException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
    }
}
