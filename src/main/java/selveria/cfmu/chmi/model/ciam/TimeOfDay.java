package selveria.cfmu.chmi.model.ciam;

import java.io.Serializable;

/**
 * A time of day (hours and minutes) as the CIAM windows and preferences show it, "HH:mm". Use
 * {@link #getCuaTimeOfDay()} for the domain time of day.
 */
public final class TimeOfDay implements Serializable {

    private static final long serialVersionUID = -8312265870128840185L;

    private final int hour;

    private final int minute;

    /**
     * Creates a time of day.
     *
     * @param hour the hour, 0 to 23
     * @param minute the minute, 0 to 59
     * @throws IllegalArgumentException if the hour or minute is out of range
     */
    public TimeOfDay(int hour, int minute) {
        // The bounds are checked here so every instance holds 0–23 and 0–59, which equals,
        // hashCode and toString rely on.
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            throw new IllegalArgumentException("Not a time of day: " + hour + ":" + minute);
        }
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Reads a time of day written "HH:mm" (or "H:mm").
     *
     * @param text the text
     * @return the time of day, <code>null</code> when the text is not a valid time of day
     */
    public static TimeOfDay parse(String text) {
        if (text == null) {
            return null;
        }
        // Surrounding blanks are trimmed. split drops trailing empty strings, so "06:" yields one
        // part and is rejected.
        String[] parts = text.trim().split(":");
        // The hour takes one or two characters and the minute exactly two. "6:05" and "06:05" are
        // read, while "6:5" and "06:05:00" return null.
        if (parts.length != 2 || parts[0].length() < 1 || parts[0].length() > 2 || parts[1].length() != 2) {
            return null;
        }
        try {
            int h = Integer.parseInt(parts[0]);
            int m = Integer.parseInt(parts[1]);
            // The range is checked before construction, so parse returns null instead of letting
            // the constructor throw.
            return (h >= 0 && h <= 23 && m >= 0 && m <= 59) ? new TimeOfDay(h, m) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * @return the hour, 0 to 23
     */
    public int getHour() {
        return hour;
    }

    /**
     * @return the minute, 0 to 59
     */
    public int getMinute() {
        return minute;
    }

    /**
     * @return the same time of day as a domain value
     */
    public selveria.cfmu.cua.domain.TimeOfDay getCuaTimeOfDay() {
        return new selveria.cfmu.cua.domain.TimeOfDay(hour, minute);
    }

    @Override
    public boolean equals(Object obj) {
        // The class is final, so comparing hour and minute alone keeps equals symmetric.
        return (obj instanceof TimeOfDay) && ((TimeOfDay) obj).hour == hour && ((TimeOfDay) obj).minute == minute;
    }

    @Override
    public int hashCode() {
        // Minutes since midnight, 0 to 1439, one value per time of day. For example, 06:30 gives
        // 390.
        return hour * 60 + minute;
    }

    /**
     * @return the time of day written "HH:mm", e.g. "06:00"
     */
    @Override
    public String toString() {
        // Zero-padded, so 6:05 prints "06:05", which parse reads back to an equal value.
        return String.format("%02d:%02d", hour, minute);
    }
}
