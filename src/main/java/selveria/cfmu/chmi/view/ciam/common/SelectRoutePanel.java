package selveria.cfmu.chmi.view.ciam.common;

import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.chmi.view.DialogHeader;


import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Content of the "Select Route" dialog: a prefix search field, the list of routes, the choice
 * between opening and closure routes, the time of the last route update and the Retrieve,
 * Cancel and Refresh Cache buttons. The panel wires no behaviour; the route selection controller
 * fills the list and adds the listeners.
 */
public class SelectRoutePanel extends JPanel {

    private static final long serialVersionUID = -1848502645812365361L;

    private DialogHeader header;
    private JTextField routeTextField;
    private JList<RouteHeader> routeList;
    private JRadioButton openRadioButton;
    private JRadioButton closureRadioButton;
    private JTextField lastUpdateField;
    private JButton retrieveButton;
    private JButton cancelButton;
    private JButton refreshCacheButton;

    /**
     * Creates all UI elements.
     */
    public SelectRoutePanel() {
        // A new panel starts with FlowLayout, which stack() replaces.
        super();
        setName("SelectRoutePanel");

        header = new DialogHeader();
        header.setPrimaryText("Select Route");
        header.setSecondaryText("Choose the route of the CDR portion.");

        JLabel routeLabel = new JLabel("Route:");
        routeTextField = new JTextField();
        routeTextField.setName("routeTextField");
        // Ties the label to the field for accessibility and mnemonic focus.
        routeLabel.setLabelFor(routeTextField);

        // Empty until the controller installs a model; the element type is RouteHeader.
        routeList = new JList<RouteHeader>();
        routeList.setName("routeList");
        JScrollPane listScrollPane = new JScrollPane(routeList);

        // Exactly one of the two route types is chosen at any time.
        openRadioButton = new JRadioButton("Open");
        openRadioButton.setName("openRadioButton");
        closureRadioButton = new JRadioButton("Closure");
        closureRadioButton.setName("closureRadioButton");
        // The group needs no field, because each button model keeps its group once it is added.
        ButtonGroup routeTypeGroup = new ButtonGroup();
        routeTypeGroup.add(openRadioButton);
        routeTypeGroup.add(closureRadioButton);
        // The group alone does not select either button; without this neither would be chosen
        // until the first click.
        openRadioButton.setSelected(true);

        JLabel lastUpdateLabel = new JLabel("Last update:");
        lastUpdateField = new JTextField();
        lastUpdateField.setName("lastUpdateField");
        // Display only: the controller writes the time of the route data it shows.
        lastUpdateField.setEditable(false);
        // Not focusable, so Tab skips the field, and the user can neither type nor place a caret
        // in it.
        lastUpdateField.setFocusable(false);

        // Refresh Cache sits on the last-update row, not in the bottom button row with Retrieve
        // and Cancel.
        refreshCacheButton = DialogPanes.createButton("Refresh Cache", "refreshCacheButton");

        JPanel mainPanel = new JPanel();
        GroupLayout layout = new GroupLayout(mainPanel);
        mainPanel.setLayout(layout);
        // Rows: search field, route list (takes the extra height), route type, last update.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .add(routeLabel)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(routeTextField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
                        .add(listScrollPane, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                        .add(layout.createSequentialGroup()
                                .add(openRadioButton)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(closureRadioButton))
                        .add(layout.createSequentialGroup()
                                .add(lastUpdateLabel)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lastUpdateField, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(refreshCacheButton)));
        // Only the list has an unbounded height; the text fields are held at their preferred
        // height, so extra height never stretches them.
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(routeLabel)
                                .add(routeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(listScrollPane, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(openRadioButton)
                                .add(closureRadioButton))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(lastUpdateLabel)
                                .add(lastUpdateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .add(refreshCacheButton)));

        // Retrieve is left of Cancel in the right-aligned bottom row.
        retrieveButton = DialogPanes.createButton("Retrieve", "retrieveButton");
        cancelButton = DialogPanes.createButton("Cancel", "cancelButton");
        // The panel lays itself out through stack(): it becomes the GridBag target holding the
        // header, form and button row. The caller only places it in a dialog.
        DialogPanes.stack(this, header, mainPanel, retrieveButton, cancelButton);
    }

    /**
     * @return the header (icon set by the controller)
     */
    public DialogHeader getHeader() {
        return header;
    }

    /**
     * @return the prefix search field; Enter in it confirms the highlighted route
     */
    public JTextField getRouteTextField() {
        return routeTextField;
    }

    /**
     * @return the list of the routes of the chosen type
     */
    public JList<RouteHeader> getRouteList() {
        return routeList;
    }

    /**
     * @return the button choosing the opening routes
     */
    public JRadioButton getOpenRadioButton() {
        return openRadioButton;
    }

    /**
     * @return the button choosing the closure routes
     */
    public JRadioButton getClosureRadioButton() {
        return closureRadioButton;
    }

    /**
     * @return the read-only field showing the time of the last route update
     */
    public JTextField getLastUpdateField() {
        return lastUpdateField;
    }

    /**
     * @return the Retrieve button
     */
    public JButton getRetrieveButton() {
        return retrieveButton;
    }

    /**
     * @return the Cancel button
     */
    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * @return the Refresh Cache button
     */
    public JButton getRefreshCacheButton() {
        return refreshCacheButton;
    }
}
