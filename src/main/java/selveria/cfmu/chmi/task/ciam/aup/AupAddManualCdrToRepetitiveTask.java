package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveCdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;

/**
 * Adds a manual CDR allocation of the edited plan to the AMC's repetitive plan: the user gives the applicability of
 * a repetitive copy, which is then handed to the repetitive edition. Ends CANCELLED when the user cancels the edition.
 */
public class AupAddManualCdrToRepetitiveTask extends AupAddToRepetitiveTask {

    private final CdrAllocation cdr;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC owning the repetitive plan
     * @param cdr the manual CDR allocation to repeat (copied)
     * @param manager the edition manager (dialogs)
     * @param aupGroup the simulation group, null for operations
     */
    public AupAddManualCdrToRepetitiveTask(UsageContext context, UnitHeader amc, CdrAllocation cdr,
            CiamEditionControllerStub manager, AupGroup aupGroup) {
        super(context, amc, manager, aupGroup, "Adding the route to the repetitive plan cancelled");
        this.cdr = cdr;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    RepetitiveStatement editRepetitive() {
        RepetitiveCdrAllocation repetitive = new RepetitiveCdrAllocation();
        // Copied, so the plan's allocation keeps its index and is not changed by the repetitive
        // edition.
        CdrAllocation copy = cdr.copy();
        // The repetitive copy starts at index 0, whatever index it had in the plan.
        copy.setIndex(0);
        repetitive.setCdrAllocation(copy);
        // A null result means the user cancelled. The task then ends CANCELLED with the message
        // given to the constructor.
        return manager.editRepetitiveCdr(repetitive, false);
    }
}
