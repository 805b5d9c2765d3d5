// Stand-in for the host framework's titled separator (selveria.cfmu.chmi.view): a label followed by a line.
package selveria.cfmu.chmi.view;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/** A section title followed by a horizontal line. */
public class TitledSeparator extends JPanel {
    private static final long serialVersionUID = 1L;
    private final JLabel label = new JLabel();

    public TitledSeparator() {
        super(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(0, 0, 0, 4);
        add(label, gc);
        gc.gridx = 1;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(0, 0, 0, 0);
        add(new JSeparator(), gc);
    }

    public void setTitle(String title) {
        label.setText(title);
    }

    public String getTitle() {
        return label.getText();
    }

    public void setTitleFont(Font font) {
        label.setFont(font);
    }
}
