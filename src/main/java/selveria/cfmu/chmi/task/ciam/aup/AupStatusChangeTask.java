package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Base of the tasks that move the edited plan one status step. Unsaved changes are saved first (and the saved plan is
 * shown); the plan with its new status is then shown in the editor.
 */
abstract class AupStatusChangeTask extends AbstractAupEditionTask {

    /** The simulation group, null for operations. */
    final AupGroup aupGroup;

    private final EditableAup editedAup;

    private final String unsavedText;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param editedAup the edited plan
     * @param aupGroup the simulation group, null for operations
     * @param unsavedText the error text for a plan that was never saved
     */
    AupStatusChangeTask(UsageContext context, EditableAup editedAup, AupGroup aupGroup, String unsavedText) {
        super(context);
        this.editedAup = editedAup;
        this.aupGroup = aupGroup;
        this.unsavedText = unsavedText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        AbstractAup aup = editedAup == null ? null : editedAup.getAup();
        // A plan without a uid was never saved, so the server holds no plan whose status could
        // change.
        if (aup == null || aup.getUid() == null) {
            throw new IllegalStateException(unsavedText);
        }
        // Asked first, so a step the plan or the user cannot take fails before anything is saved.
        AupStatus target = targetStatus(aup);
        CiamServer server = CiamServer.getInstance();
        // Unsaved edits are saved first because the status change acts on the stored plan by uid
        // and would otherwise leave them out.
        AbstractAup current = saveIfChanged(server, aup);
        // The check sees the stored plan after any save, so subclasses judge what the server will
        // change.
        check(server, current, target);
        showSaved(server.setAupStatus(current.getUid(), target));
    }

    /**
     * @param aup the edited plan
     * @return the status the plan goes to
     * @throws IllegalStateException when the plan cannot take that step, or not by this user
     */
    abstract AupStatus targetStatus(AbstractAup aup);

    /**
     * Checks the stored plan before its status changes; nothing by default.
     *
     * @param server the server
     * @param stored the stored plan
     * @param target the status it goes to
     * @throws IllegalStateException when the status must not change
     */
    void check(CiamServer server, AbstractAup stored, AupStatus target) {
    }

    /**
     * Saves the plan when it differs from the stored one and can still be saved (INTENT or DRAFT), then shows
     * the saved plan in the editor.
     *
     * @param server the server
     * @param aup the edited plan
     * @return the stored plan (a copy), after the save if one was done
     */
    private AbstractAup saveIfChanged(CiamServer server, AbstractAup aup) {
        AbstractAup stored = server.loadAup(aup.getUid());
        CiamUtil.updateConfirmationStatus(stored);
        // A plan past DRAFT is never saved here, even when it differs, because the server refuses
        // the save; its status then changes on the stored plan as it is.
        boolean editable = aup.getStatus() == AupStatus.INTENT || aup.getStatus() == AupStatus.DRAFT;
        if (stored.equals(aup) || !editable) {
            return stored;
        }
        AbstractAup saved = server.saveAup(aup, aupGroup);
        // A copy is shown so that edits made in the editor meanwhile do not alter the plan passed
        // on to the check and the status change.
        showSaved(saved.copy());
        return saved;
    }
}
