package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.controller.ciam.AupEditionControllerStub;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveCdrAllocation;

/**
 * Adds a manual CDR allocation of the edited plan to the AMC's repetitive plan: the user gives the applicability of
 * a repetitive copy, which is then handed to the repetitive edition. Ends CANCELLED when the user cancels the edition.
 */
public class AupAddManualCdrToRepetitiveTask extends AbstractTask<AupEditionControllerStub> {

    private final UnitHeader amc;

    private final CdrAllocation cdr;

    private final CiamEditionControllerStub manager;

    private final AupGroup aupGroup;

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
        super(context);
        this.amc = amc;
        this.cdr = cdr;
        this.manager = manager;
        this.aupGroup = aupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        RepetitiveCdrAllocation repetitive = new RepetitiveCdrAllocation();
        CdrAllocation copy = cdr.copy();
        copy.setIndex(0);
        repetitive.setCdrAllocation(copy);
        RepetitiveCdrAllocation edited = manager.editRepetitiveCdr(repetitive, false);
        if (edited == null) {
            cancel("Adding the route to the repetitive plan cancelled");
            return;
        }
        getControllerStub().addToRepetitives(amc, edited, aupGroup);
    }
}
