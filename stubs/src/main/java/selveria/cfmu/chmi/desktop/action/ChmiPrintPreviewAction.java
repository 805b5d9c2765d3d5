// Stand-in for the host desktop framework (selveria.cfmu.chmi.desktop.action): a small working replacement.
package selveria.cfmu.chmi.desktop.action;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.view.ChmiIconManager;

import javax.swing.AbstractAction;

/**
 * The host's "Print Preview" action: name, icon, tooltip, published in the File menu and the tool bar.
 * Subclasses implement {@code actionPerformed}.
 */
public abstract class ChmiPrintPreviewAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the action with the host's defaults.
     */
    public ChmiPrintPreviewAction() {
        super("Print Preview", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/printpreview.gif"));
        putValue(SHORT_DESCRIPTION, "Print Preview");
        putValue("Desktop Menu", DesktopMenu.FILE);
        putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
    }
}
