/*
 * Lets the user move units of one type between an available list and a selected list, then close
 * the dialog with OK, Cancel or the window's close box. The constructor fills two
 * AmcListTableModel tables and wires double-clicks and the add/remove buttons to addSelection and
 * removeSelection. Every selection change in either table reruns updateDisplay. Showing the dialog
 * queues checkForInconsistency, which offers to drop selected units that are no longer available.
 * OK keeps the current list and Cancel writes originalSelection back into the selected model;
 * either way the caller reads the result through getSelectedUnits after the dialog is disposed.
 */
package selveria.cfmu.chmi.view.ciam.common;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.UnitType;
import selveria.cfmu.chmi.controller.ciam.model.AmcListTableModel;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.format.ExtendedDateFormat;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.ChmiIconFactory;
import selveria.cfmu.cua.domain.DateTime;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UnitSelectionDialog extends javax.swing.JDialog {

	private static final long serialVersionUID = 4320527720864902901L;

	/**
	 * Left-hand list of units that may be chosen; its rows are the reference set that
	 * checkForInconsistency compares against.
	 */
	private JTable availableUnitTable;

	/**
	 * Right-hand list; its row count is both the number shown in totalSelectedUnitTextField and
	 * the condition apply checks before closing.
	 */
	private JTable selectedUnitTable;

	private JTextField queryDateTextField;

	private JButton addButton;

	private JButton removeButton;

	private JButton okButton;

	private JButton cancelButton;

	/**
	 * Read-only, borderless field that updateDisplay rewrites with the count; for example, 3 rows
	 * and a unitType printing as X give "3 X(s) selected".
	 */
	private JTextField totalSelectedUnitTextField;

	/**
	 * The pattern gives day name, day, month name and year, so the top-left field shows the
	 * extraction date without its time of day.
	 */
	private ExtendedDateFormat queryDateFormat = new ExtendedDateFormat(new DateTimeFormat("EEE dd MMM yyyy"));

	/**
	 * Only its toString is used, in the title and in every message and count text.
	 */
	private UnitType unitType;

	/**
	 * remember the user selection prior to opening the dialog.
	 */
	private final Set<UnitHeader> originalSelection;

	/**
	 * Kept in a field so that getSelectedUnits and cancel can reach it; the other methods reach
	 * the selected table's model by casting getModel instead.
	 */
	private AmcListTableModel selUnitTableModel;

	public UnitSelectionDialog(Frame parent, UnitType unitType, Set<UnitHeader> availableUnits,
			Set<UnitHeader> selectedUnits, DateTime extractionTime) {

		super(parent);
		this.unitType = unitType;

		// Copied so that isUserSelectionChanged and cancel compare against, and restore, the
		// selection as it stood at construction, whatever the caller later does with its own set.
		this.originalSelection = new HashSet<UnitHeader>(selectedUnits);
		setTitle(unitType.toString() + "s Selections");

		JPanel mainPanel = new JPanel(new GridBagLayout());

		JPanel pnlAddRemove = new JPanel(new GridLayout(2, 1, 20, 20));

		ImageIcon icoAdd = ChmiIconFactory.getInstance().getImage(106, 2, Color.blue);
		ImageIcon icoRemove = ChmiIconFactory.getInstance().getImage(107, 2, Color.blue);

		Insets labelsInsets = new Insets(10, 10, 0, 10);
		Insets listInsets = new Insets(0, 10, 10, 10);

		totalSelectedUnitTextField = new JTextField();
		totalSelectedUnitTextField.setEditable(false);
		totalSelectedUnitTextField.setFocusable(false);
		totalSelectedUnitTextField.setBorder(null);

		queryDateTextField = new JTextField();
		queryDateTextField.setEditable(false);
		queryDateTextField.setFocusable(false);
		queryDateTextField.setText(queryDateFormat.format(extractionTime));

		JPanel okCancelButtonPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		okButton = new JButton("OK");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				apply();
			}
		});
		okButton.setMnemonic('O');
		okButton.setDefaultCapable(true);
		cancelButton = new JButton("Cancel");
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				cancel();
			}
		});
		okCancelButtonPanel.add(okButton);
		okCancelButtonPanel.add(cancelButton);

		availableUnitTable = new JTable();
		availableUnitTable.setName("availableUnitTable");
		AmcListTableModel avUnitTableModel = new AmcListTableModel("Available List", availableUnitTable, true);
		avUnitTableModel.setContent(availableUnits);
		availableUnitTable.getTableHeader().setReorderingAllowed(false);
		// A double-click on an available row adds it; the first click of the pair has already
		// selected the row, so addSelection finds it in getSelectedRows.
		availableUnitTable.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				availableMouseClicked(e.getClickCount());
			}
		});
		// Keeps the add button's enabled state and the count text in step with the selection.
		availableUnitTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateDisplay();
			}
		});

		selectedUnitTable = new JTable();
		selectedUnitTable.setName("selectedUnitTable");
		selUnitTableModel = new AmcListTableModel("Selected List", selectedUnitTable, true);
		selUnitTableModel.setContent(selectedUnits);
		selectedUnitTable.getTableHeader().setReorderingAllowed(false);
		selectedUnitTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				selectedMouseClicked(e.getClickCount());
			}
		});
		selectedUnitTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateDisplay();
			}
		});

		JScrollPane availableScrollPane = new JScrollPane(availableUnitTable);
		JScrollPane selectedScrollPane = new JScrollPane(selectedUnitTable);

		addButton = new JButton(icoAdd);
		addButton.setName("addButton");
		addButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				addSelection();
			}
		});
		removeButton = new JButton(icoRemove);
		removeButton.setName("removeButton");
		removeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				removeSelection();
			}
		});
		pnlAddRemove.add(addButton);
		pnlAddRemove.add(removeButton);

		// Runs only after both buttons and the count field exist, since updateDisplay touches all
		// three; it sets the initial count and enables each button only if its table already has a
		// selected row.
		this.updateDisplay();

		// Column 0 holds the date and the available list, column 1 the add/remove buttons and
		// column 2 the count and the selected list; only the two lists carry weight, so resizing
		// grows just them.
		mainPanel.add(queryDateTextField, new GridBagConstraints(0, 0, 1, 1, 1d, 0d, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, labelsInsets, 0, 0));
		mainPanel.add(availableScrollPane, new GridBagConstraints(0, 1, 1, 1, 1d, 1d, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, listInsets, 0, 0));
		mainPanel.add(pnlAddRemove, new GridBagConstraints(1, 1, 1, 1, 0d, 0d, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		mainPanel.add(totalSelectedUnitTextField, new GridBagConstraints(2, 0, 1, 1, 1d, 0d, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, labelsInsets, 0, 0));
		mainPanel.add(selectedScrollPane, new GridBagConstraints(2, 1, 1, 1, 1d, 1d, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, listInsets, 0, 0));

		// OK and Cancel span all three columns of row 2 and sit at the right edge.
		mainPanel.add(okCancelButtonPanel, new GridBagConstraints(0, 2, 3, 1, 0d, 0d, GridBagConstraints.EAST,
				GridBagConstraints.NONE, listInsets, 0, 0));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);

		pack();

		// Closing the window goes through apply or cancel, so the dialog stays open when apply
		// refuses an empty selection.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				// first check if user selection has been modified
				if (isUserSelectionChanged()) {

					// Any answer other than YES_OPTION goes to cancel and discards the changes;
					// Yes goes to apply, which keeps the dialog open if the selected list is
					// empty.
					int result = CHMIOptionPane.showConfirmDialog(UnitSelectionDialog.this,
							"You have changed some of your " + UnitSelectionDialog.this.unitType.toString() + "(s) selection.",
							"Do you want to save them before closing?", "UnitSelection",
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (result == JOptionPane.YES_OPTION) {
						apply();
					} else {
						cancel();
					}
				} else {
					// Nothing changed, so the dialog closes directly, skipping the empty-list
					// check that apply would make.
					dispose();
				}
			}
		});

	}

	/**
	 * Builds a new set from the rows now in the selected list, so duplicates by equals collapse
	 * and later edits to the returned set leave the table untouched; callers read it after the
	 * dialog closes.
	 */
	public Set<UnitHeader> getSelectedUnits() {

		HashSet<UnitHeader> selection = new HashSet<UnitHeader>();
		for (UnitHeader utRef : selUnitTableModel.getVisibleContent()) {
			selection.add(utRef);
		}
		return selection;
	}

	/**
	 * Sets the visibility of the dialog.
	 */
	public void setVisible(boolean visible) {

		// SwingUtilities.invokeLater ensure the check will be done once the
		// dialog is over its initialisation steps
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// This runs on the event thread after setVisible returns or, for a modal dialog,
				// once it is showing. That way the warning opens over the dialog rather than
				// before it. Hiding the dialog checks nothing.
				if (visible) {
					checkForInconsistency();
				}

			}
		});

		// Scheduling has to come first, because for a modal dialog this call returns only after
		// the dialog is disposed.
		super.setVisible(visible);
	}

	/**
	 * Closes only when the selected list has at least one row; with zero rows it shows an error
	 * and leaves the dialog open with the list unchanged.
	 */
	private void apply() {
		if (selectedUnitTable.getRowCount() > 0) {
			this.dispose();
		} else {
			CHMIOptionPane.showMessageDialog(this, "No " + unitType.toString() + " currently selected.",
					"Select at least one " + unitType.toString() + " in the list.", unitType.toString() + " Selection",
					JOptionPane.ERROR_MESSAGE);
		}

	}

	private void cancel() {
		// The caller reads the Selected List after the dialog closes, so cancelling restores it.
		selUnitTableModel.setContent(originalSelection);
		this.dispose();
	}

	/**
	 * Only a click count above one acts; a single click just changes the table selection, which
	 * updateDisplay reflects.
	 */
	private void availableMouseClicked(int count) {
		if (count > 1) {
			addSelection();
		}
	}

	/**
	 * Mirror of availableMouseClicked for the selected list, removing rows on a click count above
	 * one.
	 */
	public void selectedMouseClicked(int count) {
		if (count > 1) {
			removeSelection();
		}
	}

	/**
	 * Appends each selected available unit not already listed, reloads the selected model once,
	 * then selects its last row. Example: with 3 units selected, the user adds 2, one of them
	 * already listed; the list grows to 4 and row 3 is selected. With no available row selected,
	 * nothing changes but the display is refreshed.
	 */
	private void addSelection() {
		int[] selectedRow = this.availableUnitTable.getSelectedRows();
		if (selectedRow.length > 0) {
			AmcListTableModel selectedModel = ((AmcListTableModel) this.selectedUnitTable.getModel());
			AmcListTableModel availableModel = ((AmcListTableModel) this.availableUnitTable.getModel());
			Collection<UnitHeader> currentSelection = selectedModel.getVisibleContent();
			for (int i = 0; i < selectedRow.length; i++) {
				UnitHeader unit = availableModel.getObjectAtVisibleRow(selectedRow[i]);
				// contains relies on UnitHeader equality, so adding a unit that is already listed
				// does nothing.
				if (!currentSelection.contains(unit)) {
					currentSelection.add(unit);
				}
			}
			selectedModel.setContent(currentSelection);

			if (currentSelection.size() > 0) {
				// Selecting a row fires the selected table's listener, which reruns updateDisplay
				// and enables the remove button.
				selectedUnitTable.setRowSelectionInterval(currentSelection.size() - 1, currentSelection.size() - 1);
			}
		}
		updateDisplay();
	}

	/**
	 * Removes the unit under each selected row, reloads the model and selects the new last row if
	 * any remain. Example: 5 units with 2 rows removed leaves 3 and selects row 2; removing every
	 * row leaves nothing selected, so updateDisplay disables remove.
	 */
	private void removeSelection() {
		int[] selectedRow = this.selectedUnitTable.getSelectedRows();
		if (selectedRow.length > 0) {
			AmcListTableModel selectedModel = ((AmcListTableModel) this.selectedUnitTable.getModel());
			Collection<UnitHeader> currentSelection = selectedModel.getVisibleContent();
			for (int i = 0; i < selectedRow.length; i++) {
				UnitHeader unit = selectedModel.getObjectAtVisibleRow(selectedRow[i]);
				currentSelection.remove(unit);
			}
			selectedModel.setContent(currentSelection);
			if (currentSelection.size() > 0) {
				selectedUnitTable.setRowSelectionInterval(currentSelection.size() - 1, currentSelection.size() - 1);
			}
		}
		updateDisplay();
	}

	/**
	 * Shared refresh run after every change: it rewrites the count text, enables remove only while
	 * the selected list has a selection and add only while the available list has one, then
	 * returns focus to the selected list.
	 */
	private void updateDisplay() {
		totalSelectedUnitTextField.setText(selectedUnitTable.getRowCount() + " " + unitType.toString()
				+ "(s) selected");
		removeButton.setEnabled(this.selectedUnitTable.getSelectedRowCount() > 0);
		addButton.setEnabled(this.availableUnitTable.getSelectedRowCount() > 0);
		this.selectedUnitTable.requestFocusInWindow();
	}

	/**
	 * Finds selected units missing from the available list, joins their business ids with " - "
	 * and asks whether to drop them. Example: selected A, B, C against available A, C lists only
	 * B's id; Yes reloads the selected list with A and C, and No leaves all three in place.
	 */
	private void checkForInconsistency() {

		Collection<UnitHeader> availableUnits = ((AmcListTableModel) this.availableUnitTable.getModel())
				.getVisibleContent();
		Collection<UnitHeader> selectedUnits = ((AmcListTableModel) this.selectedUnitTable.getModel())
				.getVisibleContent();

		List<UnitHeader> obsoleteUnits = new ArrayList<UnitHeader>();
		for (UnitHeader unit : selectedUnits) {
			if (!availableUnits.contains(unit)) {
				// not found in available list, then add it to the remove
				// selection list
				obsoleteUnits.add(unit);
			}
		}

		if (obsoleteUnits.size() > 0) {
			StringBuffer list = new StringBuffer();
			for (Iterator<UnitHeader> it = obsoleteUnits.iterator(); it.hasNext();) {
				list.append(EnvObjectHeaderHelper.getBusinessId(it.next()));
				if (it.hasNext()) {
					list.append(" - ");
				}
			}
			String type = unitType.toString();
			int result = CHMIOptionPane.showConfirmDialog(this, "The following selected " + type + "(s) do not "
					+ "exist any longer in the list of available " + type + "(s) : " + list, "Do you want to remove them"
					+ " from your list of selected " + type + "(s)?", type + " Selection", JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if (result == JOptionPane.YES_OPTION) {
				for (UnitHeader toRemove : obsoleteUnits) {
					// Removes from the collection read from the model; the setContent call below
					// is what puts the shortened list into the table.
					selectedUnits.remove(toRemove);
				}
				((AmcListTableModel) this.selectedUnitTable.getModel()).setContent(selectedUnits);
				this.updateDisplay();
			}
		}
	}

	/**
	 * Test if user has made changes on a user unit selection. When the user opens the selection dialog a copy of his
	 * selection is made.
	 * 
	 * @return true if the selection has changed.
	 */
	private boolean isUserSelectionChanged() {
		// Compares sets, so row order and duplicate rows don't count, only which units are
		// present.
		return !this.getSelectedUnits().equals(this.originalSelection);
	}

}
