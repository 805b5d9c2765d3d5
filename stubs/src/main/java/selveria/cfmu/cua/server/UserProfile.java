// Stand-in for the sign-in service's user profile (the server's user data): a small working replacement.
package selveria.cfmu.cua.server;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import selveria.cfmu.airspace.iem.UnitHeader;

/** A user of the FUA application: name, roles, rights and own unit. Immutable. */
public final class UserProfile {

    /** The roles a user may hold. */
    public enum Role { CADF, AMC, FMP, MILO }

    /** The rights a user may hold. */
    public enum Right { CIAM, CREATE, VIEW, EDIT, MONITOR, REPETITIVE }

    private final String name;
    private final Set<Role> roles;
    private final Set<Right> rights;
    private final String ownUnitUid;
    private final String ownUnitBusinessId;

    UserProfile(String name, Set<Role> roles, Set<Right> rights, UnitHeader ownUnit) {
        this.name = name;
        this.roles = Collections.unmodifiableSet(roles.isEmpty() ? EnumSet.noneOf(Role.class) : EnumSet.copyOf(roles));
        this.rights = Collections.unmodifiableSet(rights.isEmpty() ? EnumSet.noneOf(Right.class) : EnumSet.copyOf(rights));
        this.ownUnitUid = ownUnit == null ? null : ownUnit.getUid();
        this.ownUnitBusinessId = ownUnit == null ? null : ownUnit.getBusinessId();
    }

    public String getName() { return name; }

    public Set<Role> getRoles() { return roles; }

    public Set<Right> getRights() { return rights; }

    /** @return a new header of the user's AMC or FMP, null for none (CADF, MILO) */
    public UnitHeader getOwnUnit() { return ownUnitUid == null ? null : new UnitHeader(ownUnitUid, ownUnitBusinessId); }

    public boolean isCadf() { return roles.contains(Role.CADF); }

    public boolean isAmc() { return roles.contains(Role.AMC); }

    public boolean isFmp() { return roles.contains(Role.FMP); }

    public boolean isMilo() { return roles.contains(Role.MILO); }

    public boolean hasAccessToCiam() { return rights.contains(Right.CIAM); }

    public boolean canCreateAup() { return rights.contains(Right.CREATE); }

    public boolean canViewAup() { return rights.contains(Right.VIEW); }

    public boolean canEditAup() { return rights.contains(Right.EDIT); }

    public boolean canViewASMonitor() { return rights.contains(Right.MONITOR); }

    public boolean canEditRepetitives() { return rights.contains(Right.REPETITIVE); }

    @Override
    public String toString() { return name + roles + (ownUnitBusinessId == null ? "" : " of " + ownUnitBusinessId) + rights; }
}
