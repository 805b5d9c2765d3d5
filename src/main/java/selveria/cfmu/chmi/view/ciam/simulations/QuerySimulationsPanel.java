package selveria.cfmu.chmi.view.ciam.simulations;

import selveria.cfmu.chmi.view.ciam.common.DialogPanes;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.layout.GroupLayout;

/**
 * Content of the simulation groups window: a menu bar (filled by the controller with the
 * "New AUP" and "Open AUP/UUP" entries), the table of the groups and the buttons creating and
 * deleting a group. The panel wires no behaviour; the controller attaches the table model and
 * the listeners.
 */
public class QuerySimulationsPanel extends JPanel {

    private static final long serialVersionUID = 2148213675612001434L;

    private JMenuBar menuBar;
    private JTable table;
    private JButton createSimulation;
    private JButton deleteSimulation;

    /**
     * Creates all UI elements.
     */
    public QuerySimulationsPanel() {
        super();
        setName("QuerySimulationsPanel");

        // Empty: the controller's entries are then components 0 and 1 of the bar.
        menuBar = new JMenuBar();
        // The tests can find the bar under this name.
        menuBar.setName("menuBar");
        // Entries keep their natural width, side by side from the left.
        menuBar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        table = DialogPanes.createTable("aupGroupTable");
        // The scroll pane shows the table header and scrolls the rows once they outgrow the
        // preferred 250 pixels.
        JScrollPane scrollPane = new JScrollPane(table);

        JPanel mainPanel = new JPanel();
        GroupLayout layout = new GroupLayout(mainPanel);
        mainPanel.setLayout(layout);
        layout.setAutocreateContainerGaps(true);
        // Preferred size is 500 × 250. The table grows without limit in both directions.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(scrollPane, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .add(scrollPane, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE));

        createSimulation = DialogPanes.createButton("Create AUP/UUP Group", "createSimulation");
        deleteSimulation = DialogPanes.createButton("Delete AUP/UUP Group", "deleteSimulation");

        // Menu bar on top, table in the centre (takes the extra room), buttons at the bottom.
        setLayout(new BorderLayout());
        add(menuBar, BorderLayout.NORTH);
        add(mainPanel, BorderLayout.CENTER);
        add(DialogPanes.createButtonPanel(createSimulation, deleteSimulation), BorderLayout.SOUTH);
    }

    /**
     * @return the menu bar of the window
     */
    public JMenuBar getMenuBar() {
        return menuBar;
    }

    /**
     * @return the table of the simulation groups
     */
    public JTable getTable() {
        return table;
    }

    /**
     * @return the button creating a group from the selected one
     */
    public JButton getCreateSimulation() {
        return createSimulation;
    }

    /**
     * @return the button deleting the selected group
     */
    public JButton getDeleteSimulation() {
        return deleteSimulation;
    }
}
