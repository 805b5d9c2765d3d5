// Stand-in for the host desktop framework (selveria.cfmu.chmi.model): a small working replacement.
package selveria.cfmu.chmi.model;

/**
 * Status of a task: RUNNING once, then exactly one final status.
 */
public enum TaskStatus {
    RUNNING, FINISHED_SUCCESS, FINISHED_WARNINGS, FINISHED_ERROR, CANCELLED;

    /**
     * @return whether this status ends the task
     */
    public boolean isFinal() {
        return this != RUNNING;
    }
}
