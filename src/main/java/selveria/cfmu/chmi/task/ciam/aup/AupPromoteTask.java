package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.controller.ciam.AupEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.env.common.ValidationReport;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Promotes the edited plan one status step: INTENT to DRAFT, DRAFT to READY, and READY to RELEASED when
 * {@link CiamUtil#canPromoteToReleased()} allows it. Unsaved changes are saved first. The plan is validated
 * for the new status: errors or warnings open the warning/error list, and errors stop the promotion
 * (FINISHED_ERROR). The promoted plan is then shown in the editor.
 */
public class AupPromoteTask extends AbstractTask<AupEditionControllerStub> {

    private final UnitHeader amc;

    private final EditableAup editedAup;

    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC of the plan
     * @param editedAup the edited plan
     * @param aupGroup the simulation group, null for operations
     */
    public AupPromoteTask(UsageContext context, UnitHeader amc, EditableAup editedAup, AupGroup aupGroup) {
        super(context);
        this.amc = amc;
        this.editedAup = editedAup;
        this.aupGroup = aupGroup;
    }

    /**
     * @return the AMC of the plan
     */
    public UnitHeader getAmc() {
        return amc;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        AbstractAup aup = editedAup == null ? null : editedAup.getAup();
        if (aup == null || aup.getUid() == null) {
            throw new IllegalStateException("The plan was never saved: save it before promoting it");
        }
        AupStatus next = nextStatus(aup.getStatus());
        CiamServer server = CiamServer.getInstance();
        AbstractAup current = saveIfChanged(server, aup, aupGroup, getControllerStub());

        ValidationReport report = server.validate(current);
        if (CiamUtil.isErrors(report) || CiamUtil.isWarnings(report)) {
            getControllerStub().displayValidationReport(report, aupGroup);
        }
        if (CiamUtil.isErrors(report)) {
            throw new IllegalStateException("The plan cannot be promoted to " + next
                    + ": the validation found errors (see the Warning - Error list)");
        }
        AbstractAup promoted = server.setAupStatus(current.getUid(), next);
        display(getControllerStub(), promoted);
    }

    /**
     * The promotion step.
     *
     * @param status the status of the plan
     * @return the next status
     * @throws IllegalStateException when the plan cannot be promoted
     */
    static AupStatus nextStatus(AupStatus status) {
        if (status == null || status == AupStatus.RELEASED) {
            throw new IllegalStateException("A " + status + " plan cannot be promoted");
        }
        AupStatus next = AupStatus.values()[status.ordinal() + 1];
        if (next == AupStatus.RELEASED && !CiamUtil.canPromoteToReleased()) {
            throw new IllegalStateException("A READY plan cannot be promoted to RELEASED here: it is released with the other AUPs");
        }
        return next;
    }

    /**
     * Saves the plan when it differs from the stored one and can still be saved (INTENT or DRAFT), then shows
     * the saved plan in the editor.
     *
     * @param server the server
     * @param aup the edited plan
     * @param aupGroup the simulation group, null for operations
     * @param stub the editor
     * @return the stored plan (a copy), after the save if one was done
     */
    static AbstractAup saveIfChanged(CiamServer server, AbstractAup aup, AupGroup aupGroup,
            AupEditionControllerStub stub) {
        AbstractAup stored = server.loadAup(aup.getUid());
        CiamUtil.updateConfirmationStatus(stored);
        boolean editable = aup.getStatus() == AupStatus.INTENT || aup.getStatus() == AupStatus.DRAFT;
        if (stored.equals(aup) || !editable) {
            return stored;
        }
        AbstractAup saved = server.saveAup(aup, aupGroup);
        display(stub, saved.copy());
        return saved;
    }

    /**
     * Shows a plan from the server in the editor, as saved (not changed).
     *
     * @param stub the editor
     * @param aup the plan
     */
    static void display(AupEditionControllerStub stub, AbstractAup aup) {
        EditableAup shown = AupTaskUtil.toEditableAup(aup);
        CiamUtil.updateConfirmationStatus(aup);
        stub.displayAup(shown, false);
    }
}
