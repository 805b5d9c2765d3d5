// Stand-in for the shared domain library (selveria.cfmu.cua.domain): a small working replacement.
package selveria.cfmu.cua.domain;

import java.io.Serializable;

/** A time of day (hour 0-23, minute 0-59). Immutable; equal by hour and minute. */
public class TimeOfDay implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int hour;
    private final int minute;

    public TimeOfDay(int hour, int minute) {
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            throw new IllegalArgumentException("time of day " + hour + ":" + minute);
        }
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() { return hour; }

    public int getMinute() { return minute; }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimeOfDay && ((TimeOfDay) o).hour == hour && ((TimeOfDay) o).minute == minute;
    }

    @Override
    public int hashCode() { return hour * 60 + minute; }

    @Override
    public String toString() { return String.format("%02d:%02d", hour, minute); }
}
