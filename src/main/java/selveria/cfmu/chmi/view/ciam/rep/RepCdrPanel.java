/*
 * Lays out a table in a scroll pane, with a row above it holding three checkboxes and four action
 * buttons, using the org.jdesktop GroupLayout. The checkboxes all start selected, and the buttons
 * get component names but no text or icon here. No model or listener is set in this class; the
 * getters expose the table, scroll pane, checkboxes and buttons so other code supplies data,
 * labels and behaviour.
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

public class RepCdrPanel extends JPanel {

    /** generated UID */
    private static final long serialVersionUID = -8970787060129470878L;
    // Global CDR Tab Components
    private JButton editCdrButton;

    /**
     * Created in the constructor with only a component name, so anything that looks components up
     * by name can find them.
     */
    private JButton duplicateCdrButton;
    private JButton addCdrButton;
    private JButton deleteCdrButton;

    /**
     * Constructed at declaration; the constructor sets their text, selection and spacing.
     */
    private JCheckBox atsCheckBox = new JCheckBox();
    private JCheckBox cdr1CheckBox = new JCheckBox();
    private JCheckBox cdr2CheckBox = new JCheckBox();

    /**
     * Starts with JTable's default empty model until a caller installs one.
     */
    private JTable cdrTable = new JTable();
    /**
     * Package-private, so classes in this package can reach it directly as well as through
     * getCdrScrollPane.
     */
    JScrollPane cdrScrollPane;

    public RepCdrPanel() {
        super();

        // CDR Tab Components
        cdrTable.setName("cdrTable");
        cdrScrollPane = new JScrollPane();
        cdrScrollPane.setViewportView(cdrTable);
        // Scroll bars appear only when the table is larger than the viewport in that direction.
        cdrScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        cdrScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        editCdrButton = new JButton();
        editCdrButton.setName("editCdrButton");
        duplicateCdrButton = new JButton();
        duplicateCdrButton.setName("duplicateCdrButton");
        deleteCdrButton = new JButton();
        deleteCdrButton.setName("deleteCdrButton");
        addCdrButton = new JButton();
        addCdrButton.setName("addCdrButton");

        // All three filters begin checked, so nothing is filtered out before the user acts.
        atsCheckBox.setSelected(true);
        atsCheckBox.setText("ATS");
        // An empty border and zero margin remove the default padding, so the checkboxes sit tight
        // and share a baseline with the buttons.
        atsCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        atsCheckBox.setMargin(new Insets(0, 0, 0, 0));

        cdr1CheckBox.setSelected(true);
        cdr1CheckBox.setText("CDR1");
        cdr1CheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cdr1CheckBox.setMargin(new Insets(0, 0, 0, 0));

        cdr2CheckBox.setSelected(true);
        cdr2CheckBox.setText("CDR2");
        cdr2CheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cdr2CheckBox.setMargin(new Insets(0, 0, 0, 0));

        // Every component must be placed in both the horizontal and the vertical group, or
        // GroupLayout reports an error when it lays out the panel.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the scroll pane spans the width, preferring 786 and growing without limit.
        // Below it the checkboxes are separated by related gaps, then a gap preferring 220 grows
        // to push the buttons to the right edge. The add, edit and duplicate buttons touch with
        // 0-size gaps, and a related gap precedes the delete button, which is fixed at 91 wide.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                layout.createSequentialGroup().addContainerGap()
                        .add(layout.createParallelGroup(GroupLayout.LEADING).add(cdrScrollPane,
                                GroupLayout.DEFAULT_SIZE, 786, Short.MAX_VALUE)
                                .add(
                                        layout.createSequentialGroup().add(atsCheckBox)
                                                .addPreferredGap(LayoutStyle.RELATED).add(cdr1CheckBox)
                                                .addPreferredGap(LayoutStyle.RELATED).add(cdr2CheckBox)
                                                .addPreferredGap(LayoutStyle.RELATED, 220, Short.MAX_VALUE)
                                                .add(addCdrButton).add(0, 0, 0).add(editCdrButton).add(0, 0, 0).add(
                                                        duplicateCdrButton).addPreferredGap(LayoutStyle.RELATED).add(
                                                        deleteCdrButton, GroupLayout.PREFERRED_SIZE, 91,
                                                        GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        // Vertically the buttons share one baseline and the checkboxes another, and the two groups
        // are trailing-aligned so both rows end at the same bottom edge. A related gap follows,
        // then the scroll pane, which prefers 104 high and takes any extra height.
        layout
                .setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(
                                layout.createSequentialGroup().addContainerGap().add(
                                        layout.createParallelGroup(GroupLayout.TRAILING).add(
                                                layout.createParallelGroup(GroupLayout.BASELINE).add(deleteCdrButton).add(
                                                        duplicateCdrButton).add(editCdrButton).add(addCdrButton))
                                                .add(
                                                        layout.createParallelGroup(GroupLayout.BASELINE).add(
                                                                atsCheckBox).add(cdr1CheckBox).add(cdr2CheckBox))).addPreferredGap(
                                        LayoutStyle.RELATED).add(cdrScrollPane, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE).addContainerGap()));
    }

    /**
     * Returns addCdrButton, under a getter name that differs from the field.
     */
    public JButton getAddRepetitiveCdrButton() {
        return this.addCdrButton;
    }

    public JButton getDeleteCdrButton() {
        return this.deleteCdrButton;
    }

    public JButton getDuplicateCdrButton() {
        return this.duplicateCdrButton;
    }

    public JButton getEditCdrButton() {
        return this.editCdrButton;
    }

    /**
     * @return the atsCheckBox
     */
    public JCheckBox getAtsCheckBox() {
        return atsCheckBox;
    }

    /**
     * @return the cdr1CheckBox
     */
    public JCheckBox getCdr1CheckBox() {
        return cdr1CheckBox;
    }

    /**
     * @return the cdr2CheckBox
     */
    public JCheckBox getCdr2CheckBox() {
        return cdr2CheckBox;
    }

    /**
     * @return the cdrTable
     */
    public JTable getCdrTable() {
        return cdrTable;
    }

    /**
     * @return the cdrScrollPane
     */
    public JScrollPane getCdrScrollPane() {
        return cdrScrollPane;
    }
}
