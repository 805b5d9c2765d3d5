/*
 * Builds a fixed layout of a title label, a non-floating horizontal toolbar and a scrollable table
 * stacked in one column, with a centred Close button below, at a preferred size of 550 by 400. The
 * getters hand these components to the caller, which must set the title text, toolbar items, table
 * model and Close action.
 */
package selveria.cfmu.chmi.view.ciam.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Panel displaying a table of warnings and errors, with a title, a toolbar and a close button.
 */
public class WarningErrorListPanel extends JPanel {

	private static final long serialVersionUID = -3864130323803415768L;

	private JToolBar toolbar;

	private JTable table;

	private JButton closeButton;

	private JLabel titleLabel;

	public WarningErrorListPanel() {
		init();
	}

	/**
	 * One GridBagConstraints is reused row by row: gridy advances while fill and weights carry
	 * forward, which works because GridBagLayout keeps its own copy at each add.
	 */
	private void init() {

		toolbar = new JToolBar(SwingConstants.HORIZONTAL);
		toolbar.setFloatable(false);
		table = new JTable();
		closeButton = new JButton("Close");
		titleLabel = new JLabel();

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.NONE;
		gc.gridx = 0;
		gc.gridy = 0;

		// Label
		mainPanel.add(titleLabel, gc);

		// Toolbar
		gc.gridy++;
		// From here the toolbar stretches across the width; only the message row below gets
		// vertical weight, so it takes all extra height.
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0d;
		mainPanel.add(toolbar, gc);

		// Message Panel
		gc.gridy++;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0d;
		gc.weighty = 1.0d;
		JPanel msgPanel = createMessagePanel();
		mainPanel.add(msgPanel, gc);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(closeButton);

		setPreferredSize(new Dimension(550, 400));
		setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);

	}

	/**
	 * Creates the scrollable panel holding the table.
	 */
	private JPanel createMessagePanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		panel.add(scrollPane, BorderLayout.CENTER);
		// Making the table the viewport view lets it place its column header in the scroll pane,
		// and scroll bars appear only when the table outgrows the view.
		scrollPane.setViewportView(table);
		return panel;
	}

	public JToolBar getToolBar() {
		return toolbar;
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * No listener is attached here, so Close does nothing until the caller adds one.
	 */
	public JButton getCloseButton() {
		return closeButton;
	}

	public JLabel getTitleLabel() {
		return titleLabel;
	}
}
