package selveria.cfmu.chmi.view.ciam.common;

import selveria.cfmu.chmi.view.DialogHeader;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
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
        // No secondary text is set here; the caller supplies it.
        dialogHeader.setPrimaryText("Select CDR Portion");

        JLabel routeLabel = new JLabel("Route:");
        routeNameLabel = new JLabel();
        routeNameLabel.setName("routeNameLabel");
        // Bold is derived from the label's own font, so size and family follow the look and feel.
        routeNameLabel.setFont(routeNameLabel.getFont().deriveFont(Font.BOLD));
        showAllCheckbox = new JCheckBox("Show all portions");
        showAllCheckbox.setName("showAllCheckbox");

        table = DialogPanes.createTable("cdrTable");
        // Inside a scroll pane the table shows its column header, and rows beyond the visible
        // height scroll.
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
        // Only the table row grows vertically; the first row keeps its preferred height. The 600
        // by 250 preferred size comes from the table's scroll pane.
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(routeLabel)
                                .add(routeNameLabel)
                                .add(showAllCheckbox))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(scrollPane, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE));

        selectButton = DialogPanes.createButton("Select", "selectButton");
        cancelButton = DialogPanes.createButton("Cancel", "cancelButton");
        setContentPane(DialogPanes.stack(new JPanel(), dialogHeader, mainPanel, selectButton, cancelButton));
        // Enter triggers Select unless the focused component consumes it, e.g. the table or the
        // check box.
        getRootPane().setDefaultButton(selectButton);

        // Set before pack(), so neither the first size nor a later user resize goes below 400 by
        // 300.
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
            // Only on the transition to showing; the repack takes in the header content set by the
            // caller while keeping the centre chosen by the caller.
            DialogPanes.packAroundCentre(this);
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
