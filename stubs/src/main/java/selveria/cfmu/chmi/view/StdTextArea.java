// Stand-in for the host framework's standard text area (selveria.cfmu.chmi.view): a JTextArea with input rules.
package selveria.cfmu.chmi.view;

import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;

/** JTextArea with the input rules of {@link StdTextField}, plus optional maximum characters and lines. */
public class StdTextArea extends JTextArea {
    private static final long serialVersionUID = 1L;
    private final TextInputFilter filter;

    public StdTextArea(int rows, int columns, int mode) {
        this(rows, columns, 0, mode, 0);
    }

    public StdTextArea(int rows, int columns, int maxCharacters, int mode, int maxLines) {
        super(rows, columns);
        this.filter = new TextInputFilter(maxCharacters, mode, maxLines);
        ((AbstractDocument) getDocument()).setDocumentFilter(filter);
    }

    /** Restricts input to these characters (null: any). */
    public void setAllowedCharacters(String allowedCharacters) {
        filter.setAllowedCharacters(allowedCharacters);
    }
}
