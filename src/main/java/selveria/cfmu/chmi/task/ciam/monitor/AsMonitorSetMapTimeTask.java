package selveria.cfmu.chmi.task.ciam.monitor;

import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.task.ciam.AupSetMapTimeTask;
import selveria.cfmu.cua.domain.Period;

/**
 * Sets the map time (the monitor's globe was moved) and the span shown, as {@link AupSetMapTimeTask} does; here a
 * missing map is an error. No callback: the map tells its "time" listeners, among them the plotted monitor.
 */
public class AsMonitorSetMapTimeTask extends AupSetMapTimeTask {

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param map the map application, null when there is none
     * @param time the new map time (ms, UTC)
     * @param span the monitored period
     */
    public AsMonitorSetMapTimeTask(UsageContext context, MapApplicationControllerStub map, long time, Period span) {
        // Time and span go to the base task unchanged.
        super(context, map, time, span);
    }

    /**
     * @return the map component
     * @throws IllegalStateException when the program has no map
     */
    @Override
    protected MapComponent getMapComponent() {
        // A null component from the base task becomes an error here, so the task fails rather than
        // carrying on without a map.
        MapComponent component = super.getMapComponent();
        if (component == null) {
            throw new IllegalStateException("No map is available");
        }
        return component;
    }
}
