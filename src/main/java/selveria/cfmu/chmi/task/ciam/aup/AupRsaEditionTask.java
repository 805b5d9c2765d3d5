package selveria.cfmu.chmi.task.ciam.aup;

import java.util.Collection;
import java.util.List;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

/**
 * Base of the tasks that change the RSA allocations of the edited plan: the allocations are edited in a dialog
 * ({@link #edit}), put into the plan, and their RSAs are expanded again when asked ({@link #expandIfAsked}).
 */
abstract class AupRsaEditionTask extends AbstractAupEditionTask {

    /** The edited plan (changed in place). */
    final EditableAup editedAup;

    /** True to expand the RSAs again. */
    final boolean doExpand;

    /**
     * Null only for subclasses that never call edit, since edit uses it without a check.
     */
    private final CiamEditionControllerStub manager;

    private final DateTime aupPeriodStart;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param editedAup the edited plan (changed in place)
     * @param manager the edition manager (dialogs), null when no dialog is needed
     * @param aupPeriodStart the start of the plan validity
     * @param doExpand true to expand the RSAs again
     */
    AupRsaEditionTask(UsageContext context, EditableAup editedAup, CiamEditionControllerStub manager,
            DateTime aupPeriodStart, boolean doExpand) {
        super(context);
        this.editedAup = editedAup;
        this.manager = manager;
        this.aupPeriodStart = aupPeriodStart;
        this.doExpand = doExpand;
    }

    /**
     * Lets the user edit allocations against the AIRAC slices of the plan; the task is cancelled when he cancels.
     *
     * @param rsas the allocations to edit
     * @param mustChange true when OK needs a change
     * @param cancelText the text of the CANCELLED status
     * @return the edited allocations, null when the user cancelled
     */
    final List<RsaAllocation> edit(List<RsaAllocation> rsas, boolean mustChange, String cancelText) {
        // The AIRAC slices are read from the plan when the dialog opens, so allocations are
        // checked against its current states.
        List<RsaAllocation> edited = manager.editRsa(rsas, mustChange, AupTaskUtil.getSlices(editedAup.getAup()),
                aupPeriodStart);
        // Returns null after cancelling. Callers must return at once without touching the plan.
        if (edited == null) {
            cancel(cancelText);
        }
        return edited;
    }

    /**
     * Expands RSAs of the plan again when the task was asked to (a part of the change).
     *
     * @param rsas the RSAs
     */
    final void expandIfAsked(Collection<AirspaceHeader> rsas) {
        // When doExpand is false, nothing is expanded and the implicit CDRs stay as they were.
        if (doExpand) {
            AupTaskUtil.expand(editedAup.getAup(), editedAup.getAvailabilities(), rsas);
        }
    }
}
