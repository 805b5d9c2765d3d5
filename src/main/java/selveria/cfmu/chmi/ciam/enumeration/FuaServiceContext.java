package selveria.cfmu.chmi.ciam.enumeration;

/**
 * Which edition asks the routes an AMC may open or close.
 */
public enum FuaServiceContext {
    /** The edition of an AUP/UUP: routes manageable during its period. */
    AUP,
    /** The edition of repetitives: routes manageable at any time (no period). */
    REPETITIVE
}
