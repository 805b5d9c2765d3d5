package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.ciam.model.AupQueryResult;
import selveria.cfmu.chmi.controller.ControllerStubs;

/**
 * Stub of the AUP/UUP query controller.
 */
public interface AupQueryControllerStub extends CiamQueryControllerStub<AupQueryResult> {

    /**
     * Creates the stubs of AUP/UUP query controllers.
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
        public static AupQueryControllerStub newInstance(AupQueryController controller) {
            // Forwards only the inherited query calls (queryCompleted and the known AMC and FMP
            // lists), each waiting for the Swing thread.
            return ControllerStubs.forward(AupQueryControllerStub.class, controller);
        }
    }
}
