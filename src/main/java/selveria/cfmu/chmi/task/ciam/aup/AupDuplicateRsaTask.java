package selveria.cfmu.chmi.task.ciam.aup;

import java.util.Collections;
import java.util.List;

import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.util.AiracProvider;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

/**
 * Duplicates an RSA allocation of the edited plan: the user edits a copy (a change is required), which is added to
 * the state whose period holds it (split at an AIRAC switch) and, when asked, its RSA is expanded again. Ends
 * CANCELLED when the user cancels the edition.
 */
public class AupDuplicateRsaTask extends AupRsaEditionTask {

    /**
     * The allocation to copy. It is never changed itself: only its copy goes to the dialog and
     * into the plan.
     */
    private final RsaAllocation rsa;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param editedAup the edited plan (changed in place)
     * @param rsa the allocation to duplicate
     * @param manager the edition manager (dialogs)
     * @param aupPeriodStart the start of the plan validity
     * @param doExpand true to expand the RSA again
     * @param aupGroup the simulation group, null for operations (not needed: the plan is edited in place)
     * @param airacProvider the data releases (not needed: the plan's states already hold its AIRAC slices)
     */
    public AupDuplicateRsaTask(UsageContext context, EditableAup editedAup, RsaAllocation rsa,
            CiamEditionControllerStub manager, DateTime aupPeriodStart, boolean doExpand, AupGroup aupGroup,
            AiracProvider airacProvider) {
        super(context, editedAup, manager, aupPeriodStart, doExpand);
        this.rsa = rsa;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Editing a copy leaves the plan untouched if the user cancels. Passing true makes OK
        // require the copy to differ from the original.
        final List<RsaAllocation> edited = edit(Collections.singletonList(rsa.copy()), true,
                "Area duplication cancelled");
        // edit has already set the CANCELLED status, so nothing else may run.
        if (edited == null) {
            return;
        }
        applyEdition(() -> {
            AupTaskUtil.addStatements(editedAup.getAup(), edited, false);
            // Expands the RSA of the original allocation. This is the copy's RSA unless the user
            // picked another area in the dialog.
            expandIfAsked(Collections.singletonList(rsa.getRsa()));
        });
    }
}
