/*
 * Combo box model over environment object headers that also accepts typed free text as the
 * selection. When the selected value is a String, getSelectedItem resolves it to the loaded header
 * whose business id matches that text.
 */
package selveria.cfmu.chmi.controller.ciam.model;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;

import java.util.Arrays;
import java.util.List;

public class EnvObjectComboBoxModel<T extends EnvObjectHeader> extends FreeTextComboBoxModel<T> {


    private static final long serialVersionUID = 5144834144824481273L;

    /**
     * Constructor.
     */
    public EnvObjectComboBoxModel() {
        super();
    }

    @Override
    public void setContent(T[] content) {
        // A null array is passed on as a null list, which leaves the model empty.
        setContent(content != null ? Arrays.asList(content) : null);
    }

    @Override
    public void setContent(List<T> content) {
        // Replaces the whole content in list order and then clears the selection, so an old
        // selection never survives a reload.
        removeAllElements();
        if (content != null) {
            for (T elem : content) {
                addElement(elem);
            }
        }
        setSelectedItem(null);
    }

    @Override
    public T getElementAt(int index) {
        return super.getElementAt(index);
    }

    /**
     * A typed string is matched against each element's business id with exact equals. The first
     * match wins, and an unknown id yields null. Any non-String selection, including null, is
     * returned as it is.
     */
    @Override
    public T getSelectedItem() {
        if (super.getSelectedItem() instanceof String) {
            String bid = (String) super.getSelectedItem();
            for (int i = 0; i < getSize(); i++) {
                if (EnvObjectHeaderHelper.getBusinessId(getElementAt(i)).equals(bid)) {
                    return getElementAt(i);
                }
            }
        } else {
            return (T) super.getSelectedItem();
        }

        return null;
    }

}
