// Stand-in for the shared domain library (selveria.cfmu.airspace.iem.fua): a small working replacement.
package selveria.cfmu.airspace.iem.fua;

import selveria.cfmu.airspace.iem.EnvObjectHeader;

/** Reference to a FUA restriction or restriction group. */
public class FuaRestrictionHeader extends EnvObjectHeader {
    private static final long serialVersionUID = 1L;

    public FuaRestrictionHeader(String uid, String businessId) { super(uid, businessId); }
}
