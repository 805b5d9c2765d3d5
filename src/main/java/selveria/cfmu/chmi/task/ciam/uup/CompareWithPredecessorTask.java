package selveria.cfmu.chmi.task.ciam.uup;

import java.util.Collections;
import java.util.List;

import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.controller.ciam.AupQueryControllerStub;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.query.ViewAupTask;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.server.CiamServer;

/**
 * "Compare with Predecessor": finds the plan a UUP updates (its predecessor), loads both with the availabilities of
 * their AMC, merges the CDRs of each and opens the comparison window. Launched from the query window and from the
 * AUP editor; the results go to the edition manager only.
 */
public class CompareWithPredecessorTask extends AbstractTask<AupQueryControllerStub> {

    /**
     * The edition manager, which opens the comparison window.
     */
    private final CiamEditionControllerStub manager;

    /**
     * The UUP to compare.
     */
    private final AupHeader uup;

    /**
     * Whether the user is an FMP user (the CDR merge leaves out what is not published).
     */
    private final boolean isFmp;

    /**
     * The simulation group, null for OPS.
     */
    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param manager the edition manager
     * @param uup the UUP to compare
     * @param isFmp whether the user is an FMP user
     * @param aupGroup the simulation group, null for OPS
     */
    public CompareWithPredecessorTask(UsageContext context, CiamEditionControllerStub manager, AupHeader uup,
            boolean isFmp, AupGroup aupGroup) {
        super(context);
        this.manager = manager;
        this.uup = uup;
        this.isFmp = isFmp;
        this.aupGroup = aupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // getUpdate marks a UUP. An AUP has no predecessor, so it is refused before any server
        // call.
        if (uup == null || !uup.getUpdate()) {
            throw new IllegalArgumentException("Only a UUP can be compared with its predecessor");
        }
        long start = uup.getValidity().getStart();
        // This asks for the plans of the AMC around the UUP's start instant. choosePredecessor
        // checks every candidate again, so the query may return more.
        List<AupHeader> candidates = CiamServer.getInstance().queryAups(Collections.singleton(uup.getAmcId()),
                PeriodHelper.createPeriod(start, start + 1), aupGroup);
        AupHeader predecessor = choosePredecessor(uup, candidates);
        if (predecessor == null) {
            throw new IllegalStateException("The " + ViewAupTask.label(uup)
                    + " has no predecessor: no RELEASED AUP/UUP of its AMC is valid just before it starts");
        }
        // The predecessor is plan A and the UUP is plan B. Swapping the two would swap the sides
        // of the comparison window.
        EditableAup original = AupTaskUtil.loadEditableAup(predecessor.getUid());
        EditableAup originated = AupTaskUtil.loadEditableAup(uup.getUid());
        manager.compareUsePlans(original, originated, merge(original, isFmp), merge(originated, isFmp));
    }

    /**
     * Chooses the predecessor of a UUP: among the other RELEASED plans of its AMC that are valid when the UUP starts
     * and start before it, the one starting last (a UUP before an AUP starting at the same time).
     *
     * @param uup the UUP
     * @param candidates the plans of its AMC
     * @return the predecessor, null when there is none
     */
    public static AupHeader choosePredecessor(AupHeader uup, List<AupHeader> candidates) {
        long start = uup.getValidity().getStart();
        AupHeader best = null;
        for (AupHeader plan : candidates) {
            // The UUP itself may be among the candidates. The null check keeps plans without a uid
            // from failing here.
            if (plan.getUid() != null && plan.getUid().equals(uup.getUid())) {
                continue;
            }
            // Both tests are strict. A plan must start before the UUP and still be valid at its
            // start, so one ending exactly at the start is not a predecessor.
            if (plan.getStatus() != AupStatus.RELEASED || plan.getValidity().getStart() >= start
                    || plan.getValidity().getEnd() <= start) {
                continue;
            }
            // The later start wins. At an equal start a UUP replaces an AUP, but not the reverse.
            // Between two plans of the same kind and start, the first in the list is kept.
            if (best == null || plan.getValidity().getStart() > best.getValidity().getStart()
                    || (plan.getValidity().getStart() == best.getValidity().getStart() && plan.getUpdate()
                            && !best.getUpdate())) {
                best = plan;
            }
        }
        return best;
    }

    /**
     * @param aup a plan
     * @param isFmp whether the user is an FMP user
     * @return the merged CDRs of the plan (the CDR merge of the AUP editor)
     */
    static List<CdrAllocation> merge(EditableAup aup, boolean isFmp) {
        // This is the same merge as the AUP editor, with FMP users' unpublished items left out.
        // Both sides go through it, so they compare alike.
        return AupTaskUtil.getMergeResults(AupTaskUtil.mergeCdrs(aup.getAup(), isFmp));
    }
}
