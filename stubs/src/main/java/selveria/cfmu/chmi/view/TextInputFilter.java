// Stand-in helper of the host framework's text widgets (selveria.cfmu.chmi.view): length, character and case rules.
package selveria.cfmu.chmi.view;

import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** DocumentFilter behind StdTextField/StdTextArea: case mode, allowed characters, maximum length and lines. */
class TextInputFilter extends DocumentFilter {
    private final int maxLength;
    private final int mode;
    private final int maxLines;
    private String allowedCharacters;

    TextInputFilter(int maxLength, int mode, int maxLines) {
        this.maxLength = maxLength;
        this.mode = mode;
        this.maxLines = maxLines;
    }

    void setAllowedCharacters(String allowedCharacters) {
        this.allowedCharacters = allowedCharacters;
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        replace(fb, offset, 0, text, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
        String current = fb.getDocument().getText(0, fb.getDocument().getLength());
        String clean = clean(text == null ? "" : text);
        if (maxLength > 0) {
            int room = maxLength - (current.length() - length);
            if (clean.length() > room) {
                clean = clean.substring(0, Math.max(room, 0));
            }
        }
        if (maxLines > 0) {
            String result = current.substring(0, offset) + clean + current.substring(offset + length);
            while (lines(result) > maxLines && clean.indexOf('\n') >= 0) {
                clean = clean.substring(0, clean.lastIndexOf('\n'));
                result = current.substring(0, offset) + clean + current.substring(offset + length);
            }
            if (lines(result) > maxLines) {
                return;
            }
        }
        if (clean.isEmpty() && length == 0) {
            return;
        }
        fb.replace(offset, length, clean, attrs);
    }

    private static int lines(String s) {
        int n = 1;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                n++;
            }
        }
        return n;
    }

    private String clean(String text) {
        String t = text;
        if (mode == StdTextField.UPPER_CASE) {
            t = t.toUpperCase(Locale.ROOT);
        } else if (mode == StdTextField.LOWER_CASE) {
            t = t.toLowerCase(Locale.ROOT);
        }
        if (allowedCharacters == null) {
            return t;
        }
        StringBuilder b = new StringBuilder();
        for (char c : t.toCharArray()) {
            if (allowedCharacters.indexOf(c) >= 0) {
                b.append(c);
            }
        }
        return b.toString();
    }
}
