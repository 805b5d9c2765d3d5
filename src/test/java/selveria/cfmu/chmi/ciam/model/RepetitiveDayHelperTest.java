/*
 * Turns a start and end RepetitiveDay into a TimePattern with getPeriod, then reads the two days
 * back with getStartDay and getEndDay. Days of the week are stored Monday first, so a range that
 * wraps past Sunday cannot be read back just from the array's first and last entries. Special days
 * such as HOL are kept as strings apart from the days of the week.
 */
package selveria.cfmu.chmi.ciam.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import selveria.cfmu.cua.domain.TimePattern;

import java.time.DayOfWeek;

import org.junit.Test;

/**
 * Start and end days of repetitive time patterns.
 */
public class RepetitiveDayHelperTest {

    @Test
    public void rangeWrapsOverTheWeekEnd() {
        TimePattern pattern = RepetitiveDayHelper.getPeriod(RepetitiveDay.FRI, RepetitiveDay.MON);
        // FRI to MON is stored as MON, FRI, SAT, SUN. The start still reads back as FRI, not
        // MONDAY, which is the first element.
        assertArrayEquals(new DayOfWeek[] { DayOfWeek.MONDAY, DayOfWeek.FRIDAY, DayOfWeek.SATURDAY,
                DayOfWeek.SUNDAY }, pattern.getDaysOfWeek());
        assertEquals(RepetitiveDay.FRI, RepetitiveDayHelper.getStartDay(pattern));
        assertEquals(RepetitiveDay.MON, RepetitiveDayHelper.getEndDay(pattern));
    }

    @Test
    public void workingDaysAndWholeWeek() {
        TimePattern week = RepetitiveDayHelper.getPeriod(RepetitiveDay.MON, RepetitiveDay.FRI);
        // MON to FRI covers five days with no wrap.
        assertEquals(5, week.getDaysOfWeek().length);
        assertEquals(RepetitiveDay.MON, RepetitiveDayHelper.getStartDay(week));
        assertEquals(RepetitiveDay.FRI, RepetitiveDayHelper.getEndDay(week));

        TimePattern all = RepetitiveDayHelper.getPeriod(RepetitiveDay.MON, RepetitiveDay.SUN);
        assertEquals(RepetitiveDay.MON, RepetitiveDayHelper.getStartDay(all));
        // With all seven days set there is no gap to find the start from, and the week reads back
        // as MON to SUN.
        assertEquals(RepetitiveDay.SUN, RepetitiveDayHelper.getEndDay(all));
    }

    @Test
    public void missingSideMeansOneDay() {
        // A null start gives a one-day pattern of the end day.
        TimePattern wednesday = RepetitiveDayHelper.getPeriod(null, RepetitiveDay.WED);
        assertArrayEquals(new DayOfWeek[] { DayOfWeek.WEDNESDAY }, wednesday.getDaysOfWeek());
        assertEquals(RepetitiveDay.WED, RepetitiveDayHelper.getStartDay(wednesday));
        assertEquals(RepetitiveDay.WED, RepetitiveDayHelper.getEndDay(wednesday));
        // With both days null there is no pattern, and a null pattern has no start day.
        assertNull(RepetitiveDayHelper.getPeriod(null, null));
        assertNull(RepetitiveDayHelper.getStartDay(null));
    }

    @Test
    public void specialDaysComeAfterDaysOfTheWeek() {
        TimePattern pattern = RepetitiveDayHelper.getPeriod(RepetitiveDay.SAT, RepetitiveDay.HOL);
        assertArrayEquals(new DayOfWeek[] { DayOfWeek.SATURDAY }, pattern.getDaysOfWeek());
        // HOL is stored under special days, while SAT stays in the day-of-week array.
        assertArrayEquals(new String[] { "HOL" }, pattern.getSpecialDays());
        assertEquals(RepetitiveDay.SAT, RepetitiveDayHelper.getStartDay(pattern));
        assertEquals(RepetitiveDay.HOL, RepetitiveDayHelper.getEndDay(pattern));
    }
}
