package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.controller.ControllerStubs;
import selveria.cfmu.cua.domain.DateTime;

import java.util.List;

/**
 * Stub of the next UUP time controller: the calls its tasks make.
 */
public interface NextUupTimeControllerStub {

    /**
     * Shows the next UUP times currently set in the selected day.
     *
     * @param currentUupTimes the times
     */
    void setCurrentNextUupTimes(List<DateTime> currentUupTimes);

    /**
     * Creates the stubs of next UUP time controllers.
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
        public static NextUupTimeControllerStub newInstance(NextUupTimeController controller) {
            // setCurrentNextUupTimes returns to the task only after the window has been updated on
            // the Swing thread.
            return ControllerStubs.forward(NextUupTimeControllerStub.class, controller);
        }
    }
}
