package selveria.cfmu.chmi.task.ciam.rep;

import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.ciam.RepEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;

/**
 * Removes repetitive RSA statements from the edited repetitives (the saved ones are deleted by
 * the next save).
 */
public class RepDeleteRepRsasTask extends AbstractTask<RepEditionControllerStub> {

    private final RepetitiveContainer container;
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
        super(context);
        this.container = container;
        this.statements = (statements == null) ? new RepetitiveRsaAllocation[0] : statements.clone();
    }

    @Override
    protected void execute() throws Exception {
        RepAddRepRsaTask.remove(container, statements, getControllerStub());
    }
}
