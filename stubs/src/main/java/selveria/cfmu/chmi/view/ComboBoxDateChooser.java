// Stand-in for the host framework's day chooser (selveria.cfmu.chmi.view): a JComboBox of UTC days.
package selveria.cfmu.chmi.view;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

/**
 * Chooses a day (a java.util.Date at 00:00 UTC). Without allowed days the list offers the days from 60 days before
 * to 60 days after today and a typed date (in one of the formats) is accepted; with allowed days only those are
 * offered. Action listeners hear the user's choices only: {@link #setDateInMillis} and {@link #setDate} fire no
 * event.
 */
public class ComboBoxDateChooser extends JComboBox<Date> {
    private static final long serialVersionUID = 1L;
    private static final long DAY = 86400000L;
    private static final int RANGE_DAYS = 60;
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private DateFormat[] formats;
    private final JTextField editorField = new JTextField();
    private boolean silent;

    public ComboBoxDateChooser() {
        this(null);
    }

    public ComboBoxDateChooser(long[] allowedDays) {
        super(new DefaultComboBoxModel<Date>());
        SimpleDateFormat f = new SimpleDateFormat("EEE dd/MM/yyyy");
        f.setTimeZone(UTC);
        formats = new DateFormat[] {f};
        setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, text(value), index, isSelected, cellHasFocus);
            }
        });
        silent = true;
        try {
            DefaultComboBoxModel<Date> model = (DefaultComboBoxModel<Date>) getModel();
            if (allowedDays != null) {
                for (long day : allowedDays) {
                    Date d = new Date(startOfDay(day));
                    if (model.getIndexOf(d) < 0) {
                        model.addElement(d);
                    }
                }
                setEditable(false);
            } else {
                long today = startOfDay(System.currentTimeMillis());
                for (int i = -RANGE_DAYS; i <= RANGE_DAYS; i++) {
                    model.addElement(new Date(today + i * DAY));
                }
                setEditor(new DateEditor());
                setEditable(true);
                model.setSelectedItem(new Date(today));
            }
            setMaximumRowCount(10);
        } finally {
            silent = false;
        }
    }

    private static long startOfDay(long millis) {
        return Math.floorDiv(millis, DAY) * DAY;
    }

    private String text(Object value) {
        if (!(value instanceof Date)) {
            return value == null ? "" : value.toString();
        }
        DateFormat f = formats[0];
        synchronized (f) {
            return f.format((Date) value);
        }
    }

    /** Sets the formats (the first one displays the day; all are tried on typed text); they are switched to UTC. */
    public void setFormats(DateFormat[] newFormats) {
        if (newFormats == null || newFormats.length == 0) {
            return;
        }
        formats = newFormats.clone();
        for (DateFormat f : formats) {
            f.setTimeZone(UTC);
        }
        editorField.setText(text(getSelectedItem()));
        repaint();
    }

    /** Selects the day holding the instant, without notifying the action listeners. */
    public void setDateInMillis(long millis) {
        Date d = new Date(startOfDay(millis));
        silent = true;
        try {
            DefaultComboBoxModel<Date> model = (DefaultComboBoxModel<Date>) getModel();
            if (model.getIndexOf(d) < 0) {
                int i = 0;
                while (i < model.getSize() && model.getElementAt(i).before(d)) {
                    i++;
                }
                model.insertElementAt(d, i);
            }
            setSelectedItem(d);
            editorField.setText(text(d));
        } finally {
            silent = false;
        }
    }

    /** Selects the day holding the date, without notifying the action listeners (null is ignored). */
    public void setDate(Date date) {
        if (date != null) {
            setDateInMillis(date.getTime());
        }
    }

    /** @return the chosen day at 00:00 UTC in epoch milliseconds (0 when none) */
    public long getDateInMillis() {
        Date d = getDate();
        return d == null ? 0L : d.getTime();
    }

    /** @return the chosen day at 00:00 UTC, or null */
    public Date getDate() {
        Object o = getSelectedItem();
        return o instanceof Date ? new Date(((Date) o).getTime()) : null;
    }

    @Override
    protected void fireActionEvent() {
        if (!silent) {
            super.fireActionEvent();
        }
    }

    private Date parse(String text) {
        for (DateFormat f : formats) {
            synchronized (f) {
                ParsePosition pos = new ParsePosition(0);
                Date d = f.parse(text.trim(), pos);
                if (d != null && pos.getIndex() == text.trim().length()) {
                    return new Date(startOfDay(d.getTime()));
                }
            }
        }
        return null;
    }

    /** Editor showing the day in the first format and parsing typed text (an unparsable text keeps the day). */
    private final class DateEditor implements ComboBoxEditor {
        private Object item;

        @Override
        public Component getEditorComponent() {
            return editorField;
        }

        @Override
        public void setItem(Object anObject) {
            item = anObject;
            editorField.setText(text(anObject));
        }

        @Override
        public Object getItem() {
            Date d = parse(editorField.getText());
            if (d == null) {
                editorField.setText(text(item));
                return item;
            }
            return d;
        }

        @Override
        public void selectAll() {
            editorField.selectAll();
        }

        @Override
        public void addActionListener(ActionListener l) {
            editorField.addActionListener(l);
        }

        @Override
        public void removeActionListener(ActionListener l) {
            editorField.removeActionListener(l);
        }
    }
}
