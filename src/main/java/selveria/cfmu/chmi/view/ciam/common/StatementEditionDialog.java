package selveria.cfmu.chmi.view.ciam.common;

import selveria.cfmu.chmi.view.DialogHeader;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal, resizable dialog for editing statements in a table (route, area, repetitive or FUA/EU
 * restriction statements), with OK and Cancel buttons. Area edits also show the "Expand above"
 * and "Expand below" boxes. The dialog wires no behaviour: the caller installs the table model,
 * sets size and title, adds the listeners and reads the edited statements once
 * {@link #setVisible(boolean)} returns.
 */
public class StatementEditionDialog extends JDialog {

    private static final long serialVersionUID = -8158620375466380338L;

    private DialogHeader dialogHeader;
    private JTable table;
    private JCheckBox expandAbove;
    private JCheckBox expandBelow;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Constructor.
     *
     * @param owner the desktop frame
     * @param showExpandOptions true to show the "Expand above" and "Expand below" boxes (area
     *            statements); the boxes exist in either case
     */
    public StatementEditionDialog(Frame owner, boolean showExpandOptions) {
        super(owner, "Edit Statement", true);
        setName("StatementEditionDialog");
        // With the form as the only growing row of stack(), the table takes the extra space when
        // the user enlarges the dialog.
        setResizable(true);

        // Created without texts; the caller sets the header content for each kind of statement.
        dialogHeader = new DialogHeader();

        table = DialogPanes.createTable("statementTable");
        // A cell still being edited is committed when the focus moves to OK, so the edit is part
        // of the result read after the dialog closes.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // A keystroke on a selected cell moves the focus into its editor, so typing goes straight
        // into the cell.
        table.setSurrendersFocusOnKeystroke(true);
        JScrollPane scrollPane = new JScrollPane(table);

        expandAbove = new JCheckBox("Expand above");
        expandAbove.setName("expandAbove");
        // Both boxes are always created and only hidden, so the getters never return null
        // whichever mode is used.
        expandAbove.setVisible(showExpandOptions);
        expandBelow = new JCheckBox("Expand below");
        expandBelow.setName("expandBelow");
        expandBelow.setVisible(showExpandOptions);

        JPanel mainPanel = new JPanel();
        GroupLayout layout = new GroupLayout(mainPanel);
        mainPanel.setLayout(layout);
        // Hidden boxes take no room, so without the expand options the table fills the panel.
        layout.setHonorsVisibility(true);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(scrollPane, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                        .add(layout.createSequentialGroup()
                                .add(expandAbove)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(expandBelow)));
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .add(scrollPane, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(expandAbove)
                                .add(expandBelow)));

        okButton = DialogPanes.createButton("OK", "okButton");
        cancelButton = DialogPanes.createButton("Cancel", "cancelButton");
        // No default button is set here, so Enter is handled by the focused component, usually the
        // table.
        setContentPane(DialogPanes.stack(new JPanel(), dialogHeader, mainPanel, okButton, cancelButton));

        // Gives a first size from the preferred sizes; the caller may set its own size before
        // showing.
        pack();
    }

    /**
     * @return the header (icon and texts set by the caller)
     */
    public DialogHeader getDialogHeader() {
        return dialogHeader;
    }

    /**
     * @return the table of the edited statements
     */
    public JTable getTable() {
        return table;
    }

    /**
     * @return the "Expand above" box, hidden unless the expand options are shown
     */
    public JCheckBox getExpandAbove() {
        return expandAbove;
    }

    /**
     * @return the "Expand below" box, hidden unless the expand options are shown
     */
    public JCheckBox getExpandBelow() {
        return expandBelow;
    }

    /**
     * @return the OK button
     */
    public JButton getOkButton() {
        return okButton;
    }

    /**
     * @return the Cancel button
     */
    public JButton getCancelButton() {
        return cancelButton;
    }
}
