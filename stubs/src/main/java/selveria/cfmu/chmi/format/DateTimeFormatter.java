// Stand-in for the host framework's date mask formatter (selveria.cfmu.chmi.format): mask derived from the date pattern.
package selveria.cfmu.chmi.format;

import java.text.ParseException;

/** Mask formatter for DateTime values; every pattern letter becomes a digit slot ("dd/MM/yyyy" gives "##/##/####"). */
public class DateTimeFormatter extends ChmiMaskFormatter {
    private static final long serialVersionUID = 1L;

    public DateTimeFormatter(DateTimeFormat format) throws ParseException {
        super(toMask(format.getPattern()), format);
    }

    private static String toMask(String pattern) {
        StringBuilder b = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (Character.isLetter(c)) {
                b.append('#');
            } else if (c == '#' || c == '?' || c == '*' || c == '\'') {
                b.append('\'').append(c);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }
}
