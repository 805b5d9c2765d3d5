package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.controller.ciam.AupEditionControllerStub;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;

/**
 * Base of the tasks that add a statement of the edited plan to the AMC's repetitive plan: the user gives the
 * applicability of a repetitive copy ({@link #editRepetitive}), which is then handed to the repetitive edition. Ends
 * CANCELLED when the user cancels the edition.
 */
abstract class AupAddToRepetitiveTask extends AbstractTask<AupEditionControllerStub> {

    /** The edition manager (dialogs). */
    final CiamEditionControllerStub manager;

    private final UnitHeader amc;

    private final AupGroup aupGroup;

    private final String cancelText;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC owning the repetitive plan
     * @param manager the edition manager (dialogs)
     * @param aupGroup the simulation group, null for operations
     * @param cancelText the text of the CANCELLED status
     */
    AupAddToRepetitiveTask(UsageContext context, UnitHeader amc, CiamEditionControllerStub manager, AupGroup aupGroup,
            String cancelText) {
        super(context);
        this.amc = amc;
        this.manager = manager;
        this.aupGroup = aupGroup;
        this.cancelText = cancelText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Nothing has been changed yet, so a cancellation here leaves both the plan and the
        // repetitive plan untouched.
        RepetitiveStatement edited = editRepetitive();
        if (edited == null) {
            // The CANCELLED status carries the text given by the subclass, and nothing is added.
            cancel(cancelText);
            return;
        }
        // The simulation group is passed on, so with a group the statement goes to that group's
        // repetitives, and with null it goes to operations.
        getControllerStub().addToRepetitives(amc, edited, aupGroup);
    }

    /**
     * Lets the user edit a new repetitive statement holding a copy of the plan's statement (without its rank).
     *
     * @return the edited statement, null when the user cancelled
     */
    abstract RepetitiveStatement editRepetitive();
}
