package selveria.cfmu.chmi.view.ciam.common;

import selveria.cfmu.airspace.iem.fua.AUPType;
import selveria.cfmu.chmi.view.DialogHeader;
import selveria.cfmu.cua.domain.ciam.AupGroup;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal dialog in which a user allowed to act for any AMC picks the AMC to impersonate. When the
 * work belongs to a simulation group, the group is named and framed in its colour (blue for an
 * AUP group, green for a UUP group). The dialog wires no behaviour; the caller fills the combo
 * box, adds the listeners and reads the combo selection once {@link #setVisible(boolean)}
 * returns.
 */
public class ImpersonateDialog extends JDialog {

    private static final long serialVersionUID = 1528931905371254218L;

    private DialogHeader dialogHeader;
    private JComboBox<String> unitComboBox;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Constructor.
     *
     * @param owner the desktop frame
     * @param aupGroup the simulation group the work belongs to, or null for operational data
     */
    public ImpersonateDialog(Frame owner, AupGroup aupGroup) {
        // Modal: showing the dialog blocks input to the owner until the dialog is closed.
        super(owner, "Impersonate AMC", true);
        setName("ImpersonateDialog");

        dialogHeader = new DialogHeader();
        dialogHeader.setPrimaryText("Impersonate AMC");
        dialogHeader.setSecondaryText("Choose the AMC on behalf of which you want to work.");

        JLabel unitLabel = new JLabel("AMC:");
        unitComboBox = new JComboBox<String>();
        unitComboBox.setName("unitComboBox");
        // The ids are set after construction; the prototype keeps a usable width meanwhile.
        unitComboBox.setPrototypeDisplayValue("XXXXXXXXXXXX");
        unitLabel.setLabelFor(unitComboBox);

        // For operational data the label gets an empty text and is hidden, so only the AMC row is
        // shown.
        JLabel groupLabel = new JLabel(getGroupText(aupGroup));
        groupLabel.setName("groupLabel");
        groupLabel.setVisible(aupGroup != null);

        JPanel mainPanel = new JPanel();
        GroupLayout layout = new GroupLayout(mainPanel);
        mainPanel.setLayout(layout);
        // The combo box is pinned to its preferred size, so its width comes from the prototype and
        // does not stretch with the dialog.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(groupLabel)
                        .add(layout.createSequentialGroup()
                                .add(unitLabel)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(unitComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)));
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .add(groupLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(unitLabel)
                                .add(unitComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)));

        okButton = DialogPanes.createButton("OK", "okButton");
        cancelButton = DialogPanes.createButton("Cancel", "cancelButton");
        JPanel contentPane = DialogPanes.stack(new JPanel(), dialogHeader, mainPanel, okButton, cancelButton);

        // Same colours as the edition windows of a simulation group.
        if (aupGroup != null && aupGroup.getGroupType() == AUPType.BASELINE) {
            // Only BASELINE (blue) and UPDATE (green) get a 3-pixel border; operational data and
            // groups of any other type get none.
            contentPane.setBorder(BorderFactory.createLineBorder(Color.BLUE, 3));
        } else if (aupGroup != null && aupGroup.getGroupType() == AUPType.UPDATE) {
            contentPane.setBorder(BorderFactory.createLineBorder(Color.GREEN, 3));
        }
        setContentPane(contentPane);
        // Enter anywhere in the dialog triggers OK unless the focused component consumes it.
        getRootPane().setDefaultButton(okButton);

        // Gives the dialog a size before the caller fills the combo box; it is packed again when
        // shown.
        pack();
    }

    /**
     * Text naming the simulation group, "AUP Group = name" or "UUP Group = name".
     */
    private static String getGroupText(AupGroup aupGroup) {
        if (aupGroup == null) {
            return "";
        }
        // Any group type other than BASELINE is labelled "UUP", including a type that gets no
        // coloured border below.
        String kind = aupGroup.getGroupType() == AUPType.BASELINE ? "AUP" : "UUP";
        return kind + " Group = " + aupGroup.getName();
    }

    /**
     * Shows the dialog, packed to its content and centred on its owner; showing it blocks until
     * it is disposed.
     *
     * @param visible true to show
     */
    @Override
    public void setVisible(boolean visible) {
        // Pack and centre only on the transition to showing, so calling this on a dialog already
        // on screen does not move it. Because the dialog is modal, super.setVisible(true) returns
        // only after the dialog is hidden.
        if (visible && !isShowing()) {
            pack();
            // Any location the caller set before showing is replaced by a position centred on the
            // owner.
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    /**
     * @return the header (icons set by the caller)
     */
    public DialogHeader getDialogHeader() {
        return dialogHeader;
    }

    /**
     * @return the combo box of the AMC ids; its selection after closing is the result
     */
    public JComboBox<String> getUnitComboBox() {
        return unitComboBox;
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
