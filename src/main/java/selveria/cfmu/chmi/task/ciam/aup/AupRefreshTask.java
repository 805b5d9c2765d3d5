package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.chmi.controller.ciam.AupEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.EditableAup;

/**
 * Reloads the edited plan from the server (unsaved changes are dropped) with the availabilities of its AMC,
 * shows it in the editor and refreshes the warning/error list. On success the editor merges the CDRs again.
 */
public class AupRefreshTask extends AbstractTask<AupEditionControllerStub> {

    private final AbstractAup aup;

    private final boolean isFmp;

    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the edited plan
     * @param isFmp true for an FMP user
     * @param aupGroup the simulation group, null for operations
     */
    public AupRefreshTask(UsageContext context, AbstractAup aup, boolean isFmp, AupGroup aupGroup) {
        super(context);
        this.aup = aup;
        this.isFmp = isFmp;
        this.aupGroup = aupGroup;
    }

    /**
     * @return true when the task runs for an FMP user
     */
    public boolean isFmp() {
        return isFmp;
    }

    /**
     * @return the simulation group, null for operations
     */
    public AupGroup getAupGroup() {
        return aupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        if (aup == null || aup.getUid() == null) {
            throw new IllegalStateException("The plan was never saved: there is nothing to reload");
        }
        EditableAup reloaded = AupTaskUtil.loadEditableAup(aup.getUid());
        CiamUtil.updateConfirmationStatus(reloaded.getAup());
        getControllerStub().displayAup(reloaded, false);
        getControllerStub().refreshWarningErrorList(reloaded.getAup());
    }
}
