// Stand-in for the host framework's mask formatter (selveria.cfmu.chmi.format): a MaskFormatter converting through a Format.
package selveria.cfmu.chmi.format;

import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.text.MaskFormatter;

/** MaskFormatter whose value is converted to and from the text through a java.text.Format. */
public class ChmiMaskFormatter extends MaskFormatter {
    private static final long serialVersionUID = 1L;
    private final Format format;

    public ChmiMaskFormatter(String mask, Format format) throws ParseException {
        super(mask);
        this.format = format;
        setValueContainsLiteralCharacters(true);
        setPlaceholderCharacter(' ');
        setCommitsOnValidEdit(false);
    }

    /** @return the format converting values to text */
    public Format getFormat() {
        return format;
    }

    @Override
    public Object stringToValue(String text) throws ParseException {
        String s = text == null ? "" : text.trim();
        if (s.isEmpty()) {
            throw new ParseException("Empty value", 0);
        }
        if (format == null) {
            return s;
        }
        ParsePosition pos = new ParsePosition(0);
        Object value = format.parseObject(s, pos);
        if (value == null || pos.getIndex() != s.length()) {
            throw new ParseException("Invalid value: " + s, Math.max(pos.getErrorIndex(), 0));
        }
        return value;
    }

    @Override
    public String valueToString(Object value) throws ParseException {
        String s = value == null ? "" : (format == null ? value.toString() : format.format(value));
        return super.valueToString(s);
    }
}
