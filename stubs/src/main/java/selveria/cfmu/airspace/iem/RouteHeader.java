// Stand-in for the shared domain library (selveria.cfmu.airspace.iem): a small working replacement.
package selveria.cfmu.airspace.iem;

/** Reference to a route. */
public class RouteHeader extends EnvObjectHeader {
    private static final long serialVersionUID = 1L;

    public RouteHeader(String uid, String businessId) { super(uid, businessId); }
}
