// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

/** Kind of a repetitive statement, see RepetitiveStatement.discriminator. */
public enum RepetitiveStatementType {
    _ciam_RepetitiveCdrAllocation, _ciam_RepetitiveRsaAllocation
}
