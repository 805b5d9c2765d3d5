// Stand-in for the host desktop framework (selveria.cfmu.chmi.preference): a small working replacement.
package selveria.cfmu.chmi.preference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of the preference tree: a label and children, each a {@link Preference} or a container
 * (a null child is accepted and ignored).
 */
public class PreferenceContainer {

    private final String label;
    private final List<Object> children = new ArrayList<Object>();

    /**
     * @param label the label
     */
    public PreferenceContainer(String label) {
        this.label = label;
    }

    /**
     * @param child a preference, may be null (then nothing is added)
     */
    public void addChild(Preference<?> child) {
        if (child != null) {
            children.add(child);
        }
    }

    /**
     * @param child a sub-container, may be null (then nothing is added)
     */
    public void addChild(PreferenceContainer child) {
        if (child != null) {
            children.add(child);
        }
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the children in order (preferences and containers)
     */
    public List<Object> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * @return every preference of this subtree, in tree order
     */
    public List<Preference<?>> getAllPreferences() {
        List<Preference<?>> all = new ArrayList<Preference<?>>();
        for (Object child : children) {
            if (child instanceof Preference) {
                all.add((Preference<?>) child);
            } else {
                all.addAll(((PreferenceContainer) child).getAllPreferences());
            }
        }
        return all;
    }

    @Override
    public String toString() {
        return label;
    }
}
