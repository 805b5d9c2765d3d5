package selveria.cfmu.chmi.ciam.comparator;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders route designators: first by their letter prefix, then by their number taken as a value,
 * then by what follows, so "A9" &lt; "A10" &lt; "B1" &lt; "UL5" &lt; "UL607". <code>null</code>
 * comes first. Two designators compare equal only when they are equal strings.
 */
public class RouteBidComparator implements Comparator<String>, Serializable {

    private static final long serialVersionUID = -2301969006406227453L;

    /**
     * Compares two route designators.
     *
     * @param o1 the first designator, may be <code>null</code>
     * @param o2 the second designator, may be <code>null</code>
     * @return a negative number, zero or a positive number as o1 sorts before, with or after o2
     */
    public int compare(String o1, String o2) {
        if (o1 == null || o2 == null) {
            return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
        }
        int prefix1 = prefixLength(o1);
        int prefix2 = prefixLength(o2);
        // The whole letter prefix decides first, ignoring case. So "A9" sorts before "AB1", and a
        // designator with no letters has an empty prefix and sorts before every lettered one.
        int result = o1.substring(0, prefix1).compareToIgnoreCase(o2.substring(0, prefix2));
        if (result == 0) {
            // Same prefix: the number and the suffix decide, numbers by value.
            result = BidComparator.compareNatural(o1.substring(prefix1), o2.substring(prefix2));
        }
        // As in BidComparator, differences of case or leading zeros alone fall back to plain
        // string order.
        return (result != 0) ? result : o1.compareTo(o2);
    }

    /**
     * Returns the number of letters the designator starts with.
     */
    private static int prefixLength(String designator) {
        int k = 0;
        while (k < designator.length() && Character.isLetter(designator.charAt(k))) {
            k++;
        }
        return k;
    }
}
