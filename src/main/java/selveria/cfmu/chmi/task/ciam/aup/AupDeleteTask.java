package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Deletes the edited plan (INTENT or DRAFT) after the user confirmed it; "No" or closing the question ends
 * CANCELLED. The editor is then given the plan as not changed, so that closing it does not offer to save a
 * plan that no longer exists.
 */
public class AupDeleteTask extends AbstractAupEditionTask {

    private final UnitHeader amc;

    private final EditableAup editedAup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC of the plan
     * @param editedAup the edited plan
     * @param aupGroup the simulation group, null for operations (not needed: the plan is deleted by its uid)
     */
    public AupDeleteTask(UsageContext context, UnitHeader amc, EditableAup editedAup, AupGroup aupGroup) {
        super(context);
        this.amc = amc;
        this.editedAup = editedAup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // A missing editable plan and a plan without uid both mean nothing exists on the server,
        // so both fail here before any question is asked.
        AbstractAup aup = editedAup == null ? null : editedAup.getAup();
        if (aup == null || aup.getUid() == null) {
            throw new IllegalStateException("The plan was never saved: there is nothing to delete");
        }
        // Any plan that is not an Aup is called a UUP in the texts, including any other
        // AbstractAup subclass.
        String kind = (aup instanceof Aup) ? "AUP" : "UUP";
        if (!confirm("Delete " + kind, "Do you want to delete the " + kind + " of "
                + EnvObjectHeaderHelper.getBusinessId(amc) + "?", "The " + kind + " " + aup.getUid()
                + " will be removed from the server. This cannot be undone.")) {
            cancel(kind + " deletion cancelled");
            return;
        }
        // The plan is deleted by its uid alone. The simulation group is not passed, so the same
        // call serves operations and simulations.
        CiamServer.getInstance().deleteAup(aup.getUid());
        // the plan shown is no longer changed: closing the window does not try to save it
        showSaved(aup.copy());
    }

    /**
     * Asks the user to confirm the deletion.
     *
     * @param title the box title
     * @param question the question
     * @param details the details
     * @return true for "Yes"
     */
    protected boolean confirm(String title, String question, String details) {
        // Only PromptChoices.OK counts as consent. Every other answer, including closing the box,
        // returns false and the task ends CANCELLED.
        return DesktopManager.notifyMessage(null, MessageLevel.WARNING, title, question, details,
                PromptOptions.YES_NO_CANCEL) == PromptChoices.OK;
    }
}
