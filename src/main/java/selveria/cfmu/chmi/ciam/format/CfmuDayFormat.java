package selveria.cfmu.chmi.ciam.format;

import selveria.cfmu.chmi.ciam.model.RepetitiveDay;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formats a repetitive day as its short label ("MON" to "SUN", "HOL", "BHOL", "AHOL") and parses
 * the labels back, ignoring case. <code>null</code> is shown as an empty text.
 */
public class CfmuDayFormat extends Format {

    private static final long serialVersionUID = 7470826331958421763L;

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj == null) {
            return toAppendTo;
        }
        if (!(obj instanceof RepetitiveDay)) {
            // Any other type is rejected instead of being formatted by its toString.
            throw new IllegalArgumentException("Not a repetitive day: " + obj);
        }
        return toAppendTo.append(((RepetitiveDay) obj).getLabel());
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        int start = pos.getIndex();
        RepetitiveDay best = null;
        for (RepetitiveDay day : RepetitiveDay.values()) {
            String label = day.getLabel();
            // The longest label matching at the position wins. Among labels of equal length, the
            // first in values() order is kept.
            if (source.regionMatches(true, start, label, 0, label.length())
                    && (best == null || label.length() > best.getLabel().length())) {
                best = day;
            }
        }
        if (best == null) {
            // The index is left unchanged, so Format.parseObject(String) reports a ParseException.
            pos.setErrorIndex(start);
            return null;
        }
        pos.setIndex(start + best.getLabel().length());
        return best;
    }
}
