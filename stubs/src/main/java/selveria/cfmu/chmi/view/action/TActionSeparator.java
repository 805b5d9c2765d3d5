// Stand-in for the host framework's separator action (selveria.cfmu.chmi.view.action): a menu/popup separator marker.
package selveria.cfmu.chmi.view.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import selveria.cfmu.chmi.desktop.DesktopMenu;

/** Marker action shown as a separator in menus, tool bars and popups; it does nothing. */
public class TActionSeparator extends AbstractAction {
    private static final long serialVersionUID = 1L;

    public TActionSeparator() {
    }

    /** A separator for the given desktop menu (stored under "Desktop Menu"). */
    public TActionSeparator(DesktopMenu menu) {
        putValue("Desktop Menu", menu);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
