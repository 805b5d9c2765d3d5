package selveria.cfmu.chmi.task.ciam.common;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.enumeration.FuaServiceContext;
import selveria.cfmu.chmi.controller.ciam.RouteSelectionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.server.CiamServer;
import selveria.cfmu.cua.server.CiamServer.RoutesSnapshot;

/**
 * The "Refresh cache" of the route selection dialog: has the server compute again the routes the AMC may open
 * and close, and shows them with the time of that computation.
 */
public class RetrieveRoutesTask extends AbstractTask<RouteSelectionControllerStub> {

    /**
     * The AMC whose routes are wanted.
     */
    private final UnitHeader amc;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC whose routes are wanted
     * @param period the period the route is chosen for
     * @param serviceContext what the route is chosen for
     */
    public RetrieveRoutesTask(UsageContext context, UnitHeader amc, Period period, FuaServiceContext serviceContext) {
        // The period and service context are not kept, because the server's list depends on the
        // AMC only.
        super(context);
        this.amc = amc;
    }

    /**
     * {@inheritDoc}
     * <p>
     * The server's list depends on the AMC only, whatever the period and service context.
     */
    @Override
    protected void execute() throws Exception {
        if (amc == null) {
            throw new IllegalArgumentException("No AMC given: the routes cannot be retrieved");
        }
        // true goes with the "Refresh cache" action: the routes are computed again rather than
        // read as last computed.
        RoutesSnapshot snapshot = CiamServer.getInstance().getManageableRoutes(amc, true);
        // the snapshot is a fresh copy: the dialog may sort its arrays in place
        getControllerStub().setManageableRoutes(snapshot.getRoutes(), snapshot.getLastUpdate());
    }
}
