package selveria.cfmu.chmi.task.ciam.query;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.ciam.PublishUupTimeControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.uup.GetWorkingUupTask;
import selveria.cfmu.cua.domain.Date;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.server.CiamServer;

/**
 * "Publish UUPs": releases the OPS UUPs of one AUP day (READY ones become RELEASED), then shows the window's list
 * again. The task fails, after publishing the others and refreshing the list, when a UUP of the day is not READY
 * or is refused by the server, naming those UUPs.
 */
public class PublishUupsTask extends AbstractTask<PublishUupTimeControllerStub> {

    /**
     * The day whose UUPs are published.
     */
    private final Date day;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param day the day whose UUPs are published (the AUP day starting on it)
     */
    public PublishUupsTask(UsageContext context, Date day) {
        super(context);
        this.day = day;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        if (day == null) {
            throw new IllegalArgumentException("No day given: no UUP can be published");
        }
        // The given day becomes the AUP day period that is queried.
        Period aupDay = SendAupToAmeTask.getAupDay(day);
        List<String> failures = new ArrayList<String>();
        // Queries the plans of every AMC for that day with no group, so only OPS plans are
        // released. Plans not released are added to failures.
        int count = SendAupToAmeTask.release(CiamServer.getInstance().queryAups(null, aupDay, null), true, failures);
        // The list is refreshed before any error is raised, so the window shows the new state even
        // when the task fails.
        getControllerStub().setVisibleUups(GetWorkingUupTask.getNextUupTime(aupDay),
                GetWorkingUupTask.getWorkingUups(aupDay, null));
        // Nothing to publish is an error, raised only after the refresh.
        if (count == 0) {
            throw new IllegalStateException("There is no UUP to publish for the AUP day starting " + aupDay.getStart());
        }
        if (!failures.isEmpty()) {
            throw new IllegalStateException(SendAupToAmeTask.releaseFailureText("UUP", failures));
        }
    }
}
