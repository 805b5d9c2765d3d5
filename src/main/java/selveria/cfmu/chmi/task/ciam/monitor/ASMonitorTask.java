package selveria.cfmu.chmi.task.ciam.monitor;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.ciam.model.QueryByUnitModel;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.query.QueryAupTask;
import selveria.cfmu.cua.domain.ciam.AupGroup;

/**
 * Opens an airspace status monitor window: builds its starting query as the AUP query window does
 * ({@link QueryAupTask#createQuery}: the next AUP day, or the one of the simulation group; the user's
 * own AMC, else the selected AMCs) and asks the manager to launch it. No server call.
 */
public class ASMonitorTask extends AbstractTask<CiamEditionControllerStub> {

    private final String aupStart;
    private final UnitHeader[] availableAmcs;
    private final UnitHeader[] availableFmps;
    private final UnitHeader[] selectedAmcs;
    private final UnitHeader[] selectedFmps;
    private final CiamAccessManager accessManager;
    private final AupGroup aupGroup;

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
        super(context);
        this.aupStart = aupStart;
        this.availableAmcs = availableAmcs;
        this.availableFmps = availableFmps;
        this.selectedAmcs = selectedAmcs;
        this.selectedFmps = selectedFmps;
        this.accessManager = accessManager;
        this.aupGroup = aupGroup;
    }

    @Override
    protected void execute() throws Exception {
        if (accessManager == null || !accessManager.canViewASMonitor()) {
            throw new IllegalStateException("You are not allowed to display the Airspace Status Monitor");
        }
        QueryByUnitModel query = QueryAupTask.createQuery(aupStart, availableAmcs, availableFmps, selectedAmcs,
                selectedFmps, accessManager, aupGroup);
        getControllerStub().launchASMonitor(query, aupGroup);
    }
}
