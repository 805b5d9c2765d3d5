/*
 * Builds a four-section RSA editor out of Swing tables, check box rows and button rows, and hands
 * each part out through a getter. The constructor creates every component, gives each section its
 * own layout, and then nests the sections into the split panes. In each GroupLayout section a
 * title sits above one row of filter check boxes and right-aligned buttons, with the table in a
 * scroll pane below. No listener, table model, button text or enabled state is set here. The
 * getters return the same component instances that are on screen, and anything done through them
 * shows up directly in this panel.
 */
package selveria.cfmu.chmi.view.ciam.aup;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Panel with four stacked sections in nested vertical split panes. outerSplitPane holds RSA
 * availability (availPanel) on top and middleSplitPane below. middleSplitPane holds RSA allocation
 * (allocPanel) on top and innerSplitPane below. innerSplitPane holds CDR expansion (cdrPanel) on top and
 * the FUA restrictions panel below. The panel only builds and exposes components; behaviour is
 * attached elsewhere through the getters.
 */
public class AupRsaPanel extends JPanel {

    /**
     * Fixed serialization id for this Serializable JPanel subclass. Changing it makes earlier
     * serialized instances of this panel unreadable.
     */
    private static final long serialVersionUID = -6763752326131290835L;

    /**
     * Buttons of the allocation row. Each is created with no text, icon or action and carries only
     * the component name given by setName.
     */
    private JButton editRsaButton;

    private JButton duplicateRsaButton;

    private JButton deleteRsaButton;

    private JButton expandRsaButton;

    /**
     * Edit, delete and confirm buttons of the CDR expansion row, placed in that order after the
     * row's stretchable gap. The getters hand them out under Linked names.
     */
    private JButton editCdrButton;

    private JButton confirmVisibleButton;
    
    /**
     * Buttons of the availability row, laid out left to right as allocate, expand unallocated,
     * confirm implicit CDR and expand all unallocated.
     */
    private JButton allocateRsaButton;

    private JButton expandUnallocatedRsaButton;

    private JButton confirmImplicitCdrButton;

    private JButton expandAllUnallocatedRsaButton;

    private JButton deleteCdrButton;
    
    /**
     * First button of the allocation row after its stretchable gap, ahead of the edit button.
     */
    private JButton addRsaToRepetitiveButton;

    /**
     * Filter check boxes of the CDR expansion row. All four start selected.
     */
    private JCheckBox atsCheckBox;

    private JCheckBox cdr1CheckBox;

    private JCheckBox cdr2CheckBox;

    private JCheckBox notOpenedCheckBox;

    /**
     * Filter check boxes of the allocation row. The avail* boxes below share their text and
     * tooltips but are separate components, so each set keeps its own selected state.
     */
    private JCheckBox amaCheckBox;

    private JCheckBox namCheckBox;

    private JCheckBox rcaCheckBox;
    
    /**
     * Filter check boxes of the availability row.
     */
    private JCheckBox availAmaCheckBox;

    private JCheckBox availNamCheckBox;

    private JCheckBox availRcaCheckBox;
    
    private JPanel allocPanel;
    
    private JPanel cdrPanel;
    
    private JPanel availPanel;
    
    /**
     * The three split panes are created by field initializers. Java runs these before the
     * constructor body, so the constructor can set orientations and nest the panes at once.
     */
    private JSplitPane middleSplitPane = new JSplitPane();
    
    private JSplitPane outerSplitPane = new JSplitPane();
    
    private JSplitPane innerSplitPane = new JSplitPane();
    
    /**
     * One table per section: availability, allocation, CDR expansion and restrictions. The CDR
     * table's scroll pane is only a local variable. The other three scroll panes are kept in
     * fields and have getters.
     */
    private JTable availTable;

    private JTable rsaTable;

    private JTable cdrTable;

    private JTable fuaRsTable;

    /**
     * Placed right after the restriction title in the same row. It keeps its constructor text
     * unless it is changed through getFuaRsEmptyLabel.
     */
    private JLabel fuaRsEmptyLabel;

    private JButton confirmFuaRsButton;
    
    private JScrollPane rsaScrollPane;
    
    private JScrollPane availScrollPane;
    
    private JScrollPane fuaRsScrollPane;

