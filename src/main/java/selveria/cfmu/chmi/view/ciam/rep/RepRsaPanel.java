/*
 * Lays out a table in a scroll pane, with a row above it holding three checkboxes and four action
 * buttons, using the org.jdesktop GroupLayout. The checkboxes start selected and carry tooltips,
 * while the buttons get component names but no text. No model or listener is set here; the getters
 * expose the table, scroll pane, checkboxes and buttons so other code supplies data, labels and
 * behaviour.
 */
package selveria.cfmu.chmi.view.ciam.rep;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class RepRsaPanel extends JPanel {

    private static final long serialVersionUID = -5290383843092192258L;
    // Global RSA Tab Components
    private JButton editRsaButton;

    /**
     * Created in the constructor with only a component name, so lookups by name can find them.
     */
    private JButton duplicateRsaButton;
    private JButton deleteRsaButton;
    private JButton addRsaButton;

    /**
     * Constructed at declaration; the constructor sets text, tooltip, selection and spacing.
     */
    private JCheckBox amaCheckBox = new JCheckBox();
    private JCheckBox namCheckBox = new JCheckBox();
    private JCheckBox rcaCheckBox = new JCheckBox();

    /**
     * Starts with JTable's default empty model until a caller installs one.
     */
    private JTable rsaTable = new JTable();
    private JScrollPane rsaScrollPane;

    public RepRsaPanel() {
        super();

        // RSA Tab Components
        rsaTable.setName("rsaTable");
        rsaScrollPane = new JScrollPane();
        rsaScrollPane.setViewportView(rsaTable);
        // Scroll bars appear only when the table outgrows the viewport in that direction.
        rsaScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        rsaScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        editRsaButton = new JButton();
        editRsaButton.setName("editRsaButton");
        duplicateRsaButton = new JButton();
        duplicateRsaButton.setName("duplicateRsaButton");
        deleteRsaButton = new JButton();
        deleteRsaButton.setName("deleteRsaButton");
        addRsaButton = new JButton();
        addRsaButton.setName("addRsaButton");

        // All three filters start checked, so the initial view excludes nothing.
        amaCheckBox.setSelected(true);
        amaCheckBox.setText("AMA");
        // An empty border and zero margin remove the default padding, so the checkboxes pack
        // tightly and align on a baseline with the buttons.
        amaCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        amaCheckBox.setMargin(new Insets(0, 0, 0, 0));
        amaCheckBox.setToolTipText("AMC Manageable Area");

        namCheckBox.setSelected(true);
        namCheckBox.setText("NAM");
        namCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        namCheckBox.setMargin(new Insets(0, 0, 0, 0));
        namCheckBox.setToolTipText("Non AMC Manageable Area");

        rcaCheckBox.setSelected(true);
        rcaCheckBox.setText("RCA");
        rcaCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rcaCheckBox.setMargin(new Insets(0, 0, 0, 0));
        rcaCheckBox.setToolTipText("Reduced Coordination Airspace");

        // Each component appears in both the horizontal and vertical groups; omitting one from
        // either axis makes GroupLayout report an error at layout time.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the scroll pane spans the width, preferring 786 and growing freely. The
        // checkbox row uses related gaps, then a gap preferring 220 stretches to push the buttons
        // right. The add, edit and duplicate buttons abut through 0-size gaps, and a related gap
        // precedes the delete button, which is fixed at 91 wide.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                layout.createSequentialGroup().addContainerGap()
                        .add(layout.createParallelGroup(GroupLayout.LEADING).add(rsaScrollPane,
                                GroupLayout.DEFAULT_SIZE, 786, Short.MAX_VALUE)
                                .add(
                                        layout.createSequentialGroup().add(amaCheckBox).addPreferredGap(
                                                LayoutStyle.RELATED).add(namCheckBox).addPreferredGap(
                                                LayoutStyle.RELATED).add(rcaCheckBox).addPreferredGap(
                                                LayoutStyle.RELATED, 220, Short.MAX_VALUE).add(addRsaButton).add(0, 0, 0)
                                                .add(editRsaButton).add(0, 0, 0).add(duplicateRsaButton).addPreferredGap(
                                                        LayoutStyle.RELATED).add(deleteRsaButton,
                                                        GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap()));
        // Vertically the buttons share a baseline, as do the checkboxes, and the two groups are
        // trailing-aligned so both rows end level. A related gap follows, then the scroll pane,
        // which prefers 104 high and absorbs extra height.
        layout
                .setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(
                                layout.createSequentialGroup().addContainerGap().add(
                                        layout.createParallelGroup(GroupLayout.TRAILING).add(
                                                layout.createParallelGroup(GroupLayout.BASELINE).add(deleteRsaButton).add(
                                                        duplicateRsaButton).add(editRsaButton).add(addRsaButton))
                                                .add(
                                                        layout.createParallelGroup(GroupLayout.BASELINE).add(
                                                                amaCheckBox).add(namCheckBox).add(rcaCheckBox))).addPreferredGap(
                                        LayoutStyle.RELATED).add(rsaScrollPane, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE).addContainerGap()));
    }

    public JCheckBox getAmaCheckBox() {
        return amaCheckBox;
    }

    public JCheckBox getNamCheckBox() {
        return namCheckBox;
    }

    public JCheckBox getRcaCheckBox() {
        return rcaCheckBox;
    }

    public JTable getRsaTable() {
        return this.rsaTable;
    }

    /**
     * Returns addRsaButton, under a getter name that differs from the field.
     */
    public JButton getAddRepetitiveRsaButton() {
        return this.addRsaButton;
    }

    public JButton getDeleteRsaButton() {
        return this.deleteRsaButton;
    }

    public JButton getDuplicateRsaButton() {
        return this.duplicateRsaButton;
    }

    public JButton getEditRsaButton() {
        return this.editRsaButton;
    }

    /**
     * Callers get the live scroll pane, so changes to its policies or viewport act on this panel
     * directly.
     */
    public JScrollPane getRsaScrollPane() {
        return rsaScrollPane;
    }
}
