// Stand-in for the host framework's formatted-value comparator (selveria.cfmu.chmi.util).
package selveria.cfmu.chmi.util;

import java.text.Format;
import java.util.Comparator;

import selveria.cfmu.cua.domain.DateTime;

/** Compares DateTimes by instant, Comparable values naturally, any other value by its formatted text; null first. */
public class FormattedTextComparator<T> implements Comparator<T> {
    private final Format format;

    public FormattedTextComparator(Format format) {
        this.format = format;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public int compare(T o1, T o2) {
        if (o1 == null || o2 == null) {
            return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
        }
        if (o1 instanceof DateTime && o2 instanceof DateTime) {
            return Long.compare(((DateTime) o1).getTime(), ((DateTime) o2).getTime());
        }
        if (o1 instanceof Comparable && o1.getClass().isInstance(o2)) {
            return ((Comparable) o1).compareTo(o2);
        }
        return text(o1).compareTo(text(o2));
    }

    private String text(Object o) {
        try {
            return format != null ? format.format(o) : o.toString();
        } catch (IllegalArgumentException e) {
            return o.toString();
        }
    }
}
