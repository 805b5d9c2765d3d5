// Stand-in for the sign-in service's user profile (the server's user data): a small working replacement.
package selveria.cfmu.cua.server;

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
    private final UnitHeader ownUnit;

    UserProfile(String name, Set<Role> roles, Set<Right> rights, UnitHeader ownUnit) {
        this.name = name;
        this.roles = roles;
        this.rights = rights;
        this.ownUnit = ownUnit;
    }

    public String getName() { return name; }

    /** @return the user's AMC or FMP, null for none (CADF, MILO) */
    public UnitHeader getOwnUnit() { return ownUnit; }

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
    public String toString() { return name + roles + (ownUnit == null ? "" : " of " + ownUnit.getBusinessId()) + rights; }
}
