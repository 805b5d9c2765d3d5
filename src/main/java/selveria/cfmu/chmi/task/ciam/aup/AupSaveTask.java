package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Saves the edited plan, then shows the saved plan (new last update, statement ranks) in the editor and
 * refreshes the warning/error list. The server refuses a plan changed by someone else since it was loaded,
 * and a plan no longer INTENT or DRAFT: the task then ends FINISHED_ERROR with the server's reason (the
 * editor's close then fails, so the window stays open).
 */
public class AupSaveTask extends AbstractAupEditionTask {

    private final EditableAup editedAup;

    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC of the plan (not needed: the plan holds it)
     * @param editedAup the edited plan
     * @param isFmp true for an FMP user (not needed: the whole plan is saved)
     * @param aupGroup the simulation group, null for operations
     */
    public AupSaveTask(UsageContext context, UnitHeader amc, EditableAup editedAup, boolean isFmp,
            AupGroup aupGroup) {
        super(context);
        this.editedAup = editedAup;
        this.aupGroup = aupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Without a plan there is nothing to send, so the task ends with an error before the
        // server is asked.
        if (editedAup == null || editedAup.getAup() == null) {
            throw new IllegalStateException("No plan to save");
        }
        // The returned plan, not the edited one, carries the new last update and the statement
        // ranks the server gave.
        AbstractAup saved = CiamServer.getInstance().saveAup(editedAup.getAup(), aupGroup);
        // Showing it keeps the editor in step with what the server holds, so the next save starts
        // from the stored plan.
        showSaved(saved);
        // The list is refreshed from the saved plan, whose ranks are the ones its report items
        // refer to.
        getControllerStub().refreshWarningErrorList(saved);
    }
}
