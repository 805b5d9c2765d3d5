package selveria.cfmu.chmi.task.ciam.simulations;

import java.util.ArrayList;

import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Reads the simulation groups again and refreshes the group list window, if open.
 */
public class RefreshAupGroupTask extends AbstractTask<CiamEditionControllerStub> {

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param accessManager the rights of the user
     */
    public RefreshAupGroupTask(UsageContext context, CiamAccessManager accessManager) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // The groups are read again on each run and given as a new mutable list, like when the
        // window is opened.
        getControllerStub().refreshAupGroupListController(
                new ArrayList<AupGroup>(CiamServer.getInstance().listAupGroups()));
    }
}
