// Stand-in for the host framework's epoch-millis date format (selveria.cfmu.chmi.format): SimpleDateFormat over Long, UTC.
package selveria.cfmu.chmi.format;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Formats epoch milliseconds (Long; a DateTime or java.util.Date is accepted too) in UTC; parses to a Long. */
public class CommonDateTimeFormat extends java.text.Format {
    private static final long serialVersionUID = 1L;
    private final SimpleDateFormat format;

    public CommonDateTimeFormat(String pattern) {
        this.format = new SimpleDateFormat(pattern);
        this.format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.format.setLenient(false);
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        Long millis = DateTimeFormat.toMillis(obj);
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
        return d == null ? null : Long.valueOf(d.getTime());
    }
}
