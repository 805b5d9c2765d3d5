// Stand-in for the host framework's formatted text field (selveria.cfmu.chmi.view): a JFormattedTextField.
package selveria.cfmu.chmi.view;

import java.text.Format;

import javax.swing.JFormattedTextField;

import selveria.cfmu.chmi.format.ChmiMaskFormatter;

/** JFormattedTextField over a java.text.Format or a {@link ChmiMaskFormatter}. */
public class ChmiFormattedTextField extends JFormattedTextField {
    private static final long serialVersionUID = 1L;

    public ChmiFormattedTextField(Format format) {
        super(format);
    }

    public ChmiFormattedTextField(ChmiMaskFormatter formatter) {
        super(formatter);
    }
}
