package selveria.cfmu.chmi.task.ciam.query;

import java.util.List;

import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.EditableAup;

/**
 * Opens plans read-only and plots them on the map: loads every listed plan with the availabilities of its AMC and
 * hands them all to the edition manager, which opens and plots them one after the other. Plans that cannot be
 * loaded are left out and reported; the task fails when none can be loaded.
 */
public class ViewAndPlotAupTask extends ViewAupTask {

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aups the plans to plot
     * @param requesterId the id of the query window asking
     * @param isFmp whether the user is an FMP user (not needed: the editor knows the user's rights)
     * @param aupGroup the simulation group, null for OPS
     */
    public ViewAndPlotAupTask(UsageContext context, List<AupHeader> aups, String requesterId, boolean isFmp,
            AupGroup aupGroup) {
        // Nothing is added to the base task; only the way the plans are opened differs.
        super(context, aups, requesterId, isFmp, aupGroup);
    }

    /**
     * Hands the loaded plans to the edition manager, which opens and plots them one after the other.
     *
     * @param plans the loaded plans
     * @param requesterId the id of the query window asking
     * @param aupGroup the simulation group, null for OPS
     */
    @Override
    protected void open(List<EditableAup> plans, String requesterId, AupGroup aupGroup) {
        // An empty list means no plan loaded. The manager is not called, and the base task then
        // fails listing every plan.
        if (!plans.isEmpty()) {
            // All plans go to the manager in one call, unlike the base task, which makes one call
            // per plan.
            getControllerStub().launchViewAndPlot(getContext(), plans, true, false, requesterId, aupGroup);
        }
    }
}
