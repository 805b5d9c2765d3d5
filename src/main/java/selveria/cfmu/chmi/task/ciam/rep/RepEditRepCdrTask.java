package selveria.cfmu.chmi.task.ciam.rep;

import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.ciam.RepetitiveCdrAllocation;

/**
 * Edits a repetitive CDR statement in a dialog (OK needs a change) and puts the edited version in
 * its place. Cancelled when the user closes the dialog.
 */
public class RepEditRepCdrTask extends RepStatementTask {

    private final RepetitiveCdrAllocation statement;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param container the edited repetitives
     * @param statement the statement to edit
     * @param manager the CIAM manager (dialogs)
     */
    public RepEditRepCdrTask(UsageContext context, RepetitiveContainer container, RepetitiveCdrAllocation statement,
            CiamEditionControllerStub manager) {
        super(context, container, manager);
        this.statement = statement;
    }

    @Override
    protected void execute() throws Exception {
        // false puts the edited version in place of the original instead of adding a copy.
        editOrDuplicate(statement, false);
    }
}
