package selveria.cfmu.chmi.task.ciam.uup;

import selveria.cfmu.chmi.controller.ciam.NextUupTimeControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Shows the next UUP times set on the server (at most one per AUP day) in the "Set Next UUP Time" window.
 */
public class GetNextUupTimeTask extends AbstractTask<NextUupTimeControllerStub> {

    /**
     * Creates the task.
     *
     * @param context the usage context
     */
    public GetNextUupTimeTask(UsageContext context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // The times are read from the server on each run, so the window shows the server's current
        // list.
        getControllerStub().setCurrentNextUupTimes(CiamServer.getInstance().getNextUupTimes());
    }
}
