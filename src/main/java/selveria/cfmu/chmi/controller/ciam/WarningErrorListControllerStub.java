package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.controller.ControllerStubs;
import selveria.cfmu.cua.domain.env.common.ValidationReport;

/**
 * Stub of the warning/error list controller: the call the validation refresh task makes.
 */
public interface WarningErrorListControllerStub {

    /**
     * Shows a new validation report in the list.
     *
     * @param report the report
     */
    void displayValidationReport(ValidationReport report);

    /**
     * Creates the stubs of warning/error list controllers.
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
        public static WarningErrorListControllerStub newInstance(WarningErrorListController controller) {
            // Only displayValidationReport crosses to the controller. It returns nothing.
            return ControllerStubs.forward(WarningErrorListControllerStub.class, controller);
        }
    }
}
