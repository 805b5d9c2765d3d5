package selveria.cfmu.chmi.task.ciam.uup;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.controller.ciam.PublishUupTimeControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Fills the "Publish UUPs" window: the next UUP time of the chosen AUP day and the UUPs of that day not yet
 * RELEASED.
 */
public class GetWorkingUupTask extends AbstractTask<PublishUupTimeControllerStub> {

    /**
     * The AUP day.
     */
    private final Period day;

    /**
     * The simulation group, null for OPS.
     */
    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param day the AUP day
     * @param aupGroup the simulation group, null for OPS
     */
    public GetWorkingUupTask(UsageContext context, Period day, AupGroup aupGroup) {
        super(context);
        this.day = day;
        this.aupGroup = aupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // The day's bounds are needed by both lookups below, so a missing bound is refused before
        // any server call.
        if (day == null || day.getStart() == null || day.getEnd() == null) {
            throw new IllegalArgumentException("No AUP day given");
        }
        getControllerStub().setVisibleUups(getNextUupTime(day), getWorkingUups(day, aupGroup));
    }

    /**
     * @param day an AUP day
     * @return the next UUP time within the day (its start included, its end excluded), null when none is set
     */
    public static DateTime getNextUupTime(Period day) {
        // The first time in the server's order that lies in the day is returned. A second time in
        // the same day would never be shown.
        for (DateTime time : CiamServer.getInstance().getNextUupTimes()) {
            if (PeriodHelper.contains(day, time)) {
                return time;
            }
        }
        return null;
    }

    /**
     * @param day an AUP day
     * @param aupGroup the simulation group, null for OPS
     * @return the UUPs overlapping the day that are not RELEASED (a new mutable list)
     */
    public static List<AupHeader> getWorkingUups(Period day, AupGroup aupGroup) {
        // A fresh list is returned on each call, so the caller may change it.
        List<AupHeader> uups = new ArrayList<AupHeader>();
        for (AupHeader plan : CiamServer.getInstance().queryAups(null, day, aupGroup)) {
            // AUPs and RELEASED UUPs are dropped. Every other status of a UUP is kept as working.
            if (plan.getUpdate() && plan.getStatus() != AupStatus.RELEASED) {
                uups.add(plan);
            }
        }
        return uups;
    }
}
