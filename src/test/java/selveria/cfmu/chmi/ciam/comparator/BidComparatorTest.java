/*
 * Sorts identifier lists, compares pairs and fills TreeSets with three comparators, then checks
 * the resulting order or set size. Identifiers compare digit runs by value and sort null first.
 * Letter case and leading zeros only separate strings that would otherwise tie.
 */
package selveria.cfmu.chmi.ciam.comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.chmi.ciam.model.NoFir;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Order of business identifiers, route designators and airspace headers.
 */
public class BidComparatorTest {

    @Test
    public void numbersCompareByValueAndCaseIsIgnored() {
        List<String> ids = Arrays.asList("ED10", "ed2", null, "ED9", "EB100", "ED9A");
        ids.sort(new BidComparator());
        // EB100 comes first because B sorts before D before any digits are read. ED9 comes before
        // ED9A because it is shorter. ED10 is last because 10 > 9, whereas plain string order
        // would put it before ED2.
        assertEquals(Arrays.asList(null, "EB100", "ed2", "ED9", "ED9A", "ED10"), ids);
    }

    @Test
    public void onlyEqualStringsCompareEqual() {
        BidComparator comparator = new BidComparator();
        assertEquals(0, comparator.compare("ED1", "ED1"));
        assertTrue(comparator.compare("ED01", "ED1") != 0);
        assertTrue(comparator.compare("ed1", "ED1") != 0);
        // A TreeSet decides duplicates with the comparator alone. A size of 3 means ED01, ED1 and
        // ed1 stay distinct, while the repeated ED1 collapses into one entry.
        assertEquals(3, new TreeSet<String>(comparator) {
            {
                addAll(Arrays.asList("ED01", "ED1", "ed1", "ED1"));
            }
        }.size());
    }

    @Test
    public void routesSortByPrefixThenNumber() {
        List<String> routes = Arrays.asList("UL607", "B1", "A10", "UL5", "A9", "A9X");
        routes.sort(new RouteBidComparator());
        // A9X falls between A9 and A10, and UL5 precedes UL607, so the number after each letter
        // prefix is compared by value.
        assertEquals(Arrays.asList("A9", "A9X", "A10", "B1", "UL5", "UL607"), routes);
    }

    @Test
    public void airspacesSortByIdWithNoFirLast() {
        AirspaceHeader ed2 = new AirspaceHeader("2", "ED2");
        AirspaceHeader ed10 = new AirspaceHeader("10", "ED10");
        // This header differs from ed2 only in its first argument. The set keeps ed2, which is
        // added first, and rejects this one as equal.
        AirspaceHeader ed2Again = new AirspaceHeader("2bis", "ED2");
        TreeSet<AirspaceHeader> set = new TreeSet<AirspaceHeader>(new AirspaceHeaderComparator());
        set.addAll(Arrays.asList(NoFir.getInstance(), ed10, ed2, ed2Again));
        // NoFir is added first but comes out last.
        assertEquals(Arrays.asList(ed2, ed10, NoFir.getInstance()), Arrays.asList(set.toArray()));
    }
}
