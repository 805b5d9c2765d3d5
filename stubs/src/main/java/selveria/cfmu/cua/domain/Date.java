// Stand-in for the shared domain library (selveria.cfmu.cua.domain): a small working replacement.
package selveria.cfmu.cua.domain;

import java.time.LocalDate;

/** A calendar day (UTC): getTime() is the start of the day. Equal by day. */
public class Date extends AbstractDate {
    private static final long serialVersionUID = 1L;
    private static final long DAY = 24L * 3600 * 1000;

    /** Today. */
    public Date() { this(System.currentTimeMillis()); }

    /** The day that contains the given instant. */
    public Date(long time) { this.time = Math.floorDiv(time, DAY) * DAY; }

    @Override
    public boolean equals(Object o) { return o instanceof Date && ((Date) o).time == time; }

    @Override
    public int hashCode() { return Long.hashCode(time); }

    @Override
    public String toString() { return LocalDate.ofEpochDay(Math.floorDiv(time, DAY)).toString(); }
}
