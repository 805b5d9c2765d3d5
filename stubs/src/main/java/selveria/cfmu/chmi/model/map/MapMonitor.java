// Stand-in for the host map component (selveria.cfmu.chmi.model.map): a small working replacement without drawing.
package selveria.cfmu.chmi.model.map;

/**
 * Proxy of an airspace status monitor plotted on the map.
 */
public interface MapMonitor {

    /**
     * @return the name it was plotted under
     */
    String getName();

    /**
     * @return the paint provider in use
     */
    MonitorPaintProvider getPaintProvider();

    /**
     * @param provider the paint provider to use (repaints the monitor)
     */
    void setPaintProvider(MonitorPaintProvider provider);
}
