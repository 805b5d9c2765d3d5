/*
 * Builds a fixed Swing form with two rows, WEF and TIL, each holding a date chooser and a
 * read-only time field. Below them come a caption, a TimeOfDay combo box that starts empty, and an
 * OK/Close button row. The constructor creates every component and lays the form out with a
 * GroupLayout inside a vertical BoxLayout panel. That panel goes in the CENTER of a BorderLayout
 * and the buttons in the SOUTH. The panel registers no listeners and fills in no values: callers
 * reach each component through the getters, which return the same instances for the panel's whole
 * life.
 */
package selveria.cfmu.chmi.view.ciam.uup;

import selveria.cfmu.chmi.model.ciam.TimeOfDay;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.view.ComboBoxDateChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * implements the look of the Next UUP Time
 */

public class NextUupTimePanel extends JPanel {

    private static final long serialVersionUID = -4941906454529375491L;

    /**
     * Chooser for the WEF date. Its allowed range is fixed once in the constructor from
     * CiamUtil.canCreateAupsInThePast and is not changed afterwards.
     */
    private ComboBoxDateChooser fromDateChooser;
    private ComboBoxDateChooser toDateChooser;
    private JLabel fromLabel;
    private JLabel toLabel;
    private JPanel timePanel;
    private JTextField fromTimeTextField;
    private JTextField toTimeTextField;
    /**
     * Starts empty because the panel adds no TimeOfDay items, so everything it offers comes from
     * callers.
     */
    private JComboBox<TimeOfDay> timeComboBox;

    /**
     * Both buttons are assigned by createActionsPanel during construction, so they are set before
     * any getter can be called.
     */
    private JButton okButton;
    private JButton closeButton;

    /**
     * creates all UI elements
     */
    public NextUupTimePanel() {

        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));

        timeComboBox = new JComboBox<TimeOfDay>();

        timePanel = new JPanel();
        fromLabel = new JLabel();
        toLabel = new JLabel();
        // without the right to create AUPs in the past, the WEF date is limited to today and tomorrow
        fromDateChooser = CiamUtil.canCreateAupsInThePast() ?
                new ComboBoxDateChooser() :
                new ComboBoxDateChooser(new long[]{System.currentTimeMillis(), System.currentTimeMillis() + 86400000L});
        toDateChooser = new ComboBoxDateChooser();
        fromTimeTextField = new JTextField();
        toTimeTextField = new JTextField();

        fromLabel.setText("WEF:");

        toLabel.setText("TIL:");

        // Both time fields are disabled, so the user cannot type a time; they only show what code
        // puts in them through getWefTimeTextField and getTilTimeTextField.
        fromTimeTextField.setEnabled(false);

        toTimeTextField.setEnabled(false);

        JLabel textLabel = new JLabel("Next UUP Time for the selected day:");

        // Besides building the button bar, this call assigns okButton and closeButton, which the
        // getters return.
        JPanel buttonPanel = createActionsPanel();


        // The horizontal axis stacks three sequential rows against the left edge. The first row
        // has a fixed 14-pixel indent followed by three columns: labels, date choosers and time
        // fields. The caption row is indented 25 pixels and the combo box row 90 pixels. A triple
        // such as (6, 6, 6) is a fixed gap because minimum, preferred and maximum are equal. The
        // TRAILING groups align their members' right edges. The time fields prefer 42 pixels and
        // the combo box 60, though both may grow up to Short.MAX_VALUE.
        GroupLayout layout = new GroupLayout(timePanel);
        timePanel.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .add(14, 14, 14)
                                .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                                        .add(toLabel)
                                        .add(fromLabel))
                                .add(6, 6, 6)
                                .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                                        .add(toDateChooser, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(fromDateChooser, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(6, 6, 6)
                                .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                                        .add(toTimeTextField, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
                                        .add(fromTimeTextField, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE))
                                .add(25, 25, 25))
                        .add(layout.createSequentialGroup()
                                .add(25, 25, 25)
                                .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                                        .add(textLabel)
                                )
                        )
                        .add(layout.createSequentialGroup()
                                .add(90, 90, 90)
                                .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                                        .add(timeComboBox, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                                )
                        )
        );

        // The vertical axis runs from a container gap through the WEF row, the TIL row, the
        // caption and the combo box. There is a related gap between the two date rows and before
        // the combo box, and an unrelated gap before the caption and below the combo box.
        // GroupLayout needs every component placed in both axes, so a component added here must
        // also be added to the horizontal group.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(fromDateChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(fromLabel)
                                        .add(fromTimeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(toDateChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(toLabel)
                                        .add(toTimeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(textLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(timeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                        )
        );

        contentPane.add(timePanel);

        // The form fills the CENTER and the buttons sit in the SOUTH, so any extra height goes to
        // the form area.
        setLayout(new BorderLayout());
        add(contentPane, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        setPreferredSize(new Dimension(250, 200));
    }

    /**
     * Builds the one-row button bar and, as a side effect, assigns okButton and closeButton. One
     * GridBagConstraints object is reused for both buttons with only gridx changed; this works
     * because GridBagLayout copies the constraints on each add. With weightx left at 0, the two
     * buttons stay together in the middle of the row. weighty and the VERTICAL fill let them
     * stretch to the 30-pixel bar height minus the 3-pixel insets.
     */
    private JPanel createActionsPanel() {
        JPanel actionsPanel = new JPanel(new GridBagLayout());
        actionsPanel.setPreferredSize(new Dimension(250, 30));
        actionsPanel.setMaximumSize(new Dimension(250, 30));

        okButton = new JButton("OK");
        closeButton = new JButton("Close");

        GridBagConstraints gc = new GridBagConstraints();

        gc.gridy = 0;
        gc.weighty = 0.5;
        gc.insets = new Insets(3, 3, 3, 3);
        gc.fill = GridBagConstraints.VERTICAL;

        gc.gridx = 0;
        actionsPanel.add(okButton, gc);
        gc.gridx = 1;
        actionsPanel.add(closeButton, gc);

        return actionsPanel;
    }

    public ComboBoxDateChooser getTilDateChooser() {
        return toDateChooser;
    }

    public JTextField getTilTimeTextField() {
        return toTimeTextField;
    }

    public ComboBoxDateChooser getWefDateChooser() {
        return fromDateChooser;
    }

    public JTextField getWefTimeTextField() {
        return fromTimeTextField;
    }

    public JButton getCloseButton() {
        return closeButton;
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JComboBox<TimeOfDay> getTimeComboBox() {
        return timeComboBox;
    }
}
