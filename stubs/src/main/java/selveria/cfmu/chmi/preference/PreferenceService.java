// Stand-in for the host desktop framework (selveria.cfmu.chmi.preference): a small working replacement.
package selveria.cfmu.chmi.preference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * The preferences of the program, kept in memory: the registered containers, each value starting from its
 * preference's default; listeners are told on the Swing thread when a value changes. The host's
 * {@link CommonPreferences} are registered from the start.
 */
public final class PreferenceService {

    private static final Object LOCK = new Object();
    private static final List<PreferenceContainer> ROOTS = new ArrayList<PreferenceContainer>();
    private static final Map<PreferenceKey<?>, Preference<?>> PREFERENCES = new HashMap<PreferenceKey<?>, Preference<?>>();
    private static final Map<PreferenceKey<?>, Object> VALUES = new HashMap<PreferenceKey<?>, Object>();
    private static final List<PreferenceListener> LISTENERS = new CopyOnWriteArrayList<PreferenceListener>();

    static {
        registerPreferences(CommonPreferences.getPreferences());
    }

    private PreferenceService() {
    }

    /**
     * Registers preference trees; a preference registered again keeps its current value.
     *
     * @param roots the roots of the trees
     */
    public static void registerPreferences(List<PreferenceContainer> roots) {
        synchronized (LOCK) {
            for (PreferenceContainer root : roots) {
                ROOTS.add(root);
                for (Preference<?> p : root.getAllPreferences()) {
                    PREFERENCES.put(p.getKey(), p);
                }
            }
        }
    }

    /**
     * @return the registered trees, in registration order
     */
    public static List<PreferenceContainer> getRegisteredPreferences() {
        synchronized (LOCK) {
            return new ArrayList<PreferenceContainer>(ROOTS);
        }
    }

    /**
     * @param key the preference
     * @param <T> the value type
     * @return the value set last, else the registered default, else null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(PreferenceKey<T> key) {
        synchronized (LOCK) {
            if (VALUES.containsKey(key)) {
                return (T) VALUES.get(key);
            }
            Preference<?> p = PREFERENCES.get(key);
            return (p == null) ? null : (T) p.getDefaultValue();
        }
    }

    /**
     * Sets a value and tells the listeners (on the Swing thread) if it differs from the previous one.
     *
     * @param key the preference
     * @param value the new value
     * @param <T> the value type
     */
    public static <T> void setValue(final PreferenceKey<T> key, final T value) {
        final T old;
        synchronized (LOCK) {
            old = getValue(key);
            VALUES.put(key, value);
        }
        if (Arrays.deepEquals(new Object[] {old}, new Object[] {value})) {
            return;
        }
        Runnable tell = new Runnable() {
            public void run() {
                for (PreferenceListener l : LISTENERS) {
                    l.preferenceChanged(key, old, value);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            tell.run();
        } else {
            SwingUtilities.invokeLater(tell);
        }
    }

    /**
     * @param listener told about every value change
     */
    public static void addPreferenceListener(PreferenceListener listener) {
        LISTENERS.add(listener);
    }

    /**
     * @param listener to remove
     */
    public static void removePreferenceListener(PreferenceListener listener) {
        LISTENERS.remove(listener);
    }
}
