/*
 * Builds a side-by-side comparison of two lists of CDR allocations, with one comparison element
 * for each route in the supplied route set. The constructor first groups each allocation list by
 * route in a TreeMap keyed through ROUTE_REF_COMPARATOR. It then walks the route set and pairs
 * each left-hand allocation with an equivalent one on the right, judged by
 * UsePlanComparisonControllerImpl.CDR_COMPARATOR. Allocations that have no equivalent become
 * one-sided rows. The finished elements are sorted by route business id and are exposed read-only
 * through the ComparisonModel accessors.
 */
package selveria.cfmu.chmi.controller.ciam.model;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.chmi.ciam.comparator.RouteBidComparator;
import selveria.cfmu.chmi.ciam.model.ComparisonAupStatement;
import selveria.cfmu.chmi.ciam.model.ComparisonElement;
import selveria.cfmu.chmi.ciam.model.ComparisonModel;
import selveria.cfmu.chmi.controller.ciam.UsePlanComparisonControllerImpl;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CdrComparisonModel implements ComparisonModel<CdrAllocation> {
    private List<ComparisonElement<CdrAllocation>> elements = new ArrayList<ComparisonElement<CdrAllocation>>();
    /**
     * Orders route business ids, both for the TreeMap keys and for the final sort of the elements.
     */
    private static RouteBidComparator ROUTE_BID_COMPARATOR = new RouteBidComparator();
    /**
     * Compares route headers only by their business ids, so two distinct header objects with the
     * same business id fall into the same TreeMap bucket.
     */
    public static Comparator<RouteHeader> ROUTE_REF_COMPARATOR = new Comparator<RouteHeader>() {
        @Override
        public int compare(RouteHeader o1, RouteHeader o2) {
            return ROUTE_BID_COMPARATOR.compare(EnvObjectHeaderHelper.getBusinessId(o1), EnvObjectHeaderHelper.getBusinessId(o2));

        }
    };

    /**
     * Allocations whose route is not in rtSet are grouped but never read, so they do not appear in
     * the model. A route in rtSet that has no allocations on either side still gets an element,
     * with an empty statement list.
     */
    public CdrComparisonModel(Set<RouteHeader> rtSet, List<CdrAllocation> allocsA, List<CdrAllocation> allocsB) {
        // Sorts the finished elements by name, which is the route business id given at
        // construction, so the iteration order of rtSet does not affect the result.
        Comparator<ComparisonElement<?>> rtBidComparator = new Comparator<ComparisonElement<?>>() {

            @Override
            public int compare(ComparisonElement<?> o1, ComparisonElement<?> o2) {
                return ROUTE_BID_COMPARATOR.compare(o1.getElementName(), o2.getElementName());
            }
        };

        // Step 1: create the mapping from routes to CDR allocations
        Map<RouteHeader, List<CdrAllocation>> mapAllocsA = new TreeMap<RouteHeader, List<CdrAllocation>>(ROUTE_REF_COMPARATOR);
        Map<RouteHeader, List<CdrAllocation>> mapAllocsB = new TreeMap<RouteHeader, List<CdrAllocation>>(ROUTE_REF_COMPARATOR);

        // Both maps must be filled before the loop, because each route looks up its allocations
        // from both sides at once.
        populateElementsMapSet(mapAllocsA, allocsA);
        populateElementsMapSet(mapAllocsB, allocsB);

        // Step 2: loop over the route set and match the allocs
        for (RouteHeader ref : rtSet) {
            // The element is named by the route's business id, and the final sort relies on that
            // name.
            ComparisonElement<CdrAllocation> comparisonElem = new ComparisonElement<CdrAllocation>(EnvObjectHeaderHelper.getBusinessId(ref));

            // First extract the allocations for the route
            List<CdrAllocation> elemsA = new ArrayList<CdrAllocation>();
            // A route with no allocations on a side gets an empty list rather than null, so the
            // pairing loops below can run without guards.
            if (mapAllocsA.get(ref) != null) {
                for (CdrAllocation alloc : mapAllocsA.get(ref)) {
                    elemsA.add(alloc);
                }
            }

            List<CdrAllocation> elemsB = new ArrayList<CdrAllocation>();
            if (mapAllocsB.get(ref) != null) {
                for (CdrAllocation alloc : mapAllocsB.get(ref)) {
                    elemsB.add(alloc);
                }
            }

            // Now compute pairs of equivalent AUP statements (pair a statement from elemsA with one from elemsB if it exists)
            List<ComparisonAupStatement<CdrAllocation>> comparisonAupStatements = new ArrayList<ComparisonAupStatement<CdrAllocation>>();
            for (CdrAllocation elemA : elemsA) {
                ComparisonAupStatement<CdrAllocation> comparisonAupStatement = new ComparisonAupStatement<CdrAllocation>();
                // On a match, both parts hold elemA itself, not the equivalent B object. For
                // example, elemsA = [a1, a2] and elemsB = [b1 equivalent to a1, b3] give the rows
                // a1|a1, a2|-, -|b3.
                if (UsePlanComparisonControllerImpl.contains(elemsB, elemA, UsePlanComparisonControllerImpl.CDR_COMPARATOR)) {
                    comparisonAupStatement.setLeftPart(elemA);
                    comparisonAupStatement.setRightPart(elemA);
                } else {
                    comparisonAupStatement.setLeftPart(elemA);
                }

                comparisonAupStatements.add(comparisonAupStatement);
            }
            // Second pass: only B allocations with no equivalent in elemsA are added, as
            // right-only rows after all A rows. This keeps matched pairs from appearing twice.
            for (CdrAllocation elemB : elemsB) {
                if (!UsePlanComparisonControllerImpl.contains(elemsA, elemB, UsePlanComparisonControllerImpl.CDR_COMPARATOR)) {
                    ComparisonAupStatement<CdrAllocation> comparisonAupStatement = new ComparisonAupStatement<CdrAllocation>();
                    comparisonAupStatement.setRightPart(elemB);
                    comparisonAupStatements.add(comparisonAupStatement);
                }
            }

            comparisonElem.setComparisonAupStatements(comparisonAupStatements);

            elements.add(comparisonElem);
        }

        Collections.sort(elements, rtBidComparator);
    }

    /**
     * Groups allocations by the route returned from getRoute(), and keeps input order within each
     * bucket. Key equality comes from the map's comparator, not from RouteHeader.equals.
     */
    private static void populateElementsMapSet(Map<RouteHeader, List<CdrAllocation>> map, List<CdrAllocation> allocs) {
        for (CdrAllocation alloc : allocs) {
            RouteHeader ref = alloc.getRoute();
            if (map.get(ref) == null) {
                map.put(ref, new ArrayList<CdrAllocation>());
            }
            map.get(ref).add(alloc);
        }
    }

    /**
     * Returns the internal sorted list itself, so callers see its current state.
     */
    public Collection<ComparisonElement<CdrAllocation>> getElements() {
        return elements;
    }

    @Override
    public ComparisonElement<CdrAllocation> getElement(int idx) {
        // The index refers to the business-id order set at the end of the constructor.
        return elements.get(idx);
    }

    @Override
    public int getElementCount() {
        return elements.size();
    }

}
