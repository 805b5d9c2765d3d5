package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.ControllerStubs;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.env.common.ValidationReport;

/**
 * Stub of the repetitive edition controller: the calls its tasks make to deliver their results.
 */
public interface RepEditionControllerStub {

    /**
     * Shows a new state of the edited repetitives.
     *
     * @param rep the repetitives
     * @param isChanged whether they differ from the saved ones
     */
    void displayRepetitives(RepetitiveContainer rep, boolean isChanged);

    /** Tells the editor that its repetitives were edited in place. */
    void editionPerformed();

    /** Shows a validation report holding errors or warnings in the warning/error list. */
    void displayValidationReport(ValidationReport report, AupGroup aupGroup);

    /**
     * Creates the stubs of repetitive edition controllers.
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
        public static RepEditionControllerStub newInstance(RepEditionController controller) {
            // The proxy implements only RepEditionControllerStub, so a task holding it sees the
            // three delivery calls and none of the controller's other methods. None of these calls
            // returns a value.
            return ControllerStubs.forward(RepEditionControllerStub.class, controller);
        }
    }
}
