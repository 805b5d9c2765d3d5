// Stand-in for the shared domain library (selveria.cfmu.cua.domain.env): a small working replacement.
package selveria.cfmu.cua.domain.env;

/** Category of a restricted airspace allocation. */
public enum AupCategory {
    AMA, NAM, RCA
}
