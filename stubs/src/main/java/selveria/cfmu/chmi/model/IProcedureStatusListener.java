// Stand-in for the host desktop framework (selveria.cfmu.chmi.model): a small working replacement.
package selveria.cfmu.chmi.model;

/**
 * Told when a start or close procedure of a controller has ended.
 */
public interface IProcedureStatusListener {

    /**
     * @param status the outcome of the procedure
     */
    void procedureCompleted(ProcedureStatus status);
}
