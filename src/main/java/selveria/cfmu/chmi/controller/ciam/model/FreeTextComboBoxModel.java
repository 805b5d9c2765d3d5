/*
 * Swing combo box model that can replace its whole content in a single call and reset the
 * selection each time.
 */
package selveria.cfmu.chmi.controller.ciam.model;

import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class FreeTextComboBoxModel<T> extends DefaultComboBoxModel<T> {


    private static final long serialVersionUID = 1431218997054256027L;

    /**
     * Constructor.
     */
    public FreeTextComboBoxModel() {
        super();
    }

    public void setContent(T[] content) {
        // A null array becomes a null list, which leaves the model empty.
        setContent(content != null ? Arrays.asList(content) : null);
    }

    public void setContent(List<T> content) {
        // Removes everything, then adds the elements in order, then clears the selection. A null
        // list results in an empty model with nothing selected.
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

}
