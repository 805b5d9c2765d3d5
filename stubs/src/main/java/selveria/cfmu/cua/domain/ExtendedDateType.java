// Stand-in for the shared domain library (selveria.cfmu.cua.domain): a small working replacement.
package selveria.cfmu.cua.domain;

/** Variants of ExtendedDate. */
public enum ExtendedDateType {
    Concrete
}
