// Stand-in for the shared domain library (selveria.cfmu.airspace.iem): a small working replacement.
package selveria.cfmu.airspace.iem;

import selveria.cfmu.airspace.iem.fua.FuaRestrictionHeader;

/** Statics on environment references. */
public final class EnvObjectHeaderHelper {
    private EnvObjectHeaderHelper() {
    }

    /** @return the business id, null for a null header */
    public static String getBusinessId(EnvObjectHeader header) { return header == null ? null : header.getBusinessId(); }

    /** @return the kind of object the header refers to, null for a null header */
    public static EnvObjectType getType(EnvObjectHeader header) {
        if (header instanceof AirspaceHeader) {
            return EnvObjectType.AIRSPACE;
        } else if (header instanceof UnitHeader) {
            return EnvObjectType.UNIT;
        } else if (header instanceof RouteHeader) {
            return EnvObjectType.ROUTE;
        } else if (header instanceof PointHeader) {
            return EnvObjectType.POINT;
        } else if (header instanceof FuaRestrictionHeader) {
            return EnvObjectType.FUA_RESTRICTION;
        }
        return null;
    }
}
