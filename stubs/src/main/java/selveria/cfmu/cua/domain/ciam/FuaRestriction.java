// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import selveria.cfmu.airspace.iem.EnvObjectHeader;

/** A FUA restriction (or restriction group, with children) of an RSA allocation. Deep copy, value equality. */
public class FuaRestriction implements Serializable {
    private static final long serialVersionUID = 1L;

    private EnvObjectHeader fuaRestrictionOrGroup;
    private Boolean activate;
    private Boolean confirmed;
    private Boolean p3;
    private String remark;
    private FuaRestriction[] children = new FuaRestriction[0];

    public FuaRestriction() {
    }

    public EnvObjectHeader getFuaRestrictionOrGroup() { return fuaRestrictionOrGroup; }

    public void setFuaRestrictionOrGroup(EnvObjectHeader header) { this.fuaRestrictionOrGroup = header; }

    public boolean isActivateNull() { return activate == null; }

    /** @return the activate flag, false when unset */
    public boolean getActivate() { return activate != null && activate; }

    public void setActivate(boolean activate) { this.activate = activate; }

    public boolean isConfirmedNull() { return confirmed == null; }

    /** @return the confirmed flag, false when unset */
    public boolean getConfirmed() { return confirmed != null && confirmed; }

    public void setConfirmed(boolean confirmed) { this.confirmed = confirmed; }

    public boolean isP3Null() { return p3 == null; }

    /** @return the P3 flag, false when unset */
    public boolean getP3() { return p3 != null && p3; }

    public void setP3(boolean p3) { this.p3 = p3; }

    /** @return the remark, may be null */
    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = remark; }

    /** @return the child restrictions (never null, empty for a leaf) */
    public FuaRestriction[] getChildren() { return children; }

    public void setChildren(FuaRestriction[] children) { this.children = children == null ? new FuaRestriction[0] : children; }

    /** @return a deep copy, children included */
    public FuaRestriction copy() {
        FuaRestriction c = new FuaRestriction();
        c.fuaRestrictionOrGroup = fuaRestrictionOrGroup;
        c.activate = activate;
        c.confirmed = confirmed;
        c.p3 = p3;
        c.remark = remark;
        c.children = Values.copy(children, FuaRestriction::copy);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FuaRestriction)) {
            return false;
        }
        FuaRestriction r = (FuaRestriction) o;
        return Objects.equals(fuaRestrictionOrGroup, r.fuaRestrictionOrGroup) && Objects.equals(activate, r.activate)
                && Objects.equals(confirmed, r.confirmed) && Objects.equals(p3, r.p3)
                && Objects.equals(remark, r.remark) && Arrays.equals(children, r.children);
    }

    @Override
    public int hashCode() { return Objects.hash(fuaRestrictionOrGroup, activate, confirmed, p3, remark, Arrays.hashCode(children)); }
}
