/*
 * Compares the RSA allocations of a baseline list A with those of a compared list B, producing one
 * comparison element for each airspace in a given set. Both lists are first grouped by RSA header,
 * in maps keyed by business identifier. For each airspace in the set, every allocation found in
 * both lists becomes a statement with both sides filled, an A-only allocation fills the left side,
 * and a B-only allocation fills the right side. The elements are then sorted by name and exposed
 * through the accessors.
 */
package selveria.cfmu.chmi.controller.ciam.model;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.ciam.comparator.BidComparator;
import selveria.cfmu.chmi.ciam.model.ComparisonAupStatement;
import selveria.cfmu.chmi.ciam.model.ComparisonElement;
import selveria.cfmu.chmi.ciam.model.ComparisonModel;
import selveria.cfmu.chmi.controller.ciam.UsePlanComparisonControllerImpl;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Contains RSA comparison results.
 * 
 */
public class RsaComparisonModel implements ComparisonModel<RsaAllocation> {

    /**
     * Filled once by the constructor. getElements returns this same list.
     */
    private List<ComparisonElement<RsaAllocation>> elements = new ArrayList<ComparisonElement<RsaAllocation>>();

    private static BidComparator BID_COMPARATOR = new BidComparator();
    /**
     * Compare two airspace references. This comparator compares only the business identifiers comprising the airspace
     * references.
     */
    public static Comparator<AirspaceHeader> AIRSPACE_REF_COMPARATOR = new Comparator<AirspaceHeader>() {

        // Headers with equal business identifiers compare as equal even when their other fields
        // differ.
        @Override
        public int compare(AirspaceHeader o1, AirspaceHeader o2) {

            return BID_COMPARATOR.compare(EnvObjectHeaderHelper.getBusinessId(o1),
                    EnvObjectHeaderHelper.getBusinessId(o2));

        }
    };

    /**
     * Constructor.
     * 
     * @param asSet airspace set containing RSA
     * @param allocsA list of RSA allocations for baseline AUP
     * @param allocsB list of RSA allocations for AUPs under comparison
     */
    public RsaComparisonModel(final Set<AirspaceHeader> asSet, final List<RsaAllocation> allocsA,
            final List<RsaAllocation> allocsB) {

        // Element names are the business identifiers of the set headers, so the final order
        // follows BidComparator on those identifiers.
        final Comparator<ComparisonElement<?>> asBidComparator = new Comparator<ComparisonElement<?>>() {

            @Override
            public int compare(ComparisonElement<?> o1, ComparisonElement<?> o2) {
                return BID_COMPARATOR.compare(o1.getElementName(), o2.getElementName());
            }
        };

        // The comparator makes lookups match by business identifier, not by equals. A header from
        // asSet therefore finds the allocations whose RSA header has the same identifier.
        final Map<AirspaceHeader, List<RsaAllocation>> mapAllocsA = new TreeMap<AirspaceHeader, List<RsaAllocation>>(
                AIRSPACE_REF_COMPARATOR);

        final Map<AirspaceHeader, List<RsaAllocation>> mapAllocsB = new TreeMap<AirspaceHeader, List<RsaAllocation>>(
                AIRSPACE_REF_COMPARATOR);

        populateElementsMapSet(mapAllocsA, allocsA);
        populateElementsMapSet(mapAllocsB, allocsB);

        // Each set header yields one element, even with no allocations, in which case its
        // statement list is empty. Allocations whose RSA is not in asSet are never reported.
        for (final AirspaceHeader ref : asSet) {

            // airspace set header object
            final ComparisonElement<RsaAllocation> comparisonElem = new ComparisonElement<RsaAllocation>(
                    EnvObjectHeaderHelper.getBusinessId(ref));

            final List<RsaAllocation> elemsA = new ArrayList<RsaAllocation>();

            // get returns null for an airspace with no allocations in A, which leaves elemsA
            // empty.
            if (mapAllocsA.get(ref) != null) {
                for (final RsaAllocation alloc : mapAllocsA.get(ref)) {
                    elemsA.add(alloc);
                }
            }

            final List<RsaAllocation> elemsB = new ArrayList<RsaAllocation>();

            if (mapAllocsB.get(ref) != null) {
                for (final RsaAllocation alloc : mapAllocsB.get(ref)) {
                    elemsB.add(alloc);
                }
            }

            List<ComparisonAupStatement<RsaAllocation>> comparisonAupStatements = new ArrayList<ComparisonAupStatement<RsaAllocation>>();

            for (final RsaAllocation elemA : elemsA) {

                ComparisonAupStatement<RsaAllocation> comparisonAupStatement = new ComparisonAupStatement<RsaAllocation>();

                // When B holds a matching allocation under RSA_COMPARATOR, the A instance fills
                // both sides and B's instance is not kept. Each duplicate in A gets its own
                // statement.
                if (UsePlanComparisonControllerImpl.contains(elemsB, elemA, UsePlanComparisonControllerImpl.RSA_COMPARATOR)) {

                    comparisonAupStatement.setLeftPart(elemA);
                    comparisonAupStatement.setRightPart(elemA);

                } else {
                    comparisonAupStatement.setLeftPart(elemA);
                }

                comparisonAupStatements.add(comparisonAupStatement);

            }

            // Elems that are only in B.
            for (final RsaAllocation elemB : elemsB) {

                // Only B allocations with no match in A are added here, so matched pairs are not
                // reported twice.
                if (!UsePlanComparisonControllerImpl.contains(elemsA, elemB,
                        UsePlanComparisonControllerImpl.RSA_COMPARATOR)) {

                    final ComparisonAupStatement<RsaAllocation> comparisonAupStatement = new ComparisonAupStatement<RsaAllocation>();
                    comparisonAupStatement.setRightPart(elemB);
                    comparisonAupStatements.add(comparisonAupStatement);
                }

            }

            comparisonElem.setComparisonAupStatements(comparisonAupStatements);
            elements.add(comparisonElem);
        }

        // Sorting happens once, after every airspace has been added.
        Collections.sort(elements, asBidComparator);
    }

    /**
     * Populate the given map set with elements of the input list.
     * 
     * @param map target map
     * @param allocs list of allocations
     */
    private static void populateElementsMapSet(Map<AirspaceHeader, List<RsaAllocation>> map,
            List<RsaAllocation> allocs) {

        // Allocations keep their input order within each RSA's list.
        for (final RsaAllocation alloc : allocs) {
            final AirspaceHeader ref = alloc.getRsa();

            if (map.get(ref) == null) {
                map.put(ref, new ArrayList<RsaAllocation>());
            }

            map.get(ref).add(alloc);
        }

    }

    public Collection<ComparisonElement<RsaAllocation>> getElements() {
        return elements;
    }

    @Override
    public ComparisonElement<RsaAllocation> getElement(int idx) {
        return elements.get(idx);
    }

    @Override
    public int getElementCount() {
        return elements.size();
    }

}
