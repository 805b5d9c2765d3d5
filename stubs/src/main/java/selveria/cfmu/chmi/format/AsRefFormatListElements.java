// Stand-in for the host framework's airspace list format (selveria.cfmu.chmi.format): ids joined with ", ".
package selveria.cfmu.chmi.format;

import java.text.FieldPosition;
import java.text.ParsePosition;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;

/** Formats an AirspaceHeader[] (any EnvObjectHeader[] or single header) as business ids joined with ", ". Display only. */
public class AsRefFormatListElements extends java.text.Format {
    private static final long serialVersionUID = 1L;

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj instanceof EnvObjectHeader) {
            obj = new EnvObjectHeader[] {(EnvObjectHeader) obj};
        }
        if (obj == null) {
            return toAppendTo;
        }
        if (!(obj instanceof EnvObjectHeader[])) {
            throw new IllegalArgumentException("Cannot format " + obj.getClass().getName() + " as a reference list");
        }
        EnvObjectHeader[] headers = (EnvObjectHeader[]) obj;
        for (int i = 0; i < headers.length; i++) {
            if (i > 0) {
                toAppendTo.append(", ");
            }
            String id = headers[i] == null ? null : EnvObjectHeaderHelper.getBusinessId(headers[i]);
            toAppendTo.append(id == null ? "" : id);
        }
        return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        pos.setErrorIndex(pos.getIndex());
        return null;
    }
}
