/*
 * Builds a panel with a WEF/TIL form at the top, a titled, scrollable table in the middle and a
 * Publish/Close button row at the bottom, placed with a BorderLayout. The WEF date chooser is
 * always built with two instants, now and one day later, without any permission check. No
 * listeners are registered and no data is loaded here. Callers fill the table model and time
 * fields and handle the buttons through the getters, and they can change the table's border title
 * with setTablePanelTitle.
 */
package selveria.cfmu.chmi.view.ciam.uup;

import selveria.cfmu.chmi.view.ComboBoxDateChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * implements the look of the Publish UUP time
 */

public class PublishUupTimePanel extends JPanel {

	private static final long serialVersionUID = 8969512510374290658L;
	
	
	private ComboBoxDateChooser fromDateChooser;
	private ComboBoxDateChooser toDateChooser;
    private JLabel fromLabel;
    private JLabel toLabel;
    private JPanel timePanel;
    private JTextField fromTimeTextField;
    private JTextField toTimeTextField;
    private JTable uupTable;
    
    private JButton publishButton;
    private JButton closeButton;
    
    /**
     * Created at declaration, so it already exists when the constructor sets its first border and
     * whenever setTablePanelTitle runs.
     */
    private JPanel tablePane = new JPanel(new BorderLayout());

    
    /**
     * creates all UI elements
     */
    public PublishUupTimePanel() {
                
    	tablePane.setBorder(BorderFactory.createTitledBorder("List of non-RELEASED UUPs"));
    	    	    	
    	uupTable = new JTable();
    	uupTable.setName("uupTable");
        // A zero preferred viewport size stops the table from asking for room of its own. Its
        // visible height is whatever the BorderLayout CENTER leaves inside the 500 by 400 panel.
        uupTable.setPreferredScrollableViewportSize(new Dimension(0, 0));
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(uupTable);
        tablePane.add(scrollPane, BorderLayout.CENTER);

        JPanel titlePane = new JPanel();
    	titlePane.setLayout(new BoxLayout(titlePane, BoxLayout.PAGE_AXIS));
    	
    	timePanel = new JPanel();
    	fromLabel = new JLabel();
    	toLabel = new JLabel();
    	// the WEF date is limited to today and tomorrow
    	fromDateChooser = new ComboBoxDateChooser(new long[]{System.currentTimeMillis(), System.currentTimeMillis() + 86400000L});
    	toDateChooser = new ComboBoxDateChooser();
    	fromTimeTextField = new JTextField();
    	toTimeTextField = new JTextField();
    	    	
        fromLabel.setText("WEF:");
        
        toLabel.setText("TIL:");
        
        // The disabled time fields only display values set through the getters.
        fromTimeTextField.setEnabled(false);
                
        toTimeTextField.setEnabled(false);
          
        JPanel buttonPanel = createActionsPanel();
        
        // Labels, date choosers and time fields form three columns after a 14-pixel indent, each
        // column right-aligned, and the time fields prefer 42 pixels. Every component appears in
        // both the horizontal and the vertical group, as GroupLayout requires.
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
                .add(25, 25, 25)));
        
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
                .addPreferredGap(LayoutStyle.UNRELATED)));
        
    	titlePane.add(timePanel);

        setLayout(new BorderLayout());
        // NORTH and SOUTH keep their preferred heights, and the table pane in CENTER takes all the
        // remaining space.
        add(titlePane, BorderLayout.NORTH);
        add(tablePane, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        setPreferredSize(new Dimension(500, 400));
      }
    
    private JPanel createActionsPanel(){
    	JPanel actionsPanel = new JPanel(new GridBagLayout());
    	actionsPanel.setPreferredSize(new Dimension(500, 30));
    	actionsPanel.setMaximumSize(new Dimension(500, 30));
    	
    	publishButton = new JButton("Publish");
        // Being default-capable only lets a root pane use this as its default button; the panel
        // does not make it the default itself.
        publishButton.setDefaultCapable(true);
        closeButton = new JButton("Close");
        
        // One constraints object serves both buttons. GridBagLayout copies it on each add, so
        // changing gridx afterwards does not move the publish button.
        GridBagConstraints gc = new GridBagConstraints();
        
        gc.gridy = 0;
        gc.weighty = 0.5;
        gc.insets = new Insets(3,3,3,3);
        gc.fill = GridBagConstraints.VERTICAL;
        
        gc.gridx = 0;
        actionsPanel.add(publishButton, gc);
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
	
	public JButton getPublishButton() {
		return publishButton;
	}
	
	public JTable getUupTable() {
		return uupTable;
	}
	
	/**
	 * Replaces the whole border with a new titled border, so whatever border was set before is
	 * discarded.
	 */
	public void setTablePanelTitle(String title){
		if(tablePane != null){
			tablePane.setBorder(BorderFactory.createTitledBorder(title));
		}
	}
}
