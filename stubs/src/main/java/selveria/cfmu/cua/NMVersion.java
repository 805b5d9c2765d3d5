// Stand-in for the shared domain library (selveria.cfmu.cua): a small working replacement.
package selveria.cfmu.cua;

/** Version token passed to validation (carries nothing here). */
public class NMVersion {
}
