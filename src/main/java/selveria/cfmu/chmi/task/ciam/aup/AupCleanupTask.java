package selveria.cfmu.chmi.task.ciam.aup;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.AupState;
import selveria.cfmu.cua.domain.ciam.AupStatement;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

/**
 * Cleans up the edited plan (INTENT or DRAFT): removes every statement that has not started yet (RSA
 * allocations, linked and manual CDR allocations), keeping those that started in the past, which can no
 * longer be withdrawn. For a plan of a coming day this empties the plan. The change is not saved; the task
 * ends with the editor's <code>editionPerformed()</code>.
 */
public class AupCleanupTask extends AbstractAupEditionTask {

    private final AbstractAup aup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the edited plan (changed in place)
     * @param aupGroup the simulation group, null for operations (not needed: the plan is edited in place)
     */
    public AupCleanupTask(UsageContext context, AbstractAup aup, AupGroup aupGroup) {
        super(context);
        this.aup = aup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // The plan is checked when the task runs, not when it is built.
        if (aup == null) {
            throw new IllegalStateException("No plan to clean up");
        }
        // Only INTENT and DRAFT plans may be cleaned up. Any other status fails before anything is
        // changed.
        if (aup.getStatus() != AupStatus.INTENT && aup.getStatus() != AupStatus.DRAFT) {
            throw new IllegalStateException("A " + aup.getStatus() + " plan cannot be cleaned up");
        }
        // The time is taken once, so every state and statement is compared with the same instant.
        final long now = System.currentTimeMillis();
        applyEdition(() -> cleanup(aup, now));
    }

    /**
     * Removes the statements of the plan that start at or after a time.
     *
     * @param aup the plan, changed in place
     * @param now the time
     * @return the number of statements removed
     */
    static int cleanup(AbstractAup aup, long now) {
        int removed = 0;
        // Each of the three statement arrays of every state is filtered and then replaced by its
        // kept part.
        for (AupState state : aup.getStates()) {
            List<RsaAllocation> rsas = kept(state.getRsas(), now);
            List<CdrAllocation> implicit = kept(state.getImplicitCdrs(), now);
            List<CdrAllocation> manual = kept(state.getManualCdrs(), now);
            // The removed count sums the size drops of the three arrays. For example, 5 RSAs with
            // 2 kept, plus 3 implicit CDRs with 3 kept, plus 1 manual CDR with 0 kept, gives 3 + 0
            // + 1 = 4.
            removed += state.getRsas().length - rsas.size() + state.getImplicitCdrs().length - implicit.size()
                    + state.getManualCdrs().length - manual.size();
            state.setRsas(rsas.toArray(new RsaAllocation[rsas.size()]));
            state.setImplicitCdrs(implicit.toArray(new CdrAllocation[implicit.size()]));
            state.setManualCdrs(manual.toArray(new CdrAllocation[manual.size()]));
        }
        return removed;
    }

    private static <T extends AupStatement> List<T> kept(T[] statements, long now) {
        List<T> kept = new ArrayList<T>();
        for (T s : statements) {
            // Only a start strictly before now is kept. With now at 10:00, a start at 09:59 is
            // kept, while a start at 10:00 or no start at all is removed.
            if (s.getStartTime() != null && s.getStartTime().getTime() < now) {
                kept.add(s);
            }
        }
        return kept;
    }
}
