// Stand-in for the host framework's table cell editor (selveria.cfmu.chmi.view): a DefaultCellEditor.
package selveria.cfmu.chmi.view;

import java.awt.Toolkit;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

/**
 * DefaultCellEditor over a text field, check box or combo box. With a JFormattedTextField the edited value is the
 * field's parsed value: stopping an edit whose text does not parse fails and the editor stays open. With a
 * {@link ChmiHistoryTextField} an accepted text is added to the field's history.
 */
public class CfmuDefaultEditor extends DefaultCellEditor {
    private static final long serialVersionUID = 1L;

    public CfmuDefaultEditor(JTextField textField) {
        super(textField);
        if (textField instanceof JFormattedTextField) {
            final JFormattedTextField field = (JFormattedTextField) textField;
            field.setFocusLostBehavior(JFormattedTextField.PERSIST);
            delegate = new EditorDelegate() {
                private static final long serialVersionUID = 1L;

                @Override
                public void setValue(Object value) {
                    field.setValue(value);
                }

                @Override
                public Object getCellEditorValue() {
                    return field.getValue();
                }

                @Override
                public boolean stopCellEditing() {
                    try {
                        field.commitEdit();
                    } catch (ParseException e) {
                        Toolkit.getDefaultToolkit().beep();
                        return false;
                    }
                    return super.stopCellEditing();
                }
            };
        }
    }

    public CfmuDefaultEditor(JCheckBox checkBox) {
        super(checkBox);
    }

    public CfmuDefaultEditor(JComboBox<?> comboBox) {
        super(comboBox);
    }

    public CfmuDefaultEditor(final ChmiHistoryTextField historyField) {
        super(historyField);
        setClickCountToStart(2);
        final EditorDelegate comboDelegate = delegate;
        delegate = new EditorDelegate() {
            private static final long serialVersionUID = 1L;

            @Override
            public void setValue(Object value) {
                historyField.setText(value == null ? "" : value.toString());
            }

            @Override
            public Object getCellEditorValue() {
                return historyField.getText();
            }

            @Override
            public boolean stopCellEditing() {
                historyField.addToHistory(historyField.getText());
                return comboDelegate.stopCellEditing();
            }

            @Override
            public void cancelCellEditing() {
                comboDelegate.cancelCellEditing();
            }
        };
    }
}
