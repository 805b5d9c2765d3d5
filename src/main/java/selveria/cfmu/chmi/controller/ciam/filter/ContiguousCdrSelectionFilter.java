/*
 * Decides whether a CdrAllocation row may be added to the current multi-row selection, so that
 * only a chain of linked CDR allocations can be picked. A row must first pass the category rule
 * for this filter's mode. It is then accepted if nothing is selected yet, or if at least one
 * selected row has the same category, joins it at exactly one end point, and has the same flight
 * level bounds and start and end times.
 */
package selveria.cfmu.chmi.controller.ciam.filter;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.view.IRowSelectionFilter;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.env.CdrCategory;

import java.util.List;

public class ContiguousCdrSelectionFilter implements IRowSelectionFilter<CdrAllocation>{

    /**
     * Chooses the category rule: true allows only CdrCategory.TWO, false allows only ZERO or ONE.
     */
    private final boolean open;
    
    public ContiguousCdrSelectionFilter(boolean open) {
        this.open = open;
    }
    
    /**
     * Returns true for the first row of a selection as long as its category fits, and otherwise
     * requires a match with one already selected row.
     */
    @Override
    public boolean isSelectable(CdrAllocation toBeSelected, List<CdrAllocation> alreadySelected) {


        // check if this is allowed category
        if ((toBeSelected.getCdrCategory() != CdrCategory.TWO && open) ||
                (toBeSelected.getCdrCategory() != CdrCategory.ZERO && toBeSelected.getCdrCategory() != CdrCategory.ONE) && !open) {
            // Rejected by category: in open mode anything but TWO, otherwise anything but ZERO or
            // ONE.
            return false;
        }
        
        if (alreadySelected.size() > 0) {

            // Values of the candidate are read once here and compared against each selected row in
            // the loop.
            String startPtBid = EnvObjectHeaderHelper.getBusinessId(
                    toBeSelected.getFromPoint());
            String endPtBid = EnvObjectHeaderHelper.getBusinessId(
                    toBeSelected.getToPoint());
            int max = toBeSelected.getFlRange().getMax().getValue();
            int min = toBeSelected.getFlRange().getMin().getValue();
            long start = toBeSelected.getStartTime().getTime();
            long end = toBeSelected.getEndTime().getTime();
            CdrCategory category = toBeSelected.getCdrCategory();

            // The exclusive-or below means a selected row touching the candidate at both ends, as
            // in From A To B against From B To A, does not count as linked.
            for (CdrAllocation selected : alreadySelected) {
                // Check for proper category
                if (selected.getCdrCategory() == category && 
                        // either the selected CDR starts where this one ends
                        ((EnvObjectHeaderHelper.getBusinessId(
                                selected.getFromPoint()).equals(endPtBid)) ^
                        // or the selected CDR ends where this one starts
                        (EnvObjectHeaderHelper.getBusinessId(
                                selected.getToPoint()).equals(startPtBid))) && 
                        // flight level range equal
                        max == selected.getFlRange().getMax().getValue() && 
                        min == selected.getFlRange().getMin().getValue() && 
                        // validity times equal
                        start == selected.getStartTime().getTime() &&
                        end ==  selected.getEndTime().getTime()) {
                    // One matching neighbour is enough; the rest of the selection is not checked.
                    return true;
                }
            }
        }
        else {
            // An empty selection accepts any row that passed the category rule.
            return true;
        }
        // No selected row matched on category, end point, flight levels and times.
        return false;

    }
}
