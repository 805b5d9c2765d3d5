package selveria.cfmu.chmi.task.ciam.simulations;

import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.controller.ciam.AupQueryControllerStub;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.server.CiamServer;

/**
 * "Send for Simul": sends the plans of a simulation group of the chosen AMCs for simulation (the group records the
 * send time), then refreshes the group list window.
 */
public class SendForSimulationTask extends AbstractTask<AupQueryControllerStub> {

    /**
     * The edition manager, which refreshes the group list window.
     */
    private final CiamEditionControllerStub manager;

    /**
     * The rights of the user.
     */
    private final CiamAccessManager accessManager;

    /**
     * The simulation group.
     */
    private final AupGroup aupGroup;

    /**
     * The uids of the AMCs whose plans are sent.
     */
    private final String[] amcUids;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param manager the edition manager
     * @param accessManager the rights of the user
     * @param aupGroup the simulation group
     * @param amcUids the uids of the AMCs whose plans are sent (repeats allowed)
     */
    public SendForSimulationTask(UsageContext context, CiamEditionControllerStub manager,
            CiamAccessManager accessManager, AupGroup aupGroup, String[] amcUids) {
        super(context);
        this.manager = manager;
        this.accessManager = accessManager;
        this.aupGroup = aupGroup;
        this.amcUids = amcUids;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Without an access manager, the rights check is skipped.
        if (accessManager != null && !accessManager.isMilo()) {
            throw new IllegalStateException("Only MILO users may send plans for simulation");
        }
        // The AMC uids are passed as given, repeats included.
        CiamServer.getInstance().sendAupGroup(aupGroup, amcUids);
        // The refresh goes through the manager, because this task's stub is the AUP query
        // controller, not the group list. The manager must not be null.
        manager.launchRefreshAupGroupListController();
    }
}
