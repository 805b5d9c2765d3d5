package selveria.cfmu.chmi.view.ciam.common;

import selveria.cfmu.chmi.view.DialogHeader;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal dialog for choosing one CDR portion of a route: the route name, a "Show all" box, a
 * table of the portions and Select and Cancel buttons. The dialog wires no behaviour; the caller
 * installs the table model, the selection model and the listeners, and reads the table
 * selection once {@link #setVisible(boolean)} returns.
 */
public class SelectCdrDialog extends JDialog {

    private static final long serialVersionUID = 6720137446419170520L;

    private DialogHeader dialogHeader;
    private JLabel routeNameLabel;
    private JCheckBox showAllCheckbox;
    private JTable table;
    private JButton selectButton;
    private JButton cancelButton;

    /**
     * Constructor.
     *
     * @param owner the desktop frame
     */
    public SelectCdrDialog(Frame owner) {
        super(owner, "Select CDR", true);
        setName("SelectCdrDialog");

        dialogHeader = new DialogHeader();
        dialogHeader.setPrimaryText("Select CDR Portion");

        JLabel routeLabel = new JLabel("Route:");
        routeNameLabel = new JLabel();
        routeNameLabel.setName("routeNameLabel");
        routeNameLabel.setFont(routeNameLabel.getFont().deriveFont(Font.BOLD));
        showAllCheckbox = new JCheckBox("Show all portions");
        showAllCheckbox.setName("showAllCheckbox");

        table = new JTable();
        table.setName("cdrTable");
        table.getTableHeader().setReorderingAllowed(false);
        JScrollPane scrollPane = new JScrollPane(table);

        JPanel mainPanel = new JPanel();
        GroupLayout layout = new GroupLayout(mainPanel);
        mainPanel.setLayout(layout);
        // The route name and the "Show all" box share the first row, the box pushed to the right.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .add(routeLabel)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(routeNameLabel, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(showAllCheckbox))
                        .add(scrollPane, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(routeLabel)
                                .add(routeNameLabel)
                                .add(showAllCheckbox))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(scrollPane, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE));

        selectButton = new JButton("Select");
        selectButton.setName("selectButton");
        selectButton.setDefaultCapable(true);
        cancelButton = new JButton("Cancel");
        cancelButton.setName("cancelButton");
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(selectButton);
        buttonPanel.add(cancelButton);

        JPanel contentPane = new JPanel(new GridBagLayout());
        // Header, separator, form, separator and buttons are stacked; only the form grows.
        contentPane.add(dialogHeader, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(new JSeparator(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(mainPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        contentPane.add(new JSeparator(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(buttonPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
        setContentPane(contentPane);
        getRootPane().setDefaultButton(selectButton);

        setMinimumSize(new Dimension(400, 300));
        pack();
    }

    /**
     * Shows the dialog; showing it blocks until it is disposed. The header's icon and texts are
     * set by the caller after construction, so the size is computed again here, keeping the
     * centre where the caller placed the dialog.
     *
     * @param visible true to show
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible && !isShowing()) {
            int centreX = getX() + getWidth() / 2;
            int centreY = getY() + getHeight() / 2;
            pack();
            setLocation(Math.max(0, centreX - getWidth() / 2), Math.max(0, centreY - getHeight() / 2));
        }
        super.setVisible(visible);
    }

    /**
     * @return the header (icon and texts set by the caller)
     */
    public DialogHeader getDialogHeader() {
        return dialogHeader;
    }

    /**
     * @return the label showing the route name
     */
    public JLabel getRouteNameLabel() {
        return routeNameLabel;
    }

    /**
     * @return the box showing all the portions of the route
     */
    public JCheckBox getShowAllCheckbox() {
        return showAllCheckbox;
    }

    /**
     * @return the table of the CDR portions; its selection after closing is the result
     */
    public JTable getTable() {
        return table;
    }

    /**
     * @return the Select button
     */
    public JButton getSelectButton() {
        return selectButton;
    }

    /**
     * @return the Cancel button
     */
    public JButton getCancelButton() {
        return cancelButton;
    }
}
