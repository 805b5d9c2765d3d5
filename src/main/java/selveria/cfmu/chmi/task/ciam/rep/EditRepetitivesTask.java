package selveria.cfmu.chmi.task.ciam.rep;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.aup.NewAupTask;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.server.CiamServer;

import java.util.ArrayList;

/**
 * Opens the repetitive data of an AMC: the AMC a CADF or MILO user chooses in the impersonation
 * prompt (cancelled when none is chosen), the user's own AMC for anyone else (see
 * {@link NewAupTask#chooseAmc}). The saved statements are loaded and the manager opens the repetitive
 * editor with them.
 */
public class EditRepetitivesTask extends AbstractTask<CiamEditionControllerStub> {

    private final CiamAccessManager accessManager;
    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param accessManager the rights of the user
     * @param aupGroup the simulation group, null for OPS
     */
    public EditRepetitivesTask(UsageContext context, CiamAccessManager accessManager, AupGroup aupGroup) {
        super(context);
        this.accessManager = accessManager;
        this.aupGroup = aupGroup;
    }

    /**
     * The right is checked before the prompt, and a null access manager counts as having no right.
     */
    @Override
    protected void execute() throws Exception {
        if (accessManager == null || !accessManager.canEditRepetitives()) {
            throw new IllegalStateException("You are not allowed to edit repetitive allocation data");
        }
        UnitHeader amc = NewAupTask.chooseAmc(getControllerStub(), getContext(), accessManager, aupGroup,
                "there is no repetitive data to edit", "he has no repetitive data to edit");
        // No AMC chosen ends the task as cancelled rather than failed.
        if (amc == null) {
            cancel("Repetitive edition cancelled: no AMC chosen");
            return;
        }
        // The saved statements are loaded fresh from the server each time the editor opens.
        RepetitiveContainer container = new RepetitiveContainer(amc, CiamServer.getInstance().loadRepetitives(amc));
        // The editor gets a new empty list of its own, never shared with another editor.
        getControllerStub().launchRepetitiveEdition(getContext(), container, new ArrayList<RepetitiveStatement>(),
                false, aupGroup);
    }
}
