// Stand-in for the host framework's string comparator (selveria.cfmu.chmi.util).
package selveria.cfmu.chmi.util;

import java.util.Comparator;

/** Orders strings alphabetically, case-insensitively first; null first. */
public class StringComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        if (o1 == null || o2 == null) {
            return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
        }
        int c = o1.compareToIgnoreCase(o2);
        return c != 0 ? c : o1.compareTo(o2);
    }
}
