/*
 * Abstract base for query screens: a tabbed query area above a card panel that holds the reply.
 * The Query tab holds WEF/TIL date and time inputs, four mutually exclusive unit-scope radio
 * buttons, and a card panel that switches between a blank card and a unit table with
 * All/None/Select buttons. The reply card panel switches between the subclass's reply view, a
 * full-size "query changed" reset button and an empty panel. The constructor builds everything and
 * calls createReplyView partway through. No listeners are attached, so callers wire behaviour
 * through the getters and switch cards with CardLayout.show using the public card-name constants.
 */
package selveria.cfmu.chmi.view.ciam.common;

import selveria.cfmu.chmi.view.ChmiDefaultDividerPane;
import selveria.cfmu.chmi.view.ChmiDividerPane;
import selveria.cfmu.chmi.view.ComboBoxDateChooser;
import selveria.cfmu.chmi.view.TitledSeparator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;

public abstract class AbstractCiamQueryPanel<R extends JComponent> extends JPanel
{
    private static final long serialVersionUID = 7443260025529553031L;

    /**
     * These name the cards in replyCardPanel and are used with CardLayout.show on
     * getReplyCardPanel.
     */
    public static final String CARD_REPLY_RESULTS = "Results";
    public static final String CARD_REPLY_QUERY_CHANGED = "Query Changed";

    public static final String CARD_REPLY_EMPTY = "Empty Results";

    // Tabbed pane panel names
    public static final String TAB_QUERY = "Query";

    public static final String TAB_FILTER = "Filter";

    public static final String TAB_UNITS = "AMC/FMP";

    /**
     * These name the cards in unitCardPanel. CARD_QUERY_UNIT_TABLE shows amcSelectPanel and
     * CARD_QUERY_EMPTY shows a blank panel.
     */
    public static final String CARD_QUERY_EMPTY = "Query Empty";

    public static final String CARD_QUERY_UNIT_TABLE = "Query Table";
    // TABBED PANE
    private JTabbedPane queryTabbedPane;

    private JPanel replyCardPanel;

    private JButton queryChangedButton;

    private ComboBoxDateChooser fromDateChooser;
    private ComboBoxDateChooser toDateChooser;
    private JLabel fromLabel;

    private JLabel toLabel;

    private JPanel mainQueryPanel;
    private JRadioButton currentUnitRadioButton;
    private JRadioButton allAmcsRadioButton;
    private JRadioButton selectedAmcRadioButton;
    private JRadioButton selectedFmpRadioButton;

    private JTextField fromTimeTextField;
    private JTextField toTimeTextField;

    /**
     * Assigned once in the constructor from createReplyView and never replaced.
     */
    private R replyView;

    private TitledSeparator selectionSeparator;
    private JPanel unitCardPanel;
    private TitledBorder selectUnitTitledBorder;

    private JButton btnSelect;
    private JButton btnNone;

    private JButton btnAll;

    /**
     * Created by a field initializer, so the table already exists when the constructor body starts
     * configuring it.
     */
    private JTable unitTable = new JTable();
    private JPanel unitFilterPanel;
    private JPanel filterPanel;

    private JPanel buttonPanel;

    private JPanel amcSelectPanel = new JPanel();

