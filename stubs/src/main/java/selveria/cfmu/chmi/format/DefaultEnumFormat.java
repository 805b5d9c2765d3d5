// Stand-in for the host framework's enum display format (selveria.cfmu.chmi.format).
package selveria.cfmu.chmi.format;

import java.text.FieldPosition;
import java.text.ParsePosition;

/** Formats an enum constant by its toString() (the constant name unless overridden). Display only: parsing fails. */
public class DefaultEnumFormat extends java.text.Format {
    private static final long serialVersionUID = 1L;
    private static final DefaultEnumFormat INSTANCE = new DefaultEnumFormat();

    protected DefaultEnumFormat() {
    }

    public static DefaultEnumFormat getInstance() {
        return INSTANCE;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        return obj == null ? toAppendTo : toAppendTo.append(obj.toString());
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        pos.setErrorIndex(pos.getIndex());
        return null;
    }
}
