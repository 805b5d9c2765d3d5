// Stand-in for the host framework's environment reference format (selveria.cfmu.chmi.format): header to business id.
package selveria.cfmu.chmi.format;

import java.text.FieldPosition;
import java.text.ParsePosition;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;

/** Formats an {@link EnvObjectHeader} as its business id. Display only: parsing fails. */
public class EnvObjectRefFormat extends java.text.Format {
    private static final long serialVersionUID = 1L;

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj == null) {
            return toAppendTo;
        }
        if (!(obj instanceof EnvObjectHeader)) {
            throw new IllegalArgumentException("Cannot format " + obj.getClass().getName() + " as a reference");
        }
        String id = EnvObjectHeaderHelper.getBusinessId((EnvObjectHeader) obj);
        return id == null ? toAppendTo : toAppendTo.append(id);
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        pos.setErrorIndex(pos.getIndex());
        return null;
    }
}
