// Stand-in for the host framework's monitor listener (selveria.cfmu.chmi.view).
package selveria.cfmu.chmi.view;

import selveria.cfmu.cua.domain.DateTime;

/** Told when the user moves the map-time globe of a {@link MonitorComponent} or opens its popup menu. */
public interface IMonitorDisplayListener<T> {

    /** The map time globe was moved to this instant (epoch ms). */
    void globeMoved(long newMapTime);

    /** The popup menu is about to be shown for this element (null outside the rows) at this time; fill it now. */
    void popupToBeShown(T element, DateTime time);
}
