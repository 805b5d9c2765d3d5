/*
 * Builds a side-by-side comparison of two lists of FUA restriction statements, with one comparison
 * element for each airspace in the supplied set. Statements are first grouped per airspace in
 * TreeMaps ordered by AIRSPACE_REF_COMPARATOR. Each airspace's left statements are then paired
 * with equivalent right statements, judged by UsePlanComparisonControllerImpl.FUA_RS_COMPARATOR.
 * Unmatched statements on either side become one-sided rows. The elements are finally sorted by
 * airspace business id for index-based access through the ComparisonModel methods.
 */
package selveria.cfmu.chmi.controller.ciam.model;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.ciam.comparator.BidComparator;
import selveria.cfmu.chmi.ciam.model.ComparisonAupStatement;
import selveria.cfmu.chmi.ciam.model.ComparisonElement;
import selveria.cfmu.chmi.ciam.model.ComparisonModel;
import selveria.cfmu.chmi.controller.ciam.UsePlanComparisonControllerImpl;
import selveria.cfmu.chmi.view.ciam.uup.FuaRestrictionStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FuaRsComparisonModel implements ComparisonModel<FuaRestrictionStatement> {
    private List<ComparisonElement<FuaRestrictionStatement>> elements = new ArrayList<ComparisonElement<FuaRestrictionStatement>>();
    /**
     * Orders airspace business ids, both for the TreeMap keys and for the final sort of the
     * elements.
     */
    private static BidComparator BID_COMPARATOR = new BidComparator();
    /**
     * Compares airspace headers only by business id, so different header instances with the same
     * id share one TreeMap bucket.
     */
    public static Comparator<AirspaceHeader> AIRSPACE_REF_COMPARATOR = new Comparator<AirspaceHeader>() {
        @Override
        public int compare(AirspaceHeader o1, AirspaceHeader o2) {
            return BID_COMPARATOR.compare(EnvObjectHeaderHelper.getBusinessId(o1), EnvObjectHeaderHelper.getBusinessId(o2));

        }
    };

    /**
     * Statements whose airspace is not in asSet are grouped but never read, so they do not appear
     * in the model. An airspace with no statements on either side still yields an element with an
     * empty statement list.
     */
    public FuaRsComparisonModel(Set<AirspaceHeader> asSet, List<FuaRestrictionStatement> allocsA, List<FuaRestrictionStatement> allocsB) {
        // Sorts the elements by their name, which is the airspace business id, so the iteration
        // order of asSet does not matter.
        Comparator<ComparisonElement<?>> asBidComparator = new Comparator<ComparisonElement<?>>() {

            @Override
            public int compare(ComparisonElement<?> o1, ComparisonElement<?> o2) {
                return BID_COMPARATOR.compare(o1.getElementName(), o2.getElementName());
            }
        };

        // Step 1: create the mapping from airspaces to FUA restriction statements
        Map<AirspaceHeader, List<FuaRestrictionStatement>> mapAllocsA = new TreeMap<AirspaceHeader, List<FuaRestrictionStatement>>(
                AIRSPACE_REF_COMPARATOR);
        Map<AirspaceHeader, List<FuaRestrictionStatement>> mapAllocsB = new TreeMap<AirspaceHeader, List<FuaRestrictionStatement>>(
                AIRSPACE_REF_COMPARATOR);

        // Both maps have to be complete before the loop, since every airspace reads both sides.
        populateElementsMapSet(mapAllocsA, allocsA);
        populateElementsMapSet(mapAllocsB, allocsB);

        // Step 2: loop over the AS set and match the statements
        for (AirspaceHeader ref : asSet) {
            // Naming the element with the airspace business id is what the final sort compares.
            ComparisonElement<FuaRestrictionStatement> comparisonElem = new ComparisonElement<FuaRestrictionStatement>(
                    EnvObjectHeaderHelper.getBusinessId(ref));

            // First extract the statements for the airspace
            List<FuaRestrictionStatement> elemsA = new ArrayList<FuaRestrictionStatement>();
            // A missing bucket becomes an empty list, so the pairing loops below need no null
            // checks.
            if (mapAllocsA.get(ref) != null) {
                for (FuaRestrictionStatement rs : mapAllocsA.get(ref)) {
                    elemsA.add(rs);
                }
            }

            List<FuaRestrictionStatement> elemsB = new ArrayList<FuaRestrictionStatement>();
            if (mapAllocsB.get(ref) != null) {
                for (FuaRestrictionStatement rs : mapAllocsB.get(ref)) {
                    elemsB.add(rs);
                }
            }

            // Now compute pairs of equivalent AUP statements (pair a statement from elemsA with one from elemsB if it exists)
            List<ComparisonAupStatement<FuaRestrictionStatement>> comparisonAupStatements = new ArrayList<ComparisonAupStatement<FuaRestrictionStatement>>();
            for (FuaRestrictionStatement elemA : elemsA) {
                ComparisonAupStatement<FuaRestrictionStatement> comparisonAupStatement = new ComparisonAupStatement<FuaRestrictionStatement>();
                // When an equivalent exists on the right, both parts hold elemA itself, not the
                // right-hand object. For example, A = [r1, r2] and B = [r1', r4] with r1'
                // equivalent to r1 give the rows r1|r1, r2|-, -|r4.
                if (UsePlanComparisonControllerImpl.contains(elemsB, elemA, UsePlanComparisonControllerImpl.FUA_RS_COMPARATOR)) {
                    comparisonAupStatement.setLeftPart(elemA);
                    comparisonAupStatement.setRightPart(elemA);
                } else {
                    comparisonAupStatement.setLeftPart(elemA);
                }

                comparisonAupStatements.add(comparisonAupStatement);
            }
            // Adds only the right-hand statements that have no equivalent on the left, after all
            // left-hand rows. This way matched pairs are not listed twice.
            for (FuaRestrictionStatement elemB : elemsB) {
                if (!UsePlanComparisonControllerImpl.contains(elemsA, elemB, UsePlanComparisonControllerImpl.FUA_RS_COMPARATOR)) {
                    ComparisonAupStatement<FuaRestrictionStatement> comparisonAupStatement = new ComparisonAupStatement<FuaRestrictionStatement>();
                    comparisonAupStatement.setRightPart(elemB);
                    comparisonAupStatements.add(comparisonAupStatement);
                }
            }

            comparisonElem.setComparisonAupStatements(comparisonAupStatements);

            elements.add(comparisonElem);
        }

        // Sorting happens once, after all elements exist, and fixes the index order used by
        // getElement.
        Collections.sort(elements, asBidComparator);
    }

    /**
     * The grouping key is the airspace header reached through getRsa().getRsa(). Statements keep
     * their input order within each airspace bucket.
     */
    private static void populateElementsMapSet(Map<AirspaceHeader, List<FuaRestrictionStatement>> map, List<FuaRestrictionStatement> allocs) {
        for (FuaRestrictionStatement alloc : allocs) {
            AirspaceHeader ref = alloc.getRsa().getRsa();
            if (map.get(ref) == null) {
                map.put(ref, new ArrayList<FuaRestrictionStatement>());
            }
            map.get(ref).add(alloc);
        }
    }

    /**
     * Gives callers the internal sorted list, not a copy made here.
     */
    public Collection<ComparisonElement<FuaRestrictionStatement>> getElements() {
        return elements;
    }

    @Override
    public ComparisonElement<FuaRestrictionStatement> getElement(int idx) {
        return elements.get(idx);
    }

    @Override
    public int getElementCount() {
        return elements.size();
    }

}
