package selveria.cfmu.chmi.ciam.model;

import java.time.DayOfWeek;

/**
 * A day a repetitive statement starts or ends on: a day of the week, or a special day (holiday,
 * day before a holiday, day after a holiday) known in the time pattern by its code.
 */
public enum RepetitiveDay {
    /** Monday. */
    MON(DayOfWeek.MONDAY, null),
    /** Tuesday. */
    TUE(DayOfWeek.TUESDAY, null),
    /** Wednesday. */
    WED(DayOfWeek.WEDNESDAY, null),
    /** Thursday. */
    THU(DayOfWeek.THURSDAY, null),
    /** Friday. */
    FRI(DayOfWeek.FRIDAY, null),
    /** Saturday. */
    SAT(DayOfWeek.SATURDAY, null),
    /** Sunday. */
    SUN(DayOfWeek.SUNDAY, null),
    /** A public holiday. */
    HOL(null, "HOL"),
    /** The day before a public holiday. */
    BEF_HOL(null, "BHOL"),
    /** The day after a public holiday. */
    AFT_HOL(null, "AHOL");

    /**
     * Set only for MON to SUN; exactly one of the two fields is non-null in each constant.
     */
    private final DayOfWeek dayOfWeek;

    private final String specialDayCode;

    private RepetitiveDay(DayOfWeek dayOfWeek, String specialDayCode) {
        this.dayOfWeek = dayOfWeek;
        this.specialDayCode = specialDayCode;
    }

    /**
     * @return the day of the week, <code>null</code> for a special day
     */
    public DayOfWeek getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * @return the code of the special day in a time pattern, <code>null</code> for a day of the week
     */
    public String getSpecialDayCode() {
        return specialDayCode;
    }

    /**
     * @return whether this is a special day
     */
    public boolean isSpecialDay() {
        return specialDayCode != null;
    }

    /**
     * @return the short label shown to the user: "MON" to "SUN", or the special day code
     */
    public String getLabel() {
        // For days of the week the label is the constant name, so renaming a constant changes what
        // the user sees.
        return isSpecialDay() ? specialDayCode : name();
    }

    /**
     * Returns the repetitive day of a day of the week.
     *
     * @param day the day of the week
     * @return its repetitive day, <code>null</code> for <code>null</code>
     */
    public static RepetitiveDay valueOf(DayOfWeek day) {
        // Relies on MON to SUN being declared first, in DayOfWeek order: MONDAY has ordinal 0 and
        // maps to MON. Inserting or reordering constants before SUN breaks this.
        return (day == null) ? null : values()[day.ordinal()];
    }

    /**
     * Returns the special day of a code.
     *
     * @param code the special day code
     * @return the special day, <code>null</code> when the code is unknown
     */
    public static RepetitiveDay fromSpecialDayCode(String code) {
        for (RepetitiveDay day : values()) {
            // Case does not matter, so "hol" finds HOL. A null code matches nothing, because
            // equalsIgnoreCase returns false for null.
            if (day.isSpecialDay() && day.specialDayCode.equalsIgnoreCase(code)) {
                return day;
            }
        }
        return null;
    }
}
