// Stand-in for the shared domain library (selveria.cfmu.airspace.iem.fua): a small working replacement.
package selveria.cfmu.airspace.iem.fua;

/** Validity of a plan reference, bounds in epoch milliseconds (UTC). */
public class AupValidity {
    private long start;
    private long end;

    public AupValidity() {
    }

    public long getStart() { return start; }

    public void setStart(long start) { this.start = start; }

    public long getEnd() { return end; }

    public void setEnd(long end) { this.end = end; }
}
