// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

import selveria.cfmu.cua.domain.ExtSpecialDayTimeTable;

/** Base of the recurring statements: an allocation plus its applicability (never null). */
public abstract class RepetitiveStatement {
    private ExtSpecialDayTimeTable applicability = new ExtSpecialDayTimeTable();

    protected RepetitiveStatement() {
    }

    /** @return the kind of the statement */
    public static RepetitiveStatementType discriminator(RepetitiveStatement statement) {
        if (statement instanceof RepetitiveCdrAllocation) {
            return RepetitiveStatementType._ciam_RepetitiveCdrAllocation;
        } else if (statement instanceof RepetitiveRsaAllocation) {
            return RepetitiveStatementType._ciam_RepetitiveRsaAllocation;
        }
        throw new IllegalArgumentException("No statement kind for " + statement);
    }

    public ExtSpecialDayTimeTable getApplicability() { return applicability; }

    public void setApplicability(ExtSpecialDayTimeTable applicability) {
        this.applicability = applicability == null ? new ExtSpecialDayTimeTable() : applicability;
    }

    /** @return a deep copy */
    public abstract RepetitiveStatement copy();
}
