package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;

/**
 * Duplicates a manual CDR allocation of the edited plan: the user edits a copy (a change is required), which is
 * added to the state whose period holds it. Ends CANCELLED when the user cancels the edition.
 */
public class AupDuplicateManualCdrTask extends AupCdrEditionTask {

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the edited plan (changed in place)
     * @param cdr the manual CDR allocation to duplicate
     * @param manager the edition manager (dialogs)
     * @param aupPeriodStart the start of the plan validity
     * @param aupGroup the simulation group, null for operations (not needed: the plan is edited in place)
     */
    public AupDuplicateManualCdrTask(UsageContext context, AbstractAup aup, CdrAllocation cdr,
            CiamEditionControllerStub manager, DateTime aupPeriodStart, AupGroup aupGroup) {
        // The edit tasks pass false here and this one passes true. As the class description
        // states, the edited copy is added next to the original rather than replacing it.
        super(context, aup, cdr, manager, aupPeriodStart, true, "Route duplication cancelled");
    }
}
