// Stand-in for the host desktop framework (selveria.cfmu.chmi.desktop.action): a small working replacement.
package selveria.cfmu.chmi.desktop.action;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.view.ChmiIconManager;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * The host's "Print" action: name, icon, tooltip, Ctrl+P, published in the File menu and the tool bar.
 * Subclasses implement {@code actionPerformed}.
 */
public abstract class ChmiPrintAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the action with the host's defaults.
     */
    public ChmiPrintAction() {
        super("Print", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/print.gif"));
        putValue(SHORT_DESCRIPTION, "Print");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK));
        putValue("Desktop Menu", DesktopMenu.FILE);
        putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
    }
}
