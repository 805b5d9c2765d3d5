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
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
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
     * @param aups the plans to open
     * @param requesterId the id of the query window asking
     * @param isFmp whether the user is an FMP user
     * @param aupGroup the simulation group, null for OPS
     */
    public ViewAupTask(UsageContext context, List<AupHeader> aups, String requesterId, boolean isFmp,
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
            throw new IllegalArgumentException("No AUP/UUP selected");
        }
        List<String> failures = new ArrayList<String>();
        for (AupHeader header : aups) {
            EditableAup aup;
            try {
                aup = load(header);
            } catch (RuntimeException e) {
                failures.add(label(header) + ": " + e.getMessage());
                continue;
            }
            getControllerStub().launchAupEdition(getContext(), aup, true, false, requesterId, aupGroup);
        }
        if (!failures.isEmpty()) {
            throw new IllegalStateException(failureText(failures));
        }
    }

    /**
     * @return whether the user is an FMP user
     */
    public boolean isFmp() {
        return isFmp;
    }

    /**
     * Loads a plan for an editor window: the plan, the availabilities of its AMC over its validity, and the
     * confirmation status of its RSA allocations.
     *
     * @param header the plan
     * @return the editable plan
     */
    public static EditableAup load(AupHeader header) {
        EditableAup aup = AupTaskUtil.loadEditableAup(header.getUid());
        CiamUtil.updateConfirmationStatus(aup.getAup());
        return aup;
    }

    /**
     * @param failures one line per plan that could not be loaded
     * @return the message of the error
     */
    static String failureText(List<String> failures) {
        StringBuilder text = new StringBuilder(failures.size() == 1 ? "This plan could not be opened:"
                : "These plans could not be opened:");
        for (String failure : failures) {
            text.append("\n- ").append(failure);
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
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return (header.getUpdate() ? "UUP" : "AUP") + " of " + EnvObjectHeaderHelper.getBusinessId(header.getAmcId())
                + " for " + format.format(new java.util.Date(header.getValidity().getStart())) + " ("
                + header.getStatus() + ")";
    }
}
