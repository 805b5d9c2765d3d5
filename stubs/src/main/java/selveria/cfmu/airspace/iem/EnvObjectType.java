// Stand-in for the shared domain library (selveria.cfmu.airspace.iem): a small working replacement.
package selveria.cfmu.airspace.iem;

/** Kind of environment object. */
public enum EnvObjectType {
    AIRSPACE, UNIT, ROUTE, POINT, FUA_RESTRICTION
}
