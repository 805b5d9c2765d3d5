package selveria.cfmu.chmi.task.ciam.monitor;

import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.controller.ciam.ASMonitorQueryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.Period;

/**
 * Sets the map time (the monitor's globe was moved) and the span shown. No callback: the map tells
 * its "time" listeners, among them the plotted monitor.
 */
public class AsMonitorSetMapTimeTask extends AbstractTask<ASMonitorQueryControllerStub> {

    private final MapApplicationControllerStub map;
    private final long time;
    private final Period span;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param map the map application, null when there is none
     * @param time the new map time (ms, UTC)
     * @param span the monitored period
     */
    public AsMonitorSetMapTimeTask(UsageContext context, MapApplicationControllerStub map, long time, Period span) {
        super(context);
        this.map = map;
        this.time = time;
        this.span = span;
    }

    @Override
    protected void execute() throws Exception {
        AsMonitorPlotTask.getMap(map, getContext()).setTime(time, span);
    }
}
