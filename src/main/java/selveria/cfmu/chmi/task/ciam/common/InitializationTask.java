package selveria.cfmu.chmi.task.ciam.common;

import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.controller.CiamApplicationControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.UserProfile;

/**
 * Turns the profile of the signed-in user into the CIAM access rights and hands them to the CIAM
 * application, which then registers its preferences and starts its edition controller.
 */
public class InitializationTask extends AbstractTask<CiamApplicationControllerStub> {

    /**
     * The profile of the signed-in user.
     */
    private final UserProfile profile;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param profile the profile of the signed-in user
     */
    public InitializationTask(UsageContext context, UserProfile profile) {
        super(context);
        this.profile = profile;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Without a profile the application gets no rights at all rather than default ones.
        if (profile == null) {
            throw new IllegalStateException("No user profile: the CIAM access rights cannot be set");
        }
        CiamAccessManager accessManager = createAccessManager(profile);
        // The stub runs the call on the Swing thread and returns once the application has used it.
        getControllerStub().setAccessManager(getContext(), accessManager);
    }

    /**
     * Maps a user profile to the CIAM access rights, one flag for one flag.
     *
     * @param profile the profile of the user
     * @return the access rights of the user
     */
    private static CiamAccessManager createAccessManager(UserProfile profile) {
        // Arguments are matched by position. If the flags share a type, swapping two still
        // compiles and grants the wrong right, so keep this order in step with the constructor.
        return new CiamAccessManager(profile.getName(), profile.getOwnUnit(), profile.hasAccessToCiam(),
                profile.isCadf(), profile.isAmc(), profile.isFmp(), profile.isMilo(), profile.canCreateAup(),
                profile.canViewAup(), profile.canEditAup(), profile.canViewASMonitor(), profile.canEditRepetitives());
    }
}
