// Stand-in for the shared domain library (selveria.cfmu.cua.domain.env.common): a small working replacement.
package selveria.cfmu.cua.domain.env.common;

/** Severity of a validation report item. */
public enum ValidationClassification {
    WARNING, ERROR, FATAL
}
