/*
 * Lays out the AUP overview tab as three stacked regions: an RSA table with AMA, NAM and RCA
 * filter boxes, a FUA/RS table with its own Goto button, and a CDR table with ATS, CDR1 and CDR2
 * filter boxes, a Refresh button and a label saying merge results are obsolete. Two vertical split
 * panes nest these regions: the outer one puts the RSA panel above an inner split, and the inner
 * split puts the FUA/RS section above the CDR panel. Everything is built once in the constructor.
 * No listeners or table models are attached here; each table, check box, button and count label is
 * reachable only through its getter.
 */
package selveria.cfmu.chmi.view.ciam.aup;

import java.awt.BorderLayout;
import java.awt.Font;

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

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class AupOverviewPanel extends JPanel
{
    private static final long serialVersionUID = -7423149008643044689L;
    /**
     * mergeButton is captioned "Refresh", not "Merge"; it sits beside obsoleteLabel in the CDR
     * filter row.
     */
    private JButton mergeButton;
    private JLabel obsoleteLabel;
	private JButton gotoRsaButton;
    private JButton gotoCdrButton;
    /**
     * This button sits at the right end of the FUA/RS header row. Like the two filter buttons, it
     * gets a name here but no text.
     */
    private JButton gotoFuaRsButton;
    /**
     * All six filter check boxes (ATS, CDR1, CDR2 for CDRs; AMA, NAM, RCA for RSAs) start
     * selected.
     */
    private JCheckBox atsCheckBox;
    private JCheckBox cdr1CheckBox;
    private JCheckBox cdr2CheckBox;
    private JButton filterCdrButton;
    /**
     * The two count labels start empty; only their names are set in this class.
     */
    private JLabel rsaCountLabel;
    private JCheckBox amaCheckBox;
    private JCheckBox namCheckBox;
    private JCheckBox rcaCheckBox;
    private JButton filterRsaButton;
    private JLabel cdrCountLabel;
    /**
     * rsaPanel and cdrPanel are plain containers, each given its own GroupLayout below. They are
     * not the AupRsaPanel and AupCdrPanel tabs of the edition form.
     */
    private JPanel rsaPanel;
    private JPanel cdrPanel;
    /**
     * outerSplitPane divides the RSA panel from innerSplitPane, which in turn splits the FUA/RS panel
     * from the CDR panel.
     */
    private JSplitPane outerSplitPane = new JSplitPane();
    /**
     * The inner split is created vertical. outerSplitPane's no-arg constructor starts it
     * horizontal, so it is switched to vertical in the constructor.
     */
    private JSplitPane innerSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    /**
     * The three tables are created with no model or columns; their getters are the only way to
     * give them content.
     */
    private JTable rsaTable;
    private JTable cdrTable;
    private JTable fuaRsTable;
    private JScrollPane rsaScrollPane;
    private JScrollPane cdrScrollPane;
    private JScrollPane fuaRsScrollPane;

    public AupOverviewPanel()
    {
        super();

        cdrPanel = new JPanel();
        atsCheckBox = new JCheckBox();
        // The tooltips spell out the three- and four-letter captions that are set on these check
        // boxes further down.
        atsCheckBox.setToolTipText("ATS Route");
        cdr1CheckBox = new JCheckBox();
        cdr1CheckBox.setToolTipText("Conditional Route type 1");
        cdr2CheckBox = new JCheckBox();
        cdr2CheckBox.setToolTipText("Conditional Route type 2");
        filterCdrButton = new JButton();
        filterCdrButton.setName("filterCdrButton");
        cdrCountLabel = new JLabel();
        cdrCountLabel.setName("CDRCount");
        gotoRsaButton = new JButton();
        gotoRsaButton.setName("gotoRsaButton");
        gotoCdrButton = new JButton();
        gotoCdrButton.setName("gotoCdrButton");
        gotoFuaRsButton = new JButton();
        gotoFuaRsButton.setName("gotoFuaRsButton");
        mergeButton = new JButton();
        mergeButton.setName("mergeButton");
        obsoleteLabel = new JLabel();
        rsaPanel = new JPanel();
        amaCheckBox = new JCheckBox();
        amaCheckBox.setToolTipText("AMC Manageable Area");
        namCheckBox = new JCheckBox();
        namCheckBox.setToolTipText("Non AMC Manageable Area");
        rcaCheckBox = new JCheckBox();
        rcaCheckBox.setToolTipText("Reduced Coordination Airspace");
        filterRsaButton = new JButton();
        filterRsaButton.setName("filterRsaButton");
        rsaCountLabel = new JLabel();
        rsaCountLabel.setName("RSACount");
        rsaTable = new JTable();
        rsaTable.setName("rsaOverview");
        rsaScrollPane = new JScrollPane();
        // Each table goes into its own scroll pane, with both scroll bars shown only when needed;
        // the layouts place the scroll pane, never the bare table.
        rsaScrollPane.setViewportView(rsaTable);
        rsaScrollPane
                .setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        rsaScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        cdrTable = new JTable();
        cdrTable.setName("cdrOverview");
        cdrScrollPane = new JScrollPane();
        cdrScrollPane.setViewportView(cdrTable);
        cdrScrollPane
                .setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        cdrScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        fuaRsTable = new JTable();
        fuaRsTable.setName("fuaRsTableOverview");
        fuaRsScrollPane = new JScrollPane();
        fuaRsScrollPane.setViewportView(fuaRsTable);
        fuaRsScrollPane
                .setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        fuaRsScrollPane
                .setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Switching to vertical stacks the RSA panel above the rest. A resize weight of 0.5 shares
        // any change in height evenly between the top and the bottom.
        outerSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        outerSplitPane.setResizeWeight(0.5);

        atsCheckBox.setSelected(true);
        atsCheckBox.setText("ATS"); //$NON-NLS-1$
        // The empty border and zero margin strip the check box padding, so the filter row stays
        // compact; the same is done for each of the six check boxes.
        atsCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        atsCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cdr1CheckBox.setSelected(true);
        cdr1CheckBox.setText("CDR1"); //$NON-NLS-1$
        cdr1CheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cdr1CheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cdr2CheckBox.setSelected(true);
        cdr2CheckBox.setText("CDR2"); //$NON-NLS-1$
        cdr2CheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cdr2CheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        // In this class only the two Goto buttons and Refresh get text.
        gotoCdrButton.setText("Goto");

        mergeButton.setText("Refresh");
        // The trailing spaces add padding between the label and the Refresh button that follows it
        // in the same row.
        obsoleteLabel.setText("Merge results obsolete, please refresh.  ");
        // The bold font is derived from the label's current font, so its family and size are kept.
        obsoleteLabel.setFont(obsoleteLabel.getFont().deriveFont(Font.BOLD));

        GroupLayout cdrLayout = new GroupLayout(cdrPanel);
        cdrPanel.setLayout(cdrLayout);
        cdrLayout
                .setHorizontalGroup(cdrLayout.createParallelGroup(GroupLayout.LEADING).add(
                        cdrLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(
                                        cdrLayout
                                                .createParallelGroup(GroupLayout.LEADING)
                                                .add(cdrScrollPane, GroupLayout.DEFAULT_SIZE, 786, Short.MAX_VALUE)
                                                .add(
                                                        cdrLayout
                                                                .createSequentialGroup()
                                                                .add(atsCheckBox)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(cdr1CheckBox)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(cdr2CheckBox)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(filterCdrButton)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(cdrCountLabel)
                                                                .addPreferredGap(LayoutStyle.RELATED)
                                                                .add(obsoleteLabel)
                                                                .addPreferredGap(LayoutStyle.RELATED, 0, Short.MAX_VALUE)
                                                                .add(mergeButton)
                                                                .addPreferredGap(LayoutStyle.RELATED).add(gotoCdrButton)))
                                .addContainerGap()));
        // Goto has its own baseline group inside a TRAILING group, so its bottom lines up with the
        // filter row. The CDR table below prefers 192 pixels of height and takes all extra height.
        cdrLayout.setVerticalGroup(cdrLayout.createParallelGroup(GroupLayout.LEADING).add(
                cdrLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(
                                cdrLayout
                                        .createParallelGroup(GroupLayout.TRAILING)
                                        .add(cdrLayout.createParallelGroup(GroupLayout.BASELINE).add(gotoCdrButton))
                                        .add(
                                                cdrLayout.createParallelGroup(GroupLayout.BASELINE).add(atsCheckBox).add(cdr1CheckBox).add(
                                                        obsoleteLabel).add(mergeButton).add(cdr2CheckBox).add(filterCdrButton).add(cdrCountLabel)))
                        .addPreferredGap(LayoutStyle.RELATED).add(cdrScrollPane, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE).addContainerGap()));

        // The bottom must be nested before the dividers are placed at construction end;
        // innerSplitPane itself is filled just below.
        outerSplitPane.setBottomComponent(innerSplitPane);

        // top part (FUA/RS)
        JPanel topPanel = new JPanel(new BorderLayout(10, 10));
        // The 10-pixel empty border and the 10-pixel BorderLayout gaps separate the header row
        // from the table and from the split pane's edges.
        topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel fuaRsOverviewLabel = new JLabel("FUA/EU Restrictions and Restriction Groups");
        fuaRsOverviewLabel.setName("fuaAupOverviewLabel");

        JPanel topPart = new JPanel();
        topPart.setLayout(new BoxLayout(topPart, BoxLayout.X_AXIS));
        topPart.add(fuaRsOverviewLabel);
        // The horizontal glue absorbs all spare width, which pins the FUA/RS Goto button to the
        // right end of the header row.
        topPart.add(Box.createHorizontalGlue());
        topPart.add(gotoFuaRsButton);

        topPanel.add(topPart, BorderLayout.NORTH);

        // In CENTER, the FUA/RS table gets all the space left below the header row.
        topPanel.add(fuaRsScrollPane, BorderLayout.CENTER);

        innerSplitPane.setTopComponent(topPanel);
        // The inner split keeps Swing's default resize weight of 0, so any extra height it
        // receives goes entirely to the CDR panel at the bottom.
        innerSplitPane.setBottomComponent(cdrPanel);

        amaCheckBox.setSelected(true);
        amaCheckBox.setText("AMA");
        amaCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        amaCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        namCheckBox.setSelected(true);
        namCheckBox.setText("NAM");
        namCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        namCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rcaCheckBox.setSelected(true);
        rcaCheckBox.setText("RCA");
        rcaCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rcaCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        gotoRsaButton.setText("Goto");

        GroupLayout rsaLayout = new GroupLayout(rsaPanel);
        rsaPanel.setLayout(rsaLayout);
        rsaLayout
                .setHorizontalGroup(rsaLayout.createParallelGroup(GroupLayout.LEADING).add(
                        rsaLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(
                                        rsaLayout
                                                .createParallelGroup(GroupLayout.LEADING)
                                                .add(rsaScrollPane, GroupLayout.DEFAULT_SIZE,
                                                        786, Short.MAX_VALUE)
                                                .add(
                                                        rsaLayout
                                                                .createSequentialGroup()
                                                                .add(amaCheckBox)
                                                                .addPreferredGap(
                                                                        LayoutStyle.RELATED)
                                                                .add(namCheckBox)
                                                                .addPreferredGap(
                                                                        LayoutStyle.RELATED)
                                                                .add(rcaCheckBox)
                                                                .addPreferredGap(
                                                                        LayoutStyle.RELATED)
                                                                .add(filterRsaButton)
                                                                .addPreferredGap(
                                                                        LayoutStyle.RELATED)
                                                                .add(rsaCountLabel)
                                                                .addPreferredGap(
                                                                        LayoutStyle.RELATED,
                                                                        220, Short.MAX_VALUE)
                                                                .add(gotoRsaButton,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        91,
                                                                        GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap()));
        // This follows the CDR panel's pattern: the filter row sits on a shared baseline with Goto
        // aligned at the bottom, then the RSA table, preferred height 104, takes the extra height.
        rsaLayout.setVerticalGroup(rsaLayout.createParallelGroup(GroupLayout.LEADING).add(
                rsaLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(
                                rsaLayout
                                        .createParallelGroup(GroupLayout.TRAILING)
                                        .add(rsaLayout.createParallelGroup(GroupLayout.BASELINE).add(gotoRsaButton))
                                        .add(
                                                rsaLayout
                                                        .createParallelGroup(GroupLayout.BASELINE)
                                                        .add(amaCheckBox)
                                                        .add(namCheckBox)
                                                        .add(rcaCheckBox)
                                                        .add(filterRsaButton)
                                                        .add(rsaCountLabel)))
                        .addPreferredGap(LayoutStyle.RELATED).add(rsaScrollPane, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE).addContainerGap()));

        outerSplitPane.setTopComponent(rsaPanel);
        // Both dividers start 200 pixels from the top of their split. The RSA panel initially gets
        // 200 pixels, and within the lower half the FUA/RS section gets 200 pixels.
        outerSplitPane.setDividerLocation(200);
        innerSplitPane.setDividerLocation(200);

        // Added without a constraint, the outer split pane goes to CENTER and fills the whole
        // panel.
        this.setLayout(new BorderLayout());
        this.add(outerSplitPane);
    }

    /**
     * Each getter returns the component itself, so any filtering, navigation, refresh or table
     * content depends entirely on what is attached through these references.
     */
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

    public JTable getCdrTable()
    {
        return cdrTable;
    }

    public JCheckBox getAmaCheckBox()
    {
        return amaCheckBox;
    }

    public JCheckBox getNamCheckBox()
    {
        return namCheckBox;
    }

    public JCheckBox getRcaCheckBox()
    {
        return rcaCheckBox;
    }

    public JTable getRsaTable()
    {
        return rsaTable;
    }

    public JButton getGotoCdrButton()
    {
        return gotoCdrButton;
    }

    public JButton getGotoFuaRsButton()
    {
        return gotoFuaRsButton;
    }

    public JButton getGotoRsaButton()
    {
        return gotoRsaButton;
    }

    public JButton getMergeButton()
    {
        return mergeButton;
    }

    /**
     * The label starts visible with its warning text, and nothing in this class hides it.
     */
    public JLabel getObsoleteLabel()
    {
        return obsoleteLabel;
    }

    public JScrollPane getRsaScrollPane()
    {
        return rsaScrollPane;
    }

    public JScrollPane getCdrScrollPane()
    {
        return cdrScrollPane;
    }

    public JButton getFilterCdrButton()
    {
        return filterCdrButton;
    }

    public JButton getFilterRsaButton()
    {
        return filterRsaButton;
    }

    public JLabel getRsaCountLabel()
    {
        return rsaCountLabel;
    }

    public JLabel getCdrCountLabel()
    {
        return cdrCountLabel;
    }

    public JScrollPane getFuaRsScrollPane()
    {
        return fuaRsScrollPane;
    }

    public JTable getFuaRsTable()
    {
        return fuaRsTable;
    }

} // eof class
