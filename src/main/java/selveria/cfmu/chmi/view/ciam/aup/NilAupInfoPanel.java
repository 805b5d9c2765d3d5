/*
 * Builds the form that collects extra input for creating a Nil AUP. It holds a header, a remark
 * field prefilled with "NIL AUP - ", a note panel that starts hidden, and a row of View Note
 * Field, Create and Cancel buttons. The constructor only builds the layout and attaches no
 * listeners, so outside code drives the behaviour through the getters. The form is a vertical
 * GridBagLayout stack of header, separator, main panel, separator and button row. Only the main
 * panel gets vertical weight.
 */
package selveria.cfmu.chmi.view.ciam.aup;

import selveria.cfmu.chmi.view.DialogHeader;
import selveria.cfmu.chmi.view.StdTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class NilAupInfoPanel extends JPanel
{

    private static final long serialVersionUID = -6037806946199882666L;

    private DialogHeader header;
    private StdTextField remarkField;
    private AupNotePanel notePanel;
    private JLabel remarkLabel;
    private JButton viewNoteFieldButton;

    private JButton createButton;
    private JButton cancelButton;
    private JPanel mainPanel;

    /**
     * This is the default constructor
     */
    public NilAupInfoPanel()
    {
        super();
        // Components are named with setName so they can be found by name.
        this.setName("NilAupInfoPanel");
        header = new DialogHeader();
        header.setPrimaryText("Nil AUP Information");
        header.setSecondaryText("Please enter extra information for Nil AUP Creation");

        notePanel = new AupNotePanel();
        // Nothing in this class makes the note panel visible. Callers reach it through
        // getNotePanel and getViewNoteFieldButton.
        notePanel.setVisible(false);
        createButton = new JButton("Create");
        createButton.setName("createButton");
        // This only makes the button eligible to be a root pane's default button. Whichever window
        // hosts the panel still has to set it as the default.
        createButton.setDefaultCapable(true);

        cancelButton = new JButton("Cancel");
        cancelButton.setName("cancelButton");

        viewNoteFieldButton = new JButton("View Note Field");
        viewNoteFieldButton.setName("viewNoteFieldButton");


        mainPanel = new JPanel(new GridBagLayout());
        // GridBagLayout falls back to minimum sizes when space is short, so the main panel never
        // shrinks below 500 pixels wide.
        mainPanel.setMinimumSize(new Dimension(500, 20));
        remarkField = new StdTextField(128, 2, 50, false);
        // Starts with a fixed prefix that the user extends.
        remarkField.setText("NIL AUP - ");
        remarkLabel = new JLabel();
        remarkLabel.setText("Remark: ");
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        mainPanel.add(remarkLabel, gc);
        gc.gridx = 1;
        gc.gridy = 0;
        // The remark field is the only cell with horizontal weight in row 0, so it takes all spare
        // width while the label keeps its size.
        gc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0D;
        mainPanel.add(remarkField, gc);
        // gc is reused, so fill HORIZONTAL and weightx 1 carry over to the note panel. gridwidth 2
        // makes it span both the label and field columns.
        gc.gridx = 0;
        gc.gridy = 1;
        gc.gridwidth = 2;
        mainPanel.add(notePanel, gc);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        // The rigid areas give 5 pixel gaps. The glue pushes Create and Cancel to the right edge
        // while View Note Field stays at the left.
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 5)));
        buttonPanel.add(viewNoteFieldButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(createButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 5)));
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 5)));

        this.setLayout(new GridBagLayout());
        // The arguments are gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
        // insets, ipadx and ipady. With weighty 0, the header keeps its preferred height.
        this.add(header, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
                                                                                                                                      0, 0),
                                                0, 0));

        this.add(new JSeparator(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                          new Insets(0, 0, 10, 0), 0, 0));
        // This is the only row with weighty 1 and fill BOTH, so the main panel absorbs all extra
        // height and width.
        this.add(mainPanel, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                   new Insets(10, 10, 10, 10), 0, 0));

        this.add(new JSeparator(), new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                          new Insets(0, 0, 10, 0), 0, 0));
        // Insets put 10 pixels above, below and to the right of the button row, and none on the
        // left.
        this.add(buttonPanel, new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                     new Insets(10, 0, 10, 10), 0, 0));

    }

    public JButton getCancelButton()
    {
        return cancelButton;
    }

    public DialogHeader getHeader()
    {
        return header;
    }

    public StdTextField getRemarkField()
    {
        return remarkField;
    }

    public JButton getCreateButton()
    {
        return createButton;
    }

    public AupNotePanel getNotePanel()
    {
        return notePanel;
    }

    public JButton getViewNoteFieldButton()
    {
        return viewNoteFieldButton;
    }

    public JPanel getMainPanel()
    {
        return mainPanel;
    }

}
