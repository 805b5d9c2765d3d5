package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.chmi.controller.ciam.AupEditionControllerStub;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.AupState;
import selveria.cfmu.cua.domain.ciam.AupStatement;
import selveria.cfmu.cua.domain.env.common.ValidationReport;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Validates the edited plan (saved or not) for its next status. A report with errors or warnings opens the
 * warning/error list; a clean report is told to the user in a message box.
 */
public class AupValidateTask extends AbstractTask<AupEditionControllerStub> {

    /** The text told when the validation finds nothing. */
    static final String NO_ERROR = "Validation report contains no error or warning";

    private final AbstractAup aup;

    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aup the edited plan
     * @param aupGroup the simulation group, null for operations
     */
    public AupValidateTask(UsageContext context, AbstractAup aup, AupGroup aupGroup) {
        super(context);
        this.aup = aup;
        this.aupGroup = aupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        if (aup == null) {
            throw new IllegalStateException("No plan to validate");
        }
        ValidationReport report = validate(aup);
        // Errors or warnings alone are enough to open the list; only a report with neither gets
        // the message box.
        if (CiamUtil.isErrors(report) || CiamUtil.isWarnings(report)) {
            getControllerStub().displayValidationReport(report, aupGroup);
        } else {
            DesktopManager.notifyMessage(null, MessageLevel.INFO, "Validate", NO_ERROR, null, PromptOptions.OK);
        }
    }

    /**
     * Ranks the statements of the plan the way the server does on save, then validates the plan.
     *
     * @param aup the plan (its statement indexes are set)
     * @return the report
     */
    static ValidationReport validate(AbstractAup aup) {
        // Ranks are set first because report items refer to statements by rank, and an unsaved
        // plan has none from the server yet.
        indexStatements(aup);
        return CiamServer.getInstance().validate(aup);
    }

    /**
     * Gives the statements of a plan their ranks 1, 2, ... over the states (RSAs, implicit CDRs, manual
     * CDRs), as the server does on save: the items of a validation report refer to statements by rank.
     *
     * @param aup the plan, changed in place (the index is not part of a statement's value)
     */
    static void indexStatements(AbstractAup aup) {
        // The count runs on across states: a first state with 2 RSAs and 1 manual CDR takes ranks
        // 1 to 3, and the next state's first RSA takes 4. Changing the order (RSAs, implicit CDRs,
        // manual CDRs) would break the match with the server's ranks.
        int index = 0;
        for (AupState state : aup.getStates()) {
            for (AupStatement s : state.getRsas()) {
                s.setIndex(++index);
            }
            for (AupStatement s : state.getImplicitCdrs()) {
                s.setIndex(++index);
            }
            for (AupStatement s : state.getManualCdrs()) {
                s.setIndex(++index);
            }
        }
    }
}
