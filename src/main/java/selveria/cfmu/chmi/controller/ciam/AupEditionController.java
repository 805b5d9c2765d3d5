package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.cua.domain.env.common.ValidationReportItem;

/**
 * Controller of the edition window of one AUP/UUP.
 */
public interface AupEditionController extends AupEditionControllerStub {

    /**
     * Shows the statement a validation error or warning points at.
     *
     * @param error the error or warning
     */
    void gotoError(ValidationReportItem error);

    /** Brings the editor window to front. */
    void toFront();
}
