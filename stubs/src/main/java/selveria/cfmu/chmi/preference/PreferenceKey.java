// Stand-in for the host desktop framework (selveria.cfmu.chmi.preference): a small working replacement.
package selveria.cfmu.chmi.preference;

/**
 * Identifies a preference and the type of its value. Keys with the same id are equal.
 *
 * @param <T> the value type
 */
public class PreferenceKey<T> {

    private final String id;

    /**
     * @param id the unique id, e.g. "chmi.ciam.general.query.auptime"
     * @param type the value type
     */
    public PreferenceKey(String id, Class<T> type) {
        if (id == null) {
            throw new IllegalArgumentException("null preference id");
        }
        this.id = id;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof PreferenceKey) && id.equals(((PreferenceKey<?>) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
