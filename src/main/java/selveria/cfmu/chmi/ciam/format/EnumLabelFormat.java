package selveria.cfmu.chmi.ciam.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.EnumMap;
import java.util.Map;

/**
 * Formats the constants of one enum as readable labels and parses the labels back. A constant
 * without an explicit label is shown as its name in words ("SOME_CONFIRMED" gives "Some
 * Confirmed"); <code>null</code> is shown as an empty text.
 *
 * @param <E> the enum type
 */
public class EnumLabelFormat<E extends Enum<E>> extends Format {

    private static final long serialVersionUID = -4526416203627826317L;

    private final Class<E> enumType;

    private final Map<E, String> labels;

    /**
     * Creates a format.
     *
     * @param enumType the enum type
     * @param explicitLabels the labels of some constants, in pairs (constant name, label)
     */
    public EnumLabelFormat(Class<E> enumType, String... explicitLabels) {
        this.enumType = enumType;
        // An EnumMap iterates in declaration order. When two labels of equal length both match in
        // parseObject, the earlier constant therefore wins.
        this.labels = new EnumMap<E, String>(enumType);
        for (E constant : enumType.getEnumConstants()) {
            // Every constant gets a derived label first, so getLabel never returns null for a
            // constant.
            labels.put(constant, toWords(constant.name()));
        }
        // Explicit pairs overwrite the derived labels. A trailing unpaired string is ignored, and
        // a name that is not a constant makes Enum.valueOf throw IllegalArgumentException.
        for (int i = 0; i + 1 < explicitLabels.length; i += 2) {
            labels.put(Enum.valueOf(enumType, explicitLabels[i]), explicitLabels[i + 1]);
        }
    }

    /**
     * Returns the label of a constant.
     *
     * @param constant the constant, may be <code>null</code>
     * @return its label, "" for <code>null</code>
     */
    public String getLabel(E constant) {
        return (constant == null) ? "" : labels.get(constant);
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj != null && !enumType.isInstance(obj)) {
            throw new IllegalArgumentException("Not a " + enumType.getSimpleName() + ": " + obj);
        }
        return toAppendTo.append(getLabel(enumType.cast(obj)));
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        String text = source.substring(pos.getIndex());
        E best = null;
        // The longest label the text starts with wins ("CDR1" rather than "CDR" if both existed).
        for (Map.Entry<E, String> entry : labels.entrySet()) {
            String label = entry.getValue();
            if (text.regionMatches(true, 0, label, 0, label.length())
                    && (best == null || label.length() > labels.get(best).length())) {
                best = entry.getKey();
            }
        }
        if (best == null) {
            // The index is left unchanged, so Format.parseObject(String) reports a ParseException.
            pos.setErrorIndex(pos.getIndex());
            return null;
        }
        pos.setIndex(pos.getIndex() + labels.get(best).length());
        return best;
    }

    /**
     * Turns a constant name into words: "NONE_CONFIRMED" gives "None Confirmed".
     */
    private static String toWords(String name) {
        StringBuilder words = new StringBuilder();
        for (String part : name.split("_")) {
            if (part.length() == 0) {
                continue;
            }
            if (words.length() > 0) {
                words.append(' ');
            }
            // The first letter is kept as it is and the rest is lowered; empty parts from doubled
            // or edge underscores are skipped. For example, "SOME_CONFIRMED" gives "Some
            // Confirmed".
            words.append(part.charAt(0)).append(part.substring(1).toLowerCase());
        }
        return words.toString();
    }
}
