// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

import java.util.Arrays;
import java.util.Objects;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.iem.delta.TypeDelta;
import selveria.cfmu.cua.domain.env.AupCategory;

/**
 * Allocation (or, in EditableAup.getAvailabilities(), availability) of a restricted airspace. Deep copy, value
 * equality (index excluded). Optional flags follow the isXNull()/getX() pattern; getX() is false when unset.
 */
public class RsaAllocation extends AupStatement {
    private static final long serialVersionUID = 1L;

    private AupCategory aupCategory;
    private AirspaceHeader rsa;
    private String respUnit = "";
    private String remark = "";
    private AirspaceHeader[] firUirIds = new AirspaceHeader[0];
    private FuaRestriction[] fuaRestrictions;
    private Boolean fuaLevel1;
    private Boolean fuaLevel2;
    private Boolean expandAbove;
    private Boolean expandBelow;
    private Boolean p3;
    private Boolean fbz;
    private String ownerRsaId;
    private Boolean defaultForActivation;
    private LinkedCdrConfirmationStatus confirmationStatus = LinkedCdrConfirmationStatus.NONE_CONFIRMED;

    public RsaAllocation() {
    }

    public AupCategory getAupCategory() { return aupCategory; }

    public void setAupCategory(AupCategory aupCategory) { this.aupCategory = aupCategory; }

    public AirspaceHeader getRsa() { return rsa; }

    public void setRsa(AirspaceHeader rsa) { this.rsa = rsa; }

    /** @return the responsible unit (never null) */
    public String getRespUnit() { return respUnit; }

    public void setRespUnit(String respUnit) { this.respUnit = Values.nonNull(respUnit); }

    /** @return the remark (never null) */
    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = Values.nonNull(remark); }

    /** @return the FIR/UIRs of the area (never null) */
    public AirspaceHeader[] getFirUirIds() { return firUirIds; }

    public void setFirUirIds(AirspaceHeader[] firUirIds) { this.firUirIds = firUirIds == null ? new AirspaceHeader[0] : firUirIds; }

    /** @return the FUA restrictions, may be null */
    public FuaRestriction[] getFuaRestrictions() { return fuaRestrictions; }

    public void setFuaRestrictions(FuaRestriction[] fuaRestrictions) { this.fuaRestrictions = fuaRestrictions; }

    public boolean isFuaLevel1Null() { return fuaLevel1 == null; }

    public boolean getFuaLevel1() { return fuaLevel1 != null && fuaLevel1; }

    public void setFuaLevel1(boolean fuaLevel1) { this.fuaLevel1 = fuaLevel1; }

    public boolean isFuaLevel2Null() { return fuaLevel2 == null; }

    public boolean getFuaLevel2() { return fuaLevel2 != null && fuaLevel2; }

    public void setFuaLevel2(boolean fuaLevel2) { this.fuaLevel2 = fuaLevel2; }

    public boolean isExpandAboveNull() { return expandAbove == null; }

    public boolean getExpandAbove() { return expandAbove != null && expandAbove; }

    public void setExpandAbove(boolean expandAbove) { this.expandAbove = expandAbove; }

    public boolean isExpandBelowNull() { return expandBelow == null; }

    public boolean getExpandBelow() { return expandBelow != null && expandBelow; }

    public void setExpandBelow(boolean expandBelow) { this.expandBelow = expandBelow; }

    public boolean isP3Null() { return p3 == null; }

    public boolean getP3() { return p3 != null && p3; }

    public void setP3(boolean p3) { this.p3 = p3; }

    public boolean isFbzNull() { return fbz == null; }

    /** @return true when this is the FBZ part of an RSA */
    public boolean getFbz() { return fbz != null && fbz; }

    public void setFbz(boolean fbz) { this.fbz = fbz; }

    /** @return for an FBZ part, the uid of the owning RSA; may be null */
    public String getOwnerRsaId() { return ownerRsaId; }

    public void setOwnerRsaId(String ownerRsaId) { this.ownerRsaId = ownerRsaId; }

    public boolean isDefaultForActivationNull() { return defaultForActivation == null; }

    public boolean getDefaultForActivation() { return defaultForActivation != null && defaultForActivation; }

    public void setDefaultForActivation(boolean value) { this.defaultForActivation = value; }

    /** @return the confirmation state of the linked CDRs (never null) */
    public LinkedCdrConfirmationStatus getConfirmationStatus() { return confirmationStatus; }

    public void setConfirmationStatus(LinkedCdrConfirmationStatus status) {
        this.confirmationStatus = Objects.requireNonNull(status);
    }

    @Override
    public RsaAllocation copy() {
        RsaAllocation c = copyBaseTo(new RsaAllocation());
        c.aupCategory = aupCategory;
        c.rsa = rsa;
        c.respUnit = respUnit;
        c.remark = remark;
        c.firUirIds = firUirIds.clone();
        c.fuaRestrictions = Values.copy(fuaRestrictions, FuaRestriction::copy);
        c.fuaLevel1 = fuaLevel1;
        c.fuaLevel2 = fuaLevel2;
        c.expandAbove = expandAbove;
        c.expandBelow = expandBelow;
        c.p3 = p3;
        c.fbz = fbz;
        c.ownerRsaId = ownerRsaId;
        c.defaultForActivation = defaultForActivation;
        c.confirmationStatus = confirmationStatus;
        return c;
    }

    @Override
    public RsaAllocation deepCopy(CopyContext context) { return copy(); }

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
        RsaAllocation r = (RsaAllocation) o;
        return sameBase(r) && aupCategory == r.aupCategory && Objects.equals(rsa, r.rsa)
                && respUnit.equals(r.respUnit) && remark.equals(r.remark) && Arrays.equals(firUirIds, r.firUirIds)
                && Arrays.equals(fuaRestrictions, r.fuaRestrictions) && Objects.equals(fuaLevel1, r.fuaLevel1)
                && Objects.equals(fuaLevel2, r.fuaLevel2) && Objects.equals(expandAbove, r.expandAbove)
                && Objects.equals(expandBelow, r.expandBelow) && Objects.equals(p3, r.p3)
                && Objects.equals(fbz, r.fbz) && Objects.equals(ownerRsaId, r.ownerRsaId)
                && Objects.equals(defaultForActivation, r.defaultForActivation)
                && confirmationStatus == r.confirmationStatus;
    }

    @Override
    public int hashCode() {
        return Objects.hash(baseHash(), aupCategory, rsa, respUnit, remark, Arrays.hashCode(firUirIds),
                Arrays.hashCode(fuaRestrictions), fuaLevel1, fuaLevel2, expandAbove, expandBelow, p3, fbz, ownerRsaId,
                defaultForActivation, confirmationStatus);
    }
}
