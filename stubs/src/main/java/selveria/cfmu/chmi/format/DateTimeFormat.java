// Stand-in for the host framework's DateTime format (selveria.cfmu.chmi.format): SimpleDateFormat over cua DateTime, UTC.
package selveria.cfmu.chmi.format;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;

/** Formats a cua {@link DateTime} (also a java.util.Date or epoch millis) with a SimpleDateFormat pattern in UTC; parses to a DateTime. */
public class DateTimeFormat extends java.text.Format {
    private static final long serialVersionUID = 1L;
    private final String pattern;
    private final SimpleDateFormat format;

    public DateTimeFormat(String pattern) {
        this.pattern = pattern;
        this.format = new SimpleDateFormat(pattern);
        this.format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.format.setLenient(false);
    }

    /** @return the SimpleDateFormat pattern */
    public String getPattern() {
        return pattern;
    }

    /** Epoch millis of a DateTime, java.util.Date or Number; null otherwise. */
    static Long toMillis(Object value) {
        if (value instanceof DateTime) {
            return ((DateTime) value).getTime();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return null;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        Long millis = toMillis(obj);
        if (millis == null) {
            if (obj != null) {
                throw new IllegalArgumentException("Cannot format " + obj.getClass().getName() + " as a date");
            }
            return toAppendTo;
        }
        synchronized (format) {
            return toAppendTo.append(format.format(new Date(millis)));
        }
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        Date d;
        synchronized (format) {
            d = format.parse(source, pos);
        }
        return d == null ? null : fromMillis(d.getTime());
    }

    /** @return the parse result of an instant */
    Object fromMillis(long millis) {
        return DateHelper.createDateTime(millis);
    }
}
