package selveria.cfmu.chmi.ciam.model;

import selveria.cfmu.cua.domain.TimePattern;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and builds the time pattern of a repetitive statement as a start day and an end day.
 * <p>
 * Days of the week form a range from the start day to the end day, which may wrap over the week
 * end (FRI to MON is Friday, Saturday, Sunday and Monday). Special days are listed one by one after
 * the days of the week. The start day is the first day of the pattern and the end day its last.
 */
public final class RepetitiveDayHelper {

    private RepetitiveDayHelper() {
    }

    /**
     * Returns the day a time pattern starts on: the first day of its range of days of the week (a
     * day whose previous day is not in the pattern), or else its first special day.
     *
     * @param pattern the time pattern, may be <code>null</code>
     * @return the start day, <code>null</code> for an empty or <code>null</code> pattern
     */
    public static RepetitiveDay getStartDay(TimePattern pattern) {
        List<RepetitiveDay> days = getDays(pattern);
        return days.isEmpty() ? null : days.get(0);
    }

    /**
     * Returns the day a time pattern ends on: the last special day, or else the last day of its
     * range of days of the week.
     *
     * @param pattern the time pattern, may be <code>null</code>
     * @return the end day, <code>null</code> for an empty or <code>null</code> pattern
     */
    public static RepetitiveDay getEndDay(TimePattern pattern) {
        List<RepetitiveDay> days = getDays(pattern);
        return days.isEmpty() ? null : days.get(days.size() - 1);
    }

    /**
     * Builds the time pattern from a start day to an end day. Two days of the week give the range
     * between them (wrapping over the week end); a special day is added as such; a
     * <code>null</code> side means a single day.
     *
     * @param start the start day, may be <code>null</code>
     * @param end the end day, may be <code>null</code>
     * @return the time pattern, <code>null</code> when both days are <code>null</code>
     */
    public static TimePattern getPeriod(RepetitiveDay start, RepetitiveDay end) {
        if (start == null && end == null) {
            return null;
        }
        if (start == null) {
            // A single day: both sides become the same day.
            start = end;
        } else if (end == null) {
            end = start;
        }
        Set<DayOfWeek> weekDays = EnumSet.noneOf(DayOfWeek.class);
        List<String> specialDays = new ArrayList<String>();
        if (!start.isSpecialDay() && !end.isSpecialDay()) {
            DayOfWeek day = start.getDayOfWeek();
            weekDays.add(day);
            // DayOfWeek.plus wraps after Sunday, so the loop always reaches the end day. FRI to
            // MON gives FRI, SAT, SUN, MON; MON to SUN gives all seven; equal days give one day.
            while (day != end.getDayOfWeek()) {
                day = day.plus(1);
                weekDays.add(day);
            }
        } else {
            // With a special day there is no range, only the two days themselves. For example, MON
            // to HOL gives Monday plus "HOL", and HOL to HOL gives "HOL" once.
            for (RepetitiveDay day : new RepetitiveDay[] { start, end }) {
                if (!day.isSpecialDay()) {
                    weekDays.add(day.getDayOfWeek());
                } else if (!specialDays.contains(day.getSpecialDayCode())) {
                    specialDays.add(day.getSpecialDayCode());
                }
            }
        }
        TimePattern pattern = new TimePattern();
        // EnumSet iterates from Monday, so the array is in Monday-to-Sunday order whatever the
        // range start. getDays recovers the start.
        pattern.setDaysOfWeek(weekDays.toArray(new DayOfWeek[weekDays.size()]));
        pattern.setSpecialDays(specialDays.toArray(new String[specialDays.size()]));
        return pattern;
    }

    /**
     * Lists the days of a pattern in order: its days of the week from the start of their range,
     * then its special days.
     */
    private static List<RepetitiveDay> getDays(TimePattern pattern) {
        List<RepetitiveDay> days = new ArrayList<RepetitiveDay>();
        if (pattern == null) {
            return days;
        }
        Set<DayOfWeek> weekDays = EnumSet.noneOf(DayOfWeek.class);
        if (pattern.getDaysOfWeek() != null) {
            for (DayOfWeek day : pattern.getDaysOfWeek()) {
                // Null entries in the pattern are ignored.
                if (day != null) {
                    weekDays.add(day);
                }
            }
        }
        if (!weekDays.isEmpty()) {
            DayOfWeek first = DayOfWeek.MONDAY;
            // In a full week every day's previous day is in the set, so the search below would
            // find nothing. Monday is taken as the start.
            if (weekDays.size() < 7) {
                // The range starts on the first day (from Monday on) whose previous day is not in it.
                for (DayOfWeek day : DayOfWeek.values()) {
                    // For {MON, FRI, SAT, SUN}, FRI is the first day whose previous day (THU) is
                    // missing, so the days list as FRI, SAT, SUN, MON. With gaps, the first match
                    // from Monday is used: {MON, WED} lists MON, then WED.
                    if (weekDays.contains(day) && !weekDays.contains(day.minus(1))) {
                        first = day;
                        break;
                    }
                }
            }
            for (int i = 0; i < 7; i++) {
                DayOfWeek day = first.plus(i);
                if (weekDays.contains(day)) {
                    days.add(RepetitiveDay.valueOf(day));
                }
            }
        }
        if (pattern.getSpecialDays() != null) {
            for (String code : pattern.getSpecialDays()) {
                RepetitiveDay day = RepetitiveDay.fromSpecialDayCode(code);
                // Unknown special day codes are skipped, and a repeated code is listed once.
                if (day != null && !days.contains(day)) {
                    days.add(day);
                }
            }
        }
        return days;
    }
}
