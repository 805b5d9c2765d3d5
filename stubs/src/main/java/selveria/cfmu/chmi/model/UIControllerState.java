// Stand-in for the host desktop framework (selveria.cfmu.chmi.model): a small working replacement.
package selveria.cfmu.chmi.model;

/**
 * State of the user interface of a UI controller: ACTIVE, or WAITING while foreground tasks run.
 */
public enum UIControllerState {
    ACTIVE, WAITING
}
