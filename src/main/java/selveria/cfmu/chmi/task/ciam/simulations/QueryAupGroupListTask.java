package selveria.cfmu.chmi.task.ciam.simulations;

import java.util.ArrayList;

import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.server.CiamServer;

/**
 * "Simulations": reads the simulation groups and opens the group list window (or brings it to front).
 */
public class QueryAupGroupListTask extends AbstractTask<CiamEditionControllerStub> {

    /**
     * The rights of the user.
     */
    private final CiamAccessManager accessManager;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param accessManager the rights of the user
     */
    public QueryAupGroupListTask(UsageContext context, CiamAccessManager accessManager) {
        // Only the rights are kept; the group list is read fresh on each run.
        super(context);
        this.accessManager = accessManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Without an access manager, the rights check is skipped.
        if (accessManager != null && !accessManager.isMilo()) {
            throw new IllegalStateException("Only MILO users work with simulation groups");
        }
        // a new mutable list: the window puts the OPS row in front of it
        getControllerStub().displayResult(new ArrayList<AupGroup>(CiamServer.getInstance().listAupGroups()));
    }
}
