// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

import java.util.Arrays;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.iem.delta.TypeDelta;

/**
 * What the RSA and CDR allocations share: a remark, the FIR/UIRs and the optional P3 flag, a deep copy and value
 * equality (the index excluded).
 */
abstract class AbstractAllocation extends AupStatement implements Cloneable {
    private static final long serialVersionUID = 1L;

    private String remark = "";
    private AirspaceHeader[] firUirIds = new AirspaceHeader[0];
    private Boolean p3;

    /** @return the remark (never null) */
    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = Values.nonNull(remark); }

    /** @return the FIR/UIRs crossed (never null) */
    public AirspaceHeader[] getFirUirIds() { return firUirIds; }

    public void setFirUirIds(AirspaceHeader[] firUirIds) { this.firUirIds = firUirIds == null ? new AirspaceHeader[0] : firUirIds; }

    public boolean isP3Null() { return p3 == null; }

    /** @return the P3 flag, false when unset */
    public boolean getP3() { return p3 != null && p3; }

    public void setP3(boolean p3) { this.p3 = p3; }

    /** @return a copy of the same class: the fields of the bases copied deeply, those of the subclass shared */
    AbstractAllocation copyBase() {
        try {
            AbstractAllocation c = (AbstractAllocation) super.clone();
            c.setStartTime(Values.copy(getStartTime()));
            c.setEndTime(Values.copy(getEndTime()));
            c.setFlRange(Values.copy(getFlRange()));
            c.firUirIds = firUirIds.clone();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public ComplexModelObject deepCopy(CopyContext context) { return copy(); }

    @Override
    public TypeDelta delta(ModelObject other, DeltaContext context) { return equals(other) ? null : new TypeDelta(); }

    /** @return the values of the subclass, compared (arrays by content) by equals and hashCode */
    abstract Object[] ownValues();

    private Object[] state() {
        return new Object[] {getStartTime(), getEndTime(), getFlRange(), remark, firUirIds, p3, ownValues()};
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o != null && o.getClass() == getClass()
                && Arrays.deepEquals(state(), ((AbstractAllocation) o).state()));
    }

    @Override
    public int hashCode() { return Arrays.deepHashCode(state()); }
}
