// Stand-in for the host framework's Swing helpers (selveria.cfmu.chmi.util).
package selveria.cfmu.chmi.util;

import java.awt.Component;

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
