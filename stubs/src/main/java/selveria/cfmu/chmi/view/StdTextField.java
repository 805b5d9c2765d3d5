// Stand-in for the host framework's standard text field (selveria.cfmu.chmi.view): a JTextField with input rules.
package selveria.cfmu.chmi.view;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * JTextField limited to a maximum length and, once {@link #setAllowedCharacters} is called, to the given characters
 * (others are dropped). The mode converts typed text: {@link #UPPER_CASE}, {@link #LOWER_CASE} or {@link #AS_TYPED}.
 */
public class StdTextField extends JTextField {
    private static final long serialVersionUID = 1L;
    /** Mode: typed letters become upper case. */
    public static final int UPPER_CASE = 0;
    /** Mode: typed letters become lower case. */
    public static final int LOWER_CASE = 1;
    /** Mode: text is kept as typed. */
    public static final int AS_TYPED = 2;

    private final TextInputFilter filter;

    public StdTextField(int maxLength, int mode) {
        this(maxLength, mode, 0, false);
    }

    /** The mandatory flag marks the field for the host's form checks; none is made here. */
    public StdTextField(int maxLength, int mode, int columns, boolean mandatory) {
        super(columns);
        this.filter = new TextInputFilter(maxLength, mode, 0);
        ((AbstractDocument) getDocument()).setDocumentFilter(filter);
    }

    /** Restricts input to these characters (null: any). */
    public void setAllowedCharacters(String allowedCharacters) {
        filter.setAllowedCharacters(allowedCharacters);
    }
}
