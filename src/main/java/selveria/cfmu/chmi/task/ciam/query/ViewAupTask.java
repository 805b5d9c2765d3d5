package selveria.cfmu.chmi.task.ciam.query;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.EditableAup;

/**
 * Opens plans read-only: loads each listed plan with the availabilities of its AMC and opens one editor window per
 * plan. Plans that cannot be loaded are reported together once the others are open.
 */
public class ViewAupTask extends AbstractTask<CiamEditionControllerStub> {

    /**
     * The plans to open.
     */
    private final List<AupHeader> aups;

    /**
     * The id of the query window asking.
     */
    private final String requesterId;

    /**
     * The simulation group, null for OPS.
     */
    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aups the plans to open
     * @param requesterId the id of the query window asking
     * @param isFmp whether the user is an FMP user (not needed: the editor knows the user's rights)
     * @param aupGroup the simulation group, null for OPS
     */
    public ViewAupTask(UsageContext context, List<AupHeader> aups, String requesterId, boolean isFmp,
            AupGroup aupGroup) {
        super(context);
        this.aups = aups;
        this.requesterId = requesterId;
        this.aupGroup = aupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Null or empty input fails at once; nothing is loaded or opened.
        if (aups == null || aups.isEmpty()) {
            throw new IllegalArgumentException("No AUP/UUP selected");
        }
        List<EditableAup> loaded = new ArrayList<EditableAup>();
        List<String> failures = new ArrayList<String>();
        // Each plan loads on its own, so one failing load does not stop the others.
        for (AupHeader header : aups) {
            try {
                loaded.add(AupTaskUtil.loadEditableAup(header.getUid()));
            } catch (RuntimeException e) {
                failures.add(label(header) + ": " + e.getMessage());
            }
        }
        // The loaded plans are opened before the error is raised, so a partial failure still shows
        // the plans that could be loaded.
        open(loaded, requesterId, aupGroup);
        if (!failures.isEmpty()) {
            // With one failure the title is singular, otherwise plural.
            throw new IllegalStateException(listText(failures.size() == 1 ? "This plan could not be opened:"
                    : "These plans could not be opened:", failures));
        }
    }

    /**
     * Opens the loaded plans read-only, one editor window per plan.
     *
     * @param plans the loaded plans
     * @param requesterId the id of the query window asking
     * @param aupGroup the simulation group, null for OPS
     */
    protected void open(List<EditableAup> plans, String requesterId, AupGroup aupGroup) {
        // One launch per plan, in the order of the list.
        for (EditableAup plan : plans) {
            getControllerStub().launchAupEdition(getContext(), plan, true, false, requesterId, aupGroup);
        }
    }

    /**
     * @param title the first line
     * @param lines the lines that follow it, each as an item
     * @return the text of an error listing the plans concerned
     */
    static String listText(String title, List<String> lines) {
        // Example: title "T" with lines "a" and "b" gives "T\n- a\n- b". With no lines the text is
        // the title alone.
        StringBuilder text = new StringBuilder(title);
        for (String line : lines) {
            text.append("\n- ").append(line);
        }
        return text.toString();
    }

    /**
     * Names a plan for the user, e.g. "AUP of SVAMCN for 2024-05-02 06:00 (DRAFT)".
     *
     * @param header the plan
     * @return the text
     */
    public static String label(AupHeader header) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe and must not
        // be shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // UTC makes the label the same whatever the client's time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return (header.getUpdate() ? "UUP" : "AUP") + " of " + EnvObjectHeaderHelper.getBusinessId(header.getAmcId())
                + " for " + format.format(new java.util.Date(header.getValidity().getStart())) + " ("
                + header.getStatus() + ")";
    }
}
