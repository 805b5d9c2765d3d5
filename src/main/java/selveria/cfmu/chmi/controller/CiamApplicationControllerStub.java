package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.model.UsageContext;

/**
 * Stub of the CIAM application controller: the calls other threads (the initialisation task) and
 * other applications make on it.
 */
public interface CiamApplicationControllerStub {

    /**
     * Sets the rights of the signed-in user, then registers the preferences and starts the edition
     * controller.
     *
     * @param context the usage context
     * @param accessManager the rights of the user
     */
    void setAccessManager(UsageContext context, CiamAccessManager accessManager);

    /**
     * Returns the rights of the signed-in user.
     *
     * @param context the usage context
     * @return the access manager, or <code>null</code> before the initialisation task has set it
     */
    CiamAccessManager getAccessManager(UsageContext context);

    /**
     * Creates the stubs of CIAM application controllers.
     */
    final class Factory {
        /**
         * Never instantiated; only the static factory is used.
         */
        private Factory() {
        }

        /**
         * Returns a stub forwarding its calls to the given controller on the Swing thread.
         *
         * @param controller the controller
         * @return the stub
         */
        public static CiamApplicationControllerStub newInstance(CiamApplicationController controller) {
            // The stub implements only the stub interface, so a holder of it cannot reach
            // getEditionController. A null controller fails here with IllegalArgumentException,
            // not at the first call.
            return ControllerStubs.forward(CiamApplicationControllerStub.class, controller);
        }
    }
}
