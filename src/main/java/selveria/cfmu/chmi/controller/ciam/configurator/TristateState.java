/*
 * Four display states for a table check box cell.
 */
package selveria.cfmu.chmi.controller.ciam.configurator;

public enum TristateState {
    HIDDEN,
    SELECTED,
    INDETERMINATE,
    DESELECTED
}
