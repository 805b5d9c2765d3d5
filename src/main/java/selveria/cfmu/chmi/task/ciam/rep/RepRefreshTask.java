package selveria.cfmu.chmi.task.ciam.rep;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.ciam.RepEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Reloads the saved repetitives of an AMC into the editor (unsaved edits are dropped).
 */
public class RepRefreshTask extends AbstractTask<RepEditionControllerStub> {

    private final UnitHeader amc;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC of the repetitives
     */
    public RepRefreshTask(UsageContext context, UnitHeader amc) {
        super(context);
        this.amc = amc;
    }

    @Override
    protected void execute() throws Exception {
        // The editor gets a new container built from the server's saved statements, so any unsaved
        // edits are lost.
        getControllerStub().displayRepetitives(
                new RepetitiveContainer(amc, CiamServer.getInstance().loadRepetitives(amc)), false);
    }
}
