package selveria.cfmu.chmi.task.ciam;

import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.Period;

/**
 * Sets the time of the map and the time span it shows (for example the validity of the plans about to be
 * plotted). Does nothing when the program has no map. Launched from several controllers, so its stub type
 * is left open; it makes no callback.
 */
public class AupSetMapTimeTask extends AbstractTask<Object> {

    private final MapApplicationControllerStub map;

    private final long time;

    private final Period span;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param map the map application, may be null
     * @param time the map time (ms, UTC)
     * @param span the time span to show, may be null
     */
    public AupSetMapTimeTask(UsageContext context, MapApplicationControllerStub map, long time, Period span) {
        // The span may be null; it is passed to the map as it is.
        super(context);
        this.map = map;
        this.time = time;
        this.span = span;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Without a map the task returns normally, unlike the plot task, which fails.
        final MapComponent component = getMapComponent();
        if (component == null) {
            return;
        }
        // the map tells its listeners (Swing components) on the thread it is called from
        onEdt(() -> {
            // The time is in ms UTC, as given to the constructor.
            component.setTime(time, span);
            return null;
        });
    }

    /**
     * @return the map component, null when the program has no map (the time is then not set)
     */
    protected MapComponent getMapComponent() {
        // Looked up on each run, so a map opened after the task was created is still found.
        return (map == null) ? null : map.getMapComponent(getContext());
    }
}
