// Stand-in for the shared domain library (selveria.cfmu.airspace.iem): a small working replacement.
package selveria.cfmu.airspace.iem;

/** Reference to a unit (AMC or FMP). */
public class UnitHeader extends EnvObjectHeader {
    private static final long serialVersionUID = 1L;

    public UnitHeader(String uid, String businessId) { super(uid, businessId); }
}
