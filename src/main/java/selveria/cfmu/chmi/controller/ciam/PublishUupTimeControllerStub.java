package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.chmi.controller.ControllerStubs;
import selveria.cfmu.cua.domain.DateTime;

import java.util.List;

/**
 * Stub of the UUP publication controller: the calls its tasks make.
 */
public interface PublishUupTimeControllerStub {

    /**
     * Shows the UUPs that the next publication would publish.
     *
     * @param nextUupStartTime the start of the next UUP, <code>null</code> when none is set
     * @param uups the UUPs
     */
    void setVisibleUups(DateTime nextUupStartTime, List<AupHeader> uups);

    /** Shows the window and reloads its UUPs. */
    void display();

    /**
     * Creates the stubs of UUP publication controllers.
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
        public static PublishUupTimeControllerStub newInstance(PublishUupTimeController controller) {
            // setVisibleUups and display wait until the Swing thread has run them, so the calling
            // task goes on only after the window is updated.
            return ControllerStubs.forward(PublishUupTimeControllerStub.class, controller);
        }
    }
}
