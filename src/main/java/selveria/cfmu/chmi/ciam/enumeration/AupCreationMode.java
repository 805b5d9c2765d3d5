package selveria.cfmu.chmi.ciam.enumeration;

/**
 * How a new AUP is filled when it is created.
 */
public enum AupCreationMode {
    /** An AUP with no statement. */
    EMPTY,
    /** An AUP holding the repetitive statements that apply on its day. */
    FROM_REPETITIVES,
    /** A NIL AUP: no allocation, only a note and a remark. */
    NIL
}
