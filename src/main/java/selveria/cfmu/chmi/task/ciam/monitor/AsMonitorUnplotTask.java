package selveria.cfmu.chmi.task.ciam.monitor;

import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.controller.ciam.ASMonitorQueryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.MapMonitor;
import selveria.cfmu.chmi.task.AbstractTask;

/**
 * Removes a plotted airspace status monitor from the map and tells the monitor (in turn with the
 * plot tasks, see {@link AsMonitorPlotTask#takeTicket()}).
 */
public class AsMonitorUnplotTask extends AbstractTask<ASMonitorQueryControllerStub> {

    private final MapApplicationControllerStub map;
    private final MapMonitor monitor;
    /**
     * The ticket comes from the same sequence as the plot tasks and is taken at creation, so an
     * unplot created before a plot runs first.
     */
    private final long ticket = AsMonitorPlotTask.takeTicket();

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param map the map application, null when there is none
     * @param monitor the proxy of the plotted monitor
     */
    public AsMonitorUnplotTask(UsageContext context, MapApplicationControllerStub map, MapMonitor monitor) {
        super(context);
        this.map = map;
        this.monitor = monitor;
    }

    @Override
    protected void execute() throws Exception {
        AsMonitorPlotTask.awaitTurn(ticket);
        try {
            // The monitor is told only after the unplot succeeded; a failure skips the callback.
            AsMonitorPlotTask.getMap(map, getContext()).unplotMonitor(monitor);
            getControllerStub().unplotted();
        } finally {
            // The turn is released even on failure, so the next plot or unplot can run.
            AsMonitorPlotTask.endTurn(ticket);
        }
    }
}
