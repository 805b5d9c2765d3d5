// Stand-in for the shared domain library (selveria.cfmu.common): a small working replacement.
package selveria.cfmu.common.iem.delta;

/** The difference between two model objects (carries nothing here: only its presence is used). */
public class TypeDelta {
}
