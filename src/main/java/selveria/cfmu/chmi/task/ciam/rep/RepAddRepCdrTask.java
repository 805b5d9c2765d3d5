package selveria.cfmu.chmi.task.ciam.rep;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.enumeration.FuaServiceContext;
import selveria.cfmu.chmi.ciam.model.ManualRouteSelection;
import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveCdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Adds a repetitive CDR statement: the user picks one of the routes the AMC may open or close,
 * then one of its CDR portions, then defines the statement (applicability, times of the AUP day,
 * levels); it is added to the edited repetitives. Cancelled when the user closes any dialog.
 */
public class RepAddRepCdrTask extends RepStatementTask {

    private final UnitHeader amc;
    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC of the repetitives
     * @param container the edited repetitives
     * @param manager the CIAM manager (dialogs)
     * @param aupGroup the simulation group, null for OPS
     */
    public RepAddRepCdrTask(UsageContext context, UnitHeader amc, RepetitiveContainer container,
            CiamEditionControllerStub manager, AupGroup aupGroup) {
        super(context, container, manager);
        this.amc = amc;
        this.aupGroup = aupGroup;
    }

    @Override
    protected void execute() throws Exception {
        CiamServer server = CiamServer.getInstance();
        // The same template day serves the route dialog and the times of the new CDR allocation.
        Period day = RepAddRepRsaTask.getTemplateDay();
        CiamServer.RoutesSnapshot routes = server.getManageableRoutes(amc, false);
        ManualRouteSelection selection = manager.selectRoute(getContext(), amc, day, routes.getRoutes(),
                routes.getLastUpdate(), FuaServiceContext.REPETITIVE, aupGroup);
        // A closed dialog and a selection without a route are both a cancel.
        if (selection == null || selection.getRoute() == null) {
            cancel("No route chosen");
            return;
        }
        CdrAllocation cdr = manager.selectCdr(getContext(), selection.getRoute(), selection.isOpenable(),
                server.getRoutePortions(selection.getRoute()), true, aupGroup);
        if (cdr == null) {
            cancel("No CDR portion chosen");
            return;
        }
        // The times are set on a copy, so the portion returned by the dialog is left unchanged.
        CdrAllocation allocation = cdr.copy();
        // Fresh DateTime objects, so the allocation shares no instance with the template period.
        allocation.setStartTime(DateHelper.createDateTime(day.getStart().getTime()));
        allocation.setEndTime(DateHelper.createDateTime(day.getEnd().getTime()));
        RepetitiveCdrAllocation statement = new RepetitiveCdrAllocation();
        statement.setCdrAllocation(allocation);
        RepetitiveStatement edited = edit(statement, false);
        // A null result means the user closed the dialog, and nothing is added.
        if (edited == null) {
            cancel("Edition cancelled");
            return;
        }
        // Only the edited repetitives change here; the server is touched at the next save.
        add(edited);
    }
}
