package selveria.cfmu.chmi.task.ciam.rep;

import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.ciam.RepetitiveCdrAllocation;

/**
 * Duplicates a repetitive CDR statement: a copy is edited in a dialog (OK needs a change, so the
 * duplicate differs from its original) and added to the edited repetitives. Cancelled when the user
 * closes the dialog.
 */
public class RepDuplicateRepCdrTask extends RepStatementTask {

    private final RepetitiveCdrAllocation statement;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param container the edited repetitives
     * @param statement the statement to duplicate
     * @param manager the CIAM manager (dialogs)
     */
    public RepDuplicateRepCdrTask(UsageContext context, RepetitiveContainer container,
            RepetitiveCdrAllocation statement, CiamEditionControllerStub manager) {
        super(context, container, manager);
        this.statement = statement;
    }

    @Override
    protected void execute() throws Exception {
        // true adds the edited copy and keeps the original, unlike editing, which replaces it.
        editOrDuplicate(statement, true);
    }
}
