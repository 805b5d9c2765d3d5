/*
 * Builds a panel for working with a table of routes that have a route type. It holds a scrolled
 * table, three route-type check boxes, and a row of action buttons. The panel registers no
 * listeners and sets no button text. Callers reach each control through its getter to fill the
 * table and wire the actions. All layout is done once in the constructor with the org.jdesktop
 * GroupLayout: an inner mainPanel holds the controls, and the outer layout only pads it.
 */
package selveria.cfmu.chmi.view.ciam.aup;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class AupCdrPanel extends JPanel
{
    private static final long serialVersionUID = 4959426935322916535L;

    public AupCdrPanel()
    {
        super();
        // The edit and delete buttons are created here and again a few lines below. Only the later
        // instances end up in the layout and behind the getters.
        editCdrButton = new JButton();
        deleteCdrButton = new JButton();
        addCdrToRepetitiveButton = new JButton();
        confirmManualCdrButton = new JButton();
        mainPanel = new JPanel();
        cdrTable = new JTable();
        // The component name lets code find this table by name; the table is not otherwise marked.
        cdrTable.setName("cdrManual");
        cdrScrollPane = new JScrollPane();
        // Placing the table as the scroll pane's viewport view is what makes Swing show the table
        // header. Both scroll bars appear only when the content overflows.
        cdrScrollPane.setViewportView(cdrTable);
        cdrScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        cdrScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        editCdrButton = new JButton();
        duplicateCdrButton = new JButton();
        deleteCdrButton = new JButton();
        addCdrButton = new JButton();
        // The check boxes are field initialisers, which run after super() and before this body, so
        // they already exist here even though the buttons are created in this constructor. All
        // three start selected.
        atsCheckBox.setSelected(true);
        atsCheckBox.setText("ATS");
        // An empty border and zero margin let the check box sit flush with its neighbours, so the
        // baseline row lines up.
        atsCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        atsCheckBox.setMargin(new Insets(0, 0, 0, 0));
        atsCheckBox.setToolTipText("ATS Route");
        cdr1CheckBox.setSelected(true);
        cdr1CheckBox.setText("CDR1");
        cdr1CheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cdr1CheckBox.setMargin(new Insets(0, 0, 0, 0));
        cdr1CheckBox.setToolTipText("Conditional Route type 1");
        cdr2CheckBox.setSelected(true);
        cdr2CheckBox.setText("CDR2");
        cdr2CheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cdr2CheckBox.setMargin(new Insets(0, 0, 0, 0));
        cdr2CheckBox.setToolTipText("Conditional Route type 2");
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Horizontally, the scroll pane spans the full width (preferred 786, growing without
        // limit). Under it, the check boxes sit on the left, and a growable gap of at least 220
        // pushes the buttons to the right. The buttons run in the order add-to-repetitive, add,
        // edit, duplicate, delete and confirm. The zero gaps make add, edit and duplicate touch,
        // and delete is fixed at 91 pixels wide.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING).add(mainPanelLayout.createSequentialGroup().addContainerGap().add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING).add(cdrScrollPane, GroupLayout.DEFAULT_SIZE, 786, Short.MAX_VALUE).add(mainPanelLayout.createSequentialGroup().add(atsCheckBox).addPreferredGap(LayoutStyle.RELATED).add(cdr1CheckBox).addPreferredGap(LayoutStyle.RELATED).add(cdr2CheckBox).addPreferredGap(LayoutStyle.RELATED,
                                                                                                                                                                                                                                                                                                                                                              220,
                                                                                                                                                                                                                                                                                                                                                              Short.MAX_VALUE).add(addCdrToRepetitiveButton).addPreferredGap(LayoutStyle.RELATED).add(addCdrButton).add(0, 0, 0).add(editCdrButton).add(0, 0,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           0).add(duplicateCdrButton).addPreferredGap(LayoutStyle.RELATED).add(deleteCdrButton, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(confirmManualCdrButton))).addContainerGap()));
        // Vertically, the button row and the check box row are each baseline-aligned, and the two
        // are aligned on their bottom edge in one band above the table. The scroll pane below
        // starts at a preferred height of 104 and takes all the extra height.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING).add(mainPanelLayout.createSequentialGroup().addContainerGap().add(mainPanelLayout.createParallelGroup(GroupLayout.TRAILING).add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(confirmManualCdrButton).add(deleteCdrButton).add(duplicateCdrButton).add(editCdrButton).add(addCdrButton).add(addCdrToRepetitiveButton)).add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(atsCheckBox).add(cdr1CheckBox).add(cdr2CheckBox))).addPreferredGap(LayoutStyle.RELATED).add(cdrScrollPane, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE).addContainerGap()));
        // The outer layout wraps mainPanel in container gaps on every side, with a preferred size
        // of 808 by 415. It grows in both directions, so resizing the panel resizes the table.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(mainPanel, GroupLayout.DEFAULT_SIZE, 808, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(mainPanel, GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE).addContainerGap()));
    }

    public JButton getAddCdrButton()
    {
        return addCdrButton;
    }

    public JButton getAddCdrToRepetitiveButton()
    {
        return addCdrToRepetitiveButton;
    }

    public JButton getDeleteCdrButton()
    {
        return deleteCdrButton;
    }

    public JButton getDuplicateCdrButton()
    {
        return duplicateCdrButton;
    }

    public JButton getConfirmManualCdrButton()
    {
        return confirmManualCdrButton;
    }

    public JButton getEditCdrButton()
    {
        return editCdrButton;
    }

    public JCheckBox getAtsCheckBox()
    {
        return atsCheckBox;
    }

    public JCheckBox getCdr1CheckBox()
    {
        return cdr1CheckBox;
    }

    public JCheckBox getCdr2CheckBox()
    {
        return cdr2CheckBox;
    }

    /**
     * The table comes with no model. Callers must set one before rows appear, and the columns
     * follow whatever model they set.
     */
    public JTable getCdrTable()
    {
        return cdrTable;
    }

    public JScrollPane getCdrScrollPane()
    {
        return cdrScrollPane;
    }



    private JButton editCdrButton;
    private JButton duplicateCdrButton;
    private JButton addCdrButton;
    private JButton deleteCdrButton;
    private JButton addCdrToRepetitiveButton;
    private JButton confirmManualCdrButton;

    /**
     * These are initialised at declaration rather than in the constructor; see the constructor for
     * why that order matters.
     */
    private JCheckBox atsCheckBox = new JCheckBox();
    private JCheckBox cdr1CheckBox = new JCheckBox();
    private JCheckBox cdr2CheckBox = new JCheckBox();
    private JPanel mainPanel;

    private JTable cdrTable;

    private JScrollPane cdrScrollPane;

}
