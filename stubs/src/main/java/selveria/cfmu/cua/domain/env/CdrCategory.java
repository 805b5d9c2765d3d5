// Stand-in for the shared domain library (selveria.cfmu.cua.domain.env): a small working replacement.
package selveria.cfmu.cua.domain.env;

/** Category of a conditional route portion: ZERO = ATS, ONE = CDR1, TWO = CDR2. */
public enum CdrCategory {
    ZERO, ONE, TWO
}
