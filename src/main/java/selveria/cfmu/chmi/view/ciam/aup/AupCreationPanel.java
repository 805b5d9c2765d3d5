/*
 * Builds the form for creating an AUP, stacked in one column. The column holds a dialog header, a
 * separator, the main form, another separator, and right-aligned Create and Cancel buttons. The
 * main form asks for a validity period, WEF and TIL, each as a date chooser plus a time text
 * field. It also offers three initialisation choices as radio buttons in one ButtonGroup, so at
 * most one can be chosen. The panel attaches no listeners and selects no radio button. Callers use
 * the getters to read the inputs and wire the buttons.
 */
package selveria.cfmu.chmi.view.ciam.aup;

import selveria.cfmu.chmi.view.ComboBoxDateChooser;
import selveria.cfmu.chmi.view.DialogHeader;
import selveria.cfmu.chmi.view.TitledSeparator;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class AupCreationPanel extends JPanel
{
    private static final long serialVersionUID = -7539440946865855025L;
    /**
     * As a field initialiser, this header exists before the constructor adds it at grid row 0.
     * getDialogHeader returns this same instance.
     */
    private DialogHeader header = new DialogHeader();

    public AupCreationPanel()
    {
        super();

        // The panel, the radio buttons and the two action buttons all get component names. Code
        // can look them up by name without holding references.
        setName("AupCreationPanel");

        // mainPanel stays local. Only its child controls are reachable through getters.
        JPanel mainPanel = new JPanel();

        // Adding the three radio buttons to one group makes selecting one clear the others.
        // Because none is set selected, the form opens with no mode chosen.
        creationModeButtonGroup = new ButtonGroup();
        validityPeriodSeparator = new TitledSeparator();
        creationModeSeparator = new TitledSeparator();
        wefLabel = new JLabel();
        tilLabel = new JLabel();
        repetitiveRadioBtn = new JRadioButton();
        emptyRadioBtn = new JRadioButton();
        nihilRadioBtn = new JRadioButton();

        wefDateChooser = new ComboBoxDateChooser();
        tilDateChooser = new ComboBoxDateChooser();
        tilTextField = new JTextField();
        wefTextField = new JTextField();

        validityPeriodSeparator.setTitle("Validity Period");
        // Bold at 11 points for the section titles.
        validityPeriodSeparator.setTitleFont(new Font("MS Sans Serif", Font.BOLD, 11));
        creationModeSeparator.setTitle("Initialisation Method");
        creationModeSeparator.setTitleFont(new Font("MS Sans Serif", Font.BOLD, 11));
        wefLabel.setText("WEF:");
        tilLabel.setText("TIL:");

        creationModeButtonGroup.add(repetitiveRadioBtn);
        repetitiveRadioBtn.setText("Extract from repetitive requests");
        // Each radio button's name equals its label text, so changing the label alone leaves
        // lookups by name unchanged.
        repetitiveRadioBtn.setName("Extract from repetitive requests");
        // An empty border and zero margin keep the radio buttons flush with the left edge of their
        // column.
        repetitiveRadioBtn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        repetitiveRadioBtn.setMargin(new Insets(0, 0, 0, 0));
        creationModeButtonGroup.add(emptyRadioBtn);
        emptyRadioBtn.setText("Empty for later edition");
        emptyRadioBtn.setName("Empty for later edition");
        emptyRadioBtn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        emptyRadioBtn.setMargin(new Insets(0, 0, 0, 0));
        creationModeButtonGroup.add(nihilRadioBtn);
        nihilRadioBtn.setText("NIL AUP - Ready for publication");
        nihilRadioBtn.setName("NIL AUP - Ready for publication");
        nihilRadioBtn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        nihilRadioBtn.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout layout = new GroupLayout(mainPanel);
        mainPanel.setLayout(layout);
        // Horizontally, the two section separators span the width, the validity one keeping a
        // fixed 20-pixel gap on its right. The radio buttons form a left column followed by a gap
        // of at least 227. The period rows line up in three columns. The labels are right-aligned,
        // so "WEF:" and "TIL:" end at the same x. The date choosers have a preferred width of 149.
        // The time fields share one non-resizable group, so both get the same width (preferred
        // 41). A fixed 151-pixel gap ends the row.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(validityPeriodSeparator, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE).add(20, 20, 20)).add(layout.createSequentialGroup().add(creationModeSeparator, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE).addContainerGap()).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(repetitiveRadioBtn).addPreferredGap(LayoutStyle.RELATED, 4, GroupLayout.PREFERRED_SIZE)).add(nihilRadioBtn).add(layout.createSequentialGroup().add(emptyRadioBtn).addPreferredGap(LayoutStyle.RELATED, 52, GroupLayout.PREFERRED_SIZE))).addContainerGap(227, Short.MAX_VALUE)).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.TRAILING).add(wefLabel).add(tilLabel)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.TRAILING).add(wefDateChooser, GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE).add(tilDateChooser, GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING, false).add(tilTextField).add(wefTextField, GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE)).add(151, 151, 151)));
        // Vertically, the WEF row aligns its time field to the top and its chooser and label to
        // the bottom. In the TIL row, the chooser and label sit after a fixed 9-pixel gap, while
        // the time field uses its own preferred gap. Then come the mode separator, the three radio
        // buttons in order, and a fixed 93-pixel bottom gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(validityPeriodSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.LEADING, wefTextField, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE).add(GroupLayout.TRAILING, wefDateChooser, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE).add(GroupLayout.TRAILING, wefLabel)).add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(9, 9, 9).add(layout.createParallelGroup(GroupLayout.TRAILING).add(tilDateChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(tilLabel))).add(layout.createSequentialGroup().addPreferredGap(LayoutStyle.RELATED).add(tilTextField, GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE))).addPreferredGap(LayoutStyle.RELATED).add(creationModeSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(repetitiveRadioBtn).addPreferredGap(LayoutStyle.RELATED).add(emptyRadioBtn).addPreferredGap(LayoutStyle.RELATED).add(nihilRadioBtn).add(93, 93, 93)));
        JPanel buttonPanel = new JPanel();
        createButton = new JButton();
        cancelButton = new JButton();

        createButton.setText("Create");
        createButton.setName("Create");
        // This only lets the button become a root pane's default button. A root pane still has to
        // name it through setDefaultButton before Enter triggers it.
        createButton.setDefaultCapable(true);
        cancelButton.setText("Cancel");
        cancelButton.setName("Cancel");

        // FlowLayout.RIGHT keeps Create and Cancel together at the right edge in the order they
        // are added.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(createButton);
        buttonPanel.add(cancelButton);

        this.setLayout(new GridBagLayout());

        // The grid is a single column, with rows 0 to 4 in the order header, separator, form,
        // separator, buttons. Every row stretches horizontally through weightx 1.0.
        this.add(header, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        // The 20-pixel bottom inset puts space between the header's separator and the form.
        this.add(new JSeparator(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 20, 0), 0, 0));
        // Only the form row has weighty 1.0 and fills BOTH ways, so it receives all the extra
        // height. The header, separators and buttons keep their preferred heights when the dialog
        // is resized.
        this.add(mainPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(10, 10, 10, 10), 0, 0));
        this.add(new JSeparator(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 10, 0), 0, 0));
        // The button row gets a 10-pixel inset on top, bottom and right, and none on the left, so
        // the buttons stay clear of the separator above and the right border.
        this.add(buttonPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 10, 10), 0, 0));

    }

    public JButton getCancelButton()
    {
        return cancelButton;
    }

    public JButton getCreateButton()
    {
        return createButton;
    }

    public DialogHeader getDialogHeader()
    {
        return header;
    }

    public JRadioButton getEmptyRadioButton()
    {
        return emptyRadioBtn;
    }

    public JRadioButton getExtractFromRepetitiveRadioButton()
    {
        return repetitiveRadioBtn;
    }

    public JRadioButton getNilRadioButton()
    {
        return nihilRadioBtn;
    }

    public ComboBoxDateChooser getTilDateChooser()
    {
        return tilDateChooser;
    }

    /**
     * This text field holds the time part of TIL. The date part comes from getTilDateChooser, and
     * callers combine the two.
     */
    public JTextField getTilTimeTextField()
    {
        return tilTextField;
    }

    public ComboBoxDateChooser getWefDateChooser()
    {
        return wefDateChooser;
    }

    /**
     * This text field holds the time part of WEF. The date part comes from getWefDateChooser.
     */
    public JTextField getWefTimeTextField()
    {
        return wefTextField;
    }



    private ButtonGroup creationModeButtonGroup;
    private ComboBoxDateChooser wefDateChooser;
    private ComboBoxDateChooser tilDateChooser;
    private JLabel wefLabel;
    private JLabel tilLabel;
    private JRadioButton repetitiveRadioBtn;
    private JRadioButton emptyRadioBtn;
    private JRadioButton nihilRadioBtn;
    private JTextField tilTextField;
    private JTextField wefTextField;
    private TitledSeparator validityPeriodSeparator;
    private TitledSeparator creationModeSeparator;
    private JButton createButton;
    private JButton cancelButton;

}
