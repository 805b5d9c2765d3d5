package selveria.cfmu.chmi.task.ciam.aup;

import java.util.List;

import selveria.cfmu.chmi.ciam.model.ChmiMergedCdrAllocation;
import selveria.cfmu.chmi.controller.ciam.AupEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;

/**
 * Merges the CDR allocations of the edited plan (see {@link AupTaskUtil#mergeCdrs}) and displays the result; the
 * controller keeps the merge results for the map.
 */
public class MergeCdrsTask extends AbstractTask<AupEditionControllerStub> {

    private final AbstractAup aup;

    private final boolean isFmp;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the edited plan (read only)
     * @param isFmp true for an FMP user (the allocations excluded from publication are left out)
     * @param aupGroup the simulation group, null for operations (not needed: the plan is in hand)
     */
    public MergeCdrsTask(UsageContext context, AbstractAup aup, boolean isFmp, AupGroup aupGroup) {
        super(context);
        // The plan is held, not copied; execute reads it only on the Swing thread.
        this.aup = aup;
        this.isFmp = isFmp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // read on the Swing thread: the plan may be edited there meanwhile
        List<ChmiMergedCdrAllocation> merged = onEdt(() -> AupTaskUtil.mergeCdrs(aup, isFmp));
        // The merge results come from the merged list, not the plan, so they need no read on the
        // Swing thread.
        getControllerStub().displayMergeResult(merged, AupTaskUtil.getMergeResults(merged));
    }
}
