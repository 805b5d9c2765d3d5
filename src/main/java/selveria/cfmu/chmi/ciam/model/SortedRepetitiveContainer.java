package selveria.cfmu.chmi.ciam.model;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveCdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * A read-only view of repetitives for printing: the statements in force sorted by area or route,
 * and the FIR/UIRs they cross. When the FIR/UIRs are grouped, the statements are copies whose UIRs
 * are replaced by the FIR of the same prefix (as for {@link SortedAup}).
 */
public class SortedRepetitiveContainer {

    private final UnitHeader amcId;

    private final List<RepetitiveRsaAllocation> rsas;

    private final List<RepetitiveCdrAllocation> cdrs;

    /**
     * Filled by the constructor from the statements before any grouping, so it always holds the
     * ungrouped FIR/UIRs, even when the statements are later grouped.
     */
    private final FirUirSet firUirSet = new FirUirSet();

    /**
     * Creates the view with FIR/UIRs not grouped.
     *
     * @param container the repetitives
     */
    public SortedRepetitiveContainer(RepetitiveContainer container) {
        this(container, false);
    }

    /**
     * Creates the view.
     *
     * @param container the repetitives
     * @param groupedFirUir whether UIRs are grouped with the FIR of the same prefix
     */
    public SortedRepetitiveContainer(RepetitiveContainer container, boolean groupedFirUir) {
        this.amcId = container.getAmcId();
        this.rsas = container.getVisibleRepetitiveRsas();
        this.cdrs = container.getVisibleRepetitiveCdrs();
        // FIR/UIRs are collected from every visible statement before grouping, so the grouping
        // below sees all of them.
        for (RepetitiveRsaAllocation rsa : rsas) {
            firUirSet.add(rsa.getRsaAllocation().getFirUirIds());
        }
        for (RepetitiveCdrAllocation cdr : cdrs) {
            firUirSet.add(cdr.getCdrAllocation().getFirUirIds());
        }
        if (groupedFirUir) {
            // Each statement is copied before its FIR/UIRs are replaced, so the statement objects
            // handed out by the container keep their own FIR/UIRs; only the entry in this list is
            // swapped.
            for (int i = 0; i < rsas.size(); i++) {
                RepetitiveRsaAllocation copy = rsas.get(i).copy();
                RsaAllocation rsa = copy.getRsaAllocation();
                rsa.setFirUirIds(firUirSet.group(rsa.getFirUirIds()));
                rsas.set(i, copy);
            }
            for (int i = 0; i < cdrs.size(); i++) {
                RepetitiveCdrAllocation copy = cdrs.get(i).copy();
                CdrAllocation cdr = copy.getCdrAllocation();
                cdr.setFirUirIds(firUirSet.group(cdr.getFirUirIds()));
                cdrs.set(i, copy);
            }
        }
        // Sorting comes after the copies have replaced the entries. Collections.sort is stable, so
        // statements that compare equal keep the container's order.
        Collections.sort(rsas, new Comparator<RepetitiveRsaAllocation>() {
            public int compare(RepetitiveRsaAllocation o1, RepetitiveRsaAllocation o2) {
                // Compares the inner allocations with the AUP orders, so repetitives print in the
                // same order as AUP statements.
                return SortedAup.RSA_ORDER.compare(o1.getRsaAllocation(), o2.getRsaAllocation());
            }
        });
        Collections.sort(cdrs, new Comparator<RepetitiveCdrAllocation>() {
            public int compare(RepetitiveCdrAllocation o1, RepetitiveCdrAllocation o2) {
                return SortedAup.CDR_ORDER.compare(o1.getCdrAllocation(), o2.getCdrAllocation());
            }
        });
    }

    /**
     * @return the AMC
     */
    public UnitHeader getAmcId() {
        return amcId;
    }

    /**
     * @return the FIR/UIRs crossed by the statements (not grouped), sorted, with the "no FIR/UIR"
     *         placeholder last when a statement crosses none
     */
    public Set<AirspaceHeader> getFirUirSet() {
        return Collections.unmodifiableSet(firUirSet.getFirUirs());
    }

    /**
     * @return the RSA statements in force, sorted by area then start time
     */
    public List<RepetitiveRsaAllocation> getVisibleRepetitiveRsas() {
        // Read-only view: callers cannot reorder or replace the sorted statements.
        return Collections.unmodifiableList(rsas);
    }

    /**
     * @return the CDR statements in force, sorted by route, start point then start time
     */
    public List<RepetitiveCdrAllocation> getVisibleRepetitiveCdrs() {
        return Collections.unmodifiableList(cdrs);
    }
}
