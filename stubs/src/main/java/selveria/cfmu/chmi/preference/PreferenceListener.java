// Stand-in for the host desktop framework (selveria.cfmu.chmi.preference): a small working replacement.
package selveria.cfmu.chmi.preference;

/**
 * Told on the Swing thread when a preference value changes.
 */
public interface PreferenceListener {

    /**
     * @param key the preference
     * @param oldValue the value before
     * @param newValue the value now
     * @param <T> the value type
     */
    <T> void preferenceChanged(PreferenceKey<T> key, T oldValue, T newValue);
}
