// Stand-in for the host framework's period helper (selveria.cfmu.chmi.util).
package selveria.cfmu.chmi.util;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

/** Builds cua Periods and tests whether an instant lies in one. */
public final class PeriodHelper {

    private PeriodHelper() {
    }

    /** A period from start to end (the given instances are stored). */
    public static Period createPeriod(DateTime start, DateTime end) {
        Period p = new Period();
        p.setStart(start);
        p.setEnd(end);
        return p;
    }

    /** A period between two epoch-millisecond instants. */
    public static Period createPeriod(long start, long end) {
        return createPeriod(DateHelper.createDateTime(start), DateHelper.createDateTime(end));
    }

    /** The period from EPOCH to ETERNITY. */
    public static Period createUnlimitedPeriod() {
        return createPeriod(DateHelper.EPOCH.getTime(), DateHelper.ETERNITY.getTime());
    }

    /** True when start &lt;= time &lt; end (a null bound is open). */
    public static boolean contains(Period period, DateTime time) {
        long t = time.getTime();
        return (period.getStart() == null || period.getStart().getTime() <= t)
                && (period.getEnd() == null || t < period.getEnd().getTime());
    }

    /** True when start &lt;= time &lt;= end (a null bound is open). */
    public static boolean containsInclusive(Period period, DateTime time) {
        long t = time.getTime();
        return (period.getStart() == null || period.getStart().getTime() <= t)
                && (period.getEnd() == null || t <= period.getEnd().getTime());
    }
}
