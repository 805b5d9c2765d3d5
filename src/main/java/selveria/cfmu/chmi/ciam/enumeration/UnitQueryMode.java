package selveria.cfmu.chmi.ciam.enumeration;

/**
 * Which units a CIAM query is made for.
 */
public enum UnitQueryMode {
    /** The unit of the user. */
    OWN_UNIT,
    /** Every AMC. */
    ALL_AMCS,
    /** The AMCs the user selected. */
    SELECTED_AMCS,
    /** The FMPs the user selected. */
    SELECTED_FMPS
}
