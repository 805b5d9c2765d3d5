package selveria.cfmu.chmi.task.ciam.rep;

import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;

/**
 * Removes repetitive RSA statements from the edited repetitives (the saved ones are deleted by
 * the next save).
 */
public class RepDeleteRepRsasTask extends RepStatementTask {

    private final RepetitiveRsaAllocation[] statements;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param container the edited repetitives
     * @param statements the statements to remove
     */
    public RepDeleteRepRsasTask(UsageContext context, RepetitiveContainer container,
            RepetitiveRsaAllocation[] statements) {
        // No manager is given because removing needs no dialog.
        super(context, container, null);
        // A null array becomes an empty one, so the removal does nothing. The clone keeps later
        // changes by the caller out of the task.
        this.statements = (statements == null) ? new RepetitiveRsaAllocation[0] : statements.clone();
    }

    @Override
    protected void execute() throws Exception {
        // Only the edited repetitives change; the saved statements are deleted by the next save.
        remove(statements);
    }
}
