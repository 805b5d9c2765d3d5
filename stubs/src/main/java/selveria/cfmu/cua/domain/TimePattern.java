// Stand-in for the shared domain library (selveria.cfmu.cua.domain): a small working replacement.
package selveria.cfmu.cua.domain;

import java.time.DayOfWeek;
import java.util.Arrays;

/** The days a repetitive statement applies on: days of the week and special days (codes); both nullable. */
public class TimePattern {
    private DayOfWeek[] daysOfWeek;
    private String[] specialDays;

    public TimePattern() {
    }

    public DayOfWeek[] getDaysOfWeek() { return daysOfWeek; }

    public void setDaysOfWeek(DayOfWeek[] daysOfWeek) { this.daysOfWeek = daysOfWeek; }

    public String[] getSpecialDays() { return specialDays; }

    public void setSpecialDays(String[] specialDays) { this.specialDays = specialDays; }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimePattern && Arrays.equals(daysOfWeek, ((TimePattern) o).daysOfWeek)
                && Arrays.equals(specialDays, ((TimePattern) o).specialDays);
    }

    @Override
    public int hashCode() { return 31 * Arrays.hashCode(daysOfWeek) + Arrays.hashCode(specialDays); }

    @Override
    public String toString() { return Arrays.toString(daysOfWeek) + Arrays.toString(specialDays); }
}
