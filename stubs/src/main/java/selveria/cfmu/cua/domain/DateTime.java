// Stand-in for the shared domain library (selveria.cfmu.cua.domain): a small working replacement.
package selveria.cfmu.cua.domain;

import java.time.Instant;

/** An instant (epoch milliseconds, UTC). Mutable; equal by time. */
public class DateTime extends AbstractDate {
    private static final long serialVersionUID = 1L;

    /** Now. */
    public DateTime() { this(System.currentTimeMillis()); }

    public DateTime(long time) { this.time = time; }

    public void setTime(long time) { this.time = time; }

    @Override
    public boolean equals(Object o) { return o instanceof DateTime && ((DateTime) o).time == time; }

    @Override
    public int hashCode() { return Long.hashCode(time); }

    @Override
    public String toString() { return Instant.ofEpochMilli(time).toString(); }
}
