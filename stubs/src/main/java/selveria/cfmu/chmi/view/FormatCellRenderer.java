// Stand-in for the host framework's formatting cell renderer (selveria.cfmu.chmi.view).
package selveria.cfmu.chmi.view;

import java.text.Format;

import javax.swing.table.DefaultTableCellRenderer;

/** Shows a cell value through a java.text.Format ("" for null; toString() without a format or when it fails). */
public class FormatCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;
    private final Format format;

    public FormatCellRenderer(Format format) {
        this.format = format;
    }

    public Format getFormat() {
        return format;
    }

    @Override
    protected void setValue(Object value) {
        String text;
        if (value == null) {
            text = "";
        } else if (format == null) {
            text = value.toString();
        } else {
            try {
                text = format.format(value);
            } catch (IllegalArgumentException e) {
                text = value.toString();
            }
        }
        setText(text);
    }
}
