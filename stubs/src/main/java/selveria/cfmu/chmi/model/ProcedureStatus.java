// Stand-in for the host desktop framework (selveria.cfmu.chmi.model): a small working replacement.
package selveria.cfmu.chmi.model;

/**
 * Outcome of a start or close procedure.
 */
public enum ProcedureStatus {
    SUCCESS, FAILURE, CANCELLED
}
