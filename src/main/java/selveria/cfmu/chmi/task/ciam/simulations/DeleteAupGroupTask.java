package selveria.cfmu.chmi.task.ciam.simulations;

import java.util.ArrayList;

import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.controller.ciam.simulations.AupGroupQueryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Deletes a simulation group with its plans, then shows the group list again.
 */
public class DeleteAupGroupTask extends AbstractTask<AupGroupQueryControllerStub> {

    /**
     * The group to delete.
     */
    private final AupGroup aupGroup;

    /**
     * The rights of the user.
     */
    private final CiamAccessManager accessManager;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param manager the edition manager
     * @param aupGroup the group to delete
     * @param accessManager the rights of the user
     */
    public DeleteAupGroupTask(UsageContext context, CiamEditionControllerStub manager, AupGroup aupGroup,
            CiamAccessManager accessManager) {
        super(context);
        this.aupGroup = aupGroup;
        this.accessManager = accessManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // A null group, or one without an id, stands for OPS.
        if (aupGroup == null || aupGroup.getAupGroupId() == null) {
            throw new IllegalArgumentException("The OPS plans are no simulation group and cannot be deleted");
        }
        // Without an access manager, the rights check is skipped.
        if (accessManager != null && !accessManager.isMilo()) {
            throw new IllegalStateException("Only MILO users may delete a simulation group");
        }
        CiamServer server = CiamServer.getInstance();
        // The server deletes the group with its plans; the list is then read again so the deleted
        // row disappears.
        server.deleteAupGroup(aupGroup);
        getControllerStub().refreshAupGroupList(new ArrayList<AupGroup>(server.listAupGroups()));
    }
}
