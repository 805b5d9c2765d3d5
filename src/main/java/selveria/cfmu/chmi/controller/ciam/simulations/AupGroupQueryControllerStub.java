package selveria.cfmu.chmi.controller.ciam.simulations;

import selveria.cfmu.chmi.controller.ControllerStubs;
import selveria.cfmu.cua.domain.ciam.AupGroup;

import java.util.List;

/**
 * Stub of the simulation group list controller.
 */
public interface AupGroupQueryControllerStub {

    /**
     * Shows a new list of simulation groups (the OPS row is added in front of it).
     *
     * @param reply the groups, in a mutable list
     */
    void refreshAupGroupList(List<AupGroup> reply);

    /**
     * Creates the stubs of simulation group list controllers.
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
        public static AupGroupQueryControllerStub newInstance(AupGroupQueryController controller) {
            // The list handed over must be mutable and one the task no longer uses, because the
            // OPS row is added to its front.
            return ControllerStubs.forward(AupGroupQueryControllerStub.class, controller);
        }
    }
}
