// Stand-in for the host framework's enum comparator (selveria.cfmu.chmi.util).
package selveria.cfmu.chmi.util;

import java.util.Comparator;

/** Orders enum constants by declaration order; null first. */
public class EnumComparator<E extends Enum<E>> implements Comparator<E> {

    @Override
    public int compare(E o1, E o2) {
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        return Integer.compare(o1.ordinal(), o2.ordinal());
    }
}
