package selveria.cfmu.chmi.task.ciam.query;

import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.EditableAup;

/**
 * Opens one plan for edition: loads it with the availabilities of its AMC and opens its editor window, editable
 * when the user may edit that plan now, else read-only.
 */
public class EditAupTask extends AbstractTask<CiamEditionControllerStub> {

    /**
     * The rights of the user.
     */
    private final CiamAccessManager accessManager;

    /**
     * The plan to open.
     */
    private final AupHeader aup;

    /**
     * The id of the query window asking.
     */
    private final String requesterId;

    /**
     * The simulation group, null for OPS.
     */
    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param accessManager the rights of the user
     * @param aup the plan to open
     * @param requesterId the id of the query window asking
     * @param aupGroup the simulation group, null for OPS
     */
    public EditAupTask(UsageContext context, CiamAccessManager accessManager, AupHeader aup, String requesterId,
            AupGroup aupGroup) {
        super(context);
        this.accessManager = accessManager;
        this.aup = aup;
        this.requesterId = requesterId;
        this.aupGroup = aupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Fails before any server call.
        if (aup == null) {
            throw new IllegalArgumentException("No AUP/UUP selected");
        }
        EditableAup editable;
        try {
            // A runtime failure is reported with the plan's label and kept as the cause.
            editable = AupTaskUtil.loadEditableAup(aup.getUid());
        } catch (RuntimeException e) {
            throw new IllegalStateException("The " + ViewAupTask.label(aup) + " could not be opened: "
                    + e.getMessage(), e);
        }
        // the status of the loaded plan counts, it may have changed since the query
        boolean canEdit = CiamUtil.canEditUsePlan(CiamUtil.createAupHeader(editable.getAup()), accessManager,
                aupGroup);
        // The editor opens read-only exactly when the loaded plan may not be edited.
        getControllerStub().launchAupEdition(getContext(), editable, !canEdit, false, requesterId, aupGroup);
    }
}
