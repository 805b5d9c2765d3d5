// Stand-in for the host map component (selveria.cfmu.chmi.model.map): a small working replacement without drawing.
package selveria.cfmu.chmi.model.map;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * The map. Plot and unplot may be called from any thread; listeners are told on the Swing thread before
 * the call returns. State events: see {@link MapStateEvent}; property "time" (a {@link DateTime}) changes
 * with {@link #setTime(long, Period)}.
 */
public interface MapComponent {

    /**
     * @return whether the map is ready
     */
    boolean isStarted();

    /**
     * @param listener told about state changes
     */
    void addStateListener(MapStateListener listener);

    /**
     * @param listener to remove
     */
    void removeStateListener(MapStateListener listener);

    /**
     * @param property the property name ("time")
     * @param listener told when it changes
     */
    void addPropertyChangeListener(String property, PropertyChangeListener listener);

    /**
     * @param property the property name
     * @param listener to remove
     */
    void removePropertyChangeListener(String property, PropertyChangeListener listener);

    /**
     * @return the factory of the generic state paint providers
     */
    MapComponentStandIn.AtfcmFactory getAtfcmFactory();

    /**
     * @return the factory of the CIAM paint providers, or null when the map has no CIAM layer
     */
    MapComponentStandIn.CiamFactory getCiamFactory();

    /**
     * Plots an AUP/UUP; replaces the one plotted under the same name (unplotting it first).
     * Fires {@link MapStateEvent#PLOTTED} with the new proxy.
     *
     * @param name the name, e.g. "AUP-" + AMC business id
     * @param content the objects to draw (availabilities, allocations, CDRs)
     * @param provider the colours, may be null
     * @return the proxy of the plotted AUP
     */
    IMapAUP plot(String name, List<?> content, MonitorPaintProvider provider);

    /**
     * Removes a plotted AUP/UUP; fires {@link MapStateEvent#UNPLOTTED}. Does nothing if it is not plotted.
     *
     * @param aup the proxy returned by plot
     */
    void unplot(IMapAUP aup);

    /**
     * Plots an airspace status monitor (no state event).
     *
     * @param name the name
     * @param content the monitor rows
     * @param provider the colours
     * @return the proxy of the plotted monitor
     */
    MapMonitor plotMonitor(String name, List<?> content, MonitorPaintProvider provider);

    /**
     * @param monitor the monitor to remove
     */
    void unplotMonitor(MapMonitor monitor);

    /**
     * Sets the map time and the time span shown; fires the "time" property change.
     *
     * @param time the map time (ms, UTC)
     * @param span the period shown, may be null
     */
    void setTime(long time, Period span);

    /**
     * @return the map time
     */
    DateTime getTime();

    /**
     * @return the names of what is plotted (AUPs and monitors), in plotting order
     */
    List<String> getPlottedNames();
}
