// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.cua.domain.Period;

/** One bar of the airspace status monitor: a period, the status of its plan, and whether the full range is used. */
public class AllocationPeriod {
    private Period period;
    private AupStatus status;
    private boolean flightRangeFullyAllocated;

    public AllocationPeriod() {
    }

    public Period getPeriod() { return period; }

    public void setPeriod(Period period) { this.period = period; }

    public AupStatus getStatus() { return status; }

    public void setStatus(AupStatus status) { this.status = status; }

    public boolean getFlightRangeFullyAllocated() { return flightRangeFullyAllocated; }

    public void setFlightRangeFullyAllocated(boolean value) { this.flightRangeFullyAllocated = value; }
}
