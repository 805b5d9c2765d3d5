// Stand-in for the host framework's extended date format (selveria.cfmu.chmi.format): wraps a DateTimeFormat.
package selveria.cfmu.chmi.format;

import java.text.FieldPosition;
import java.text.ParsePosition;

import selveria.cfmu.cua.domain.ExtendedDate;

/** Formats a DateTime (or the concrete date of a cua ExtendedDate) through the wrapped DateTimeFormat. */
public class ExtendedDateFormat extends java.text.Format {
    private static final long serialVersionUID = 1L;
    private final DateTimeFormat format;

    public ExtendedDateFormat(DateTimeFormat format) {
        this.format = format;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj instanceof ExtendedDate) {
            obj = ((ExtendedDate) obj).getConcrete();
        }
        return format.format(obj, toAppendTo, pos);
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        return format.parseObject(source, pos);
    }
}