    protected AbstractCiamQueryPanel()
    {
        unitTable.setName("unitTable");
        final JScrollPane scrollPane = new JScrollPane();
        // A zero preferred viewport size stops the row count from driving the scroll pane's size.
        // The surrounding layout decides how tall it is.
        unitTable.setPreferredScrollableViewportSize(new Dimension(0, 0));
        scrollPane.setViewportView(unitTable);

        buttonPanel = new JPanel();
        btnSelect = new JButton();
        btnNone = new JButton();
        btnAll = new JButton();

        btnSelect.setMnemonic('S');
        btnSelect.setText("Select");
        btnNone.setMnemonic('N');
        btnNone.setText("None");
        btnAll.setMnemonic('L');
        btnAll.setText("All");
        Insets buttonMargin = new Insets(2, 2, 2, 2);
        btnSelect.setMargin(buttonMargin);
        btnNone.setMargin(buttonMargin);
        btnAll.setMargin(buttonMargin);

        selectUnitTitledBorder = new TitledBorder("Select Unit(s)");

        amcSelectPanel.setBorder(selectUnitTitledBorder);
        // A no-argument GridLayout has one row and one column, so mainSelectUnitPanel fills the
        // whole bordered area.
        amcSelectPanel.setLayout(new GridLayout());

        final JPanel mainSelectUnitPanel = new JPanel(new BorderLayout());

        // One row of equal-width cells with 5 pixel gaps, holding All, None and Select from left
        // to right.
        final GridLayout buttonPanelLayout = new GridLayout();
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHgap(5);

        amcSelectPanel.add(mainSelectUnitPanel, null);

        mainSelectUnitPanel.add(buttonPanel, BorderLayout.NORTH);
        buttonPanel.add(btnAll, null);
        buttonPanel.add(btnNone, null);
        buttonPanel.add(btnSelect, null);

        mainSelectUnitPanel.add(scrollPane, BorderLayout.CENTER);

        unitCardPanel = new JPanel();
        unitCardPanel.setLayout(new CardLayout());
        mainQueryPanel = new JPanel();

        selectionSeparator = new TitledSeparator();

        fromLabel = new JLabel("WEF:");
        toLabel = new JLabel("TIL:");
        fromDateChooser = new ComboBoxDateChooser();
        fromDateChooser.setName("wef");
        toDateChooser = new ComboBoxDateChooser();
        toDateChooser.setName("unt");
        // This button gets no text or name here. It is exposed through getCurrentAmcRadioButton.
        currentUnitRadioButton = new JRadioButton();
        allAmcsRadioButton = new JRadioButton();
        allAmcsRadioButton.setName("allAmcs");
        selectedAmcRadioButton = new JRadioButton();
        selectedAmcRadioButton.setName("selectedAmcs");
        selectedFmpRadioButton = new JRadioButton();
        fromTimeTextField = new JTextField();
        toTimeTextField = new JTextField();

        // An empty border and zero margin let each radio button line up flush with the container
        // gap in the group layout.
        currentUnitRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        currentUnitRadioButton.setMargin(new Insets(0, 0, 0, 0));

        allAmcsRadioButton.setText("All AMCs");
        allAmcsRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        allAmcsRadioButton.setMargin(new Insets(0, 0, 0, 0));

        selectedAmcRadioButton.setText("Selected AMCs");
        selectedAmcRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        selectedAmcRadioButton.setMargin(new Insets(0, 0, 0, 0));

        selectedFmpRadioButton.setText("Selected FMPs");
        selectedFmpRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        selectedFmpRadioButton.setMargin(new Insets(0, 0, 0, 0));

        // The group makes the four radio buttons mutually exclusive, and none is selected at
        // start.
        final ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(currentUnitRadioButton);
        buttonGroup.add(selectedAmcRadioButton);
        buttonGroup.add(selectedFmpRadioButton);
        buttonGroup.add(allAmcsRadioButton);

        // Both time fields start disabled, and nothing in this class enables them.
        fromTimeTextField.setEnabled(false);
        toTimeTextField.setEnabled(false);

        // CardLayout shows the first card added, so the unit table stays hidden until a caller
        // shows CARD_QUERY_UNIT_TABLE.
        unitCardPanel.add(new JPanel(), CARD_QUERY_EMPTY);
        unitCardPanel.add(amcSelectPanel, CARD_QUERY_UNIT_TABLE);
        unitCardPanel.validate();

        // Horizontal plan: a 14 pixel indent, a column of the two labels, the date choosers, then
        // the time fields at a preferred 42 pixels, then a 25 pixel trailing gap. The separator,
        // each radio button row and the unit card panel each span the full width.
        final org.jdesktop.layout.GroupLayout layout = new GroupLayout(mainQueryPanel);
        mainQueryPanel.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup().add(14, 14, 14)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false).add(toLabel).add(fromLabel))
                        .add(6, 6, 6)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                .add(toDateChooser, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                     org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(fromDateChooser, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                     org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(6, 6, 6)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                .add(toTimeTextField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
                                .add(fromTimeTextField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE))
                        .add(25, 25, 25))
                .add(org.jdesktop.layout.GroupLayout.TRAILING, selectionSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE)
                .add(layout.createSequentialGroup().addContainerGap().add(currentUnitRadioButton)
                        .addContainerGap(171, Short.MAX_VALUE))
                .add(layout.createSequentialGroup().addContainerGap().add(allAmcsRadioButton)
                        .addContainerGap(185, Short.MAX_VALUE))
                .add(layout.createSequentialGroup().addContainerGap().add(selectedAmcRadioButton)
                        .addContainerGap(155, Short.MAX_VALUE))
                .add(layout.createSequentialGroup().addContainerGap().add(selectedFmpRadioButton)
                        .addContainerGap(155, Short.MAX_VALUE))
                .add(layout.createSequentialGroup().addContainerGap()
                        .add(unitCardPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                             org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()));
        // Vertical plan: the WEF row and the TIL row each align label, date chooser and time field
        // on a shared baseline. Next come the separator and the four radio buttons. The unit card
        // panel comes last, with a maximum of Short.MAX_VALUE so it takes all remaining height.
        layout.setVerticalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup().addContainerGap()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(fromDateChooser, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                     org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                     org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(fromLabel)
                                .add(fromTimeTextField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                     org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                     org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(toDateChooser, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                     org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                     org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(toLabel)
                                .add(toTimeTextField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                     org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                     org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(selectionSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                             org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                             org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(currentUnitRadioButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(allAmcsRadioButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(selectedAmcRadioButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(selectedFmpRadioButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(unitCardPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                             org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()));

        // This runs while this constructor is still executing, before any subclass field
        // initializer or constructor body. An override must not rely on subclass fields and must
        // return a component, which becomes the Results card.
        replyView = createReplyView();

        filterPanel = new JPanel();
        unitFilterPanel = new JPanel();

        replyCardPanel = new JPanel();
        queryChangedButton = new JButton();
        // Sits alone in its own card, so the whole reply area becomes this button when that card
        // is shown.
        queryChangedButton.setText("QUERY DATA CHANGED......CLICK TO RESET");

        queryTabbedPane = new JTabbedPane();
        queryTabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
        queryTabbedPane.addTab(TAB_QUERY, mainQueryPanel);
        queryTabbedPane.addTab(TAB_FILTER, filterPanel);
        // The unit tab scrolls only vertically. With the horizontal bar set to never, wide content
        // is clipped rather than scrolled.
        queryTabbedPane.addTab(TAB_UNITS, new JScrollPane(unitFilterPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));

        replyCardPanel.setLayout(new CardLayout());
        // The Results card is added first, so the reply view is what CardLayout shows initially.
        replyCardPanel.add(replyView, CARD_REPLY_RESULTS);
        replyCardPanel.add(queryChangedButton, CARD_REPLY_QUERY_CHANGED);
        replyCardPanel.add(new JPanel(), CARD_REPLY_EMPTY);
        ChmiDividerPane.Orientation orientation = ChmiDividerPane.Orientation.VERTICAL;
        // The divider pane holds the query tabs and the reply cards and is the only child, filling
        // the panel's centre.
        ChmiDefaultDividerPane dividerPane = new ChmiDefaultDividerPane(orientation, queryTabbedPane, replyCardPanel);
        setLayout(new BorderLayout());
        add(dividerPane, BorderLayout.CENTER);

    }

    public JRadioButton getAllAmcRadioButton()
    {
        return allAmcsRadioButton;
    }

    /**
     * Returns currentUnitRadioButton, the unlabelled first button in the group.
     */
    public JRadioButton getCurrentAmcRadioButton()
    {
        return currentUnitRadioButton;
    }

    public JPanel getFilterPanel()
    {
        return filterPanel;
    }

    public JTabbedPane getQueryTabbedPane()
    {
        return queryTabbedPane;
    }

    public R getReplyView()
    {
        return replyView;
    }

    public JButton getSelectAllButton()
    {
        return btnAll;
    }

    public JButton getSelectButton()
    {
        return btnSelect;
    }

    public JButton getSelectNoneButton()
    {
        return btnNone;
    }

    public JRadioButton getSelectedAmcRadioButton()
    {
        return selectedAmcRadioButton;
    }

    public JRadioButton getSelectedFmpRadioButton()
    {
        return selectedFmpRadioButton;
    }

    /**
     * Returns the chooser named "unt", placed on the TIL row.
     */
    public ComboBoxDateChooser getTilDateChooser()
    {
        return toDateChooser;
    }

    public JTextField getTilTimeTextField()
    {
        return toTimeTextField;
    }

    public JPanel getUnitFilterPanel()
    {
        return unitFilterPanel;
    }

    /**
     * Returns the chooser named "wef", placed on the WEF row.
     */
    public ComboBoxDateChooser getWefDateChooser()
    {
        return fromDateChooser;
    }

    public JTextField getWefTimeTextField()
    {
        return fromTimeTextField;
    }

    /**
     * Switch its cards with CardLayout.show and the CARD_REPLY constants.
     */
    public JPanel getReplyCardPanel()
    {
        return replyCardPanel;
    }

    protected abstract R createReplyView();

    public JTable getUnitTable()
    {
        return unitTable;
    }

    public JButton getQueryChangedButton()
    {
        return queryChangedButton;
    }

    public TitledBorder getSelectUnitTitledBorder()
    {
        return selectUnitTitledBorder;
    }

    public TitledSeparator getSelectionTitledSeparator()
    {
        return selectionSeparator;
    }

    /**
     * Switch its cards with CardLayout.show and CARD_QUERY_EMPTY or CARD_QUERY_UNIT_TABLE.
     */
    public JPanel getUnitTableCardPanel()
    {
        return unitCardPanel;
    }
}
