package selveria.cfmu.chmi.task.ciam.aup;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Expands every RSA of the AMC that the edited plan does not allocate: each opens its linked CDR2 portions for its
 * availability window (see {@link AupTaskUtil#expand}).
 */
public class AupExpandAllRsaTask extends AbstractAupEditionTask {

    private final UnitHeader amc;

    private final AbstractAup aup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC of the plan
     * @param aup the edited plan (changed in place)
     * @param aupGroup the simulation group, null for operations (not needed: the plan is edited in place)
     */
    public AupExpandAllRsaTask(UsageContext context, UnitHeader amc, AbstractAup aup, AupGroup aupGroup) {
        super(context);
        this.amc = amc;
        this.aup = aup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Fetched before applyEdition, so a failing server call leaves the plan unchanged.
        final RsaAllocation[] availabilities = CiamServer.getInstance().getAvailabilities(amc, aup.getValidity());
        applyEdition(() -> {
            List<AirspaceHeader> unallocated = new ArrayList<AirspaceHeader>();
            for (RsaAllocation avail : availabilities) {
                // RSAs the plan already allocates are matched by business id and skipped.
                if (!CiamUtil.isRsaAllocated(avail.getRsa().getBusinessId(), aup)) {
                    unallocated.add(avail.getRsa());
                }
            }
            // All availabilities are still passed: they give the windows. Only the unallocated
            // RSAs are expanded, and an empty list is passed on as it is.
            AupTaskUtil.expand(aup, availabilities, unallocated);
        });
    }
}
