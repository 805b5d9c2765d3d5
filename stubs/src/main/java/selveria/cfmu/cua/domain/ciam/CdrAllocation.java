// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

import java.util.Arrays;
import java.util.Objects;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.PointHeader;
import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.iem.delta.TypeDelta;
import selveria.cfmu.cua.domain.env.CdrCategory;

/** Allocation of a conditional route portion. Deep copy, value equality (index excluded). */
public class CdrAllocation extends AupStatement {
    private static final long serialVersionUID = 1L;

    private CdrCategory cdrCategory;
    private RouteHeader route;
    private PointHeader fromPoint;
    private PointHeader toPoint;
    private AirspaceHeader[] firUirIds = new AirspaceHeader[0];
    private AirspaceHeader[] rsas = new AirspaceHeader[0];
    private boolean excludeFromPublication;
    private boolean confirmed;
    private boolean cdr2NotOpened;
    private String remark = "";
    private Boolean p3;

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

    /** @return the FIR/UIRs crossed (never null) */
    public AirspaceHeader[] getFirUirIds() { return firUirIds; }

    public void setFirUirIds(AirspaceHeader[] firUirIds) { this.firUirIds = firUirIds == null ? new AirspaceHeader[0] : firUirIds; }

    /** @return the RSAs this portion is linked to (never null) */
    public AirspaceHeader[] getRsas() { return rsas; }

    public void setRsas(AirspaceHeader[] rsas) { this.rsas = rsas == null ? new AirspaceHeader[0] : rsas; }

    public boolean getExcludeFromPublication() { return excludeFromPublication; }

    public void setExcludeFromPublication(boolean exclude) { this.excludeFromPublication = exclude; }

    public boolean getConfirmed() { return confirmed; }

    public void setConfirmed(boolean confirmed) { this.confirmed = confirmed; }

    public boolean getCdr2NotOpened() { return cdr2NotOpened; }

    public void setCdr2NotOpened(boolean cdr2NotOpened) { this.cdr2NotOpened = cdr2NotOpened; }

    /** @return the remark (never null) */
    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = Values.nonNull(remark); }

    public boolean isP3Null() { return p3 == null; }

    /** @return the P3 flag, false when unset */
    public boolean getP3() { return p3 != null && p3; }

    public void setP3(boolean p3) { this.p3 = p3; }

    @Override
    public CdrAllocation copy() {
        CdrAllocation c = copyBaseTo(new CdrAllocation());
        c.cdrCategory = cdrCategory;
        c.route = route;
        c.fromPoint = fromPoint;
        c.toPoint = toPoint;
        c.firUirIds = firUirIds.clone();
        c.rsas = rsas.clone();
        c.excludeFromPublication = excludeFromPublication;
        c.confirmed = confirmed;
        c.cdr2NotOpened = cdr2NotOpened;
        c.remark = remark;
        c.p3 = p3;
        return c;
    }

    @Override
    public CdrAllocation deepCopy(CopyContext context) { return copy(); }

    @Override
    public TypeDelta delta(ModelObject other, DeltaContext context) { return equals(other) ? null : new TypeDelta(other, this); }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        CdrAllocation c = (CdrAllocation) o;
        return sameBase(c) && cdrCategory == c.cdrCategory && Objects.equals(route, c.route)
                && Objects.equals(fromPoint, c.fromPoint) && Objects.equals(toPoint, c.toPoint)
                && Arrays.equals(firUirIds, c.firUirIds) && Arrays.equals(rsas, c.rsas)
                && excludeFromPublication == c.excludeFromPublication && confirmed == c.confirmed
                && cdr2NotOpened == c.cdr2NotOpened && remark.equals(c.remark) && Objects.equals(p3, c.p3);
    }

    @Override
    public int hashCode() {
        return Objects.hash(baseHash(), cdrCategory, route, fromPoint, toPoint, Arrays.hashCode(firUirIds),
                Arrays.hashCode(rsas), excludeFromPublication, confirmed, cdr2NotOpened, remark, p3);
    }
}
