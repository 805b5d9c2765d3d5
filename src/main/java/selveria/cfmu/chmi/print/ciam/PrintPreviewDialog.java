/*
 * Lets the user set print options for a printable and then print it or cancel. When the printable
 * is configurable, the constructor copies its FIR set into a sorted selection that starts with
 * every FIR, and the dialog shows panels for grouping mode, parts, options and a FIR filter;
 * otherwise those panels are hidden and printing calls the plain print(). Every radio button and
 * check box triggers regeneratePreview, and the FIR filter opens a modal FirSelectionDialog whose
 * OK result replaces the selection. Print turns the widget states into a PrintByConfig and a
 * PrintParts and passes them with the selected FIRs to the printable; Cancel and Close call
 * setPrintService(null) on it and dispose.
 */
package selveria.cfmu.chmi.print.ciam;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.chmi.ciam.comparator.AirspaceHeaderComparator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PrintPreviewDialog extends JDialog {
	private static final long serialVersionUID = 190453036626835771L;

	private 	JPanel viewByPanel;
	private 	JRadioButton partsRadioButton;
	private        JRadioButton firRadioButton;
	private        JRadioButton groupedfirRadioButton;
	private 	JPanel viewPartsPanel;
	private 	JCheckBox cdr2CheckBox;
	private 	JCheckBox atsCdr1CheckBox;
	private 	JCheckBox amaCheckBox;
	private 	JCheckBox namCheckBox;
	private 	JCheckBox rcaCheckBox;
	private 	JPanel optionsPanel;
	private 	JCheckBox displayRSAColumnCheckBox;
	private 	JCheckBox includeFuaRsCheckBox;
	private 	JPanel firFilterPanel;
	private 	Action firSelectionAction;
	private 	JButton firFilterButton;
	private 	JButton closeButton;
	private 	JToolBar toolBar;
	private 	JButton multiPageButton;
	private 	JButton singlePageButton;

	
	private        Action printDialogAction;
	private        Action cancelAction;
	private 	Action singlePageAction;
	private 	Action multiPageAction;
	private 	Action closeAction;
	
	private 	ACiamPrintable printable;
	/**
	 * Set only for configurable printables and left null otherwise; the FIR filter panel that
	 * reads it is then hidden.
	 */
	private 	Set<AirspaceHeader> firs;
	/**
	 * Passed to print and used as the initial selection of the FIR dialog; each OK in that dialog
	 * replaces it with a new set object rather than updating it.
	 */
	private 	Set<AirspaceHeader> selectedFirs;
	/**
	 * Decides both the dialog title and the label of the print button.
	 */
	private 	boolean preview;
	
	/**
	 * Constructor
	 * @param frame the parent frame
	 * @param printable the airspace element to print
	 * @param preview whether the dialog is used for a print preview
	 */
	public PrintPreviewDialog(Frame frame, ACiamPrintable printable, boolean preview) {
		super(frame);
		
		// The selection starts with every FIR of the printable, so printing without opening the
		// FIR filter covers them all; the comparator collapses headers it ranks equal.
		if (printable instanceof AConfigurablePrintable) {
			firs = ((AConfigurablePrintable) printable).getFirSet();
			selectedFirs = new TreeSet<AirspaceHeader>(new AirspaceHeaderComparator());
			selectedFirs.addAll(firs);
		}
		
		// Both fields are assigned before initActions and initComponents, because
		// PrintDialogAction reads preview for its label and initComponents tests printable to
		// decide whether to hide the configuration panels.
		this.printable = printable;
		this.preview = preview;
		setTitle(preview ? "Print Preview " + printable.getPrintTitle() : "Print " + printable.getPrintTitle());
		
		initActions();
		initComponents();
		
		setModal(true);
		setResizable(false);
		setSize(300, 300);
		// Centres the dialog over the parent frame passed to super.
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Shows the dialog once the preview has been generated.
	 */
	public void showDialog() {
		// Shows the modal dialog only when generatePreview returns true; setVisible(true) then
		// blocks until an action hides or disposes it.
		if (generatePreview()) {
			setVisible(true);
		}
	}

	/**
	 * Must run before initComponents, which binds these actions to its buttons.
	 */
	private void initActions() {
		firSelectionAction = new FirSelectionAction();
		printDialogAction = new PrintDialogAction();
		cancelAction = new CancelAction();
		closeAction = new CloseAction();
	}

	private static boolean generatePreview() {
		return true;
	}
	
	/**
	 * Shared handler for every radio button and check box change and for an OK in the FIR dialog.
	 */
	private void regeneratePreview() {
		generatePreview();
		refreshPreview();
	}
	
	private void refreshPreview() {
	}
	

	private void initComponents() {
		// One listener instance is attached to all three radio buttons, the five part check boxes
		// and the two option check boxes.
		ActionListener defaultActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				regeneratePreview();
			}
		};
		
		viewByPanel = new JPanel();
		viewByPanel.setBorder(BorderFactory.createTitledBorder("View by"));
		viewByPanel.setMaximumSize(null);
		viewByPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The large maximum size lets the vertical BoxLayout of the main panel stretch this panel
		// to the full width, and LEFT_ALIGNMENT keeps all four panels aligned the same way.
		viewByPanel.setMaximumSize(new java.awt.Dimension(32767, 32767));
		partsRadioButton = new JRadioButton();
		firRadioButton = new JRadioButton();
		groupedfirRadioButton = new JRadioButton();

		// Parts is the default grouping; the ButtonGroup below keeps one of the three selected,
		// which getPrintByConfig relies on.
		partsRadioButton.setSelected(true);
		partsRadioButton.setText("Parts");
		partsRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		partsRadioButton.setMargin(new Insets(0, 0, 0, 0));
		partsRadioButton.addActionListener(defaultActionListener);
		
		firRadioButton.setText("FIR");
		firRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		firRadioButton.setMargin(new Insets(0, 0, 0, 0));
		firRadioButton.addActionListener(defaultActionListener);
		
		groupedfirRadioButton.setText("Grouped FIR/UIR");
		groupedfirRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		groupedfirRadioButton.setMargin(new Insets(0, 0, 0, 0));
		groupedfirRadioButton.addActionListener(defaultActionListener);
		
		ButtonGroup group = new ButtonGroup();
		group.add(partsRadioButton);
		group.add(firRadioButton);
		group.add(groupedfirRadioButton);
		
		GroupLayout viewByLayout = new GroupLayout(viewByPanel);
		
		viewByPanel.setLayout(viewByLayout);
		
		viewByPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Lays the radio buttons in one row with related gaps; the trailing gap prefers 13 pixels
		// but can grow to absorb any extra width.
		viewByLayout.setHorizontalGroup(viewByLayout.createParallelGroup(GroupLayout.LEADING)
										  .add(viewByLayout.createSequentialGroup()
															.addContainerGap()
															.add(partsRadioButton)
															.addPreferredGap(LayoutStyle.RELATED)
															.add(firRadioButton)
															.addPreferredGap(LayoutStyle.RELATED)
															.add(groupedfirRadioButton)
									                        .addContainerGap(13, Short.MAX_VALUE))
									  );
        // Vertically the three buttons share one baseline-aligned row.
        viewByLayout.setVerticalGroup(viewByLayout.createParallelGroup(GroupLayout.LEADING)
										.add(viewByLayout.createParallelGroup(GroupLayout.BASELINE)
										                  .add(partsRadioButton)
										                  .add(firRadioButton)
										        		  .add(groupedfirRadioButton)
            											  )
										  );

		viewPartsPanel = new JPanel();
		viewPartsPanel.setBorder(BorderFactory.createTitledBorder("View parts"));
		viewPartsPanel.setMaximumSize(null);
		viewPartsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		viewPartsPanel.setMaximumSize(new java.awt.Dimension(32767, 32767));
		cdr2CheckBox = new JCheckBox();
		atsCdr1CheckBox = new JCheckBox();
		amaCheckBox = new JCheckBox();
		namCheckBox = new JCheckBox();
		rcaCheckBox = new JCheckBox();

		// All five parts start checked, so a first print without changes includes every part.
		cdr2CheckBox.setSelected(true);
		cdr2CheckBox.setText("CDR2");
		cdr2CheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		cdr2CheckBox.setMargin(new Insets(0, 0, 0, 0));
		cdr2CheckBox.addActionListener(defaultActionListener);


		atsCdr1CheckBox.setSelected(true);
		atsCdr1CheckBox.setText("ATS & CDR1");
		atsCdr1CheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		atsCdr1CheckBox.setMargin(new Insets(0, 0, 0, 0));
		atsCdr1CheckBox.addActionListener(defaultActionListener);


		amaCheckBox.setSelected(true);
		amaCheckBox.setText("AMA");
		amaCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		amaCheckBox.setMargin(new Insets(0, 0, 0, 0));
		amaCheckBox.addActionListener(defaultActionListener);


		namCheckBox.setSelected(true);
		namCheckBox.setText("NAM");
		namCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		namCheckBox.setMargin(new Insets(0, 0, 0, 0));
		namCheckBox.addActionListener(defaultActionListener);


		rcaCheckBox.setSelected(true);
		rcaCheckBox.setText("RCA");
		rcaCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rcaCheckBox.setMargin(new Insets(0, 0, 0, 0));
		rcaCheckBox.addActionListener(defaultActionListener);

		GroupLayout viewPartsLayout = new GroupLayout(viewPartsPanel);
		viewPartsPanel.setLayout(viewPartsLayout);

		// Parts sit on a single row separated by related gaps, with no container gaps at the
		// edges, unlike the View by row.
		viewPartsLayout.setHorizontalGroup(viewPartsLayout.createParallelGroup(GroupLayout.LEADING)
		  												.add(viewPartsLayout.createSequentialGroup()
		  												                    .add(cdr2CheckBox)
                                                                            .addPreferredGap(LayoutStyle.RELATED)
						                                                    .add(atsCdr1CheckBox)
						                                                    .addPreferredGap(LayoutStyle.RELATED)
                						                                            .add(amaCheckBox)
								                                            .addPreferredGap(LayoutStyle.RELATED)
								                                            .add(namCheckBox)
								                                            .addPreferredGap(LayoutStyle.RELATED)
								                                            .add(rcaCheckBox)
								                                            )
										  );
        
        viewPartsLayout.setVerticalGroup(viewPartsLayout.createParallelGroup(GroupLayout.LEADING)
										.add(viewPartsLayout.createSequentialGroup()
														  .add(viewPartsLayout.createParallelGroup(GroupLayout.BASELINE)
														                    .add(cdr2CheckBox)
                                                                            .add(atsCdr1CheckBox)
                						                                            .add(amaCheckBox)
								                                            .add(namCheckBox)
								                                            .add(rcaCheckBox)
               												))
										  );

		optionsPanel = new JPanel();
		optionsPanel.setBorder(BorderFactory.createTitledBorder("Options"));
		optionsPanel.setMaximumSize(null);
		optionsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		optionsPanel.setMaximumSize(new java.awt.Dimension(32767, 32767));
		displayRSAColumnCheckBox = new JCheckBox();

		// Both options start checked; the BoxLayout below stacks them vertically.
		displayRSAColumnCheckBox.setSelected(true);
		displayRSAColumnCheckBox.setText("Include Linked RSAs");
		displayRSAColumnCheckBox.addActionListener(defaultActionListener); 
		
		
		includeFuaRsCheckBox = new JCheckBox();

		includeFuaRsCheckBox.setSelected(true);
		includeFuaRsCheckBox.setText("Include FUA restrictions");
		includeFuaRsCheckBox.addActionListener(defaultActionListener);

		optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
		optionsPanel.add(displayRSAColumnCheckBox);
		optionsPanel.add(includeFuaRsCheckBox);
		
		firFilterPanel = new JPanel();
		firFilterPanel.setBorder(BorderFactory.createTitledBorder("FIR Filter"));
		firFilterPanel.setMaximumSize(null);
		firFilterPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		firFilterPanel.setMaximumSize(new java.awt.Dimension(32767, 32767));
		
		firFilterButton = new JButton();
		firFilterButton.setText("Select FIRs");
		// Setting the action replaces the button's text with the action's name, FIR Selection.
		firFilterButton.setAction(firSelectionAction);
		
		GroupLayout firFilterLayout = new GroupLayout(firFilterPanel);
		firFilterPanel.setLayout(firFilterLayout);
		
		firFilterLayout.setHorizontalGroup(firFilterLayout.createParallelGroup()
										  .add(firFilterButton));
		firFilterLayout.setVerticalGroup(firFilterLayout.createSequentialGroup()
										  .add(firFilterButton));

		toolBar = new JToolBar();
		singlePageButton = new JButton();
		multiPageButton = new JButton();
		closeButton = new JButton();

		toolBar.setFloatable(false);

		singlePageButton.setAction(singlePageAction);
		toolBar.add(singlePageButton);

		multiPageButton.setAction(multiPageAction);
		toolBar.add(multiPageButton);

		closeButton.setAction(closeAction);
		toolBar.add(closeButton);
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(viewByPanel);
		mainPanel.add(viewPartsPanel);
		mainPanel.add(optionsPanel);
		mainPanel.add(firFilterPanel);
		
		JPanel buttonBar =new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		buttonBar.add(new JButton(printDialogAction));
		buttonBar.add(new JButton(cancelAction));
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		// Row 0, column 0, horizontal weight 1 and horizontal fill stretch the right-aligned
		// button bar across the width, with 10-pixel insets on top, bottom and right.
		GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 1., 0., GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 10), 0, 0);
		buttonPanel.add(buttonBar, gc);
		
		// The option panels fill the centre and the Print and Cancel buttons sit along the bottom
		// edge.
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		// The configuration panels only apply to configurable printables
		if (!(printable instanceof AConfigurablePrintable)) {
			viewByPanel.setVisible(false);
			viewPartsPanel.setVisible(false);
			optionsPanel.setVisible(false);
			firFilterPanel.setVisible(false);
		}
	}
	
	private PrintByConfig getPrintByConfig() {
		// Tests FIR first, then Parts, and falls back to grouped FIR/UIR; for example, with
		// Grouped FIR/UIR selected both tests are false and PRINT_BY_GROUPED_FIRUIR is returned.
		return firRadioButton.isSelected() ? PrintByConfig.PRINT_BY_FIR : 
			(partsRadioButton.isSelected() ? PrintByConfig.PRINT_BY_PART : PrintByConfig.PRINT_BY_GROUPED_FIRUIR);
	}
	
	private PrintParts getPrintParts() {
		// Builds a fresh PrintParts on every print and sets all seven flags from the widgets, so
		// the constructor defaults never reach the printable.
		PrintParts printParts = new PrintParts();
		printParts.setPrintAma(amaCheckBox.isSelected());
		printParts.setPrintNam(namCheckBox.isSelected());
		printParts.setPrintRca(rcaCheckBox.isSelected());
		printParts.setPrintRSAColumn(displayRSAColumnCheckBox.isSelected());
		printParts.setPrintCdr2(cdr2CheckBox.isSelected());
		printParts.setPrintCdr1Ats(atsCdr1CheckBox.isSelected());
		printParts.setPrintFuaRs(includeFuaRsCheckBox.isSelected());
		return printParts;
	}
	
	private class FirSelectionAction extends AbstractAction {
		private static final long serialVersionUID = -3920151267763695135L;

		public FirSelectionAction() {
			super("FIR Selection");
			putValue(SHORT_DESCRIPTION, "FIR Selection");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The current selection becomes the dialog's initial selection; since that dialog is
			// modal, setVisible below returns only after it closes.
			FirSelectionDialog dialog = new FirSelectionDialog(PrintPreviewDialog.this, firs, selectedFirs);
			dialog.setVisible(true);
			
			// Cancel or closing the window keeps the previous selection and skips regenerating the
			// preview.
			if (dialog.getUserAction() == FirSelectionDialog.OK_ACTION) {
				selectedFirs = dialog.getSelectedFir();
				regeneratePreview();
			}
		}
	}
	
	private class PrintDialogAction extends AbstractAction {
		private static final long serialVersionUID = 2295789275124021173L;

		public PrintDialogAction() {
			super(preview ? "Print Preview" : "Print");
			putValue(SHORT_DESCRIPTION, preview ? "Print Preview" : "Print");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Configurable printables receive the grouping, parts and FIR filter read at the
			// moment of the click; others get the parameterless print.
			if (printable instanceof AConfigurablePrintable) {
				((AConfigurablePrintable) printable).print(getPrintByConfig(), getPrintParts(), selectedFirs);
			}
			else {
				printable.print();
			}
			// Hides rather than disposes, which ends the modal wait in showDialog.
			setVisible(false);
		}
	}
	
	private class CancelAction extends AbstractAction {
		private static final long serialVersionUID = -8423269998225775134L;

		public CancelAction() {
			super("Cancel");
			putValue(SHORT_DESCRIPTION, "Cancel");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Clears the printable's print service before discarding the dialog; Close below does
			// the same.
			printable.setPrintService(null);
			dispose();
		}
	}
	
	private class CloseAction extends AbstractAction {
		private static final long serialVersionUID = -5003061228773148215L;

		public CloseAction() {
			super("Close");
			putValue(SHORT_DESCRIPTION, "Close");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			printable.setPrintService(null);
			dispose();
		}
	}
	
}
