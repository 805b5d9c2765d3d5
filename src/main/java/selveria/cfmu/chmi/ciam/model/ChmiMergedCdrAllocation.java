package selveria.cfmu.chmi.ciam.model;

import selveria.cfmu.cua.domain.ciam.CdrAllocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A merged CDR allocation: the portion resulting from merging contiguous CDR allocations of a
 * route, with the allocations it was merged from. Two merged allocations are equal when their
 * merge results are equal, so a selection survives a new merge.
 */
public class ChmiMergedCdrAllocation {

    private final CdrAllocation mergeResult;

    private final List<CdrAllocation> contributors;

    /**
     * Creates a merged allocation.
     *
     * @param mergeResult the merged portion
     * @param contributors the allocations it was merged from, <code>null</code> for none
     */
    public ChmiMergedCdrAllocation(CdrAllocation mergeResult, List<CdrAllocation> contributors) {
        this.mergeResult = mergeResult;
        // The list is copied, so the contributors stay as given even if the caller's list changes;
        // null gives an empty list.
        this.contributors = (contributors != null) ? new ArrayList<CdrAllocation>(contributors)
                : new ArrayList<CdrAllocation>();
    }

    /**
     * @return the merged portion
     */
    public CdrAllocation getMergeResult() {
        return mergeResult;
    }

    /**
     * @return the allocations the portion was merged from (read-only)
     */
    public List<CdrAllocation> getContributors() {
        return Collections.unmodifiableList(contributors);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ChmiMergedCdrAllocation)) {
            return false;
        }
        CdrAllocation other = ((ChmiMergedCdrAllocation) obj).mergeResult;
        // Only the merge results are compared. Two merges that produce the same portion from
        // different contributors are equal.
        return (mergeResult == null) ? other == null : mergeResult.equals(other);
    }

    @Override
    public int hashCode() {
        // This matches equals: it is built from the merge result alone, and is 0 when that is
        // null.
        return (mergeResult == null) ? 0 : mergeResult.hashCode();
    }
}
