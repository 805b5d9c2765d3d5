// Stand-in for the host desktop framework (selveria.cfmu.chmi.model): a small working replacement.
package selveria.cfmu.chmi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable path of enum values telling in which context a controller or a task works, e.g. Ciam/Aup/Edit.
 * Two contexts with the same path are equal.
 */
public final class UsageContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Enum<?>> path;

    /**
     * @param root the first element of the path
     */
    public UsageContext(Enum<?> root) {
        this(Collections.<Enum<?>>emptyList(), root);
    }

    private UsageContext(List<Enum<?>> head, Enum<?> last) {
        if (last == null) {
            throw new IllegalArgumentException("null context element");
        }
        List<Enum<?>> list = new ArrayList<Enum<?>>(head);
        list.add(last);
        this.path = Collections.unmodifiableList(list);
    }

    /**
     * @param element the element to add at the end
     * @return a new context: this path followed by the element
     */
    public UsageContext append(Enum<?> element) {
        return new UsageContext(path, element);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof UsageContext) && path.equals(((UsageContext) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Enum<?> e : path) {
            sb.append(sb.length() == 0 ? "" : "/").append(e.name());
        }
        return sb.toString();
    }
}
