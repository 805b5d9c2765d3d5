package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.ciam.model.AirspaceStatusMonitorResult;
import selveria.cfmu.chmi.controller.ControllerStubs;
import selveria.cfmu.chmi.model.map.MapMonitor;

/**
 * Stub of the airspace status monitor controller.
 */
public interface ASMonitorQueryControllerStub extends CiamQueryControllerStub<AirspaceStatusMonitorResult> {

    /**
     * Tells the monitor that its result is plotted on the map.
     *
     * @param proxy the plotted monitor on the map
     * @param time the map time
     */
    void plotted(MapMonitor proxy, long time);

    /** Tells the monitor that its result is no longer plotted. */
    void unplotted();

    /**
     * Creates the stubs of airspace status monitor controllers.
     */
    final class Factory {
        /**
         * Never instantiated; only the static factory is used.
         */
        private Factory() {
        }

        /**
         * Returns a stub forwarding its calls to the given controller on the Swing thread.
         *
         * @param controller the controller
         * @return the stub
         */
        public static ASMonitorQueryControllerStub newInstance(ASMonitorQueryController controller) {
            // The stub carries plotted and unplotted as well as the inherited query calls; each
            // one waits until the Swing thread has run it.
            return ControllerStubs.forward(ASMonitorQueryControllerStub.class, controller);
        }
    }
}
