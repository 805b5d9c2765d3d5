// Stand-in for the host framework's text field with history (selveria.cfmu.chmi.view): an editable JComboBox.
package selveria.cfmu.chmi.view;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/** Editable combo box whose editor is the given StdTextField and whose list holds the last entries, newest first. */
public class ChmiHistoryTextField extends JComboBox<String> {
    private static final long serialVersionUID = 1L;
    private final StdTextField field;
    private final int historySize;
    private boolean updating;

    public ChmiHistoryTextField(final StdTextField field, int historySize) {
        super(new DefaultComboBoxModel<String>());
        this.field = field;
        this.historySize = historySize;
        setEditable(true);
        setEditor(new ComboBoxEditor() {
            @Override
            public Component getEditorComponent() {
                return field;
            }

            @Override
            public void setItem(Object item) {
                field.setText(item == null ? "" : item.toString());
            }

            @Override
            public Object getItem() {
                return field.getText();
            }

            @Override
            public void selectAll() {
                field.selectAll();
            }

            @Override
            public void addActionListener(ActionListener l) {
                field.addActionListener(l);
            }

            @Override
            public void removeActionListener(ActionListener l) {
                field.removeActionListener(l);
            }
        });
    }

    /** @return the text being edited */
    public String getText() {
        return field.getText();
    }

    public void setText(String text) {
        field.setText(text);
    }

    /** Puts a non-empty entry first in the history, dropping the oldest beyond the history size. */
    public void addToHistory(String entry) {
        if (entry == null || entry.trim().isEmpty() || updating) {
            return;
        }
        updating = true;
        try {
            DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) getModel();
            model.removeElement(entry);
            model.insertElementAt(entry, 0);
            while (model.getSize() > historySize && historySize > 0) {
                model.removeElementAt(model.getSize() - 1);
            }
            field.setText(entry);
        } finally {
            updating = false;
        }
    }
}
