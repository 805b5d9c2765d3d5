package selveria.cfmu.chmi.ciam.format;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formats a route (or any environment object) header as its business identifier. Parsing is not
 * possible without the environment, so it always fails.
 */
public class RtRefFormat extends Format {

    private static final long serialVersionUID = 2398167409625337795L;

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj == null) {
            return toAppendTo;
        }
        if (!(obj instanceof EnvObjectHeader)) {
            throw new IllegalArgumentException("Not an environment object header: " + obj);
        }
        String id = EnvObjectHeaderHelper.getBusinessId((EnvObjectHeader) obj);
        return toAppendTo.append(id != null ? id : "");
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        pos.setErrorIndex(pos.getIndex());
        return null;
    }
}
