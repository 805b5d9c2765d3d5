package selveria.cfmu.chmi.task.ciam.aup;

import java.util.Collections;
import java.util.List;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.enumeration.FuaServiceContext;
import selveria.cfmu.chmi.ciam.model.ManualRouteSelection;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Adds a manual CDR allocation to the edited plan: the user chooses a route the AMC may open or close, then one of
 * its CDR portions, then edits the allocation (first timed over the first AIRAC slice of the plan); it is added to
 * the state whose period holds it. Ends CANCELLED when the user cancels any of the three dialogs.
 */
public class AupAddManualCdrTask extends AbstractAupEditionTask {

    private final UnitHeader amc;

    private final AbstractAup aup;

    private final CiamEditionControllerStub manager;

    private final DateTime aupPeriodStart;

    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC of the plan
     * @param aup the edited plan (changed in place)
     * @param manager the edition manager (dialogs)
     * @param aupPeriodStart the start of the plan validity
     * @param aupGroup the simulation group, null for operations
     */
    public AupAddManualCdrTask(UsageContext context, UnitHeader amc, AbstractAup aup, CiamEditionControllerStub manager,
            DateTime aupPeriodStart, AupGroup aupGroup) {
        super(context);
        this.amc = amc;
        this.aup = aup;
        this.manager = manager;
        this.aupPeriodStart = aupPeriodStart;
        this.aupGroup = aupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        CiamServer server = CiamServer.getInstance();
        CiamServer.RoutesSnapshot routes = server.getManageableRoutes(amc, false);
        // The dialog offers only routes the AMC may open or close, together with the time they
        // were computed.
        ManualRouteSelection selection = manager.selectRoute(getContext(), amc, aup.getValidity(), routes.getRoutes(),
                routes.getLastUpdate(), FuaServiceContext.AUP, aupGroup);
        // A null selection and a selection without a route both count as a cancel.
        if (selection == null || selection.getRoute() == null) {
            cancel("Route allocation cancelled: no route chosen");
            return;
        }
        List<CdrAllocation> portions = server.getRoutePortions(selection.getRoute());
        // Whether the route is openable is passed on, so the dialog can limit what may be chosen.
        CdrAllocation portion = manager.selectCdr(getContext(), selection.getRoute(), selection.isOpenable(), portions,
                false, aupGroup);
        if (portion == null) {
            cancel("Route allocation cancelled: no portion chosen");
            return;
        }
        // Assumes the plan has at least one slice; get(0) throws on an empty list.
        List<Period> slices = AupTaskUtil.getSlices(aup);
        // Copied, so the portion returned by the server stays as it was.
        CdrAllocation cdr = portion.copy();
        // New DateTime objects, so the allocation shares no time object with the slice. It starts
        // over the first slice, for example the first AIRAC cycle of a plan that crosses a switch.
        cdr.setStartTime(new DateTime(slices.get(0).getStart().getTime()));
        cdr.setEndTime(new DateTime(slices.get(0).getEnd().getTime()));
        // A new manual allocation always starts unconfirmed, whatever the portion held.
        cdr.setConfirmed(false);
        // The dialog gets all slices, so the user may move the allocation into a later one.
        final CdrAllocation edited = manager.editCdr(cdr, false, slices, aupPeriodStart);
        if (edited == null) {
            cancel("Route allocation cancelled");
            return;
        }
        // The edited allocation is added on the Swing thread, into the state whose period holds
        // it, and the editor is told afterwards.
        applyEdition(() -> AupTaskUtil.addStatements(aup, Collections.singletonList(edited), false));
    }
}
