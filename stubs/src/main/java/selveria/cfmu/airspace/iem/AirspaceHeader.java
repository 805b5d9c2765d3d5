// Stand-in for the shared domain library (selveria.cfmu.airspace.iem): a small working replacement.
package selveria.cfmu.airspace.iem;

/** Reference to an airspace (restricted area, FIR/UIR). Not final. */
public class AirspaceHeader extends EnvObjectHeader {
    private static final long serialVersionUID = 1L;

    public AirspaceHeader(String uid, String businessId) { super(uid, businessId); }
}
