// Stand-in for the host framework's flight level format (selveria.cfmu.chmi.format): cua Altitude as a number.
package selveria.cfmu.chmi.format;

import java.text.FieldPosition;
import java.text.ParsePosition;

import selveria.cfmu.cua.domain.Altitude;

/** Formats a cua {@link Altitude} as its flight level; the 3-character form pads with zeros ("055"). Parses digits (optional "FL"). */
public class AltitudeFormat extends java.text.Format {
    private static final long serialVersionUID = 1L;
    private final boolean threeCharacters;

    public AltitudeFormat() {
        this(false);
    }

    public AltitudeFormat(boolean threeCharacters) {
        this.threeCharacters = threeCharacters;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj == null) {
            return toAppendTo;
        }
        if (!(obj instanceof Altitude)) {
            throw new IllegalArgumentException("Cannot format " + obj.getClass().getName() + " as an altitude");
        }
        int value = ((Altitude) obj).getValue();
        return toAppendTo.append(threeCharacters ? String.format("%03d", value) : Integer.toString(value));
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        int p = pos.getIndex();
        while (p < source.length() && source.charAt(p) == ' ') {
            p++;
        }
        if (source.regionMatches(true, p, "FL", 0, 2)) {
            p += 2;
        }
        int start = p;
        int value = 0;
        while (p < source.length() && Character.isDigit(source.charAt(p)) && p - start < 3) {
            value = value * 10 + (source.charAt(p) - '0');
            p++;
        }
        if (p == start) {
            pos.setErrorIndex(p);
            return null;
        }
        while (p < source.length() && source.charAt(p) == ' ') {
            p++;
        }
        pos.setIndex(p);
        return new Altitude(value);
    }
}
