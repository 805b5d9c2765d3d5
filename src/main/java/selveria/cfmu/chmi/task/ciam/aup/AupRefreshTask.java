package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Reloads the edited plan from the server (unsaved changes are dropped) with the availabilities of its AMC,
 * shows it in the editor and refreshes the warning/error list. On success the editor merges the CDRs again.
 */
public class AupRefreshTask extends AbstractAupEditionTask {

    private final AbstractAup aup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the edited plan
     * @param isFmp true for an FMP user (not needed: the whole plan is reloaded)
     * @param aupGroup the simulation group, null for operations (not needed: the plan is loaded by its uid)
     */
    public AupRefreshTask(UsageContext context, AbstractAup aup, boolean isFmp, AupGroup aupGroup) {
        super(context);
        this.aup = aup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        if (aup == null || aup.getUid() == null) {
            throw new IllegalStateException("The plan was never saved: there is nothing to reload");
        }
        // Loaded by uid. The result replaces the edited plan, so unsaved changes are dropped.
        AbstractAup reloaded = CiamServer.getInstance().loadAup(aup.getUid());
        showSaved(reloaded);
        // The list is refreshed for the reloaded plan, the same object now shown in the editor.
        getControllerStub().refreshWarningErrorList(reloaded);
    }
}
