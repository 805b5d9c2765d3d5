// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

/** Kind of a one-off statement, see AupStatement.discriminator. */
public enum AupStatementType {
    _ciam_CdrAllocation, _ciam_RsaAllocation
}
