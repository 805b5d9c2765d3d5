// Stand-in for the host desktop framework (selveria.cfmu.chmi): a small working replacement.
package selveria.cfmu.chmi;

import selveria.cfmu.cua.server.CiamServer;
import selveria.cfmu.cua.server.UserProfile;

/**
 * Access to the host: the signed-in user.
 */
public final class ChmiAccess {

    private ChmiAccess() {
    }

    /**
     * @return the signed-in user's profile: the user named by the system property chmi.user
     * @throws IllegalArgumentException when that user is unknown
     */
    public static UserProfile getProfile() {
        return CiamServer.getInstance().getProfile(System.getProperty("chmi.user"));
    }
}
