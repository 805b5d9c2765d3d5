package selveria.cfmu.chmi.ciam.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Result of an airspace status monitor query: one monitor row per unit and per airspace, each
 * airspace row following the row of its unit.
 */
public class AirspaceStatusMonitorResult implements CiamResult {

    private static final long serialVersionUID = 1526403722513581693L;

    private final List<AirspaceStatusMonitor> monitors;

    /**
     * Creates a result.
     *
     * @param monitors the monitor rows, <code>null</code> for none
     */
    public AirspaceStatusMonitorResult(List<AirspaceStatusMonitor> monitors) {
        // The list is copied, so the caller's later changes do not alter the result; null gives an
        // empty list. Rows keep the given order.
        this.monitors = (monitors != null) ? new ArrayList<AirspaceStatusMonitor>(monitors)
                : new ArrayList<AirspaceStatusMonitor>();
    }

    /**
     * @return the monitor rows (never <code>null</code>, read-only)
     */
    public List<AirspaceStatusMonitor> getMonitors() {
        return Collections.unmodifiableList(monitors);
    }
}
