package selveria.cfmu.chmi.task.ciam.aup;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.UnitType;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Starts the creation of a new AUP: chooses the AMC the AUP is for, then opens the AUP creation window.
 * A CADF or MILO user chooses the AMC (impersonation prompt); any other user creates for his own AMC.
 * The task ends CANCELLED when the user closes the prompt without choosing.
 */
public class NewAupTask extends AbstractTask<CiamEditionControllerStub> {

    /**
     * The rights of the user.
     */
    private final CiamAccessManager accessManager;

    /**
     * The simulation group, null for operations.
     */
    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param accessManager the rights of the user
     * @param aupGroup the simulation group, null for operations
     */
    public NewAupTask(UsageContext context, CiamAccessManager accessManager, AupGroup aupGroup) {
        super(context);
        this.accessManager = accessManager;
        this.aupGroup = aupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // A missing access manager counts as having no right to create.
        if (accessManager == null || !accessManager.canCreateAup()) {
            throw new IllegalStateException("You are not allowed to create AUPs");
        }
        // chooseAmc throws when no AMC is known or the user has none of his own; the task then
        // ends with that error.
        UnitHeader amc = chooseAmc(getControllerStub(), getContext(), accessManager, aupGroup, "no AUP can be created",
                "he cannot create AUPs");
        if (amc == null) {
            // The return keeps the creation window from opening with no AMC.
            cancel("AUP creation cancelled: no AMC chosen");
            return;
        }
        // Opens the creation dialog; the call returns when that dialog is closed.
        getControllerStub().launchAupCreation(amc, aupGroup);
    }

    /**
     * Chooses the AMC a user works for: a CADF or MILO user picks one of the known AMCs (impersonation prompt), any
     * other user has his own AMC.
     *
     * @param manager the edition manager (the prompt)
     * @param context the usage context
     * @param accessManager the rights of the user
     * @param aupGroup the simulation group, null for operations
     * @param noAmcText the end of the error text when no AMC is known
     * @param noOwnAmcText the end of the error text when the user has no AMC of his own
     * @return the AMC, null when the user closed the prompt without choosing
     * @throws IllegalStateException when no AMC is known, or the user has no AMC of his own
     */
    public static UnitHeader chooseAmc(CiamEditionControllerStub manager, UsageContext context,
            CiamAccessManager accessManager, AupGroup aupGroup, String noAmcText, String noOwnAmcText) {
        // Tested first: a CADF or MILO user is always prompted, even when he has an AMC of his
        // own.
        if (accessManager.isCadf() || accessManager.isMilo()) {
            List<UnitHeader> amcs = new ArrayList<UnitHeader>(CiamServer.getInstance().getUnits(UnitType.AMC));
            // An empty list is refused before prompting, with the caller's text ending the
            // message.
            if (amcs.isEmpty()) {
                throw new IllegalStateException("No AMC is known: " + noAmcText);
            }
            // Returns null when the user closes the prompt without choosing.
            return manager.promptForImpersonation(context, amcs, true, aupGroup);
        }
        UnitHeader amc = accessManager.getOwnUnit();
        // Without an own AMC there is nothing to fall back on, so this is an error rather than a
        // cancel.
        if (amc == null) {
            throw new IllegalStateException("User " + accessManager.getUserName() + " has no AMC of his own: "
                    + noOwnAmcText);
        }
        return amc;
    }
}
