package selveria.cfmu.chmi.task.ciam.aup;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;

/**
 * Confirms the implicit CDR allocations and the FUA restrictions of the edited plan.
 */
public class AupConfirmAllTask extends AbstractAupEditionTask {

    private final AbstractAup aup;

    private final List<CdrAllocation> implicitCdrs;

    private final FuaRestriction[] fuaRestrictions;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the edited plan (changed in place)
     * @param implicitCdrs the implicit CDR allocations to confirm
     * @param fuaRestrictions the FUA restrictions to confirm
     */
    public AupConfirmAllTask(UsageContext context, AbstractAup aup, List<CdrAllocation> implicitCdrs,
            List<FuaRestriction> fuaRestrictions) {
        super(context);
        this.aup = aup;
        // The inputs are copied when the task is built, so later changes to the caller's lists are
        // not seen.
        this.implicitCdrs = new ArrayList<CdrAllocation>(implicitCdrs);
        this.fuaRestrictions = fuaRestrictions.toArray(new FuaRestriction[0]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // The CDRs and the restrictions are confirmed in one edition, so the editor is notified
        // once.
        applyEdition(() -> {
            AupConfirmCdrsTask.confirmCdrs(aup, implicitCdrs);
            AupConfirmFuaRsTask.setConfirmed(fuaRestrictions, true);
        });
    }
}
