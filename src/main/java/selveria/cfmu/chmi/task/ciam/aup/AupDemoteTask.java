package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.controller.CiamApplicationControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.EditableAup;

/**
 * Demotes the edited plan one status step (READY to DRAFT, DRAFT to INTENT), as the user's role allows:
 * a CADF operator demotes a READY plan or a DRAFT AUP, an AMC operator a READY AUP, a MILO user any plan.
 * Unsaved changes are saved first. The demoted plan is then shown in the editor.
 */
public class AupDemoteTask extends AupStatusChangeTask {

    /**
     * Also the fallback role source: when no access manager is available, a user who is not AMC is
     * taken as CADF.
     */
    private final boolean isAmc;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC of the plan (not needed: the plan holds it)
     * @param editedAup the edited plan
     * @param isAmc true for an AMC operator
     * @param aupGroup the simulation group, null for operations
     */
    public AupDemoteTask(UsageContext context, UnitHeader amc, EditableAup editedAup, boolean isAmc,
            AupGroup aupGroup) {
        super(context, editedAup, aupGroup, "The plan was never saved: it cannot be demoted");
        this.isAmc = isAmc;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    AupStatus targetStatus(AbstractAup aup) {
        // the roles: from the application when it runs, else from the arguments
        CiamAccessManager accessManager = getAccessManager();
        // The access manager always wins when present. Without it, "not AMC" means CADF, and a
        // group with an id means MILO, so a simulation user may demote any plan.
        boolean isCadf = (accessManager != null) ? accessManager.isCadf() : !isAmc;
        boolean isMilo = (accessManager != null) ? accessManager.isMilo()
                : (aupGroup != null && aupGroup.getAupGroupId() != null);
        return previousStatus(aup.getStatus(), aup instanceof Aup, isAmc, isCadf, isMilo);
    }

    /**
     * The demotion step and the rights it needs.
     *
     * @param status the status of the plan
     * @param isAup true for an AUP, false for a UUP
     * @param isAmc true for an AMC operator
     * @param isCadf true for a CADF operator
     * @param isMilo true for a MILO user
     * @return the previous status
     * @throws IllegalStateException when the plan cannot be demoted by this user
     */
    static AupStatus previousStatus(AupStatus status, boolean isAup, boolean isAmc, boolean isCadf,
            boolean isMilo) {
        // INTENT and RELEASED are refused before the ordinal step below. This keeps it from
        // stepping down from INTENT or demoting a released plan.
        if (status == null || status == AupStatus.INTENT || status == AupStatus.RELEASED) {
            throw new IllegalStateException("A " + status + " plan cannot be demoted");
        }
        // MILO may demote any plan. CADF may demote a READY plan or any AUP. AMC may demote only a
        // READY AUP. For example, a DRAFT UUP demoted by a CADF operator is refused.
        boolean allowed = isMilo || (isCadf && (status == AupStatus.READY || isAup))
                || (isAmc && status == AupStatus.READY && isAup);
        if (!allowed) {
            String kind = isAup ? "AUP" : "UUP";
            throw new IllegalStateException("You cannot demote a " + status + " " + kind
                    + (isAmc ? ": an AMC operator demotes only a READY AUP" : ""));
        }
        // This relies on AupStatus declaring INTENT, DRAFT, READY in that order. READY becomes
        // DRAFT and DRAFT becomes INTENT, so reordering the enum changes every demotion.
        return AupStatus.values()[status.ordinal() - 1];
    }

    /**
     * Null when no CIAM application runs. targetStatus then takes the roles from the constructor
     * arguments.
     */
    private CiamAccessManager getAccessManager() {
        CiamApplicationControllerStub application =
                ChmiControllerAccess.getChmiControllerImplInstance().getCiamApplication();
        return (application == null) ? null : application.getAccessManager(getContext());
    }
}
