package selveria.cfmu.chmi.view.ciam.common;

import selveria.cfmu.chmi.view.DialogHeader;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal dialog for choosing one restricted area: a table of the areas, filtered by the AMA, NAM
 * and RCA category boxes (all ticked at start), with Select and Cancel buttons. The dialog wires
 * no behaviour; the caller installs the table model and the listeners, and reads the table
 * selection once {@link #setVisible(boolean)} returns.
 */
public class SelectRsaDialog extends JDialog {

    private static final long serialVersionUID = -2460913284116823735L;

    private DialogHeader dialogHeader;
    private JTable table;
    private JCheckBox amaCheckBox;
    private JCheckBox namCheckBox;
    private JCheckBox rcaCheckBox;
    private JButton selectButton;
    private JButton cancelButton;

    /**
     * Constructor.
     *
     * @param owner the desktop frame
     */
    public SelectRsaDialog(Frame owner) {
        super(owner, "Select Area", true);
        setName("SelectRsaDialog");

        dialogHeader = new DialogHeader();
        dialogHeader.setPrimaryText("Select Area");

        JLabel categoryLabel = new JLabel("Show categories:");
        // The category filter accepts a category only while its box is ticked, so all three
        // start ticked and every area is listed at first.
        amaCheckBox = createCheckBox("AMA");
        namCheckBox = createCheckBox("NAM");
        rcaCheckBox = createCheckBox("RCA");

        // Column dragging is off (see createTable), so columns stay in model order.
        table = DialogPanes.createTable("rsaTable");
        JScrollPane scrollPane = new JScrollPane(table);

        JPanel mainPanel = new JPanel();
        GroupLayout layout = new GroupLayout(mainPanel);
        mainPanel.setLayout(layout);
        // The category boxes share one row at preferred width; only the table's scroll pane widens
        // with the dialog.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .add(categoryLabel)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(amaCheckBox)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(namCheckBox)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(rcaCheckBox))
                        .add(scrollPane, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE));
        // Only the table row grows vertically; the category row keeps its preferred height.
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(categoryLabel)
                                .add(amaCheckBox)
                                .add(namCheckBox)
                                .add(rcaCheckBox))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(scrollPane, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE));

        selectButton = DialogPanes.createButton("Select", "selectButton");
        cancelButton = DialogPanes.createButton("Cancel", "cancelButton");
        setContentPane(DialogPanes.stack(new JPanel(), dialogHeader, mainPanel, selectButton, cancelButton));
        // Enter triggers Select unless the focused component consumes it, e.g. the table or a
        // check box.
        getRootPane().setDefaultButton(selectButton);

        // Set before pack(), so neither the first size nor a later user resize goes below 400 by
        // 300.
        setMinimumSize(new Dimension(400, 300));
        pack();
    }

    private static JCheckBox createCheckBox(String category) {
        // Created ticked, so every category starts visible, as the filter expects.
        JCheckBox box = new JCheckBox(category, true);
        // The name is the lower-cased category plus "CheckBox", e.g. "AMA" gives "amaCheckBox".
        // Tests find the boxes by these names.
        box.setName(category.toLowerCase() + "CheckBox");
        return box;
    }

    /**
     * Shows the dialog; showing it blocks until it is disposed. The header's icon and texts are
     * set by the caller after construction, so the size is computed again here, keeping the
     * centre where the caller placed the dialog.
     *
     * @param visible true to show
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible && !isShowing()) {
            // Only on the transition to showing; the repack takes in the header content set by the
            // caller while keeping the centre chosen by the caller.
            DialogPanes.packAroundCentre(this);
        }
        super.setVisible(visible);
    }

    /**
     * @return the header (icon and texts set by the caller)
     */
    public DialogHeader getDialogHeader() {
        return dialogHeader;
    }

    /**
     * @return the table of the areas; its selection after closing is the result
     */
    public JTable getTable() {
        return table;
    }

    /**
     * @return the box showing the AMA areas (ticked at start)
     */
    public JCheckBox getAmaCheckBox() {
        return amaCheckBox;
    }

    /**
     * @return the box showing the NAM areas (ticked at start)
     */
    public JCheckBox getNamCheckBox() {
        return namCheckBox;
    }

    /**
     * @return the box showing the RCA areas (ticked at start)
     */
    public JCheckBox getRcaCheckBox() {
        return rcaCheckBox;
    }

    /**
     * @return the Select button
     */
    public JButton getSelectButton() {
        return selectButton;
    }

    /**
     * @return the Cancel button
     */
    public JButton getCancelButton() {
        return cancelButton;
    }
}
