package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.controller.ciam.AupEditionControllerStub;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

/**
 * Adds an RSA allocation of the edited plan to the AMC's repetitive plan: the user gives the applicability of a
 * repetitive copy, which is then handed to the repetitive edition. Ends CANCELLED when the user cancels the edition.
 */
public class AupAddRsaToRepetitiveTask extends AbstractTask<AupEditionControllerStub> {

    private final UnitHeader amc;

    private final RsaAllocation rsa;

    private final CiamEditionControllerStub manager;

    private final AupGroup aupGroup;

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
        super(context);
        this.amc = amc;
        this.rsa = rsa;
        this.manager = manager;
        this.aupGroup = aupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        RepetitiveRsaAllocation repetitive = new RepetitiveRsaAllocation();
        RsaAllocation copy = rsa.copy();
        copy.setIndex(0);
        repetitive.setRsaAllocation(copy);
        RepetitiveRsaAllocation edited = manager.editRepetitiveRsa(repetitive, false);
        if (edited == null) {
            cancel("Adding the area to the repetitive plan cancelled");
            return;
        }
        getControllerStub().addToRepetitives(amc, edited, aupGroup);
    }
}
