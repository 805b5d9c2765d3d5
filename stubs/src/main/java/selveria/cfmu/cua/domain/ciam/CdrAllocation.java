// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.PointHeader;
import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.cua.domain.env.CdrCategory;

/** Allocation of a conditional route portion. Deep copy, value equality (index excluded). */
public class CdrAllocation extends AbstractAllocation {
    private static final long serialVersionUID = 1L;

    private CdrCategory cdrCategory;
    private RouteHeader route;
    private PointHeader fromPoint;
    private PointHeader toPoint;
    private AirspaceHeader[] rsas = new AirspaceHeader[0];
    private boolean excludeFromPublication;
    private boolean confirmed;
    private boolean cdr2NotOpened;

    public CdrAllocation() {
    }

    public CdrCategory getCdrCategory() { return cdrCategory; }

    public void setCdrCategory(CdrCategory cdrCategory) { this.cdrCategory = cdrCategory; }

    public RouteHeader getRoute() { return route; }

    public void setRoute(RouteHeader route) { this.route = route; }

    public PointHeader getFromPoint() { return fromPoint; }

    public void setFromPoint(PointHeader fromPoint) { this.fromPoint = fromPoint; }

    public PointHeader getToPoint() { return toPoint; }

    public void setToPoint(PointHeader toPoint) { this.toPoint = toPoint; }

    /** @return the RSAs this portion is linked to (never null) */
    public AirspaceHeader[] getRsas() { return rsas; }

    public void setRsas(AirspaceHeader[] rsas) { this.rsas = rsas == null ? new AirspaceHeader[0] : rsas; }

    public boolean getExcludeFromPublication() { return excludeFromPublication; }

    public void setExcludeFromPublication(boolean exclude) { this.excludeFromPublication = exclude; }

    public boolean getConfirmed() { return confirmed; }

    public void setConfirmed(boolean confirmed) { this.confirmed = confirmed; }

    public boolean getCdr2NotOpened() { return cdr2NotOpened; }

    public void setCdr2NotOpened(boolean cdr2NotOpened) { this.cdr2NotOpened = cdr2NotOpened; }

    @Override
    public CdrAllocation copy() {
        CdrAllocation c = (CdrAllocation) copyBase();
        c.rsas = rsas.clone();
        return c;
    }

    @Override
    Object[] ownValues() {
        return new Object[] {cdrCategory, route, fromPoint, toPoint, rsas, excludeFromPublication, confirmed,
                cdr2NotOpened};
    }
}
