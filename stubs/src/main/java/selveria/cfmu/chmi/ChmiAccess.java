// Stand-in for the host desktop framework (selveria.cfmu.chmi): a small working replacement.
package selveria.cfmu.chmi;

import selveria.cfmu.chmi.controller.ChmiControllerImpl;
import selveria.cfmu.cua.server.CiamServer;
import selveria.cfmu.cua.server.UserProfile;

/**
 * Access to the host: its top-level controller.
 */
public final class ChmiAccess {

    private ChmiAccess() {
    }

    /**
     * @return the host controller
     */
    public static ChmiControllerImpl getChmiControllerInstance() {
        return ChmiControllerImpl.getInstance();
    }

    /**
     * @return the signed-in user's profile: the user named by the system property chmi.user
     * @throws IllegalArgumentException when that user is unknown
     */
    public static UserProfile getProfile() {
        return CiamServer.getInstance().getProfile(System.getProperty("chmi.user"));
    }
}
