package selveria.cfmu.chmi.task.ciam.uup;

import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.chmi.controller.ciam.UsePlanComparisonControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.cua.domain.ciam.EditableAup;

/**
 * The "Refresh" of the comparison window: loads both compared plans again, merges the CDRs of each and shows the
 * comparison again.
 */
public class RefreshCompareWithPredecessorTask extends AbstractTask<UsePlanComparisonControllerStub> {

    /**
     * The predecessor (plan A).
     */
    private final AupHeader original;

    /**
     * The UUP (plan B).
     */
    private final AupHeader originated;

    /**
     * Whether the user is an FMP user.
     */
    private final boolean isFmp;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param original the predecessor (plan A)
     * @param originated the UUP (plan B)
     * @param isFmp whether the user is an FMP user
     */
    public RefreshCompareWithPredecessorTask(UsageContext context, AupHeader original, AupHeader originated,
            boolean isFmp) {
        super(context);
        this.original = original;
        this.originated = originated;
        this.isFmp = isFmp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Both headers are needed because each plan is reloaded by its uid.
        if (original == null || originated == null) {
            throw new IllegalArgumentException("Two plans are needed for a comparison");
        }
        // Both plans are reloaded on every refresh, so changes saved since the window opened show.
        // The predecessor stays plan A, as on the first display.
        EditableAup a = AupTaskUtil.loadEditableAup(original.getUid());
        EditableAup b = AupTaskUtil.loadEditableAup(originated.getUid());
        // This uses the same merge as the first display, so a refresh shows the plans the way they
        // were compared at the start.
        getControllerStub().compare(a, b, CompareWithPredecessorTask.merge(a, isFmp),
                CompareWithPredecessorTask.merge(b, isFmp));
    }
}
