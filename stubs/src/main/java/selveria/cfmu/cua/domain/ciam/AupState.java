// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

import java.util.Arrays;
import java.util.Objects;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.cua.domain.Period;

/**
 * The part of a plan that falls in one data-release (AIRAC) slice of its validity: the AMC, the slice period and
 * the statements of the slice. Arrays are never null. Deep copy, value equality.
 */
public class AupState {
    private UnitHeader amcId;
    private Period validity;
    private RsaAllocation[] rsas = new RsaAllocation[0];
    private CdrAllocation[] implicitCdrs = new CdrAllocation[0];
    private CdrAllocation[] manualCdrs = new CdrAllocation[0];

    public AupState() {
    }

    /** @return the AMC of the plan */
    public UnitHeader getAmcId() { return amcId; }

    public void setAmcId(UnitHeader amcId) { this.amcId = amcId; }

    /** @return the slice of the plan validity this state covers */
    public Period getValidity() { return validity; }

    public void setValidity(Period validity) { this.validity = validity; }

    /** @return the RSA allocations */
    public RsaAllocation[] getRsas() { return rsas; }

    public void setRsas(RsaAllocation[] rsas) { this.rsas = rsas == null ? new RsaAllocation[0] : rsas; }

    /** @return the CDRs linked to the allocated RSAs */
    public CdrAllocation[] getImplicitCdrs() { return implicitCdrs; }

    public void setImplicitCdrs(CdrAllocation[] cdrs) { this.implicitCdrs = cdrs == null ? new CdrAllocation[0] : cdrs; }

    /** @return the manually added (unlinked) CDRs */
    public CdrAllocation[] getManualCdrs() { return manualCdrs; }

    public void setManualCdrs(CdrAllocation[] cdrs) { this.manualCdrs = cdrs == null ? new CdrAllocation[0] : cdrs; }

    /** @return a deep copy */
    public AupState copy() {
        AupState c = new AupState();
        c.amcId = amcId;
        c.validity = Values.copy(validity);
        c.rsas = Values.copy(rsas, RsaAllocation::copy);
        c.implicitCdrs = Values.copy(implicitCdrs, CdrAllocation::copy);
        c.manualCdrs = Values.copy(manualCdrs, CdrAllocation::copy);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AupState)) {
            return false;
        }
        AupState s = (AupState) o;
        return Objects.equals(amcId, s.amcId) && Objects.equals(validity, s.validity) && Arrays.equals(rsas, s.rsas)
                && Arrays.equals(implicitCdrs, s.implicitCdrs) && Arrays.equals(manualCdrs, s.manualCdrs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(amcId, validity, Arrays.hashCode(rsas), Arrays.hashCode(implicitCdrs), Arrays.hashCode(manualCdrs));
    }
}
