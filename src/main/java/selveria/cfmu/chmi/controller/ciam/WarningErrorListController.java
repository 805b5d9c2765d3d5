package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.env.common.ValidationReport;

/**
 * Controller of the warning/error list window.
 */
public interface WarningErrorListController extends WarningErrorListControllerStub {

    /**
     * Shows the validation report of an AUP/UUP.
     *
     * @param report the report, holding at least one error or warning
     * @param aup the validated AUP/UUP
     * @param editor the editor of the AUP/UUP, asked to show the statement of an error
     */
    void init(ValidationReport report, AbstractAup aup, AupEditionController editor);

    /**
     * Shows the validation report of repetitives.
     *
     * @param report the report, holding at least one error or warning
     * @param rep the validated repetitives
     */
    void init(ValidationReport report, RepetitiveContainer rep);

    /**
     * Validates the given AUP/UUP again and shows the new report.
     *
     * @param aup the AUP/UUP
     */
    void refreshValidationList(AbstractAup aup);
}
