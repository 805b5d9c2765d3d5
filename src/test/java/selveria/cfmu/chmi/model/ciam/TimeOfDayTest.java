/*
 * Checks that TimeOfDay parses H:MM or HH:MM text, writes two-digit fields and converts through
 * getCuaTimeOfDay, and that bad text or null gives null rather than an exception.
 */
package selveria.cfmu.chmi.model.ciam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Reading and writing times of day.
 */
public class TimeOfDayTest {

    @Test
    public void parsesAndWritesHoursAndMinutes() {
        assertEquals(new TimeOfDay(6, 5), TimeOfDay.parse("06:05"));
        assertEquals(new TimeOfDay(9, 30), TimeOfDay.parse("9:30"));
        assertEquals("06:05", new TimeOfDay(6, 5).toString());
        assertEquals(12, new TimeOfDay(12, 40).getCuaTimeOfDay().getHour());
    }

    @Test
    public void rejectsInvalidText() {
        // Hours run 0 to 23 and minutes 0 to 59; text without a minutes part fails too.
        assertNull(TimeOfDay.parse("24:00"));
        assertNull(TimeOfDay.parse("12:60"));
        assertNull(TimeOfDay.parse("12"));
        assertNull(TimeOfDay.parse("ab:cd"));
        assertNull(TimeOfDay.parse(null));
    }
}
