package selveria.cfmu.chmi.task.ciam.rep;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.ciam.RepEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.domain.env.common.ValidationReport;
import selveria.cfmu.cua.server.CiamServer;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Saves the edited repetitives of an AMC. The server validates the whole list: a report with
 * errors or warnings is shown in the warning/error list; with errors nothing is saved and the task
 * fails, otherwise the editor shows the saved statements, unchanged.
 */
public class RepSaveTask extends AbstractTask<RepEditionControllerStub> {

    private final UnitHeader amc;
    private final RepetitiveContainer container;
    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC of the repetitives
     * @param container the edited repetitives
     * @param aupGroup the simulation group, null for OPS
     */
    public RepSaveTask(UsageContext context, UnitHeader amc, RepetitiveContainer container, AupGroup aupGroup) {
        super(context);
        this.amc = amc;
        this.container = container;
        this.aupGroup = aupGroup;
    }

    @Override
    protected void execute() throws Exception {
        // The container is read on the Swing thread, where the editor reads and changes it, so the
        // list sent is one consistent view.
        List<RepetitiveStatement> statements = onEdt(new Callable<List<RepetitiveStatement>>() {
            public List<RepetitiveStatement> call() {
                return container.getVisibleRepetitives();
            }
        });
        CiamServer server = CiamServer.getInstance();
        ValidationReport report = server.saveRepetitives(amc, statements);
        // Computed once: it decides both whether the report is shown and whether the save fails.
        boolean errors = CiamUtil.isErrors(report);
        // Warnings alone are shown but do not stop the task; the saved statements are still shown
        // below.
        if (errors || CiamUtil.isWarnings(report)) {
            getControllerStub().displayValidationReport(report, aupGroup);
        }
        // The report is already on screen by now, so the exception message points the user to it.
        if (errors) {
            throw new IllegalStateException("The repetitive data were not saved: the validation found errors"
                    + " (see the warning/error list)");
        }
        // The editor gets the statements as the server stored them, read again after the save, not
        // the edited container.
        getControllerStub().displayRepetitives(new RepetitiveContainer(amc, server.loadRepetitives(amc)), false);
    }
}
