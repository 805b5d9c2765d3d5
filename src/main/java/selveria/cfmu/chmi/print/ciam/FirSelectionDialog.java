/*
 * Shows a modal, fixed-size list of airspace headers from which the user picks any number of rows,
 * then reports which button closed it. The constructor stores the full and initial sets and builds
 * the list, buttons and layout before turning on modality. A caller's setVisible(true) therefore
 * blocks until OK or Cancel disposes the window. Afterwards the caller reads getUserAction and, on
 * OK, getSelectedFir; OK fills the result set from the list's current selection, while Cancel
 * leaves it empty.
 */
package selveria.cfmu.chmi.print.ciam;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.ciam.comparator.AirspaceHeaderComparator;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class FirSelectionDialog extends JDialog {
	private static final long serialVersionUID = 1793840311725524389L;
	
	public static final int NO_ACTION = 0;
	public static final int OK_ACTION = 1;
	public static final int CANCEL_ACTION = 2;
	/**
	 * Stays NO_ACTION when the window is closed by its title-bar control, since neither button
	 * action runs then.
	 */
	private int userAction = NO_ACTION;

	private OkAction okAction;
	private CancelAction cancelAction;
	
	private Set<AirspaceHeader> firs;
	private JList<AirspaceHeader> firList;
	/**
	 * Starts empty and is filled only by OkAction; being a TreeSet ordered by
	 * AirspaceHeaderComparator, headers the comparator ranks equal keep a single entry.
	 */
	private Set<AirspaceHeader> selectedFirs;
	private Set<AirspaceHeader> initialSelection;
	
	/**
	 * Constructor
	 * @param dlg the dialog parent
	 * @param firs the full list of available FIR
	 * @param initialSelection the initial selection of FIR
	 */
	public FirSelectionDialog(Dialog dlg, Set<AirspaceHeader> firs, Set<AirspaceHeader> initialSelection) {
		super(dlg);
		
		this.firs = firs;
		this.initialSelection = initialSelection;
		selectedFirs = new TreeSet<AirspaceHeader>(new AirspaceHeaderComparator());
		
		initComponents();
		
		setTitle("FIR Selection");
		setModal(true);
		setResizable(false);
		setLocationRelativeTo(dlg);				
	}

    private void initComponents() {
    	okAction = new OkAction();
    	cancelAction = new CancelAction();
		
		JScrollPane scroll = new JScrollPane();
		
		// Rows follow the iteration order of the given set; the sized array only serves as the
		// target for toArray.
		AirspaceHeader[] firsArray = new AirspaceHeader[firs.size()];
		firsArray = firs.toArray(firsArray);
		firList = new JList<AirspaceHeader>(firsArray);
		firList.setCellRenderer(new ListCellRenderer<AirspaceHeader>() {
			@Override
			public Component getListCellRendererComponent(
					JList<? extends AirspaceHeader> list, AirspaceHeader value,
					int index, boolean isSelected, boolean cellHasFocus) {
				// The default renderer supplies selection and focus colours and is itself a
				// JLabel, so the cast below holds; only its text is replaced by the header's
				// business id.
				Component component = new DefaultListCellRenderer().getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				((JLabel) component).setText(EnvObjectHeaderHelper.getBusinessId(value));
				return component;
			}
		});
		
		firList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Called once the list holds all rows, with both the full set and the initial selection,
		// before the dialog is shown.
		CiamUtil.setSelectedElements(firList, firs, initialSelection);
		
		scroll.getViewport().setView(firList);
		
        getContentPane().setLayout(new BorderLayout());
		getContentPane().add(scroll, BorderLayout.CENTER);
		
		JPanel buttonBar =new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		buttonBar.add(new JButton(okAction));
		buttonBar.add(new JButton(cancelAction));
		getContentPane().add(buttonBar, BorderLayout.SOUTH);
		
		// The size stays fixed because the constructor turns off resizing; the scroll pane handles
		// lists longer than the window.
		setSize(200, 160);
    }
    
    /**
     * Returns the selected FIR. The set is empty if the dialog has been cancelled.
     * @return the selected FIR
     * @see FirSelectionDialog#getUserAction()
     */
    public Set<AirspaceHeader> getSelectedFir() {
    	// Returns the live set, not a copy; after OK it holds the rows selected at that moment,
    	// and it is empty after Cancel or when nothing was selected.
    	return selectedFirs;
    }
    
    /**
     * Returns the action performed by the user. Possible values of the action are
     * {@link FirSelectionDialog#OK_ACTION},
     * {@link FirSelectionDialog#CANCEL_ACTION} or
     * {@link FirSelectionDialog#NO_ACTION}
     * @return the user action
     */
    public int getUserAction() {
    	return userAction;
    }
    
    private class OkAction extends AbstractAction {
    	private static final long serialVersionUID = 1560191829031346790L;

		public OkAction() {
    		super("Ok");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			userAction = OK_ACTION;
			// Selected rows are added in list order; selecting none leaves the result empty even
			// though the action is OK.
			for (AirspaceHeader fir : firList.getSelectedValuesList()){
				selectedFirs.add(fir);
			}
			// Disposing ends the modal block and returns control to the caller that showed the
			// dialog.
			dispose();
		}
    }
    
    private class CancelAction extends AbstractAction {
    	private static final long serialVersionUID = -4985413743650088646L;

		public CancelAction() {
    		super("Cancel");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			userAction = CANCEL_ACTION;
			dispose();
		}
    }
}
