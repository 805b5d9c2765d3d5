package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.controller.ControllerStubs;

/**
 * Stub of the NIL AUP information controller (no task calls it back).
 */
public interface NilAupInfoControllerStub {

    /**
     * Creates the stubs of NIL AUP information controllers.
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
        public static NilAupInfoControllerStub newInstance(NilAupInfoController controller) {
            // The stub interface declares no methods, so only equals, hashCode and toString can be
            // called, and the stub answers these itself.
            return ControllerStubs.forward(NilAupInfoControllerStub.class, controller);
        }
    }
}
