// Stand-in for the host framework's time-of-day format (selveria.cfmu.chmi.format): cua TimeOfDay as "HH:mm".
package selveria.cfmu.chmi.format;

import java.text.FieldPosition;
import java.text.ParsePosition;

import selveria.cfmu.cua.domain.TimeOfDay;

/** Formats a cua {@link TimeOfDay} as "HH:mm" and parses "H:mm", "HH:mm" or "HHmm" back. */
public class CuaTimeOfDayFormat extends java.text.Format {
    private static final long serialVersionUID = 1L;

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj == null) {
            return toAppendTo;
        }
        if (!(obj instanceof TimeOfDay)) {
            throw new IllegalArgumentException("Cannot format " + obj.getClass().getName() + " as a time of day");
        }
        TimeOfDay t = (TimeOfDay) obj;
        return toAppendTo.append(String.format("%02d:%02d", t.getHour(), t.getMinute()));
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        int i = pos.getIndex();
        int end = source.length();
        int[] parts = new int[2];
        int[] digits = new int[2];
        int part = 0;
        int p = i;
        while (p < end && part < 2) {
            char c = source.charAt(p);
            if (Character.isDigit(c) && digits[part] < 2) {
                parts[part] = parts[part] * 10 + (c - '0');
                digits[part]++;
                p++;
            } else if (c == ':' && part == 0 && digits[0] > 0) {
                part = 1;
                p++;
            } else if (Character.isDigit(c) && part == 0 && digits[0] == 2) {
                part = 1; // "HHmm" without separator
            } else {
                break;
            }
        }
        if (digits[0] == 0 || digits[1] != 2 || parts[0] > 23 || parts[1] > 59) {
            pos.setErrorIndex(p);
            return null;
        }
        pos.setIndex(p);
        return new TimeOfDay(parts[0], parts[1]);
    }
}
