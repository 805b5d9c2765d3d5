// Stand-in for the host desktop framework (selveria.cfmu.chmi.preference): a small working replacement.
package selveria.cfmu.chmi.preference;

/**
 * A preference: its key, default value and texts for a preference editor, with five flags of the host's
 * editor (the second one is "visible"); the flags are kept but no editor uses them here.
 *
 * @param <T> the value type
 */
public class Preference<T> {

    private final PreferenceKey<T> key;
    private final T defaultValue;
    private final String title;
    private final String description;
    private final boolean[] flags;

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
        this.title = title;
        this.description = description;
        this.flags = new boolean[] {flag1, visible, flag3, flag4, flag5};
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
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return whether an editor shows it
     */
    public boolean isVisible() {
        return flags[1];
    }
}
