package selveria.cfmu.chmi.task.ciam.aup;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;

/**
 * Confirms CDR allocations (implicit or manual) of the edited plan.
 */
public class AupConfirmCdrsTask extends AbstractAupEditionTask {

    private final AbstractAup aup;

    private final List<CdrAllocation> cdrs;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the edited plan (changed in place)
     * @param cdrs the CDR allocations to confirm (the visible rows)
     */
    public AupConfirmCdrsTask(UsageContext context, AbstractAup aup, List<CdrAllocation> cdrs) {
        super(context);
        this.aup = aup;
        this.cdrs = new ArrayList<CdrAllocation>(cdrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // This is the same confirmation that AupConfirmAllTask runs for its implicit CDRs.
        applyEdition(() -> confirmCdrs(aup, cdrs));
    }

    /**
     * Confirms the plan's own objects for the given CDR allocations.
     *
     * @param aup the plan
     * @param cdrs the CDR allocations
     */
    static void confirmCdrs(AbstractAup aup, List<CdrAllocation> cdrs) {
        for (CdrAllocation cdr : cdrs) {
            // The plan's own object is confirmed when one is found. Otherwise the given object
            // itself is confirmed.
            CdrAllocation inPlan = AupTaskUtil.findInPlan(aup, cdr);
            (inPlan == null ? cdr : inPlan).setConfirmed(true);
        }
    }
}
