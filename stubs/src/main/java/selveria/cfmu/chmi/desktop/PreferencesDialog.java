// Stand-in for the host desktop's preference editor (selveria.cfmu.chmi.desktop): a plain dialog over the registered preferences.
package selveria.cfmu.chmi.desktop;

import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.ciam.TimeOfDay;
import selveria.cfmu.chmi.preference.Preference;
import selveria.cfmu.chmi.preference.PreferenceContainer;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.util.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Modal dialog listing the registered preferences under their containers' paths: each preference's title (its
 * description as tool tip) and its current value as text. Values of type String, Boolean, Integer, Color
 * ("#RRGGBB") and TimeOfDay[] ("06:00, 12:00") can be edited; others are shown read-only. "OK" stores the changed
 * values with {@link PreferenceService#setValue}, which tells the listeners; a value that does not parse is named in
 * a message and the dialog stays open. "Cancel" changes nothing.
 */
public class PreferencesDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private final List<Preference<?>> preferences = new ArrayList<Preference<?>>();
    private final List<Object> values = new ArrayList<Object>();
    private final List<JTextField> fields = new ArrayList<JTextField>();
    private final JPanel lines = new JPanel(new GridBagLayout());
    private final GridBagConstraints gc = new GridBagConstraints();

    public PreferencesDialog(Frame owner) {
        super(owner, "Preferences", true);
        setName("PreferencesDialog");
        lines.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        gc.insets = new Insets(2, 2, 2, 2);
        gc.anchor = GridBagConstraints.WEST;
        gc.gridy = 0;
        for (PreferenceContainer root : PreferenceService.getRegisteredPreferences()) {
            addLines(root, root.getLabel());
        }

        JButton ok = SwingUtils.button("OK", "okButton", this::ok);
        JButton cancel = SwingUtils.button("Cancel", "cancelButton", this::dispose);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(lines), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setSize(new Dimension(getWidth() + 20, Math.min(getHeight(), 700)));
        setLocationRelativeTo(owner);
    }

    /** Adds a heading with the container's path, then a line per preference, then the sub-containers. */
    private void addLines(PreferenceContainer container, String path) {
        boolean heading = false;
        for (Object child : container.getChildren()) {
            if (child instanceof PreferenceContainer) {
                addLines((PreferenceContainer) child, path + " > " + ((PreferenceContainer) child).getLabel());
                continue;
            }
            if (!heading) {
                JLabel label = new JLabel(path);
                label.setFont(label.getFont().deriveFont(Font.BOLD));
                gc.gridx = 0;
                gc.gridwidth = 2;
                lines.add(label, gc);
                gc.gridwidth = 1;
                gc.gridy++;
                heading = true;
            }
            Preference<?> p = (Preference<?>) child;
            Object value = PreferenceService.getValue(p.getKey());
            JLabel title = new JLabel(p.getTitle());
            title.setToolTipText(p.getDescription());
            JTextField field = new JTextField(format(value), 20);
            field.setName(p.getKey().getId());
            field.setToolTipText(p.getDescription());
            field.setEditable((value instanceof String) || (value instanceof Boolean) || (value instanceof Integer)
                    || (value instanceof Color) || (value instanceof TimeOfDay[]));
            gc.gridx = 0;
            gc.weightx = 0;
            gc.fill = GridBagConstraints.NONE;
            lines.add(title, gc);
            gc.gridx = 1;
            gc.weightx = 1;
            gc.fill = GridBagConstraints.HORIZONTAL;
            lines.add(field, gc);
            gc.gridy++;
            preferences.add(p);
            values.add(value);
            fields.add(field);
        }
    }

    /** Checks every changed value, then stores them and closes; a value that does not parse keeps it open. */
    @SuppressWarnings("unchecked")
    private void ok() {
        Object[] parsed = new Object[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            String text = fields.get(i).getText();
            if (text.equals(format(values.get(i)))) {
                continue;
            }
            parsed[i] = parse(values.get(i), text);
            if (parsed[i] == null) {
                DesktopManager.notifyMessage(this, MessageLevel.ERROR, "Preferences",
                        "Not a valid value for \"" + preferences.get(i).getTitle() + "\"", text, PromptOptions.OK);
                return;
            }
        }
        for (int i = 0; i < fields.size(); i++) {
            if (parsed[i] != null) {
                PreferenceService.setValue((PreferenceKey<Object>) preferences.get(i).getKey(), parsed[i]);
            }
        }
        dispose();
    }

    private static String format(Object value) {
        if (value instanceof Color) {
            return String.format("#%06X", ((Color) value).getRGB() & 0xFFFFFF);
        }
        if (value instanceof Object[]) {
            StringBuilder b = new StringBuilder();
            for (Object o : (Object[]) value) {
                b.append((b.length() > 0) ? ", " : "").append(o);
            }
            return b.toString();
        }
        return (value == null) ? "" : value.toString();
    }

    /** @return the value of the type of the current one that the text stands for, or null if it does not parse */
    private static Object parse(Object current, String text) {
        String t = text.trim();
        if (current instanceof String) {
            return text;
        }
        if (current instanceof Boolean) {
            return "true".equalsIgnoreCase(t) ? Boolean.TRUE : "false".equalsIgnoreCase(t) ? Boolean.FALSE : null;
        }
        if (current instanceof Integer) {
            return t.matches("-?[0-9]{1,9}") ? Integer.valueOf(t) : null;
        }
        if (current instanceof Color) {
            return t.matches("#[0-9A-Fa-f]{6}") ? Color.decode(t) : null;
        }
        String[] parts = t.split(",");
        TimeOfDay[] times = new TimeOfDay[parts.length];
        for (int i = 0; i < parts.length; i++) {
            times[i] = TimeOfDay.parse(parts[i]);
            if (times[i] == null) {
                return null;
            }
        }
        return times;
    }
}
