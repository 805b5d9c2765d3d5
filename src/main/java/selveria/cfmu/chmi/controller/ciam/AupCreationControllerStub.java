package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.controller.ControllerStubs;
import selveria.cfmu.cua.domain.ciam.EditableAup;

import java.util.List;

/**
 * Stub of the AUP creation controller: the calls the creation task makes.
 */
public interface AupCreationControllerStub {

    /**
     * Opens the created AUP in its editor and closes the creation window.
     *
     * @param aup the created AUP
     * @param aupChanged whether it still has to be saved
     */
    void aupCreated(EditableAup aup, boolean aupChanged);

    /**
     * Opens an AUP that already exists for the asked AMC and day, and closes the creation window.
     *
     * @param aup the existing AUP
     */
    void editExistingAup(EditableAup aup);

    /**
     * Asks the user to choose one of several options.
     *
     * @param primaryText the question
     * @param secondaryText the explanation
     * @param options the option labels
     * @return the index of the chosen option, -1 when the dialog was closed
     */
    int promptUser(String primaryText, String secondaryText, List<String> options);

    /**
     * Creates the stubs of AUP creation controllers.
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
        public static AupCreationControllerStub newInstance(AupCreationController controller) {
            // Through this stub, promptUser blocks the creation task until the user has answered,
            // and returns the chosen index, or -1 when the dialog was closed.
            return ControllerStubs.forward(AupCreationControllerStub.class, controller);
        }
    }
}
