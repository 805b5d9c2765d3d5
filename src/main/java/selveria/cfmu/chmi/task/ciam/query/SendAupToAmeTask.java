package selveria.cfmu.chmi.task.ciam.query;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.controller.ciam.AupQueryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.Date;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.server.CiamServer;

/**
 * "Release AUPs": releases the OPS AUPs of one AUP day. Every READY AUP becomes RELEASED; AUPs already RELEASED
 * are left alone. The task fails, after releasing the others, when an AUP of the day is not READY or is refused
 * by the server, naming those AUPs.
 */
public class SendAupToAmeTask extends AbstractTask<AupQueryControllerStub> {

    /**
     * The day whose AUPs are released.
     */
    private final Date day;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param day the day whose AUPs are released (the AUP day starting on it)
     */
    public SendAupToAmeTask(UsageContext context, Date day) {
        super(context);
        this.day = day;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // A null day is rejected before any server call.
        if (day == null) {
            throw new IllegalArgumentException("No day given: no AUP can be released");
        }
        Period aupDay = getAupDay(day);
        List<AupHeader> plans = CiamServer.getInstance().queryAups(null, aupDay, null);
        List<String> failures = new ArrayList<String>();
        // false keeps only the AUPs; UUPs in the result are skipped by the loop.
        int count = release(plans, false, failures);
        // The count includes AUPs already RELEASED, so a day released earlier passes. Only a day
        // without any AUP fails here.
        if (count == 0) {
            throw new IllegalStateException("There is no AUP to release for the AUP day starting "
                    + aupDay.getStart());
        }
        // Reached only after every READY AUP was tried, so the ones released stay released even
        // though the task fails.
        if (!failures.isEmpty()) {
            throw new IllegalStateException(releaseFailureText("AUP", failures));
        }
    }

    /**
     * The release loop of AUPs and UUPs: every plan of the given kind that is READY becomes RELEASED; RELEASED plans
     * are left alone; any other plan, or a plan the server refuses to release, adds a line to the failures.
     *
     * @param plans the plans of the day
     * @param updates true to release the UUPs, false for the AUPs
     * @param failures receives one line per plan not released
     * @return the number of plans of that kind in the list
     */
    static int release(List<AupHeader> plans, boolean updates, List<String> failures) {
        // Package-private so the UUP release reuses the same rules with updates set to true.
        int count = 0;
        for (AupHeader plan : plans) {
            if (plan.getUpdate() != updates) {
                continue;
            }
            count++;
            // An already released plan counts but adds no failure, so running the release twice is
            // harmless.
            if (plan.getStatus() == AupStatus.RELEASED) {
                continue;
            }
            // Any status other than READY or RELEASED is reported without calling the server.
            if (plan.getStatus() != AupStatus.READY) {
                failures.add(ViewAupTask.label(plan) + ": only READY plans can be released");
                continue;
            }
            // A refusal thrown as a RuntimeException is recorded and the loop goes on. A null
            // message shows as "null" in the line.
            try {
                CiamServer.getInstance().setAupStatus(plan.getUid(), AupStatus.RELEASED);
            } catch (RuntimeException e) {
                failures.add(ViewAupTask.label(plan) + ": " + e.getMessage());
            }
        }
        return count;
    }

    /**
     * @param kind "AUP" or "UUP"
     * @param failures one line per plan not released
     * @return the message of the error
     */
    static String releaseFailureText(String kind, List<String> failures) {
        // With "AUP" the first line reads "Not every AUP could be released (the READY ones
        // were):", followed by one "- " line per failure.
        return ViewAupTask.listText("Not every " + kind + " could be released (the READY ones were):", failures);
    }

    /**
     * @param day a day
     * @return the AUP day starting on it: from the AUP from/until time (preference) to the same time the next day
     */
    public static Period getAupDay(Date day) {
        // The clock time of the given day is replaced by the AUP time. With "06:00" the period
        // runs from 06:00 on that day to 06:00 the next.
        DateTime start = DateUtil.getDate(DateHelper.createDateTime(day.getTime()), getAupFromUntilTime());
        return PeriodHelper.createPeriod(start, DateUtil.getDayAfter(start));
    }

    /**
     * @return the AUP from/until time "HH:mm" (preference, else the default)
     */
    public static String getAupFromUntilTime() {
        // The preference is read on every call, so a change applies to the next release without a
        // restart.
        String time = PreferenceService.getValue(CiamPreferences.CIAM_AUP_FROM_UNTIL_TIME);
        return (time == null) ? CiamUtil.DEFAULT_AUP_FROM_UNTIL_TIME : time;
    }
}
