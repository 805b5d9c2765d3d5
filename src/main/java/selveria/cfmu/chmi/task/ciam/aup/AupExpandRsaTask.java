package selveria.cfmu.chmi.task.ciam.aup;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.cua.domain.ciam.EditableAup;

/**
 * Expands the given RSAs of the edited plan: their implicit CDRs are computed again from the CDR portions the server
 * links to them (see {@link AupTaskUtil#expand}).
 */
public class AupExpandRsaTask extends AbstractAupEditionTask {

    private final EditableAup editedAup;

    private final List<AirspaceHeader> rsas;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC of the plan (not needed: the plan holds it)
     * @param editedAup the edited plan (changed in place)
     * @param rsas the RSAs to expand, allocated or not
     */
    public AupExpandRsaTask(UsageContext context, UnitHeader amc, EditableAup editedAup, List<AirspaceHeader> rsas) {
        super(context);
        this.editedAup = editedAup;
        // Copied, so changes by the caller after creation do not reach the task.
        this.rsas = new ArrayList<AirspaceHeader>(rsas);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        if (rsas.isEmpty()) {
            throw new IllegalArgumentException("Select the areas to expand first");
        }
        // Uses the availabilities already held by the editable plan, with no new server query. The
        // expand-all task, by contrast, asks the server again.
        applyEdition(() -> AupTaskUtil.expand(editedAup.getAup(), editedAup.getAvailabilities(), rsas));
    }
}
