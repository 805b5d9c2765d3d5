// Stand-in for the shared domain library (selveria.cfmu.common): a small working replacement.
package selveria.cfmu.common.em;

/** Marker of a model object. */
public interface ModelObject {
}
