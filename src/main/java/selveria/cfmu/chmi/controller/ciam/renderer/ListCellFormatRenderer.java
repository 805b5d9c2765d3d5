/*
 * List cell renderer that turns each value into text with the given Format before the default
 * rendering.
 */
package selveria.cfmu.chmi.controller.ciam.renderer;

import java.awt.Component;
import java.text.Format;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ListCellFormatRenderer<T> extends DefaultListCellRenderer {
    private static final long serialVersionUID = -8975102556628416872L;
    private final Format format;

    public ListCellFormatRenderer(Format format) {
        this.format = format;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // A null value shows as an empty cell instead of being passed to the formatter.
        String text = value != null ? format.format(value) : "";
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
