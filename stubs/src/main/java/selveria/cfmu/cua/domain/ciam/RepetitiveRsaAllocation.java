// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

import java.util.Objects;

/** A recurring Rsa allocation. Deep copy, value equality. */
public class RepetitiveRsaAllocation extends RepetitiveStatement {
    private RsaAllocation rsaAllocation;

    public RepetitiveRsaAllocation() {
    }

    public RsaAllocation getRsaAllocation() { return rsaAllocation; }

    public void setRsaAllocation(RsaAllocation allocation) { this.rsaAllocation = allocation; }

    @Override
    public RepetitiveRsaAllocation copy() {
        RepetitiveRsaAllocation c = new RepetitiveRsaAllocation();
        c.setApplicability(Values.copy(getApplicability()));
        c.rsaAllocation = rsaAllocation == null ? null : rsaAllocation.copy();
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RepetitiveRsaAllocation && getApplicability().equals(((RepetitiveRsaAllocation) o).getApplicability())
                && Objects.equals(rsaAllocation, ((RepetitiveRsaAllocation) o).rsaAllocation);
    }

    @Override
    public int hashCode() { return Objects.hash(getApplicability(), rsaAllocation); }
}
