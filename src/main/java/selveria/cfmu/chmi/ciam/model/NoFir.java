package selveria.cfmu.chmi.ciam.model;

import selveria.cfmu.airspace.iem.AirspaceHeader;

/**
 * The placeholder airspace under which statements crossing no FIR/UIR are filed and printed. It
 * sorts after every FIR/UIR (see <code>AirspaceHeaderComparator</code>).
 */
public final class NoFir extends AirspaceHeader {

    private static final long serialVersionUID = -6050419787946359914L;

    /** The business identifier shown for the placeholder. */
    public static final String BUSINESS_ID = "No FIR/UIR";

    /**
     * Created once when the class loads, and getInstance always returns this same object.
     */
    private static final NoFir INSTANCE = new NoFir();

    private NoFir() {
        // The first value is the identifier, which differs from the business identifier shown to
        // the user.
        super("NO-FIR-UIR", BUSINESS_ID);
    }

    /**
     * @return the placeholder
     */
    public static AirspaceHeader getInstance() {
        return INSTANCE;
    }
}
