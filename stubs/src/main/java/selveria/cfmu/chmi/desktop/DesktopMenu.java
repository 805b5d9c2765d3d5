// Stand-in for the host desktop framework (selveria.cfmu.chmi.desktop): a small working replacement.
package selveria.cfmu.chmi.desktop;

/**
 * Menu of the desktop (or of a frame) into which an action is published (Action property "Desktop Menu").
 */
public enum DesktopMenu {
    FILE("File"), ACTION("Action"), APPLICATION("Applications");

    private final String label;

    DesktopMenu(String label) {
        this.label = label;
    }

    /**
     * @return the menu title
     */
    public String getLabel() {
        return label;
    }
}
