// Stand-in for the host framework's Swing helpers (selveria.cfmu.chmi.util).
package selveria.cfmu.chmi.util;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/** Small Swing helpers. */
public final class SwingUtils {

    private SwingUtils() {
    }

    /** Removes the tooltips of the popup's items (and of sub-menu items) before it is shown. */
    public static void clearTooltips(JPopupMenu popup) {
        for (Component c : popup.getComponents()) {
            clear(c);
        }
    }

    /**
     * @param text the button's text
     * @param name the component name
     * @param action what a click runs
     * @return a named button running the action
     */
    public static JButton button(String text, String name, final Runnable action) {
        JButton b = new JButton(new AbstractAction(text) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
        b.setName(name);
        return b;
    }

    private static void clear(Component c) {
        if (c instanceof JComponent) {
            ((JComponent) c).setToolTipText(null);
        }
        if (c instanceof JMenu) {
            for (Component child : ((JMenu) c).getMenuComponents()) {
                clear(child);
            }
        }
    }
}
