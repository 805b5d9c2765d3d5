package selveria.cfmu.chmi.ciam.model;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.ciam.comparator.BidComparator;
import selveria.cfmu.chmi.ciam.comparator.RouteBidComparator;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupState;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * A read-only view of an AUP/UUP for printing: its RSA allocations sorted by area, its merged CDRs
 * sorted by route, and the FIR/UIRs they cross. When the FIR/UIRs are grouped, the statements are
 * copies whose UIRs are replaced by the FIR of the same prefix (see the FIR/UIR set).
 */
public class SortedAup {

    private static final BidComparator BID_COMPARATOR = new BidComparator();

    private static final RouteBidComparator ROUTE_BID_COMPARATOR = new RouteBidComparator();

    /** Orders RSA allocations by area, then start time. */
    static final Comparator<RsaAllocation> RSA_ORDER = new Comparator<RsaAllocation>() {
        public int compare(RsaAllocation o1, RsaAllocation o2) {
            int result = BID_COMPARATOR.compare(EnvObjectHeaderHelper.getBusinessId(o1.getRsa()),
                    EnvObjectHeaderHelper.getBusinessId(o2.getRsa()));
            // Ties on area are broken by start time; a null start time sorts first.
            return (result != 0) ? result : compareTimes(o1.getStartTime(), o2.getStartTime());
        }
    };

    /** Orders CDR allocations by route, then start point, then start time. */
    static final Comparator<CdrAllocation> CDR_ORDER = new Comparator<CdrAllocation>() {
        public int compare(CdrAllocation o1, CdrAllocation o2) {
            int result = ROUTE_BID_COMPARATOR.compare(EnvObjectHeaderHelper.getBusinessId(o1.getRoute()),
                    EnvObjectHeaderHelper.getBusinessId(o2.getRoute()));
            if (result == 0) {
                result = BID_COMPARATOR.compare(EnvObjectHeaderHelper.getBusinessId(o1.getFromPoint()),
                        EnvObjectHeaderHelper.getBusinessId(o2.getFromPoint()));
            }
            // Ties on route are broken by start point, then by start time.
            return (result != 0) ? result : compareTimes(o1.getStartTime(), o2.getStartTime());
        }
    };

    private final AbstractAup aup;

    private final List<RsaAllocation> rsaAllocations = new ArrayList<RsaAllocation>();

    private final List<ChmiMergedCdrAllocation> mergedCdrAllocations = new ArrayList<ChmiMergedCdrAllocation>();

    private final FirUirSet firUirSet = new FirUirSet();

    /**
     * Creates the view with FIR/UIRs not grouped.
     *
     * @param aup the AUP/UUP
     * @param mergedCdrs its merged CDRs, <code>null</code> for none
     */
    public SortedAup(AbstractAup aup, List<ChmiMergedCdrAllocation> mergedCdrs) {
        this(aup, mergedCdrs, false);
    }

    /**
     * Creates the view.
     *
     * @param aup the AUP/UUP
     * @param mergedCdrs its merged CDRs, <code>null</code> for none
     * @param groupedFirUir whether UIRs are grouped with the FIR of the same prefix
     */
    public SortedAup(AbstractAup aup, List<ChmiMergedCdrAllocation> mergedCdrs, boolean groupedFirUir) {
        this.aup = aup;
        // RSAs of every state are flattened into one list, in state order until the sort below.
        for (AupState state : aup.getStates()) {
            for (RsaAllocation rsa : state.getRsas()) {
                rsaAllocations.add(rsa);
                // Collected from the original identifiers, before any grouping, so getFirUirSet
                // lists the FIR/UIRs ungrouped.
                firUirSet.add(rsa.getFirUirIds());
            }
        }
        if (mergedCdrs != null) {
            for (ChmiMergedCdrAllocation cdr : mergedCdrs) {
                mergedCdrAllocations.add(cdr);
                firUirSet.add(cdr.getMergeResult().getFirUirIds());
            }
        }
        // Grouping needs the complete set from both loops above, so it must come after them.
        // Copies are grouped, never the AUP's own statements.
        if (groupedFirUir) {
            for (int i = 0; i < rsaAllocations.size(); i++) {
                RsaAllocation copy = rsaAllocations.get(i).copy();
                copy.setFirUirIds(firUirSet.group(copy.getFirUirIds()));
                rsaAllocations.set(i, copy);
            }
            for (int i = 0; i < mergedCdrAllocations.size(); i++) {
                ChmiMergedCdrAllocation merged = mergedCdrAllocations.get(i);
                CdrAllocation copy = merged.getMergeResult().copy();
                copy.setFirUirIds(firUirSet.group(copy.getFirUirIds()));
                // A new wrapper around the grouped copy; the contributors are the same objects as
                // before.
                mergedCdrAllocations.set(i, new ChmiMergedCdrAllocation(copy, merged.getContributors()));
            }
        }
        // Sorting comes last, on the final statements. Collections.sort is stable, so statements
        // with equal keys keep their order.
        Collections.sort(rsaAllocations, RSA_ORDER);
        Collections.sort(mergedCdrAllocations, new Comparator<ChmiMergedCdrAllocation>() {
            public int compare(ChmiMergedCdrAllocation o1, ChmiMergedCdrAllocation o2) {
                return CDR_ORDER.compare(o1.getMergeResult(), o2.getMergeResult());
            }
        });
    }

    static int compareTimes(DateTime t1, DateTime t2) {
        if (t1 == null || t2 == null) {
            // A null time sorts before any non-null time, and two nulls are equal. For example,
            // (null, t) gives 0 - 1 = -1.
            return (t1 == null ? 0 : 1) - (t2 == null ? 0 : 1);
        }
        return Long.compare(t1.getTime(), t2.getTime());
    }

    /**
     * @return the FIR/UIRs crossed by the statements (not grouped), sorted, with the "no FIR/UIR"
     *         placeholder last when a statement crosses none
     */
    public Set<AirspaceHeader> getFirUirSet() {
        // A read-only view of the set held by firUirSet.
        return Collections.unmodifiableSet(firUirSet.getFirUirs());
    }

    /**
     * @return the RSA allocations of every state, sorted by area then start time
     */
    public List<RsaAllocation> getRsaAllocations() {
        return Collections.unmodifiableList(rsaAllocations);
    }

    /**
     * @return the merged CDRs, sorted by route, start point then start time
     */
    public List<ChmiMergedCdrAllocation> getMergedCdrAllocations() {
        return Collections.unmodifiableList(mergedCdrAllocations);
    }

    /**
     * @return the status of the AUP/UUP
     */
    public AupStatus getStatus() {
        return aup.getStatus();
    }

    /**
     * @return whether this is an AUP (and not a UUP)
     */
    public boolean isAup() {
        return aup instanceof Aup;
    }

    /**
     * @return the note of the AUP/UUP
     */
    public String getNote() {
        return aup.getNote();
    }

    /**
     * @return the remark of the AUP/UUP
     */
    public String getRemark() {
        return aup.getRemark();
    }

    /**
     * @return the validity of the AUP/UUP
     */
    public Period getValidity() {
        return aup.getValidity();
    }

    /**
     * @return the AMC of the AUP/UUP (the AMC of its first state), <code>null</code> without state
     */
    public UnitHeader getAmcId() {
        // Only the first state is read; the AMCs of the other states are not compared with it.
        return (aup.getStates().length > 0) ? aup.getStates()[0].getAmcId() : null;
    }
}
