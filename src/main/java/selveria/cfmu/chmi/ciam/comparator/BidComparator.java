package selveria.cfmu.chmi.ciam.comparator;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders business identifiers "naturally": runs of digits are compared by their numeric value and
 * the other characters alphabetically without regard to case, so "ED10" comes after "ED9" and
 * "ed1" before "ED2". <code>null</code> comes first. Two identifiers compare equal only when they
 * are equal strings, so the comparator can key sorted maps and sets.
 */
public class BidComparator implements Comparator<String>, Serializable {

    private static final long serialVersionUID = 3460227826515620374L;

    /**
     * Compares two business identifiers.
     *
     * @param o1 the first identifier, may be <code>null</code>
     * @param o2 the second identifier, may be <code>null</code>
     * @return a negative number, zero or a positive number as o1 sorts before, with or after o2
     */
    public int compare(String o1, String o2) {
        if (o1 == null || o2 == null) {
            // null maps to 0 and a string to 1, so null sorts first and two nulls compare equal.
            return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
        }
        int result = compareNatural(o1, o2);
        // This case-sensitive fallback keeps apart strings that differ only in case or leading
        // zeros: "ED1" comes before "ed1", and "007" before "7".
        return (result != 0) ? result : o1.compareTo(o2);
    }

    /**
     * Compares two strings chunk by chunk: digit runs by numeric value (leading zeros ignored),
     * other characters one by one, ignoring case. Strings that differ only in case or in leading
     * zeros compare equal here.
     *
     * @param s1 the first string
     * @param s2 the second string
     * @return the natural order of the two strings
     */
    static int compareNatural(String s1, String s2) {
        int i = 0;
        int j = 0;
        while (i < s1.length() && j < s2.length()) {
            char c1 = s1.charAt(i);
            char c2 = s2.charAt(j);
            if (Character.isDigit(c1) && Character.isDigit(c2)) {
                int end1 = endOfDigits(s1, i);
                int end2 = endOfDigits(s2, j);
                // Whole digit runs are compared, so "ED9" against "ED10" compares 9 with 10, not
                // '9' with '1'.
                int result = compareNumbers(s1.substring(i, end1), s2.substring(j, end2));
                if (result != 0) {
                    return result;
                }
                i = end1;
                j = end2;
            } else {
                int result = Character.compare(Character.toUpperCase(c1), Character.toUpperCase(c2));
                if (result != 0) {
                    return result;
                }
                i++;
                j++;
            }
        }
        // When one string runs out, the one with characters left sorts after it: "ED" comes before
        // "ED1".
        return (s1.length() - i) - (s2.length() - j);
    }

    private static int endOfDigits(String s, int start) {
        int end = start;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end;
    }

    /**
     * Compares two digit strings by value, whatever their length.
     */
    private static int compareNumbers(String n1, String n2) {
        String d1 = stripLeadingZeros(n1);
        String d2 = stripLeadingZeros(n2);
        // Comparing the length of the stripped runs first, then their characters, orders runs of
        // any length without parsing them into a number that could overflow.
        if (d1.length() != d2.length()) {
            return d1.length() - d2.length();
        }
        return d1.compareTo(d2);
    }

    private static String stripLeadingZeros(String digits) {
        int k = 0;
        // The loop stops before the last character, so an all-zero run keeps one digit: "000"
        // becomes "0".
        while (k < digits.length() - 1 && digits.charAt(k) == '0') {
            k++;
        }
        return digits.substring(k);
    }
}
