// Stand-in for the shared domain library (selveria.cfmu.airspace.iem): a small working replacement.
package selveria.cfmu.airspace.iem;

/** Reference to a significant point (end of a route portion). */
public class PointHeader extends EnvObjectHeader {
    private static final long serialVersionUID = 1L;

    public PointHeader(String uid, String businessId) { super(uid, businessId); }
}
