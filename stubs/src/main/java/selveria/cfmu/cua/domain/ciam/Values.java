// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

import java.util.function.UnaryOperator;

import selveria.cfmu.cua.domain.AltitudeRange;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ExtSpecialDayTimeTable;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.TimePattern;

/** Deep-copy helpers of this package. */
final class Values {
    private Values() {
    }

    static DateTime copy(DateTime d) { return d == null ? null : new DateTime(d.getTime()); }

    static Period copy(Period p) {
        if (p == null) {
            return null;
        }
        Period c = new Period();
        c.setStart(copy(p.getStart()));
        c.setEnd(copy(p.getEnd()));
        return c;
    }

    /** Altitudes are immutable and shared. */
    static AltitudeRange copy(AltitudeRange r) {
        if (r == null) {
            return null;
        }
        AltitudeRange c = new AltitudeRange();
        c.setMin(r.getMin());
        c.setMax(r.getMax());
        return c;
    }

    static ExtSpecialDayTimeTable copy(ExtSpecialDayTimeTable t) {
        if (t == null) {
            return null;
        }
        ExtSpecialDayTimeTable c = new ExtSpecialDayTimeTable();
        c.setTimeFrame(t.getTimeFrame() == null ? null : t.getTimeFrame().copy());
        TimePattern p = t.getTimePattern();
        if (p != null) {
            TimePattern cp = new TimePattern();
            cp.setDaysOfWeek(p.getDaysOfWeek() == null ? null : p.getDaysOfWeek().clone());
            cp.setSpecialDays(p.getSpecialDays() == null ? null : p.getSpecialDays().clone());
            c.setTimePattern(cp);
        }
        return c;
    }

    /** Copies the array and each element with f (null stays null). */
    static <T> T[] copy(T[] a, UnaryOperator<T> f) {
        if (a == null) {
            return null;
        }
        T[] c = a.clone();
        for (int i = 0; i < c.length; i++) {
            c[i] = c[i] == null ? null : f.apply(c[i]);
        }
        return c;
    }

    static String nonNull(String s) { return s == null ? "" : s; }
}
