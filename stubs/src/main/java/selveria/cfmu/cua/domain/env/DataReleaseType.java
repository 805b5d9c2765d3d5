// Stand-in for the shared domain library (selveria.cfmu.cua.domain.env): a small working replacement.
package selveria.cfmu.cua.domain.env;

/** Kind of environment data release. */
public enum DataReleaseType {
    OPS, PREOPS
}
