package selveria.cfmu.chmi.task.ciam.aup;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

/**
 * Deletes RSA allocations from the edited plan together with the implicit CDRs derived from them. With expansion on,
 * the RSAs are expanded again instead (an RSA left unallocated then opens its CDR2 portions).
 */
public class AupDeleteRsasTask extends AupRsaEditionTask {

    private final List<RsaAllocation> rsas;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param editedAup the edited plan (changed in place)
     * @param rsas the allocations to delete (objects of the plan)
     * @param linkedCdrs the linked CDRs shown (not needed: the plan's implicit CDRs are searched)
     * @param doExpand true to expand the RSAs again
     * @param aupGroup the simulation group, null for operations (not needed: the plan is edited in place)
     */
    public AupDeleteRsasTask(UsageContext context, EditableAup editedAup, List<RsaAllocation> rsas,
            List<CdrAllocation> linkedCdrs, boolean doExpand, AupGroup aupGroup) {
        super(context, editedAup, null, null, doExpand);
        // The selection is copied, so later changes to the caller's list do not change what is
        // deleted.
        this.rsas = new ArrayList<RsaAllocation>(rsas);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // An empty selection fails before any edition starts, so the plan is left unchanged.
        if (rsas.isEmpty()) {
            throw new IllegalArgumentException("Select the area allocations to delete first");
        }
        applyEdition(() -> {
            // The RSAs are removed from the plan first. The loop below then uses only their
            // headers and their implicit CDRs.
            AupTaskUtil.removeStatements(editedAup.getAup(), rsas);
            // The set keeps each RSA header once, in selection order.
            Set<AirspaceHeader> headers = new LinkedHashSet<AirspaceHeader>();
            for (RsaAllocation rsa : rsas) {
                headers.add(rsa.getRsa());
                // The implicit CDRs are unlinked only when expansion is off. With expansion on,
                // the class comment says the RSAs are expanded again instead.
                if (!doExpand) {
                    AupTaskUtil.unlinkImplicitCdrs(editedAup.getAup(), rsa);
                }
            }
            // This is reached whether or not expansion is on, with the headers of every deleted
            // RSA.
            expandIfAsked(headers);
        });
    }
}
