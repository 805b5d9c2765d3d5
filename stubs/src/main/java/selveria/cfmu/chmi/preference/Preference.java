// Stand-in for the host desktop framework (selveria.cfmu.chmi.preference): a small working replacement.
package selveria.cfmu.chmi.preference;

/**
 * A preference: its key and default value. The texts and the five flags are those of the host's preference
 * editor; there is no such editor here, so they are not kept.
 *
 * @param <T> the value type
 */
public class Preference<T> {

    private final PreferenceKey<T> key;
    private final T defaultValue;

    /**
     * @param key the key
     * @param defaultValue the value before any change
     * @param title the short text
     * @param description the long text
     * @param flag1 editor flag
     * @param visible whether an editor shows it
     * @param flag3 editor flag
     * @param flag4 editor flag
     * @param flag5 editor flag
     */
    public Preference(PreferenceKey<T> key, T defaultValue, String title, String description, boolean flag1,
            boolean visible, boolean flag3, boolean flag4, boolean flag5) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * @return the key
     */
    public PreferenceKey<T> getKey() {
        return key;
    }

    /**
     * @return the default value
     */
    public T getDefaultValue() {
        return defaultValue;
    }
}
