// Stand-in for the host desktop framework (selveria.cfmu.chmi.model): a small working replacement.
package selveria.cfmu.chmi.model;

/**
 * Life-cycle state of a controller: NEW, then RUNNING once started, WAITING_FOR_DISPOSAL while a close
 * is being prepared (back to RUNNING when it is cancelled or fails), DISPOSED at the end.
 */
public enum ControllerState {
    NEW, RUNNING, WAITING_FOR_DISPOSAL, DISPOSED
}
