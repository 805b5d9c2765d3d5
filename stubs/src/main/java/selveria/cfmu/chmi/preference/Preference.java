// Stand-in for the host desktop framework (selveria.cfmu.chmi.preference): a small working replacement.
package selveria.cfmu.chmi.preference;

/**
 * A preference: its key, default value, and the title and description the preference editor shows. The
 * five flags are the host editor's own; this stand-in does not use them.
 *
 * @param <T> the value type
 */
public class Preference<T> {

    private final PreferenceKey<T> key;
    private final T defaultValue;
    private final String title;
    private final String description;

    /**
     * @param key the key
     * @param defaultValue the value before any change
     * @param title the short text
     * @param description the long text (tool tip)
     * @param flag1 editor flag
     * @param flag2 editor flag
     * @param flag3 editor flag
     * @param flag4 editor flag
     * @param flag5 editor flag
     */
    public Preference(PreferenceKey<T> key, T defaultValue, String title, String description, boolean flag1,
            boolean flag2, boolean flag3, boolean flag4, boolean flag5) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.title = title;
        this.description = description;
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

    /**
     * @return the short text
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the long text
     */
    public String getDescription() {
        return description;
    }
}
