package selveria.cfmu.chmi.controller.ciam.simulations;

import selveria.cfmu.chmi.controller.ControllerStubs;
import selveria.cfmu.cua.domain.ciam.AupGroup;

import java.util.List;

/**
 * Stub of the simulation group creation controller: the call the creation task makes.
 */
public interface CreateAupGroupControllerStub {

    /**
     * Hands the new list of groups to the group list window, then closes the creation window.
     *
     * @param reply the groups, in a mutable list
     */
    void refreshAupGroupList(List<AupGroup> reply);

    /**
     * Creates the stubs of simulation group creation controllers.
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
        public static CreateAupGroupControllerStub newInstance(CreateAupGroupController controller) {
            // The list must be mutable, as for the group list stub. The controller passes it on
            // and then closes the creation window.
            return ControllerStubs.forward(CreateAupGroupControllerStub.class, controller);
        }
    }
}
