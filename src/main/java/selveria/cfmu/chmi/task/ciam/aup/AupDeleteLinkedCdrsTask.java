package selveria.cfmu.chmi.task.ciam.aup;

import java.util.List;

import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;

/**
 * Deletes implicit (RSA-linked) CDR allocations from the edited plan.
 */
public class AupDeleteLinkedCdrsTask extends AupCdrsDeletionTask {

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the edited plan (changed in place)
     * @param cdrs the implicit CDR allocations to delete (objects of the plan)
     * @param aupGroup the simulation group, null for operations (not needed: the plan is edited in place)
     */
    public AupDeleteLinkedCdrsTask(UsageContext context, AbstractAup aup, List<CdrAllocation> cdrs, AupGroup aupGroup) {
        // This is the error text shown when no linked CDR is selected.
        super(context, aup, cdrs, "Select the linked route allocations to delete first");
    }
}
