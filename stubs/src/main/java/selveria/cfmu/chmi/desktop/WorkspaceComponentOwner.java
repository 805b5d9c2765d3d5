// Stand-in for the host desktop framework (selveria.cfmu.chmi.desktop): a small working replacement.
package selveria.cfmu.chmi.desktop;

/**
 * Application owning a frame of the desktop.
 */
public enum WorkspaceComponentOwner {
    CIAM
}
