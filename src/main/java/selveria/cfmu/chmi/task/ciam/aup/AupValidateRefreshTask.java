package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.chmi.controller.ciam.WarningErrorListControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;

/**
 * Validates a plan again for the warning/error list and hands it the new report (the list closes itself on
 * a report without errors or warnings).
 */
public class AupValidateRefreshTask extends AbstractTask<WarningErrorListControllerStub> {

    private final AbstractAup aup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the plan to validate
     * @param aupGroup the simulation group, null for operations (not needed: the plan is in hand)
     */
    public AupValidateRefreshTask(UsageContext context, AbstractAup aup, AupGroup aupGroup) {
        super(context);
        this.aup = aup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Ends the task with an error rather than asking the server to validate nothing.
        if (aup == null) {
            throw new IllegalStateException("No plan to validate");
        }
        // This goes through the same validate as AupValidateTask, which ranks this plan's
        // statements in place, so the new report's items match the ranks the list shows.
        getControllerStub().displayValidationReport(AupValidateTask.validate(aup));
    }
}
