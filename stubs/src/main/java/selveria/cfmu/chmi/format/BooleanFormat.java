// Stand-in for the host framework's boolean format (selveria.cfmu.chmi.format).
package selveria.cfmu.chmi.format;

import java.text.FieldPosition;
import java.text.ParsePosition;

/** Formats a Boolean: style 0 "Yes"/"No", style 1 "Y"/"N", any other style "true"/"false". */
public class BooleanFormat extends java.text.Format {
    private static final long serialVersionUID = 1L;
    private final String trueText;
    private final String falseText;

    public BooleanFormat(int style) {
        switch (style) {
            case 0: trueText = "Yes"; falseText = "No"; break;
            case 1: trueText = "Y"; falseText = "N"; break;
            default: trueText = "true"; falseText = "false"; break;
        }
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj == null) {
            return toAppendTo;
        }
        if (!(obj instanceof Boolean)) {
            throw new IllegalArgumentException("Cannot format " + obj.getClass().getName() + " as a boolean");
        }
        return toAppendTo.append(((Boolean) obj) ? trueText : falseText);
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        String rest = source.substring(pos.getIndex());
        for (String[] candidate : new String[][] {{trueText, "true"}, {falseText, "false"}}) {
            if (rest.regionMatches(true, 0, candidate[0], 0, candidate[0].length())) {
                pos.setIndex(pos.getIndex() + candidate[0].length());
                return Boolean.valueOf(candidate[1]);
            }
        }
        pos.setErrorIndex(pos.getIndex());
        return null;
    }
}