    private JButton editFuaRsButton;

    private JButton refreshFuaRsButton;

    /**
     * Creates all components first and only then builds the layouts, because each GroupLayout
     * group is built from the current field values. The panes are assembled from the inside out:
     * CDR section, restriction section, allocation section, availability section, and finally this
     * panel's own layout around outerSplitPane.
     */
    public AupRsaPanel(){
        super();
        cdrPanel = new JPanel();
        availPanel = new JPanel();
        atsCheckBox = new JCheckBox();
        atsCheckBox.setToolTipText("ATS Route");
        cdr1CheckBox = new JCheckBox();
        cdr1CheckBox.setToolTipText("Conditional Route type 1");
        cdr2CheckBox = new JCheckBox();
        cdr2CheckBox.setToolTipText("Conditional Route type 2");
        notOpenedCheckBox = new JCheckBox();
        confirmVisibleButton = new JButton();
        confirmVisibleButton.setName("confirmVisibleButton");
        editCdrButton = new JButton();
        editCdrButton.setName("editCdrButton");
        deleteCdrButton = new JButton();
        deleteCdrButton.setName("deleteCdrButton");
        addRsaToRepetitiveButton = new JButton();
        addRsaToRepetitiveButton.setName("addRsaToRepetitiveButton");
        allocPanel = new JPanel();
        amaCheckBox = new JCheckBox();
        namCheckBox = new JCheckBox();
        rcaCheckBox = new JCheckBox();
        availAmaCheckBox = new JCheckBox();
        availNamCheckBox = new JCheckBox();
        availRcaCheckBox = new JCheckBox();
        // The section titles are locals. They are placed in the layouts and not kept in fields, so
        // no getter reaches them. Only the restriction title gets a component name.
        final JLabel availLabel = new JLabel("RSA Availability");
        final JLabel allocLabel = new JLabel("RSA Allocation");
        final JLabel cdrLabel = new JLabel("CDR Expansion");
        final JLabel fuaRsLabel = new JLabel("FUA/EU Restrictions and Restriction Groups");
        fuaRsLabel.setName("fuaAupRsaLabel");
        rsaTable = new JTable();
        rsaTable.setName("rsaTable");
        // Scroll bars appear only when the table outgrows the viewport. All four scroll panes here
        // use this same pair of policies.
        rsaScrollPane = new JScrollPane();
        rsaScrollPane.setViewportView(rsaTable);
        rsaScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        rsaScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        cdrTable = new JTable();
        cdrTable.setName("cdrTable");
        final JScrollPane cdrScrollPane = new JScrollPane();
        cdrScrollPane.setViewportView(cdrTable);
        cdrScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        cdrScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        availTable = new JTable();
        availTable.setName("availTable");
        availScrollPane = new JScrollPane();
        availScrollPane.setViewportView(availTable);
        availScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        availScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        fuaRsTable = new JTable();
        fuaRsTable.setName("fuaRsTable");
        fuaRsScrollPane = new JScrollPane();
        fuaRsScrollPane.setViewportView(fuaRsTable);
        fuaRsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        fuaRsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The leading space and dash make this text read as a continuation of the restriction
        // title, which comes just before it in the same BoxLayout row.
        fuaRsEmptyLabel = new JLabel(" - Please select one RSA Allocation");
        confirmFuaRsButton = new JButton();
        confirmFuaRsButton.setName("confirmFuaRsButton");
        expandRsaButton = new JButton();
        expandRsaButton.setName("expandRsaButton");

        // Like the buttons above, the remaining buttons get only a component name here. Their
        // text, icon and action are not set in this class.
        editRsaButton = new JButton();
        editRsaButton.setName("editRsaButton");

        duplicateRsaButton = new JButton();
        duplicateRsaButton.setName("duplicateRsaButton");

        deleteRsaButton = new JButton();
        deleteRsaButton.setName("deleteRsaButton");

        allocateRsaButton = new JButton();
        allocateRsaButton.setName("allocateRsaButton");

        confirmImplicitCdrButton = new JButton();
        confirmImplicitCdrButton.setName("confirmImplicitCdrButton");

        expandAllUnallocatedRsaButton = new JButton();
        expandAllUnallocatedRsaButton.setName("expandAllUnallocatedRsaButton");

        expandUnallocatedRsaButton = new JButton();
        expandUnallocatedRsaButton.setName("expandUnallocatedRsaButton");

        editFuaRsButton = new JButton();
        editFuaRsButton.setName("editFuaRsButton");

        refreshFuaRsButton = new JButton();
        refreshFuaRsButton.setName("refreshFuaRsButton");

        // A resize weight sets what share of extra height the top side gets. For example, if
        // outerSplitPane gains 400 pixels, the availability section gets 100 and middleSplitPane
        // 300. Of those 300, the allocation section gets 75 and innerSplitPane 225, which it
        // splits evenly between the CDR and restriction sections.
        innerSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        innerSplitPane.setResizeWeight(0.5);
        outerSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        outerSplitPane.setResizeWeight(0.25);
        middleSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        middleSplitPane.setResizeWeight(0.25);

        // The CDR filters start selected. The empty border and zero margin strip the check box's
        // default padding, so each box takes only the space of its text and icon.
        atsCheckBox.setSelected(true);
        atsCheckBox.setText("ATS");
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
        notOpenedCheckBox.setSelected(true);
        notOpenedCheckBox.setText("NOT OPENED");
        notOpenedCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        notOpenedCheckBox.setMargin(new Insets(0, 0, 0, 0));

        // Horizontally the CDR section is one column: title, scroll pane, then the filter and
        // button row. The scroll pane prefers 786 pixels and can grow without limit. The gap after
        // the last check box prefers 350 pixels and also stretches, so the edit, delete and
        // confirm buttons stay against the right edge as the panel widens.
        final GroupLayout cdrLayout = new GroupLayout(cdrPanel);
        cdrPanel.setLayout(cdrLayout);
        cdrLayout.setHorizontalGroup(
            cdrLayout.createParallelGroup(GroupLayout.LEADING).add(cdrLayout
                            .createSequentialGroup().addContainerGap().add(cdrLayout
                                            .createParallelGroup(GroupLayout.LEADING).add(cdrLabel).add(
                                                            cdrScrollPane, GroupLayout.DEFAULT_SIZE, 786,
                                                            Short.MAX_VALUE).add(cdrLayout
                                            .createSequentialGroup().add(atsCheckBox).addPreferredGap(
                                                            LayoutStyle.RELATED)
                                            .add(cdr1CheckBox).addPreferredGap(LayoutStyle.RELATED).add(
                                                            cdr2CheckBox).addPreferredGap(LayoutStyle.RELATED)
                                            .add(notOpenedCheckBox).addPreferredGap(LayoutStyle.RELATED, 350,
                                                            Short.MAX_VALUE).add(editCdrButton).addPreferredGap(
                                                            LayoutStyle.RELATED).add(deleteCdrButton)
                                            .addPreferredGap(LayoutStyle.RELATED).add(confirmVisibleButton)))
                            .addContainerGap()));
        // Vertically the title comes first. Next, the button row and the check box row share one
        // band: each is aligned on its own baseline, and the two are aligned at their bottoms. The
        // table comes last, preferring 192 pixels and taking any extra height.
        cdrLayout.setVerticalGroup(
            cdrLayout.createParallelGroup(GroupLayout.LEADING).add(cdrLayout
                        .createSequentialGroup().addContainerGap().add(cdrLabel).add(
                        cdrLayout.createParallelGroup(GroupLayout.TRAILING).add(cdrLayout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(confirmVisibleButton).add(deleteCdrButton)
                                        .add(editCdrButton)).add(
                                        cdrLayout.createParallelGroup(GroupLayout.BASELINE).add(atsCheckBox).add(
                                                        cdr1CheckBox).add(cdr2CheckBox).add(notOpenedCheckBox)))
                        .addPreferredGap(LayoutStyle.RELATED).add(cdrScrollPane,
                                        GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE).addContainerGap()));

        // The bottom child is linked before innerSplitPane gets its own children. This works because
        // the pane is referenced, not copied.
        middleSplitPane.setBottomComponent(innerSplitPane);
        // The restriction section uses BorderLayout instead of GroupLayout. The title row goes
        // NORTH and the table CENTER, so the table gets all the height left over. The 10 pixel
        // gaps and border keep the parts apart from each other and from the edges.
        final JPanel fuaRsPanel = new JPanel(new BorderLayout(10,10));
        fuaRsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        final JPanel fuaRsTopPanel = new JPanel();
        // Horizontal glue takes the row's spare width, which pushes the edit, confirm and refresh
        // buttons to the right end after the two labels.
        fuaRsTopPanel.setLayout(new BoxLayout(fuaRsTopPanel, BoxLayout.X_AXIS));
        fuaRsTopPanel.add(fuaRsLabel);
        fuaRsTopPanel.add(fuaRsEmptyLabel);
        fuaRsTopPanel.add(Box.createHorizontalGlue());
        fuaRsTopPanel.add(editFuaRsButton);
        fuaRsTopPanel.add(confirmFuaRsButton);
        fuaRsTopPanel.add(refreshFuaRsButton);

        fuaRsPanel.add(fuaRsTopPanel, BorderLayout.NORTH);
        fuaRsPanel.add(fuaRsScrollPane, BorderLayout.CENTER);
        innerSplitPane.setTopComponent(cdrPanel);
        innerSplitPane.setBottomComponent(fuaRsPanel);
        
        // The allocation filters start selected, carry tooltips, and are styled with the same
        // empty border and zero margin as the CDR check boxes.
        amaCheckBox.setSelected(true);
        amaCheckBox.setText("AMA");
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

        final GroupLayout allocLayout = new GroupLayout(allocPanel);
        allocPanel.setLayout(allocLayout);
        // Built like the CDR row, except that the stretchable gap prefers 220 pixels. add(0, 0, 0)
        // is a fixed gap of zero width, so editRsaButton and duplicateRsaButton touch with no
        // spacing. expandRsaButton always stays 91 pixels wide, because its minimum and maximum
        // are both set to its preferred size.
        allocLayout.setHorizontalGroup(
            allocLayout.createParallelGroup(GroupLayout.LEADING).add(allocLayout
                            .createSequentialGroup().addContainerGap().add(allocLayout
                                            .createParallelGroup(GroupLayout.LEADING).add(allocLabel).add(
                                                            rsaScrollPane, GroupLayout.DEFAULT_SIZE, 786,
                                                            Short.MAX_VALUE).add(allocLayout
                                            .createSequentialGroup().add(amaCheckBox).addPreferredGap(
                                                            LayoutStyle.RELATED)
                                            .add(namCheckBox).addPreferredGap(LayoutStyle.RELATED).add(
                                                            rcaCheckBox).addPreferredGap(LayoutStyle.RELATED, 220,
                                                            Short.MAX_VALUE).add(addRsaToRepetitiveButton)
                                            .addPreferredGap(LayoutStyle.RELATED).add(editRsaButton).add(0, 0,
                                                            0).add(duplicateRsaButton)
                                            .addPreferredGap(LayoutStyle.RELATED).add(deleteRsaButton)
                                            .addPreferredGap(LayoutStyle.RELATED).add(expandRsaButton,
                                                            GroupLayout.PREFERRED_SIZE, 91,
                                                            GroupLayout.PREFERRED_SIZE)))
                            .addContainerGap()));
        // Same vertical order as the CDR section: title, then the button and check box band, then
        // the allocation table, which prefers 104 pixels and takes extra height.
        allocLayout.setVerticalGroup(
            allocLayout.createParallelGroup(GroupLayout.LEADING).add(allocLayout
                        .createSequentialGroup().addContainerGap().add(allocLabel).add(
                        allocLayout.createParallelGroup(GroupLayout.TRAILING).add(allocLayout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(expandRsaButton).add(deleteRsaButton).add(duplicateRsaButton)
                                        .add(editRsaButton).add(addRsaToRepetitiveButton)).add(
                                        allocLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(amaCheckBox).add(namCheckBox).add(rcaCheckBox)))
                        .addPreferredGap(LayoutStyle.RELATED).add(rsaScrollPane,
                                        GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
                        .addContainerGap()));

        // With allocPanel on top and innerSplitPane already below, middleSplitPane now holds its
        // two children.
        middleSplitPane.setTopComponent(allocPanel);
        
        // The availability filters repeat the allocation filters' text, tooltips and styling on
        // separate components, so their selected states are independent of the allocation row.
        availAmaCheckBox.setSelected(true);
        availAmaCheckBox.setText("AMA");
        availAmaCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        availAmaCheckBox.setMargin(new Insets(0, 0, 0, 0));
        availAmaCheckBox.setToolTipText("AMC Manageable Area");
        availNamCheckBox.setSelected(true);
        availNamCheckBox.setText("NAM");
        availNamCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        availNamCheckBox.setMargin(new Insets(0, 0, 0, 0));
        availNamCheckBox.setToolTipText("Non AMC Manageable Area");
        availRcaCheckBox.setSelected(true);
        availRcaCheckBox.setText("RCA");
        availRcaCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        availRcaCheckBox.setMargin(new Insets(0, 0, 0, 0));
        availRcaCheckBox.setToolTipText("Reduced Coordination Airspace");
        
        final GroupLayout availLayout = new GroupLayout(availPanel);
        availPanel.setLayout(availLayout);
        // After the check boxes come two stretchable gaps of preferred 110 pixels each, 220
        // together, the same as the single gap in the allocation row. The fixed zero gap joins
        // allocateRsaButton directly to expandUnallocatedRsaButton.
        availLayout.setHorizontalGroup(
            availLayout.createParallelGroup(GroupLayout.LEADING).add(availLayout
                            .createSequentialGroup().addContainerGap().add(availLayout
                                            .createParallelGroup(GroupLayout.LEADING).add(availLabel).add(
                                                            availScrollPane, GroupLayout.DEFAULT_SIZE, 786,
                                                            Short.MAX_VALUE).add(availLayout
                                            .createSequentialGroup().add(availAmaCheckBox).addPreferredGap(
                                                            LayoutStyle.RELATED)
                                            .add(availNamCheckBox).addPreferredGap(LayoutStyle.RELATED).add(
                                                            availRcaCheckBox).addPreferredGap(LayoutStyle.RELATED, 110,
                                                            Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED,
                                                            110, Short.MAX_VALUE)
                                            .add(allocateRsaButton).add(0, 0, 0).add(
                                                            expandUnallocatedRsaButton).addPreferredGap(LayoutStyle.RELATED)
                                            .add(confirmImplicitCdrButton).addPreferredGap(
                                                            LayoutStyle.RELATED).add(expandAllUnallocatedRsaButton)))
                            .addContainerGap()));
        // As in the other sections, the buttons and check boxes share a band under the title. The
        // availability table below prefers 104 pixels and takes extra height.
        availLayout.setVerticalGroup(
            availLayout.createParallelGroup(GroupLayout.LEADING).add(availLayout
                        .createSequentialGroup().addContainerGap().add(availLabel).add(
                        availLayout.createParallelGroup(GroupLayout.TRAILING).add(availLayout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(expandUnallocatedRsaButton).add(
                                                        confirmImplicitCdrButton).add(
                                                        expandAllUnallocatedRsaButton).add(
                                                        allocateRsaButton)).add(
                                        availLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(availAmaCheckBox).add(availNamCheckBox).add(
                                                                        availRcaCheckBox)))
                        .addPreferredGap(LayoutStyle.RELATED).add(availScrollPane,
                                        GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
                        .addContainerGap()));
        // availPanel becomes the top of the outermost pane. Setting middleSplitPane as its bottom
        // completes the tree of all four sections.
        outerSplitPane.setTopComponent(availPanel);

        
        outerSplitPane.setBottomComponent(middleSplitPane);
        
        // The outer layout fills this panel with outerSplitPane inside the container gaps. It prefers
        // 808 by 415 pixels and grows both ways.
        final GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout
                            .createSequentialGroup().addContainerGap().add(outerSplitPane,
                                            GroupLayout.DEFAULT_SIZE, 808, Short.MAX_VALUE)
                            .addContainerGap()));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout
                        .createSequentialGroup().addContainerGap().add(outerSplitPane,
                                        GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE).addContainerGap()));
    }

    /**
     * Each getter returns the component instance that sits in the layout. The check box getters in
     * this group are for the CDR expansion row.
     */
    public JCheckBox getAtsCheckBox() {
        return atsCheckBox;
    }

    public JCheckBox getCdr1CheckBox() {
        return cdr1CheckBox;
    }

    public JCheckBox getCdr2CheckBox() {
        return cdr2CheckBox;
    }

    public JCheckBox getNotOpenedCheckBox() {
        return notOpenedCheckBox;
    }

    /**
     * Table of the CDR expansion section, the one table whose scroll pane has no getter.
     */
    public JTable getCdrTable() {
        return cdrTable;
    }

    /**
     * These three check boxes belong to the allocation row, not the availability row.
     */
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
        return rsaTable;
    }

    public JTable getFuaRsTable() {
        return fuaRsTable;
    }

    /**
     * Returns confirmVisibleButton, the right-most button of the CDR expansion row.
     */
    public JButton getConfirmLinkedCdrButton() {
        return confirmVisibleButton;
    }

    /**
     * Returns deleteCdrButton, the middle one of the CDR row's three buttons.
     */
    public JButton getDeleteLinkedCdrButton() {
        return deleteCdrButton;
    }

    public JButton getDeleteRsaButton() {
        return deleteRsaButton;
    }

    public JButton getDuplicateRsaButton() {
        return duplicateRsaButton;
    }

    /**
     * Returns editCdrButton, the first button after the stretchable gap in the CDR expansion row.
     */
    public JButton getEditLinkedCdrButton() {
        return editCdrButton;
    }

    public JButton getEditRsaButton() {
        return editRsaButton;
    }

    /**
     * The allocation row's last button, fixed at 91 pixels wide.
     */
    public JButton getExpandRsaButton() {
        return expandRsaButton;
    }

    public JButton getAddRsaToRepetitiveButton() {
        return addRsaToRepetitiveButton;
    }

    /**
     * First button after the availability row's two stretchable gaps.
     */
    public JButton getAllocateRsaButton() {
        return allocateRsaButton;
    }

    /**
     * These three check boxes belong to the availability row.
     */
    public JCheckBox getAvailAmaCheckBox() {
        return availAmaCheckBox;
    }

    public JCheckBox getAvailNamCheckBox() {
        return availNamCheckBox;
    }

    public JCheckBox getAvailRcaCheckBox() {
        return availRcaCheckBox;
    }

    public JTable getAvailTable() {
        return availTable;
    }

    public JButton getConfirmImplicitCdrButton() {
        return confirmImplicitCdrButton;
    }

    public JButton getExpandAllUnallocatedRsaButton() {
        return expandAllUnallocatedRsaButton;
    }

    public JButton getExpandUnallocatedRsaButton() {
        return expandUnallocatedRsaButton;
    }

    /**
     * Scroll pane of the allocation table. The CDR table's scroll pane has no matching getter.
     */
    public JScrollPane getRsaScrollPane() {
        return rsaScrollPane;
    }

    /**
     * Method getAvailScrollPane.
     * @return JScrollPane
     */
    public JScrollPane getAvailScrollPane() {
        return availScrollPane;
    }

    /**
     * Method getFuaRsScrollPane.
     * @return JScrollPane
     */
    public JScrollPane getFuaRsScrollPane() {
        // Scroll pane in the CENTER of the restriction section, so it takes the height left under
        // the title row.
        return fuaRsScrollPane;
    }

    /**
     * Method getFuaRsEmptyLabel.
     * @return JLabel
     */
    public JLabel getFuaRsEmptyLabel() {
        // Label next to the restriction title that starts with the select-one-allocation prompt.
        return fuaRsEmptyLabel;
    }

    /**
     * Method getConfirmFuaRsButton.
     * @return JButton
     */
    public JButton getConfirmFuaRsButton() {
        // Middle button of the restriction title row, between the edit and refresh buttons.
        return confirmFuaRsButton;
    }

    /**
     * @return Returns the editFuaRsButton.
     */
    public JButton getEditFuaRsButton() {
        // First of the three buttons pushed right by the glue in the restriction title row.
        return editFuaRsButton;
    }

    /**
     * @return Returns the refreshFuaRsButton.
     */
    public JButton getRefreshFuaRsButton() {
        // Last button of the restriction title row, at its right end.
        return refreshFuaRsButton;
    }

}
