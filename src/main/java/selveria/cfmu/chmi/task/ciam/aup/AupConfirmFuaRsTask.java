package selveria.cfmu.chmi.task.ciam.aup;

import java.util.List;

import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;

/**
 * Confirms FUA restrictions of the RSA allocations of the edited plan, with their children.
 */
public class AupConfirmFuaRsTask extends AbstractAupEditionTask {

    private final FuaRestriction[] fuaRestrictions;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the edited plan (not needed: the restrictions given are the plan's own objects)
     * @param fuaRestrictions the restrictions to confirm (the visible rows)
     */
    public AupConfirmFuaRsTask(UsageContext context, AbstractAup aup, List<FuaRestriction> fuaRestrictions) {
        super(context);
        // The restrictions are copied into an array when the task is built.
        this.fuaRestrictions = fuaRestrictions.toArray(new FuaRestriction[0]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        applyEdition(() -> setConfirmed(fuaRestrictions, true));
    }

    /**
     * Sets the confirmation of restrictions and of their children.
     *
     * @param fuaRestrictions the restrictions
     * @param confirmed the confirmation
     */
    static void setConfirmed(FuaRestriction[] fuaRestrictions, boolean confirmed) {
        // Each restriction recurses into its children, so confirming a parent confirms its whole
        // subtree.
        for (FuaRestriction r : fuaRestrictions) {
            r.setConfirmed(confirmed);
            setConfirmed(r.getChildren(), confirmed);
        }
    }
}
