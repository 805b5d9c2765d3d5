// Stand-in for the host framework's airspace element format (selveria.cfmu.chmi.format): one id at a time.
package selveria.cfmu.chmi.format;

import java.text.FieldPosition;

import selveria.cfmu.airspace.iem.EnvObjectHeader;

/**
 * Formats the elements of an AirspaceHeader[] one at a time: a single header gives its business id; an array
 * gives its ids one per line. A column filter using this format matches a row when any one element matches.
 */
public class AsRefFormatOneElement extends EnvObjectRefFormat {
    private static final long serialVersionUID = 1L;

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj instanceof EnvObjectHeader[]) {
            EnvObjectHeader[] headers = (EnvObjectHeader[]) obj;
            for (int i = 0; i < headers.length; i++) {
                if (i > 0) {
                    toAppendTo.append('\n');
                }
                format(headers[i], toAppendTo, pos);
            }
            return toAppendTo;
        }
        return super.format(obj, toAppendTo, pos);
    }
}
