package selveria.cfmu.chmi.task.ciam.util;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.TimeOfDay;

/**
 * Calendar helpers of the CIAM windows and tasks. All days are UTC days: a day starts at 00:00 UTC and
 * lasts 24 hours. Every method returns a new {@link DateTime}; its arguments are never changed.
 */
public final class DateUtil {

    /** The length of a day in milliseconds. */
    public static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;

    private static final long MINUTE_MILLIS = 60L * 1000L;

    private DateUtil() {
    }

    /**
     * @param date an instant
     * @return 00:00 UTC of the day of the instant
     */
    public static DateTime getStartOfDay(DateTime date) {
        // floorDiv rounds down for instants before the epoch, so they fall on the earlier day. For
        // example, -1 ms gives -86 400 000, not 0 as plain division would.
        return new DateTime(Math.floorDiv(date.getTime(), DAY_MILLIS) * DAY_MILLIS);
    }

    /**
     * @param date an instant
     * @return the same time of day on the next day (24 hours later)
     */
    public static DateTime getDayAfter(DateTime date) {
        // A fixed 24 hours is always the next day here because every day is a UTC day.
        return new DateTime(date.getTime() + DAY_MILLIS);
    }

    /**
     * Puts a time of day, written "HH:mm" (or "H:mm"), on the day of an instant.
     *
     * @param day an instant of the wanted day (only its UTC day counts)
     * @param hhmm the time of day, for example "06:00"
     * @return the instant
     * @throws IllegalArgumentException when the text is not a time of day
     */
    public static DateTime getDate(DateTime day, String hhmm) {
        // The fully qualified name is needed because the imported TimeOfDay is the cua.domain
        // class of the same name. parse signals bad text by returning null.
        selveria.cfmu.chmi.model.ciam.TimeOfDay timeOfDay = selveria.cfmu.chmi.model.ciam.TimeOfDay.parse(hhmm);
        if (timeOfDay == null) {
            throw new IllegalArgumentException("Not a time of day (HH:mm): " + hhmm);
        }
        return getDate(day, timeOfDay.getCuaTimeOfDay());
    }

    /**
     * Puts a time of day on the day of an instant.
     *
     * @param day an instant of the wanted day (only its UTC day counts)
     * @param timeOfDay the time of day
     * @return the instant
     */
    public static DateTime getDate(DateTime day, TimeOfDay timeOfDay) {
        if (timeOfDay == null) {
            throw new IllegalArgumentException("No time of day given");
        }
        // minutesOfDay gives an int, and multiplying it by the long MINUTE_MILLIS keeps the sum in
        // long. For example, "06:30" is 390 minutes, which adds 23 400 000 ms to 00:00 UTC.
        return new DateTime(getStartOfDay(day).getTime() + minutesOfDay(timeOfDay) * MINUTE_MILLIS);
    }

    /**
     * Tells whether a time range lies within a reference period (bounds included): its start is not before
     * the reference start and its end is not after the reference end.
     *
     * @param range the range to check
     * @param ref the reference period
     * @return true when the range fits in the reference
     */
    public static boolean timeRangeFitsInRef(Period range, Period ref) {
        // Any missing period or bound gives false instead of an exception.
        if (range == null || ref == null || range.getStart() == null || range.getEnd() == null
                || ref.getStart() == null || ref.getEnd() == null) {
            return false;
        }
        // Both bounds are inclusive, so a range equal to the reference fits.
        return range.getStart().getTime() >= ref.getStart().getTime()
                && range.getEnd().getTime() <= ref.getEnd().getTime();
    }

    /**
     * @param timeOfDay a time of day
     * @return the minutes since midnight
     */
    static int minutesOfDay(TimeOfDay timeOfDay) {
        return timeOfDay.getHour() * 60 + timeOfDay.getMinute();
    }
}
