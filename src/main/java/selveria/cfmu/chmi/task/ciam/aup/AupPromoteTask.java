package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.model.UsageContext;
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
public class AupPromoteTask extends AupStatusChangeTask {

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC of the plan (not needed: the plan holds it)
     * @param editedAup the edited plan
     * @param aupGroup the simulation group, null for operations
     */
    public AupPromoteTask(UsageContext context, UnitHeader amc, EditableAup editedAup, AupGroup aupGroup) {
        super(context, editedAup, aupGroup, "The plan was never saved: save it before promoting it");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    AupStatus targetStatus(AbstractAup aup) {
        return nextStatus(aup.getStatus());
    }

    /**
     * Validates the stored plan for the new status: errors or warnings open the warning/error list, errors stop
     * the promotion.
     */
    @Override
    void check(CiamServer server, AbstractAup stored, AupStatus next) {
        // Validates the stored plan, that is, the version holding any changes saved first, not the
        // one on screen.
        ValidationReport report = server.validate(stored);
        // Warnings alone open the list, but the promotion still goes on.
        if (CiamUtil.isErrors(report) || CiamUtil.isWarnings(report)) {
            getControllerStub().displayValidationReport(report, aupGroup);
        }
        // Throwing here ends the task FINISHED_ERROR and the status is not changed.
        if (CiamUtil.isErrors(report)) {
            throw new IllegalStateException("The plan cannot be promoted to " + next
                    + ": the validation found errors (see the Warning - Error list)");
        }
    }

    /**
     * The promotion step.
     *
     * @param status the status of the plan
     * @return the next status
     * @throws IllegalStateException when the plan cannot be promoted
     */
    static AupStatus nextStatus(AupStatus status) {
        // RELEASED is refused here so the step below never goes past the last status. A null
        // status is refused too.
        if (status == null || status == AupStatus.RELEASED) {
            throw new IllegalStateException("A " + status + " plan cannot be promoted");
        }
        // This relies on AupStatus declaring INTENT, DRAFT, READY, RELEASED in that order. For
        // example, DRAFT gives READY.
        AupStatus next = AupStatus.values()[status.ordinal() + 1];
        // Tested after the step, so only a READY plan can reach this refusal.
        if (next == AupStatus.RELEASED && !CiamUtil.canPromoteToReleased()) {
            throw new IllegalStateException("A READY plan cannot be promoted to RELEASED here: it is released with the other AUPs");
        }
        return next;
    }
}
