package selveria.cfmu.chmi.view.ciam.simulations;

import selveria.cfmu.chmi.model.ciam.TimeOfDay;
import selveria.cfmu.chmi.view.ComboBoxDateChooser;
import selveria.cfmu.chmi.view.ciam.common.DialogPanes;

import java.awt.BorderLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form for creating a simulation group (AUP/UUP group) from a reference group: name, note,
 * reference start date, the kind of the new group, its target start date and, for a UUP group,
 * its time of day, with OK and Cancel buttons. The panel wires no behaviour; the controller sets
 * the combo model and editor and adds the listeners.
 */
public class CreateAupGroupPanel extends JPanel {

    private static final long serialVersionUID = -6713560436927366853L;

    private JTextField nameField;
    private JTextField noteField;
    private ComboBoxDateChooser referenceStartField;
    private ComboBoxDateChooser targetStartField;
    private JComboBox<TimeOfDay> timeComboBox;
    private JRadioButton isAupGroup;
    private JRadioButton isUupGroup;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Creates all UI elements.
     */
    public CreateAupGroupPanel() {
        super();
        // Component names are what GuiTestSupport.find matches besides button and label text, so
        // renaming a component breaks the GUI tests that look it up by that name.
        setName("CreateAupGroupPanel");

        JLabel nameLabel = new JLabel("Name:");
        nameField = new JTextField();
        nameField.setName("nameField");
        JLabel noteLabel = new JLabel("Note:");
        noteField = new JTextField();
        noteField.setName("noteField");

        JLabel referenceLabel = new JLabel("Reference:");
        referenceStartField = new ComboBoxDateChooser();
        referenceStartField.setName("referenceStartField");

        // The kind of the new group; exactly one is chosen.
        isAupGroup = new JRadioButton("AUP Group");
        isAupGroup.setName("isAupGroup");
        isUupGroup = new JRadioButton("UUP Group");
        isUupGroup.setName("isUupGroup");
        // The group keeps at most one of the two buttons selected. This constructor selects
        // neither, so the initial choice is left to the controller.
        ButtonGroup kindGroup = new ButtonGroup();
        kindGroup.add(isAupGroup);
        kindGroup.add(isUupGroup);

        JLabel targetLabel = new JLabel("Target:");
        targetStartField = new ComboBoxDateChooser();
        targetStartField.setName("targetStartField");
        // Starts with no items. The controller sets the model of times of day.
        timeComboBox = new JComboBox<TimeOfDay>();
        timeComboBox.setName("timeComboBox");

        JPanel mainPanel = new JPanel();
        GroupLayout layout = new GroupLayout(mainPanel);
        mainPanel.setLayout(layout);
        // Container gaps keep the form off the panel edges. In the horizontal group, the fields
        // have a preferred width of 150 or 120 and grow with the panel without limit. The time
        // combo is pinned to its preferred width of 65 on the target row.
        layout.setAutocreateContainerGaps(true);
        // One label column (right aligned) and one field column; the kind of the new group takes a
        // row of its own, and the target row also holds the time of day of a UUP group.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(nameLabel)
                                        .add(noteLabel)
                                        .add(referenceLabel)
                                        .add(targetLabel))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(nameField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                                        .add(noteField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                                        .add(referenceStartField, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                                        .add(layout.createSequentialGroup()
                                                .add(targetStartField, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(timeComboBox, GroupLayout.PREFERRED_SIZE, 65,
                                                        GroupLayout.PREFERRED_SIZE))))
                        .add(layout.createSequentialGroup()
                                .add(isAupGroup)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(isUupGroup)));
        // Rows of text fields align label and field on the baseline. The rows holding a date
        // chooser centre their components instead. Each field keeps its preferred height.
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(nameLabel)
                                .add(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(noteLabel)
                                .add(noteField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.CENTER)
                                .add(referenceLabel)
                                .add(referenceStartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(isAupGroup)
                                .add(isUupGroup))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.CENTER)
                                .add(targetLabel)
                                .add(targetStartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .add(timeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)));

        // These names are what the tests look the buttons up by.
        okButton = DialogPanes.createButton("OK", "okButton");
        cancelButton = DialogPanes.createButton("Cancel", "cancelButton");
        // The separator sits above the button row and divides it from the form.
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(new JSeparator(), BorderLayout.NORTH);
        southPanel.add(DialogPanes.createButtonPanel(okButton, cancelButton), BorderLayout.CENTER);

        // The form takes the centre and the buttons stay at the bottom.
        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * @return the field of the new group's name
     */
    public JTextField getNameField() {
        return nameField;
    }

    /**
     * @return the field of the new group's note
     */
    public JTextField getNoteField() {
        return noteField;
    }

    /**
     * @return the start date of the reference group
     */
    public ComboBoxDateChooser getReferenceStartField() {
        return referenceStartField;
    }

    /**
     * @return the start date of the new group
     */
    public ComboBoxDateChooser getTargetStartField() {
        return targetStartField;
    }

    /**
     * @return the time of day of a new UUP group
     */
    public JComboBox<TimeOfDay> getTimeComboBox() {
        return timeComboBox;
    }

    /**
     * @return the button choosing an AUP group
     */
    public JRadioButton getIsAupGroup() {
        return isAupGroup;
    }

    /**
     * @return the button choosing a UUP group
     */
    public JRadioButton getIsUupGroup() {
        return isUupGroup;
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
