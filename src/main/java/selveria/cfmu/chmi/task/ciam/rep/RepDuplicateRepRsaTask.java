package selveria.cfmu.chmi.task.ciam.rep;

import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.controller.ciam.RepEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;

/**
 * Duplicates a repetitive RSA statement: a copy is edited in a dialog (OK needs a change, so the
 * duplicate differs from its original) and added to the edited repetitives. Cancelled when the user
 * closes the dialog.
 */
public class RepDuplicateRepRsaTask extends AbstractTask<RepEditionControllerStub> {

    private final RepetitiveContainer container;
    private final RepetitiveRsaAllocation statement;
    private final CiamEditionControllerStub manager;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param container the edited repetitives
     * @param statement the statement to duplicate
     * @param manager the CIAM manager (dialogs)
     */
    public RepDuplicateRepRsaTask(UsageContext context, RepetitiveContainer container,
            RepetitiveRsaAllocation statement, CiamEditionControllerStub manager) {
        super(context);
        this.container = container;
        this.statement = statement;
        this.manager = manager;
    }

    @Override
    protected void execute() throws Exception {
        if (statement == null) {
            throw new IllegalArgumentException("No statement selected");
        }
        RepetitiveRsaAllocation edited = manager.editRepetitiveRsa(statement.copy(), true);
        if (edited == null) {
            cancel("Duplication cancelled");
            return;
        }
        RepAddRepRsaTask.add(container, edited, getControllerStub());
    }
}
