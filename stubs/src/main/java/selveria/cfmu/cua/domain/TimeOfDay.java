// Stand-in for the shared domain library (selveria.cfmu.cua.domain): a small working replacement.
package selveria.cfmu.cua.domain;

import java.io.Serializable;

/** A time of day (hour 0-23, minute 0-59). Equal by hour and minute. */
public class TimeOfDay implements Serializable {
    private static final long serialVersionUID = 1L;

    private int hour;
    private int minute;

    public TimeOfDay() {
    }

    public TimeOfDay(int hour, int minute) {
        setHour(hour);
        setMinute(minute);
    }

    public int getHour() { return hour; }

    public void setHour(int hour) {
        if (hour < 0 || hour > 23) {
            throw new IllegalArgumentException("hour " + hour);
        }
        this.hour = hour;
    }

    public int getMinute() { return minute; }

    public void setMinute(int minute) {
        if (minute < 0 || minute > 59) {
            throw new IllegalArgumentException("minute " + minute);
        }
        this.minute = minute;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimeOfDay && ((TimeOfDay) o).hour == hour && ((TimeOfDay) o).minute == minute;
    }

    @Override
    public int hashCode() { return hour * 60 + minute; }

    @Override
    public String toString() { return String.format("%02d:%02d", hour, minute); }
}
