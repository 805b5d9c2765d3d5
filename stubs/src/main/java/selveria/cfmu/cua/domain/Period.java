// Stand-in for the shared domain library (selveria.cfmu.cua.domain): a small working replacement.
package selveria.cfmu.cua.domain;

import java.util.Objects;

/** A period between two instants. Equal by bounds. */
public class Period {
    private DateTime start;
    private DateTime end;

    public Period() {
    }

    public DateTime getStart() { return start; }

    public void setStart(DateTime start) { this.start = start; }

    public DateTime getEnd() { return end; }

    public void setEnd(DateTime end) { this.end = end; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Period && Objects.equals(start, ((Period) o).start) && Objects.equals(end, ((Period) o).end);
    }

    @Override
    public int hashCode() { return Objects.hash(start, end); }

    @Override
    public String toString() { return "[" + start + ", " + end + "]"; }
}
