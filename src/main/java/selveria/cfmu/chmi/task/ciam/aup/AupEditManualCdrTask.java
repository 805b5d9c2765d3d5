package selveria.cfmu.chmi.task.ciam.aup;

import java.util.Collections;

import selveria.cfmu.chmi.controller.ciam.AupEditionControllerStub;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;

/**
 * Edits a manual CDR allocation of the edited plan: the user edits a copy (a change is required), which replaces the
 * original in the state whose period holds it. Ends CANCELLED when the user cancels the edition.
 */
public class AupEditManualCdrTask extends AbstractTask<AupEditionControllerStub> {

    private final AbstractAup aup;

    private final CdrAllocation cdr;

    private final CiamEditionControllerStub manager;

    private final DateTime aupPeriodStart;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the edited plan (changed in place)
     * @param cdr the manual CDR allocation to edit (object of the plan)
     * @param manager the edition manager (dialogs)
     * @param aupPeriodStart the start of the plan validity
     * @param aupGroup the simulation group, null for operations (not needed: the plan is edited in place)
     */
    public AupEditManualCdrTask(UsageContext context, AbstractAup aup, CdrAllocation cdr,
            CiamEditionControllerStub manager, DateTime aupPeriodStart, AupGroup aupGroup) {
        super(context);
        this.aup = aup;
        this.cdr = cdr;
        this.manager = manager;
        this.aupPeriodStart = aupPeriodStart;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        final CdrAllocation edited = manager.editCdr(cdr, true, AupTaskUtil.getSlices(aup), aupPeriodStart);
        if (edited == null) {
            cancel("Route edition cancelled");
            return;
        }
        onEdt(() -> {
            AupTaskUtil.replaceStatement(aup, cdr, Collections.singletonList(edited));
            return null;
        });
        getControllerStub().editionPerformed();
    }
}
