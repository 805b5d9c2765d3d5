// Stand-in for the host desktop framework (selveria.cfmu.chmi.controller): a small working replacement.
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.MapComponent;

/**
 * Access to the map application: hands out the map component (null when the program has no map).
 */
public class MapApplicationControllerStub {

    private final MapComponent mapComponent;

    /**
     * @param mapComponent the map, or null for a program without map
     */
    public MapApplicationControllerStub(MapComponent mapComponent) {
        this.mapComponent = mapComponent;
    }

    /**
     * @param context the usage context
     * @return the map, or null when there is none
     */
    public MapComponent getMapComponent(UsageContext context) {
        return mapComponent;
    }
}
