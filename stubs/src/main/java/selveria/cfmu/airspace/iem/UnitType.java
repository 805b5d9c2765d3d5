// Stand-in for the shared domain library (selveria.cfmu.airspace.iem): a small working replacement.
package selveria.cfmu.airspace.iem;

/** Kind of unit. */
public enum UnitType {
    AMC, FMP
}
