/*
 * Lays out a single AUP list view: a top row of filter, count and message labels, the table in a
 * scroll pane filling the middle, and a bottom row of six buttons held against the right edge. The
 * constructor creates and places every component and enables mouse events on the panel itself. The
 * getters give out the live labels, table and buttons, and setCountLabel changes the count text in
 * place. No listener or table model is attached here.
 */
package selveria.cfmu.chmi.view.ciam.aup;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Panel showing the AUP table with its labels and action buttons.
 */
public class AupTablePanel extends JPanel {

  /**
   * Fixed serialization id for this Serializable JPanel subclass.
   */
  private static final long serialVersionUID = -1073938056491555559L;

  /**
   * Sits at the left of the top row in plain red text and starts with no text.
   */
  private JLabel filterLabel;

  private JLabel messageLabel;

  /**
   * Bold label placed after the stretchable top gap and before messageLabel. Its text is set
   * through setCountLabel.
   */
  private JLabel countLabel;
  
  /**
   * Action buttons of the bottom row, laid out left to right in the order they are declared here.
   */
  private JButton editButton;
  
  private JButton viewButton;

  private JButton plotSelectedButton;

  private JButton createUupButton;
  
  /**
   * Labelled Release AUPs. getSendToAmeButton returns it.
   */
  private JButton sendToAmeButton;
  
  private JButton sendForSimulationButton;

  private JTable aupTable;

  public AupTablePanel() {
    super();
    // Enabling the mouse event mask makes AWT deliver mouse events to this panel's
    // processMouseEvent even when no MouseListener is registered.
    this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);

    filterLabel = new JLabel();
    countLabel = new JLabel();
    messageLabel = new JLabel();
    editButton = new JButton("Edit");
    viewButton = new JButton("View");
    plotSelectedButton = new JButton("Plot Selected");
    createUupButton = new JButton("Create UUP");
    sendToAmeButton = new JButton("Release AUPs");
    sendForSimulationButton = new JButton("Send for Simulation");

    aupTable = new JTable();
    aupTable.setName("aupTable");
    // A zero preferred viewport size replaces JTable's default, so the table adds nothing to the
    // scroll pane's preferred size and the space comes from the layout values.
    aupTable.setPreferredScrollableViewportSize(new Dimension(0, 0));
    final JScrollPane scrollPane = new JScrollPane();
    scrollPane.setViewportView(aupTable);

    // The count label is bold and the message label plain, both 12 point. The message starts as
    // AUPs.
    countLabel.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
    messageLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
    messageLabel.setText("AUPs");

    filterLabel.setFont(new Font("MS Sans Serif", Font.PLAIN, 12));
    filterLabel.setForeground(Color.RED);

    final GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // The top row holds filterLabel, a stretchable gap of preferred 453 pixels, then countLabel
    // and messageLabel, so the last two stay at the right edge. The scroll pane prefers 833 pixels
    // and grows with the panel. The button row begins with its own stretchable 453 pixel gap,
    // which pushes all six buttons right.
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, 
                        layout.createSequentialGroup().addContainerGap().add(
                                        layout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING,
                                                        layout.createSequentialGroup().add(filterLabel)
                                                                        .addPreferredGap(LayoutStyle.RELATED,
                                                                                        453, Short.MAX_VALUE)
                                                                        .add(countLabel).addPreferredGap(
                                                                                        LayoutStyle.RELATED).add(messageLabel))
                                                        .add(GroupLayout.LEADING, scrollPane,
                                                                        GroupLayout.DEFAULT_SIZE, 833, Short.MAX_VALUE)
                                                        .add(
                                                                        GroupLayout.LEADING,
                                                                        layout.createSequentialGroup().addPreferredGap(
                                                                                        LayoutStyle.RELATED,
                                                                                        453, Short.MAX_VALUE).add(
                                                                                        editButton).addPreferredGap(
                                                                                        LayoutStyle.RELATED).add(
                                                                                        viewButton).addPreferredGap(
                                                                                        LayoutStyle.RELATED).add(
                                                                                        plotSelectedButton)
                                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                                        .add(createUupButton)
                                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                                        .add(sendToAmeButton)
                                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                                        .add(sendForSimulationButton))).addContainerGap()));
    // Vertically the three labels share a baseline above the table. The table prefers 465 pixels
    // and takes all extra height. The six buttons share a baseline below it.
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.LEADING)
                        .add(
                                        layout.createSequentialGroup().addContainerGap().add(
                                                        layout.createParallelGroup(GroupLayout.BASELINE)
                                                                        .add(filterLabel).add(countLabel)
                                                                        .add(messageLabel)).addPreferredGap(
                                                                        LayoutStyle.RELATED).add(scrollPane, GroupLayout.DEFAULT_SIZE, 465,
                                                                        Short.MAX_VALUE).addPreferredGap(
                                                                        LayoutStyle.RELATED).add(
                                                                        layout.createParallelGroup(GroupLayout.BASELINE)
                                                                                        .add(editButton)
                                                                                        .add(viewButton)
                                                                                        .add(plotSelectedButton)
                                                                                        .add(createUupButton)
                                                                                        .add(sendToAmeButton).add(
                                                                                                        sendForSimulationButton)).addContainerGap()));
  }

  /**
   * @return Returns the countLabel.
   */
  public JLabel getAupCountLabel() {
    // Returns the count label component itself. setCountLabel only changes its text.
    return countLabel;
  }

  /**
   * @param countLabel
   *          the text to show in the count label.
   */
  public void setCountLabel(final String countLabel) {
    // Takes text rather than a label and sets it on the count label that is already in the layout.
    this.countLabel.setText(countLabel);
  }

  /**
   * @return Returns the messageLabel.
   */
  public JLabel getMessageLabel() {
    return messageLabel;
  }

  /**
   * @param messageLabel
   *          the messageLabel to set.
   */
  public void setMessageLabel(final JLabel messageLabel) {
    this.messageLabel = messageLabel;
  }

  /**
   * @return Returns the aupTable.
   */
  public JTable getAupTable() {
    return aupTable;
  }

  /**
   * Method getEditButton.
   * 
   * @return JButton
   */
  public JButton getEditButton() {
    // First button of the bottom row.
    return editButton;
  }

  /**
   * Method getFilterLabel.
   * 
   * @return JLabel
   */
  public JLabel getFilterLabel() {
    // Red label at the top left of the panel.
    return filterLabel;
  }

  /**
   * Method getSendToAmeButton.
   * @return JButton
   */
  public JButton getSendToAmeButton() {
    return sendToAmeButton;
  }

  /**
   * Second button of the bottom row, after Edit.
   */
  public JButton getViewButton() {
      return viewButton;
  }
  
  public JButton getPlotSelectedButton() {
    return plotSelectedButton;
  }
  
  /**
   * Fourth button of the bottom row, after Plot Selected.
   */
  public JButton getCreateUupButton() {
      return createUupButton;
  }
  
  /**
   * @return the sendForSimulationButton
   */
  public JButton getSendForSimulationButton() {
      // Last button of the bottom row, at its right end.
      return sendForSimulationButton;
  }
}
