// Stand-in for the shared domain library (selveria.cfmu.airspace.iem.fua): a small working replacement.
package selveria.cfmu.airspace.iem.fua;

/** Life cycle status of a plan. */
public enum AupStatus {
    INTENT, DRAFT, READY, RELEASED
}
