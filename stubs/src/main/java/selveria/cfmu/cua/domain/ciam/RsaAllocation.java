// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

import java.util.Objects;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.cua.domain.env.AupCategory;

/**
 * Allocation (or, in EditableAup.getAvailabilities(), availability) of a restricted airspace. Deep copy, value
 * equality (index excluded). Optional flags follow the isXNull()/getX() pattern; getX() is false when unset.
 */
public class RsaAllocation extends AbstractAllocation {
    private static final long serialVersionUID = 1L;

    private AupCategory aupCategory;
    private AirspaceHeader rsa;
    private String respUnit = "";
    private FuaRestriction[] fuaRestrictions;
    private Boolean fuaLevel1;
    private Boolean fuaLevel2;
    private Boolean expandAbove;
    private Boolean expandBelow;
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
        RsaAllocation c = (RsaAllocation) copyBase();
        c.fuaRestrictions = Values.copy(fuaRestrictions, FuaRestriction::copy);
        return c;
    }

    @Override
    Object[] ownValues() {
        return new Object[] {aupCategory, rsa, respUnit, fuaRestrictions, fuaLevel1, fuaLevel2, expandAbove, expandBelow,
                fbz, ownerRsaId, defaultForActivation, confirmationStatus};
    }
}
