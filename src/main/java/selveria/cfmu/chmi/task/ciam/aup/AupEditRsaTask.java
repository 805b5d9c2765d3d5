package selveria.cfmu.chmi.task.ciam.aup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

/**
 * Edits RSA allocations of the edited plan: the user edits copies (a change is required); each edited allocation
 * replaces its original, in the state whose period holds it (split at an AIRAC switch); when asked, the RSAs are
 * expanded again. Ends CANCELLED when the user cancels the edition.
 */
public class AupEditRsaTask extends AupRsaEditionTask {

    private final List<RsaAllocation> rsas;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param editedAup the edited plan (changed in place)
     * @param rsas the allocations to edit (objects of the plan)
     * @param manager the edition manager (dialogs)
     * @param aupPeriodStart the start of the plan validity
     * @param doExpand true to expand the edited RSAs again
     * @param aupGroup the simulation group, null for operations (not needed: the plan is edited in place)
     */
    public AupEditRsaTask(UsageContext context, EditableAup editedAup, List<RsaAllocation> rsas,
            CiamEditionControllerStub manager, DateTime aupPeriodStart, boolean doExpand, AupGroup aupGroup) {
        super(context, editedAup, manager, aupPeriodStart, doExpand);
        // Copied, so changes by the caller do not reach the task. These are the plan's own
        // objects, and each one is used below to locate the statement it replaces.
        this.rsas = new ArrayList<RsaAllocation>(rsas);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Checked before the dialog opens, so an empty selection never shows an empty editor.
        if (rsas.isEmpty()) {
            throw new IllegalArgumentException("Select the area allocations to edit first");
        }
        // Passing true makes OK require a change. On cancel, edit has already set CANCELLED and
        // returns null.
        final List<RsaAllocation> edited = edit(rsas, true, "Area edition cancelled");
        if (edited == null) {
            return;
        }
        applyEdition(() -> {
            List<AirspaceHeader> headers = new ArrayList<AirspaceHeader>();
            // Pairs by index: the i-th original is replaced by the i-th edited allocation. Surplus
            // entries on either side are ignored.
            for (int i = 0; i < rsas.size() && i < edited.size(); i++) {
                AupTaskUtil.replaceStatement(editedAup.getAup(), rsas.get(i), Collections.singletonList(edited.get(i)));
                // Both the old and the new RSA are collected. When the user changed the area, both
                // the area left and the area now allocated are expanded again. When it is
                // unchanged, the same header appears twice.
                headers.add(rsas.get(i).getRsa());
                headers.add(edited.get(i).getRsa());
            }
            expandIfAsked(headers);
        });
    }
}
