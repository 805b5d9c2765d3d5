// Stand-in for the host desktop framework (selveria.cfmu.chmi): a small working replacement.
package selveria.cfmu.chmi;

import selveria.cfmu.chmi.controller.ChmiControllerImpl;

/**
 * Access to the host's top-level controller.
 */
public final class ChmiControllerAccess {

    private ChmiControllerAccess() {
    }

    /**
     * @return the host controller
     */
    public static ChmiControllerImpl getChmiControllerImplInstance() {
        return ChmiControllerImpl.getInstance();
    }
}
