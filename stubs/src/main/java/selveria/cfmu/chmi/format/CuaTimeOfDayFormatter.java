// Stand-in for the host framework's time-of-day mask formatter (selveria.cfmu.chmi.format): mask "##:##".
package selveria.cfmu.chmi.format;

import java.text.Format;
import java.text.ParseException;

/** Mask formatter for cua TimeOfDay values ("##:##"). */
public class CuaTimeOfDayFormatter extends ChmiMaskFormatter {
    private static final long serialVersionUID = 1L;

    public CuaTimeOfDayFormatter(Format format) throws ParseException {
        super("##:##", format);
    }
}
