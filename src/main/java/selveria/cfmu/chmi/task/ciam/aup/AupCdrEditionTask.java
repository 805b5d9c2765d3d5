package selveria.cfmu.chmi.task.ciam.aup;

import java.util.Collections;

import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;

/**
 * Base of the tasks that edit a CDR allocation of the edited plan in a dialog (a change is required): the edited
 * version replaces the original in its list, in the state whose period holds it; to duplicate, an edited copy is added
 * to the manual CDRs. Ends CANCELLED when the user cancels the edition.
 */
abstract class AupCdrEditionTask extends AbstractAupEditionTask {

    private final AbstractAup aup;

    private final CdrAllocation cdr;

    private final CiamEditionControllerStub manager;

    private final DateTime aupPeriodStart;

    private final boolean duplicate;

    private final String cancelText;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the edited plan (changed in place)
     * @param cdr the CDR allocation to edit (object of the plan) or to duplicate
     * @param manager the edition manager (dialogs)
     * @param aupPeriodStart the start of the plan validity
     * @param duplicate true to add an edited copy, false to replace the allocation
     * @param cancelText the text of the CANCELLED status
     */
    AupCdrEditionTask(UsageContext context, AbstractAup aup, CdrAllocation cdr, CiamEditionControllerStub manager,
            DateTime aupPeriodStart, boolean duplicate, String cancelText) {
        super(context);
        this.aup = aup;
        this.cdr = cdr;
        this.manager = manager;
        this.aupPeriodStart = aupPeriodStart;
        this.duplicate = duplicate;
        this.cancelText = cancelText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // When duplicating, the dialog edits a copy, so a cancellation leaves the original
        // unchanged. When replacing, it receives the plan's own object.
        final CdrAllocation edited = manager.editCdr(duplicate ? cdr.copy() : cdr, true, AupTaskUtil.getSlices(aup),
                aupPeriodStart);
        // The plan is only changed after the user confirms the dialog.
        if (edited == null) {
            cancel(cancelText);
            return;
        }
        // Both branches run inside one edition, so the editor is notified once.
        applyEdition(() -> {
            if (duplicate) {
                // The edited copy is added as a new statement, and the original stays in the plan.
                AupTaskUtil.addStatements(aup, Collections.singletonList(edited), false);
            } else {
                // The original allocation is the key for the replacement, so it must still be the
                // plan's own object.
                AupTaskUtil.replaceStatement(aup, cdr, Collections.singletonList(edited));
            }
        });
    }
}
