package selveria.cfmu.chmi.task.ciam.query;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.EditableAup;

/**
 * Opens plans read-only and plots them on the map: loads every listed plan with the availabilities of its AMC and
 * hands them all to the edition manager, which opens and plots them one after the other. Plans that cannot be
 * loaded are left out and reported; the task fails when none can be loaded.
 */
public class ViewAndPlotAupTask extends AbstractTask<CiamEditionControllerStub> {

    /**
     * The plans to plot.
     */
    private final List<AupHeader> aups;

    /**
     * The id of the query window asking.
     */
    private final String requesterId;

    /**
     * Whether the user is an FMP user.
     */
    private final boolean isFmp;

    /**
     * The simulation group, null for OPS.
     */
    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aups the plans to plot
     * @param requesterId the id of the query window asking
     * @param isFmp whether the user is an FMP user
     * @param aupGroup the simulation group, null for OPS
     */
    public ViewAndPlotAupTask(UsageContext context, List<AupHeader> aups, String requesterId, boolean isFmp,
            AupGroup aupGroup) {
        super(context);
        this.aups = aups;
        this.requesterId = requesterId;
        this.isFmp = isFmp;
        this.aupGroup = aupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        if (aups == null || aups.isEmpty()) {
            throw new IllegalArgumentException("No AUP/UUP to plot");
        }
        List<EditableAup> loaded = new ArrayList<EditableAup>();
        List<String> failures = new ArrayList<String>();
        for (AupHeader header : aups) {
            try {
                loaded.add(ViewAupTask.load(header));
            } catch (RuntimeException e) {
                failures.add(ViewAupTask.label(header) + ": " + e.getMessage());
            }
        }
        if (!loaded.isEmpty()) {
            getControllerStub().launchViewAndPlot(getContext(), loaded, true, false, requesterId, aupGroup);
        }
        if (!failures.isEmpty()) {
            throw new IllegalStateException(ViewAupTask.failureText(failures));
        }
    }

    /**
     * @return whether the user is an FMP user
     */
    public boolean isFmp() {
        return isFmp;
    }
}
