// Stand-in for the host framework's message boxes (selveria.cfmu.chmi.view): JOptionPane with primary/secondary text.
package selveria.cfmu.chmi.view;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** JOptionPane boxes whose message is a bold primary text above a plain secondary text. */
public class CHMIOptionPane extends JOptionPane {
    private static final long serialVersionUID = 1L;

    /** The message panel: primary lines in bold, then secondary lines. */
    static JPanel message(String primary, String secondary) {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        addLines(p, primary, true);
        addLines(p, secondary, false);
        return p;
    }

    private static void addLines(JPanel p, String text, boolean bold) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String line : text.split("\n")) {
            JLabel l = new JLabel(line.isEmpty() ? " " : line);
            if (bold) {
                l.setFont(l.getFont().deriveFont(Font.BOLD));
            }
            p.add(l);
        }
    }

    public static void showMessageDialog(Component parent, String primary, String secondary, String title,
            int messageType) {
        JOptionPane.showMessageDialog(parent, message(primary, secondary), title, messageType);
    }

    /** @return JOptionPane.YES_OPTION, NO_OPTION, CANCEL_OPTION, OK_OPTION or CLOSED_OPTION */
    public static int showConfirmDialog(Component parent, String primary, String secondary, String title,
            int optionType, int messageType) {
        return JOptionPane.showConfirmDialog(parent, message(primary, secondary), title, optionType, messageType);
    }

    /** @return the index of the chosen option (or of the option type's button), CLOSED_OPTION when closed */
    public static int showOptionDialog(Component parent, String primary, String secondary, String title,
            int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
        return JOptionPane.showOptionDialog(parent, message(primary, secondary), title, optionType, messageType, icon,
                options, initialValue);
    }

    /**
     * Asks for a text.
     *
     * @param messageType a JOptionPane message type
     * @param optionType a JOptionPane option type (the box always offers OK and Cancel)
     * @return the text entered, or null when cancelled
     */
    public static String showInputDialog(Component parent, String text, String title, int messageType,
            int optionType, String initialValue) {
        Object result = JOptionPane.showInputDialog(parent, message(text, null), title, messageType, null, null,
                initialValue);
        return result == null ? null : result.toString();
    }
}
