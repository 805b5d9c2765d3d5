// Stand-in for the host desktop framework (selveria.cfmu.chmi.desktop): a small working replacement.
package selveria.cfmu.chmi.desktop;

/**
 * Where an action is published (Action property "Action Publication Destination"): in its menu only, or in
 * its menu and in the tool bar.
 */
public enum ActionPublicationDestination {
    MENU, MENU_AND_TOOLBAR
}
