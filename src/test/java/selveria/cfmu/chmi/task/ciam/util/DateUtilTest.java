/*
 * Checks the UTC day helpers of DateUtil on fixed instants. getStartOfDay cuts to midnight,
 * getDayAfter adds a day and keeps the time, and getDate puts a time of day, given as "HH:MM" text
 * or as a TimeOfDay, on the date of its argument; malformed text must raise
 * IllegalArgumentException. timeRangeFitsInRef accepts a range only when it lies wholly inside the
 * reference, both bounds included.
 */
package selveria.cfmu.chmi.task.ciam.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Instant;

import org.junit.Test;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.TimeOfDay;

/**
 * The UTC day rules of {@link DateUtil}: days, times of day put on a day, ranges within a period.
 */
public class DateUtilTest {

    private static DateTime t(String iso) {
        return new DateTime(Instant.parse(iso).toEpochMilli());
    }

    private static Period p(String start, String end) {
        Period period = new Period();
        period.setStart(t(start));
        period.setEnd(t(end));
        return period;
    }

    @Test
    public void daysAndTimesOfDayAreUtc() {
        DateTime now = t("2024-03-20T17:45:12Z");
        assertEquals(t("2024-03-20T00:00:00Z"), DateUtil.getStartOfDay(now));
        assertEquals(t("2024-03-21T17:45:12Z"), DateUtil.getDayAfter(now));
        assertEquals(t("2024-03-20T06:00:00Z"), DateUtil.getDate(now, "06:00"));
        // A one-digit hour with a leading space is accepted and read as 09:30.
        assertEquals(t("2024-03-20T09:30:00Z"), DateUtil.getDate(now, " 9:30"));
        assertEquals(t("2024-03-20T23:59:00Z"), DateUtil.getDate(now, new TimeOfDay(23, 59)));
        // the day after the end of February in a leap year
        assertEquals(t("2024-02-29T00:00:00Z"), DateUtil.getStartOfDay(DateUtil.getDayAfter(t("2024-02-28T23:00:00Z"))));
        // Each of these must be refused: a unit suffix, hour 24, minute 60, empty text and null.
        for (String bad : new String[] {"6h", "24:00", "06:60", "", null}) {
            try {
                DateUtil.getDate(now, bad);
                throw new AssertionError("accepted " + bad);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }

    @Test
    public void rangeFitsInReferenceWithBoundsIncluded() {
        Period slice = p("2024-03-20T06:00:00Z", "2024-03-21T00:00:00Z");
        // A range equal to the slice fits; one crossing the slice's end at 00:00, or its start at
        // 06:00, does not.
        assertTrue(DateUtil.timeRangeFitsInRef(p("2024-03-20T06:00:00Z", "2024-03-21T00:00:00Z"), slice));
        assertTrue(DateUtil.timeRangeFitsInRef(p("2024-03-20T10:00:00Z", "2024-03-20T12:00:00Z"), slice));
        assertFalse(DateUtil.timeRangeFitsInRef(p("2024-03-20T22:00:00Z", "2024-03-21T02:00:00Z"), slice));
        assertFalse(DateUtil.timeRangeFitsInRef(p("2024-03-20T05:00:00Z", "2024-03-20T08:00:00Z"), slice));
    }
}
