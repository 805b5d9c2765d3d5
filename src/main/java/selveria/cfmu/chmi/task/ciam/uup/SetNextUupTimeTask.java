package selveria.cfmu.chmi.task.ciam.uup;

import selveria.cfmu.chmi.controller.ciam.NextUupTimeControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Sets the next UUP time of an AUP day (replacing the one set before for that day) and shows the times again in
 * the "Set Next UUP Time" window.
 */
public class SetNextUupTimeTask extends AbstractTask<NextUupTimeControllerStub> {

    /**
     * The new next UUP time.
     */
    private final DateTime time;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param time the new next UUP time
     */
    public SetNextUupTimeTask(UsageContext context, DateTime time) {
        super(context);
        this.time = time;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        if (time == null) {
            throw new IllegalArgumentException("No next UUP time given");
        }
        CiamServer server = CiamServer.getInstance();
        // The server replaces any time already set for the same AUP day.
        server.setNextUupTime(time);
        // The list is read back after the change, so the window shows the server's result,
        // including the replaced time.
        getControllerStub().setCurrentNextUupTimes(server.getNextUupTimes());
    }
}
