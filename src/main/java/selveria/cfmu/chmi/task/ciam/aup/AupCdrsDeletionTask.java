package selveria.cfmu.chmi.task.ciam.aup;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;

/**
 * Base of the tasks that delete CDR allocations (implicit or manual) from the edited plan.
 */
abstract class AupCdrsDeletionTask extends AbstractAupEditionTask {

    private final AbstractAup aup;

    private final List<CdrAllocation> cdrs;

    private final String noneText;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the edited plan (changed in place)
     * @param cdrs the CDR allocations to delete (objects of the plan)
     * @param noneText the error text when none is given
     */
    AupCdrsDeletionTask(UsageContext context, AbstractAup aup, List<CdrAllocation> cdrs, String noneText) {
        super(context);
        this.aup = aup;
        // The selection is copied, so later changes to the caller's list do not change what is
        // deleted.
        this.cdrs = new ArrayList<CdrAllocation>(cdrs);
        this.noneText = noneText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // An empty selection is rejected before any edition starts, so the plan is left as it is.
        if (cdrs.isEmpty()) {
            throw new IllegalArgumentException(noneText);
        }
        applyEdition(() -> AupTaskUtil.removeStatements(aup, cdrs));
    }
}
