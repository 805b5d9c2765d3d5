// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

import java.util.Objects;

/** A recurring Cdr allocation. Deep copy, value equality. */
public class RepetitiveCdrAllocation extends RepetitiveStatement {
    private CdrAllocation cdrAllocation;

    public RepetitiveCdrAllocation() {
    }

    public CdrAllocation getCdrAllocation() { return cdrAllocation; }

    public void setCdrAllocation(CdrAllocation allocation) { this.cdrAllocation = allocation; }

    @Override
    public RepetitiveCdrAllocation copy() {
        RepetitiveCdrAllocation c = new RepetitiveCdrAllocation();
        c.setApplicability(Values.copy(getApplicability()));
        c.cdrAllocation = cdrAllocation == null ? null : cdrAllocation.copy();
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RepetitiveCdrAllocation && getApplicability().equals(((RepetitiveCdrAllocation) o).getApplicability())
                && Objects.equals(cdrAllocation, ((RepetitiveCdrAllocation) o).cdrAllocation);
    }

    @Override
    public int hashCode() { return Objects.hash(getApplicability(), cdrAllocation); }
}
