// Stand-in for the host desktop framework (selveria.cfmu.chmi.preference.format): a small working replacement.
package selveria.cfmu.chmi.preference.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Identity format for strings: formats a value as its text and parses the whole text as a string.
 */
public class StringFormat extends Format {

    private static final long serialVersionUID = 1L;

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        return toAppendTo.append((obj == null) ? "" : obj.toString());
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        String s = source.substring(pos.getIndex());
        pos.setIndex(source.length());
        return s;
    }
}
