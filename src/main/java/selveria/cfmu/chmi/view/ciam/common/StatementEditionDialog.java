package selveria.cfmu.chmi.view.ciam.common;

import selveria.cfmu.chmi.view.DialogHeader;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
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
        setResizable(true);

        dialogHeader = new DialogHeader();

        table = new JTable();
        table.setName("statementTable");
        table.getTableHeader().setReorderingAllowed(false);
        // A cell still being edited is committed when the focus moves to OK, so the edit is part
        // of the result read after the dialog closes.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.setSurrendersFocusOnKeystroke(true);
        JScrollPane scrollPane = new JScrollPane(table);

        expandAbove = new JCheckBox("Expand above");
        expandAbove.setName("expandAbove");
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

        okButton = new JButton("OK");
        okButton.setName("okButton");
        okButton.setDefaultCapable(true);
        cancelButton = new JButton("Cancel");
        cancelButton.setName("cancelButton");
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        JPanel contentPane = new JPanel(new GridBagLayout());
        // Header, separator, form, separator and buttons are stacked; only the form grows.
        contentPane.add(dialogHeader, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(new JSeparator(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(mainPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        contentPane.add(new JSeparator(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(buttonPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
        setContentPane(contentPane);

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
