package selveria.cfmu.chmi.task.ciam.monitor;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.ciam.model.QueryByUnitModel;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.query.QueryAupTask;
import selveria.cfmu.cua.domain.ciam.AupGroup;

/**
 * Opens an airspace status monitor window: builds its starting query as the AUP query window does
 * ({@link QueryAupTask#createQuery}: the next AUP day, or the one of the simulation group; the user's
 * own AMC, else the selected AMCs) and asks the manager to launch it. No server call.
 */
public class ASMonitorTask extends QueryAupTask {

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aupStart the start time of the AUP day, "HH:mm"
     * @param availableAmcs the AMCs offered for selection (preference), may be null
     * @param availableFmps the FMPs offered for selection (preference), may be null
     * @param selectedAmcs the selected AMCs (preference), may be null
     * @param selectedFmps the selected FMPs (preference), may be null
     * @param accessManager the rights of the user
     * @param aupGroup the simulation group, null for OPS
     */
    public ASMonitorTask(UsageContext context, String aupStart, UnitHeader[] availableAmcs,
            UnitHeader[] availableFmps, UnitHeader[] selectedAmcs, UnitHeader[] selectedFmps,
            CiamAccessManager accessManager, AupGroup aupGroup) {
        // The starting query is built by QueryAupTask, which then calls open.
        super(context, aupStart, availableAmcs, availableFmps, selectedAmcs, selectedFmps, accessManager, aupGroup);
    }

    /**
     * Asks the edition manager to open the monitor window, when the user may view it.
     *
     * @param query the starting query of the window
     * @param accessManager the rights of the user
     * @param aupGroup the simulation group, null for OPS
     */
    @Override
    protected void open(QueryByUnitModel query, CiamAccessManager accessManager, AupGroup aupGroup) {
        // A null access manager refuses the monitor, unlike tasks that skip the check when it is
        // null.
        if (accessManager == null || !accessManager.canViewASMonitor()) {
            throw new IllegalStateException("You are not allowed to display the Airspace Status Monitor");
        }
        getControllerStub().launchASMonitor(query, aupGroup);
    }
}
