// Stand-in for the shared domain library (selveria.cfmu.common): a small working replacement.
package selveria.cfmu.common.em.engine;

/** Context of a model operation (carries nothing here). */
public class DeltaContext {
}
