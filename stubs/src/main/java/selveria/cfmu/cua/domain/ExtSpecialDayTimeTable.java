// Stand-in for the shared domain library (selveria.cfmu.cua.domain): a small working replacement.
package selveria.cfmu.cua.domain;

import java.util.Objects;

/** Applicability of a repetitive statement: a time frame and a day pattern (both nullable). Equal by values. */
public class ExtSpecialDayTimeTable {
    private ExtendedPeriod timeFrame;
    private TimePattern timePattern;

    public ExtSpecialDayTimeTable() {
    }

    public ExtendedPeriod getTimeFrame() { return timeFrame; }

    public void setTimeFrame(ExtendedPeriod timeFrame) { this.timeFrame = timeFrame; }

    public TimePattern getTimePattern() { return timePattern; }

    public void setTimePattern(TimePattern timePattern) { this.timePattern = timePattern; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExtSpecialDayTimeTable && Objects.equals(timeFrame, ((ExtSpecialDayTimeTable) o).timeFrame)
                && Objects.equals(timePattern, ((ExtSpecialDayTimeTable) o).timePattern);
    }

    @Override
    public int hashCode() { return Objects.hash(timeFrame, timePattern); }
}
