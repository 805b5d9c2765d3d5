package selveria.cfmu.chmi.view.ciam.aup;

import selveria.cfmu.chmi.view.ciam.common.DialogPanes;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal dialog listing the CDR statements that contribute to a merged CDR, from which the user
 * goes to one of them. The dialog wires no behaviour; the caller installs the table model and
 * the button actions.
 */
public class GotoCdrDialog extends JDialog {

    private static final long serialVersionUID = 3570664958823102657L;

    private JTable table;
    private JButton gotoButton;
    private JButton cancelButton;

    /**
     * Constructor.
     *
     * @param owner the frame of the AUP edition window
     */
    public GotoCdrDialog(Frame owner) {
        // The dialog is modal, so showing it blocks the caller until the dialog is hidden or
        // disposed.
        super(owner, "Go to CDR", true);
        setName("GotoCdrDialog");
        // Closing the window works as Cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JLabel textLabel = new JLabel("This CDR is merged from several statements. Choose the one to go to:");

        table = DialogPanes.createTable("cdrTable");
        JScrollPane scrollPane = new JScrollPane(table);

        JPanel mainPanel = new JPanel();
        GroupLayout layout = new GroupLayout(mainPanel);
        mainPanel.setLayout(layout);
        // The table starts 600 pixels wide and 150 high and takes all extra room when the dialog
        // grows. The label keeps its own size.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(textLabel)
                        .add(scrollPane, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .add(textLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(scrollPane, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE));

        gotoButton = DialogPanes.createButton("Goto", "gotoButton");
        cancelButton = DialogPanes.createButton("Cancel", "cancelButton");
        // No header: only the table panel takes extra room; the buttons keep their height at the bottom.
        setContentPane(DialogPanes.stack(new JPanel(), null, mainPanel, gotoButton, cancelButton));

        // The first pack gives the dialog a size even before setVisible is called.
        pack();
    }

    /**
     * Shows the dialog, packed to its content and centred on its owner; showing it blocks until
     * it is disposed.
     *
     * @param visible true to show
     */
    @Override
    public void setVisible(boolean visible) {
        // The dialog is repacked and centred only when it goes from hidden to shown. This lets it
        // fit a table model installed after construction, and showing it again while it is open
        // does not move it.
        if (visible && !isShowing()) {
            pack();
            setLocationRelativeTo(getOwner());
        }
        // For this modal dialog, super.setVisible(true) returns only after the dialog is hidden or
        // disposed.
        super.setVisible(visible);
    }

    /**
     * @return the table of the contributing CDR statements
     */
    public JTable getTable() {
        return table;
    }

    /**
     * @return the Goto button
     */
    public JButton getGotoButton() {
        return gotoButton;
    }

    /**
     * @return the Cancel button
     */
    public JButton getCancelButton() {
        return cancelButton;
    }
}
