package selveria.cfmu.chmi.ciam.model;

import selveria.cfmu.airspace.iem.RouteHeader;

/**
 * A route chosen in the route selection dialog, and whether it is to be opened or closed.
 */
public class ManualRouteSelection {

    private final RouteHeader route;

    /**
     * Both fields are final and set only by the constructor, so changing the choice means creating
     * a new selection.
     */
    private final boolean openable;

    /**
     * Creates a selection.
     *
     * @param route the chosen route
     * @param openable <code>true</code> to open the route, <code>false</code> to close it
     */
    public ManualRouteSelection(RouteHeader route, boolean openable) {
        this.route = route;
        this.openable = openable;
    }

    /**
     * @return the chosen route
     */
    public RouteHeader getRoute() {
        return route;
    }

    /**
     * @return <code>true</code> to open the route, <code>false</code> to close it
     */
    public boolean isOpenable() {
        return openable;
    }
}
