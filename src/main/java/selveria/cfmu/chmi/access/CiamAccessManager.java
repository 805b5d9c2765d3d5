package selveria.cfmu.chmi.access;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;

/**
 * The CIAM rights of the signed-in user: an immutable value built by the initialisation task from
 * the user's profile and read by the controllers (on the Swing thread) and the tasks.
 */
public final class CiamAccessManager {

    /**
     * All fields are final and set once in the constructor. The Java memory model makes final
     * fields visible to any thread that later gets the reference, so the Swing thread and the
     * tasks can read a value the initialisation task built.
     */
    private final String userName;
    private final UnitHeader ownUnit;
    private final boolean accessToCiam;
    private final boolean cadf;
    private final boolean amc;
    private final boolean fmp;
    private final boolean milo;
    private final boolean createAup;
    private final boolean viewAup;
    private final boolean editAup;
    private final boolean viewASMonitor;
    private final boolean editRepetitives;

    /**
     * Creates the rights of a user.
     *
     * @param userName the name of the user
     * @param ownUnit the unit (AMC or FMP) the user works for, <code>null</code> for none (CADF, MILO)
     * @param accessToCiam whether the user may use the CIAM application at all
     * @param cadf whether the user is a CADF operator
     * @param amc whether the user is an AMC operator
     * @param fmp whether the user is an FMP user
     * @param milo whether the user is a MILO user (simulation groups)
     * @param createAup whether the user may create AUPs
     * @param viewAup whether the user may view AUP/UUPs
     * @param editAup whether the user may edit AUP/UUPs
     * @param viewASMonitor whether the user may view the airspace status monitor
     * @param editRepetitives whether the user may edit repetitives
     */
    public CiamAccessManager(String userName, UnitHeader ownUnit, boolean accessToCiam, boolean cadf, boolean amc,
            boolean fmp, boolean milo, boolean createAup, boolean viewAup, boolean editAup, boolean viewASMonitor,
            boolean editRepetitives) {
        // Flags are stored as given. Nothing ties them to each other or to ownUnit, so editAup may
        // be true while viewAup is false.
        this.userName = userName;
        this.ownUnit = ownUnit;
        this.accessToCiam = accessToCiam;
        this.cadf = cadf;
        this.amc = amc;
        this.fmp = fmp;
        this.milo = milo;
        this.createAup = createAup;
        this.viewAup = viewAup;
        this.editAup = editAup;
        this.viewASMonitor = viewASMonitor;
        this.editRepetitives = editRepetitives;
    }

    /**
     * @return the name of the user
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @return the unit (AMC or FMP) of the user, <code>null</code> when the user has none
     */
    public UnitHeader getOwnUnit() {
        return ownUnit;
    }

    /**
     * @return whether the user may use the CIAM application
     */
    public boolean hasAccessToCiam() {
        return accessToCiam;
    }

    /**
     * @return whether the user is a CADF operator
     */
    public boolean isCadf() {
        return cadf;
    }

    /**
     * @return whether the user is an AMC operator
     */
    public boolean isAmc() {
        return amc;
    }

    /**
     * @return whether the user is an FMP user
     */
    public boolean isFmp() {
        return fmp;
    }

    /**
     * @return whether the user is a MILO user
     */
    public boolean isMilo() {
        return milo;
    }

    /**
     * @return whether the user may create AUPs
     */
    public boolean canCreateAup() {
        return createAup;
    }

    /**
     * @return whether the user may view AUP/UUPs
     */
    public boolean canViewAup() {
        return viewAup;
    }

    /**
     * @return whether the user may edit AUP/UUPs
     */
    public boolean canEditAup() {
        return editAup;
    }

    /**
     * @return whether the user may view the airspace status monitor
     */
    public boolean canViewASMonitor() {
        return viewASMonitor;
    }

    /**
     * @return whether the user may edit repetitives
     */
    public boolean canEditRepetitives() {
        return editRepetitives;
    }

    @Override
    public String toString() {
        // Only the name, the unit and the role flags, in the fixed order CADF, AMC, FMP, MILO, go
        // into the text; the rights are left out. For example, "u1" with no unit, CADF and MILO
        // gives "CiamAccessManager[u1 CADF MILO]".
        return "CiamAccessManager[" + userName + (ownUnit != null ? " of " + EnvObjectHeaderHelper.getBusinessId(ownUnit) : "")
                + (cadf ? " CADF" : "") + (amc ? " AMC" : "") + (fmp ? " FMP" : "") + (milo ? " MILO" : "") + "]";
    }
}
