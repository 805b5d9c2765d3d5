package selveria.cfmu.chmi.task.ciam.aup;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.util.AiracProvider;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Allocates RSAs in the edited plan: copies of the selected availabilities, with the default FUA restrictions of
 * their RSA (unconfirmed), are edited by the user, then put into the state whose period holds them (split at an AIRAC
 * switch) and, when asked, expanded. Ends CANCELLED when the user cancels the edition.
 */
public class AupAddRsaTask extends AupRsaEditionTask {

    private final List<RsaAllocation> availabilities;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param editedAup the edited plan (changed in place)
     * @param availabilities the selected availabilities to allocate
     * @param manager the edition manager (dialogs)
     * @param aupPeriodStart the start of the plan validity
     * @param doExpand true to expand the new allocations
     * @param aupGroup the simulation group, null for operations (not needed: the plan is edited in place)
     * @param airacProvider the data releases (not needed: the plan's states already hold its AIRAC slices)
     */
    public AupAddRsaTask(UsageContext context, EditableAup editedAup, List<RsaAllocation> availabilities,
            CiamEditionControllerStub manager, DateTime aupPeriodStart, boolean doExpand, AupGroup aupGroup,
            AiracProvider airacProvider) {
        super(context, editedAup, manager, aupPeriodStart, doExpand);
        // Copied, so changes to the caller's selection after launch do not reach the task. A null
        // list throws here.
        this.availabilities = new ArrayList<RsaAllocation>(availabilities);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // An empty selection ends the task in error, not CANCELLED.
        if (availabilities.isEmpty()) {
            throw new IllegalArgumentException("Select the areas to allocate first");
        }
        List<RsaAllocation> copies = new ArrayList<RsaAllocation>();
        for (RsaAllocation avail : availabilities) {
            RsaAllocation copy = avail.copy();
            // The defaults are fetched from the server once per selected availability.
            FuaRestriction[] defaults = CiamServer.getInstance().getDefaultFuaRestrictions(avail.getRsa());
            // An empty default array is stored as null, so an allocation without restrictions is
            // always null, never empty.
            copy.setFuaRestrictions(defaults.length == 0 ? null : defaults);
            copies.add(copy);
        }
        // Null means the user cancelled, and the task has then already been marked CANCELLED with
        // this message.
        final List<RsaAllocation> edited = edit(copies, false, "Area allocation cancelled");
        if (edited == null) {
            return;
        }
        applyEdition(() -> {
            // The plan is changed only on the Swing thread; each allocation goes into the state
            // whose period holds it.
            AupTaskUtil.addStatements(editedAup.getAup(), edited, false);
            List<AirspaceHeader> rsas = new ArrayList<AirspaceHeader>();
            // Collected from the edited allocations, so only areas the user kept are expanded.
            for (RsaAllocation rsa : edited) {
                rsas.add(rsa.getRsa());
            }
            // Runs inside the same Swing thread step, before the editor is told of the edition.
            expandIfAsked(rsas);
        });
    }
}
