package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

/**
 * Adds an RSA allocation of the edited plan to the AMC's repetitive plan: the user gives the applicability of a
 * repetitive copy, which is then handed to the repetitive edition. Ends CANCELLED when the user cancels the edition.
 */
public class AupAddRsaToRepetitiveTask extends AupAddToRepetitiveTask {

    private final RsaAllocation rsa;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC owning the repetitive plan
     * @param rsa the allocation to repeat (copied)
     * @param manager the edition manager (dialogs)
     * @param aupGroup the simulation group, null for operations
     */
    public AupAddRsaToRepetitiveTask(UsageContext context, UnitHeader amc, RsaAllocation rsa,
            CiamEditionControllerStub manager, AupGroup aupGroup) {
        // The text becomes the CANCELLED status when the user cancels the repetitive edition.
        super(context, amc, manager, aupGroup, "Adding the area to the repetitive plan cancelled");
        this.rsa = rsa;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    RepetitiveStatement editRepetitive() {
        RepetitiveRsaAllocation repetitive = new RepetitiveRsaAllocation();
        // The plan's allocation is copied, so the repetitive edition never changes the object held
        // by the edited plan.
        RsaAllocation copy = rsa.copy();
        // The copy is reset to index 0, which drops its rank in the plan.
        copy.setIndex(0);
        repetitive.setRsaAllocation(copy);
        // A null return means the user cancelled, and the base task then ends CANCELLED.
        return manager.editRepetitiveRsa(repetitive, false);
    }
}
