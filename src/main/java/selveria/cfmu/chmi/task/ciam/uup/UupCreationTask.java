package selveria.cfmu.chmi.task.ciam.uup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.query.ViewAupTask;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.AupState;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.Uup;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Creates a UUP from a plan and opens it for edition. The UUP starts at the next UUP time inside the plan's validity
 * (in a simulation group: at the group's start time when it lies inside) and ends with the plan; it holds the plan's
 * statements cut to its own validity, in status INTENT. It is saved at once, so that the editor has a saved plan.
 */
public class UupCreationTask extends AbstractTask<CiamEditionControllerStub> {

    /**
     * The AMC of the plan.
     */
    private final UnitHeader amc;

    /**
     * The plan the UUP updates.
     */
    private final AupHeader base;

    /**
     * The id of the query window asking.
     */
    private final String requesterId;

    /**
     * The simulation group, null for OPS.
     */
    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC of the plan
     * @param base the plan the UUP updates
     * @param requesterId the id of the query window asking
     * @param aupGroup the simulation group, null for OPS
     */
    public UupCreationTask(UsageContext context, UnitHeader amc, AupHeader base, String requesterId,
            AupGroup aupGroup) {
        super(context);
        this.amc = amc;
        this.base = base;
        this.requesterId = requesterId;
        this.aupGroup = aupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        if (base == null) {
            throw new IllegalArgumentException("No AUP/UUP selected to create a UUP from");
        }
        CiamServer server = CiamServer.getInstance();
        // The full plan is loaded because its validity, states and texts are needed; the header
        // only gives its uid.
        AbstractAup plan = server.loadAup(base.getUid());
        DateTime start = getUupStart(plan.getValidity(), aupGroup, server.getNextUupTimes());
        if (start == null) {
            throw new IllegalStateException("No next UUP time is set inside the validity of the "
                    + ViewAupTask.label(base) + ": set one with \"Set Next UUP Time\" first");
        }
        // The AMC given by the caller wins. It is derived from the plan only when none was given.
        UnitHeader unit = (amc != null) ? amc : AupTaskUtil.getAmc(plan);
        // Only a UUP of the same AMC starting at exactly this instant blocks creation. A UUP
        // starting at another time does not.
        for (AupHeader other : server.queryAups(Collections.singleton(unit),
                PeriodHelper.createPeriod(start.getTime(), start.getTime() + 1), aupGroup)) {
            if (other.getUpdate() && other.getValidity().getStart() == start.getTime()) {
                throw new IllegalStateException("The " + ViewAupTask.label(other)
                        + " already starts at this UUP time: open it instead");
            }
        }
        // The derived UUP is saved before the editor opens, so the editor gets the saved plan and
        // never an unsaved one.
        AbstractAup saved = server.saveAup(deriveUup(plan, start), aupGroup);
        EditableAup editable = AupTaskUtil.toEditableAup(saved);
        getControllerStub().launchAupEdition(getContext(), editable, false, false, requesterId, aupGroup);
    }

    /**
     * Chooses the start of a UUP of a plan: in a simulation group, the group's start time when it lies strictly
     * inside the plan's validity; else the first next UUP time strictly inside it.
     *
     * @param validity the validity of the plan
     * @param aupGroup the simulation group, null for OPS
     * @param nextUupTimes the next UUP times, in time order
     * @return the start, null when there is none
     */
    static DateTime getUupStart(Period validity, AupGroup aupGroup, List<DateTime> nextUupTimes) {
        List<DateTime> candidates = new ArrayList<DateTime>();
        // The group's start time goes first, so it wins over the next UUP times whenever it lies
        // inside the validity. It counts only when the group has both an id and a start time.
        if (aupGroup != null && aupGroup.getAupGroupId() != null && aupGroup.getStartTime() != null) {
            candidates.add(aupGroup.getStartTime());
        }
        candidates.addAll(nextUupTimes);
        for (DateTime time : candidates) {
            // Both bounds are strict. A time equal to the plan's start would repeat the plan's
            // validity, and one equal to its end would give an empty UUP.
            if (validity.getStart().getTime() < time.getTime() && time.getTime() < validity.getEnd().getTime()) {
                // A new instance is returned, so the UUP never shares the DateTime of the group or
                // of the list.
                return new DateTime(time.getTime());
            }
        }
        return null;
    }

    /**
     * Derives a new UUP from a plan: validity from the start to the plan's end, the plan's states that overlap it
     * with their statements cut to it, the plan's remark and note, status INTENT, not saved.
     *
     * @param plan the plan (not changed)
     * @param start the start of the UUP, inside the plan's validity
     * @return the UUP
     */
    static Uup deriveUup(AbstractAup plan, DateTime start) {
        // The UUP always ends where the plan ends.
        long end = plan.getValidity().getEnd().getTime();
        Uup uup = new Uup();
        uup.setValidity(PeriodHelper.createPeriod(start.getTime(), end));
        uup.setStatus(AupStatus.INTENT);
        uup.setRemark(plan.getRemark());
        uup.setNote(plan.getNote());
        List<AupState> states = new ArrayList<AupState>();
        for (AupState state : plan.getStates()) {
            // A state without its own validity covers the whole plan.
            Period slice = (state.getValidity() == null) ? plan.getValidity() : state.getValidity();
            // The state is clipped to the UUP's validity. For example, a state from 04:00 to 10:00
            // with a UUP starting at 08:00 keeps 08:00 to 10:00.
            long sliceStart = Math.max(slice.getStart().getTime(), start.getTime());
            long sliceEnd = Math.min(slice.getEnd().getTime(), end);
            // A state that ends at or before the UUP start leaves an empty slice and is dropped.
            // If no state overlaps, the UUP gets no states.
            if (sliceStart >= sliceEnd) {
                continue;
            }
            Period kept = PeriodHelper.createPeriod(sliceStart, sliceEnd);
            AupState s = new AupState();
            s.setAmcId(state.getAmcId());
            s.setValidity(kept);
            // RSA and CDR allocations are cut to the kept slice, in the same way as the state
            // itself.
            s.setRsas(CiamUtil.getSplittedRsaAllocations(state.getRsas(), kept));
            s.setImplicitCdrs(CiamUtil.getSplittedCdrAllocations(state.getImplicitCdrs(), kept));
            s.setManualCdrs(CiamUtil.getSplittedCdrAllocations(state.getManualCdrs(), kept));
            states.add(s);
        }
        uup.setStates(states.toArray(new AupState[states.size()]));
        return uup;
    }
}
