package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.controller.ControllerStubs;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.ManageableRoutes;

/**
 * Stub of the route selection controller: the call the route retrieval task makes.
 */
public interface RouteSelectionControllerStub {

    /**
     * Shows the routes the AMC may open or close.
     *
     * @param portions the routes (the arrays are sorted in place)
     * @param lastUpdate the time the routes were computed
     */
    void setManageableRoutes(ManageableRoutes portions, DateTime lastUpdate);

    /**
     * Creates the stubs of route selection controllers.
     */
    final class Factory {
        /**
         * No instances: the class only holds the factory method.
         */
        private Factory() {
        }

        /**
         * Returns a stub forwarding its calls to the given controller on the Swing thread.
         *
         * @param controller the controller
         * @return the stub
         */
        public static RouteSelectionControllerStub newInstance(RouteSelectionController controller) {
            // Only setManageableRoutes is forwarded. selectRoute belongs to
            // RouteSelectionController alone, so a task cannot open the modal dialog through this
            // stub.
            return ControllerStubs.forward(RouteSelectionControllerStub.class, controller);
        }
    }
}
