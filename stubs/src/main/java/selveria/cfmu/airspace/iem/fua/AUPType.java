// Stand-in for the shared domain library (selveria.cfmu.airspace.iem.fua): a small working replacement.
package selveria.cfmu.airspace.iem.fua;

/** Type of a simulation group: BASELINE holds AUPs, UPDATE holds UUPs. */
public enum AUPType {
    BASELINE, UPDATE
}
