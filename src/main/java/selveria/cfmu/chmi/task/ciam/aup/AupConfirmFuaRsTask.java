package selveria.cfmu.chmi.task.ciam.aup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import selveria.cfmu.chmi.controller.ciam.AupEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;

/**
 * Confirms FUA restrictions of the RSA allocations of the edited plan, with their children.
 */
public class AupConfirmFuaRsTask extends AbstractTask<AupEditionControllerStub> {

    private final List<FuaRestriction> fuaRestrictions;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the edited plan (not needed: the restrictions given are the plan's own objects)
     * @param fuaRestrictions the restrictions to confirm (the visible rows)
     */
    public AupConfirmFuaRsTask(UsageContext context, AbstractAup aup, List<FuaRestriction> fuaRestrictions) {
        super(context);
        this.fuaRestrictions = new ArrayList<FuaRestriction>(fuaRestrictions);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        onEdt(() -> {
            confirmFuaRs(fuaRestrictions);
            return null;
        });
        getControllerStub().editionPerformed();
    }

    /**
     * Confirms restrictions and their children.
     *
     * @param fuaRestrictions the restrictions
     */
    static void confirmFuaRs(List<FuaRestriction> fuaRestrictions) {
        for (FuaRestriction r : fuaRestrictions) {
            r.setConfirmed(true);
            confirmFuaRs(Arrays.asList(r.getChildren()));
        }
    }
}
