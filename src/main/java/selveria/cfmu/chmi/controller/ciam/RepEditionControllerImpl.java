/*
 * Presents one container of repetitive RSA and CDR allocations, identified by its AMC id, in two
 * filtered Swing tables, and edits it through add, edit, duplicate, delete, save, refresh and
 * print actions. The constructor builds the panel and both table models, creates the actions,
 * reads the colour preferences and then fills the tables and sets which controls are enabled. The
 * button and menu actions hand work to tasks. Updated content comes back through addStatements,
 * editionPerformed and displayRepetitives, and each of these reloads the tables and then
 * recomputes the enabled state. The fields editedRep and changed are shared by all of these paths:
 * changed gates the Save action and the save prompt at shutdown. When saving at shutdown, the id
 * of the background save task is kept in shutdownTaskId, and processTaskStatusChanged turns that
 * task's outcome into the shutdown status.
 */
package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.IEditionListener;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.controller.ciam.model.RepetitiveCdrTableModel;
import selveria.cfmu.chmi.controller.ciam.model.RepetitiveRsaTableModel;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.desktop.action.ChmiPrintAction;
import selveria.cfmu.chmi.desktop.action.ChmiPrintPreviewAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.print.PrintService;
import selveria.cfmu.chmi.print.ciam.PrintPreviewDialog;
import selveria.cfmu.chmi.print.ciam.PrintableRepetitive;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.rep.RepAddRepCdrTask;
import selveria.cfmu.chmi.task.ciam.rep.RepAddRepRsaTask;
import selveria.cfmu.chmi.task.ciam.rep.RepDeleteRepCdrsTask;
import selveria.cfmu.chmi.task.ciam.rep.RepDeleteRepRsasTask;
import selveria.cfmu.chmi.task.ciam.rep.RepDuplicateRepCdrTask;
import selveria.cfmu.chmi.task.ciam.rep.RepDuplicateRepRsaTask;
import selveria.cfmu.chmi.task.ciam.rep.RepEditRepCdrTask;
import selveria.cfmu.chmi.task.ciam.rep.RepEditRepRsaTask;
import selveria.cfmu.chmi.task.ciam.rep.RepRefreshTask;
import selveria.cfmu.chmi.task.ciam.rep.RepSaveTask;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.chmi.view.ciam.rep.RepEditionPanel;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.RepetitiveCdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.domain.env.AupCategory;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.common.ValidationReport;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class RepEditionControllerImpl extends AbstractUIController<RepEditionControllerStub>
		implements RepEditionController, IEditionListener {

	/**
	 * Receives the AMC id, container and group in the add, edit and duplicate tasks, and displays
	 * validation reports on behalf of this controller.
	 */
	private final CiamEditionControllerStub manager;
	
	private Action saveAction;
	private Action refreshAction;
	private Action printAction;
	private Action printPreviewAction;
	
	/**
	 * Id of the background save launched by doPrepareShutdown. The value -1 means no save is
	 * pending, so processTaskStatusChanged ignores every other task.
	 */
	private long shutdownTaskId = -1;
	
	// Data
	private RepetitiveContainer editedRep;
	/**
	 * True while editedRep holds edits that have not been saved. It enables the Save action and
	 * makes doPrepareShutdown ask before closing.
	 */
	private boolean changed;

	// View
	private RepEditionPanel view;
	
	/**
	 * Both models start empty, get their rows from refreshCdrTableContent and
	 * refreshRsaTableContent, and filter rows through acceptCdr and acceptRsa.
	 */
	private RepetitiveCdrTableModel cdrModel;
	private RepetitiveRsaTableModel rsaModel;
	
	/**
	 * The four colours are read at paint time by CdrColorProvider and RsaColorProvider, and
	 * applyPreferences reloads them whenever a watched preference changes.
	 */
	private Color atsCdr1Color;
	private Color cdr2Color;
	private Color amaNamColor;
	private Color rcaColor;
	
	private final AupGroup aupGroup;

	/**
	 * The order of calls matters. initViewProperties must create the view and the models first,
	 * because applyPreferences repaints the tables and refreshViewContent fills the models.
	 * initActions must run before refreshViewState, which enables and disables the four actions.
	 */
	public RepEditionControllerImpl(RepetitiveContainer rep, boolean isChanged, CiamEditionControllerStub manager, AupGroup aupGroup) {
		
		this.manager = manager;
		this.aupGroup = aupGroup;
		
		editedRep = rep;
		changed = isChanged;
		shutdownTaskId = -1;
		
		initViewProperties();
		initActions();
		applyPreferences();
		refreshViewContent();
		refreshViewState();
	}
	
	/**
	 * Only these four colour keys are watched, and each of them feeds one of the fields that
	 * applyPreferences reloads.
	 */
	protected PreferenceKey<?>[] getPreferencesOfInterest() {
		return new PreferenceKey[] {
			CiamPreferences.AMA_NAM_ALLOC_COLOUR,
			CiamPreferences.RCA_ALLOC_COLOUR,
			CiamPreferences.ATS_CDR1_TEXT_COLOR,
			CiamPreferences.CDR2_TEXT_COLOR
		};
	}
	
	/**
	 * Any change to a watched key reloads all four colours, whatever id arrives, and the repaint
	 * in applyPreferences redraws the rows in the new colours.
	 */
	protected <T> void handlePreferenceEvent(PreferenceKey<T> id, T oldValue, T newValue) {
		applyPreferences();
	}
	
	private void applyPreferences() {
		amaNamColor = PreferenceService.getValue(CiamPreferences.AMA_NAM_ALLOC_COLOUR);
		rcaColor = PreferenceService.getValue(CiamPreferences.RCA_ALLOC_COLOUR);
		atsCdr1Color = PreferenceService.getValue(CiamPreferences.ATS_CDR1_TEXT_COLOR);
		cdr2Color = PreferenceService.getValue(CiamPreferences.CDR2_TEXT_COLOR);
		
		view.getCdrView().getCdrTable().repaint();
		view.getRsaView().getRsaTable().repaint();
	}
	
	/**
	 * A selected row has its colours swapped: the category colour becomes the background and the
	 * table background becomes the text colour, so selected rows keep the category colour. An
	 * unselected row draws its text in the category colour on the table background.
	 */
	private static void configureRenderer(Component renderer, JTable table, boolean isSelected, boolean hasFocus, Color fg) {

    	Color fore = (isSelected) ? table.getBackground() : fg;
    	Color back = (isSelected) ? fg : table.getBackground();
    	
		renderer.setForeground(fore);
		renderer.setBackground(back);
	}
	
	/**
	 * Builds the Ciam, Rep, Edit context that is passed to every task, popup manager and
	 * access-manager lookup in this class.
	 */
	private static UsageContext getContext() {
		return new UsageContext(CiamContext.Ciam).append(CiamContext.Rep).append(CiamContext.Edit);
	}
	
	/**
	 * Adds each statement to the container, then marks the container changed and refreshes the
	 * view once. It then brings the frame forward and opens tab 1 if any added statement is a CDR
	 * allocation, or tab 0 if not. For example, one RSA and one CDR give tab 1. An empty list
	 * changes nothing and does not set changed.
	 */
	public void addStatements(List<RepetitiveStatement> statements) {
		boolean anyCdr = false;
		for (RepetitiveStatement rep : statements) {
			editedRep.addNewRepetitive(rep);
			if (rep instanceof RepetitiveCdrAllocation) {
				anyCdr = true;
			}
		}
		
		if (statements.size() > 0) {
			editionPerformed();
			refreshViewContent();
			refreshViewState();
			toFront();
			view.getTabbedPane().setSelectedIndex(anyCdr ? 1 : 0);
		}
	}
	
	private void initViewProperties() {
		view = new RepEditionPanel();
		initRsaView();
		initCdrView();
	}
	
	private void initRsaView() {
		
		final JTable rsaTable = view.getRsaView().getRsaTable();
		// Creates the model with an empty list. The anonymous TableFilter sends each AupCategory
		// to acceptRsa, so the AMA, NAM and RCA checkboxes decide which rows the model shows.
		rsaModel = new RepetitiveRsaTableModel(new ArrayList<RepetitiveRsaAllocation>(), RepetitiveRsaTableModel.RepRsaTableMode.MODE_DISPLAY_REP_RSA, this, rsaTable,
			new TableFilter<AupCategory>() {
				public boolean accept(AupCategory object) {
					return acceptRsa(object);
				}
			},
			new RsaColorProvider()
		);
		rsaTable.getTableHeader().setReorderingAllowed(false);
		// Column size
		int[] colWidths = {30, 30, 30, 30, 30, 50, 30, 30, 40, 40, 40, 40, 100};
		// The widths are applied to columns by position, so the array must not be longer than the
		// table's column count, or getColumn fails for the extra entries.
		for (int i = 0 ; i < colWidths.length ; i++) {
			TableColumn col = rsaTable.getColumnModel().getColumn(i);
			col.setPreferredWidth(colWidths[i]);
			col.setWidth(colWidths[i]);
		}
		// The same detail popup is attached both to the table and to its scroll pane. Each opening
		// maps the RSA and each of its FIR/UIR headers to one period, from the start of the
		// current day to the following day. The HashMap keeps one entry for each distinct header.
		rsaTable.addMouseListener(
			new ShowDetailPopupManager<RepetitiveRsaAllocation>(getContext(), rsaModel, this) {
				@Override
				protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(RepetitiveRsaAllocation selection) {
					Period period = new Period();
					period.setStart(DateUtil.getStartOfDay(DateHelper.createDateTime()));
					period.setEnd(DateUtil.getDayAfter(period.getStart()));
					Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();
					objects.put(selection.getRsaAllocation().getRsa(), period);
					for (int i = 0 ; i < selection.getRsaAllocation().getFirUirIds().length ; i++) {
						objects.put(selection.getRsaAllocation().getFirUirIds()[i], period);
					}
					return objects;
				}
			}
		);
		view.getRsaView().getRsaScrollPane().addMouseListener(
			new ShowDetailPopupManager<RepetitiveRsaAllocation>(getContext(), rsaModel, this) {
				@Override
				protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(RepetitiveRsaAllocation selection) {
					Period period = new Period();
					period.setStart(DateUtil.getStartOfDay(DateHelper.createDateTime()));
					period.setEnd(DateUtil.getDayAfter(period.getStart()));
					Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();
					objects.put(selection.getRsaAllocation().getRsa(), period);
					for (int i = 0 ; i < selection.getRsaAllocation().getFirUirIds().length ; i++) {
						objects.put(selection.getRsaAllocation().getFirUirIds()[i], period);
					}
					return objects;
				}
			}
		);
		// The listener ignores events that are still adjusting, so while a drag selection is in
		// progress refreshViewState runs once, after the selection settles.
		rsaTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		rsaTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()){
					refreshViewState();
				}
			}
		});
		// Filter listener
		ActionListener filterListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshRsaTableContent();
				refreshViewState();
			}
		};
		// Init default values
		view.getRsaView().getAmaCheckBox().setSelected(true);
		view.getRsaView().getNamCheckBox().setSelected(true);
		view.getRsaView().getRcaCheckBox().setSelected(true);
		// Add listeners
		view.getRsaView().getAmaCheckBox().addActionListener(filterListener);
		view.getRsaView().getNamCheckBox().addActionListener(filterListener);
		view.getRsaView().getRcaCheckBox().addActionListener(filterListener);
		view.getRsaView().getAddRepetitiveRsaButton().setAction(new AbstractAction("Add", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/add_att.gif")) {
			private static final long serialVersionUID = -2481263352503055963L;
			public void actionPerformed(ActionEvent e) {
				launchForegroundTask(new RepAddRepRsaTask(getContext(), editedRep.getAmcId(), editedRep, manager, aupGroup));
			}
		});
		view.getRsaView().getEditRsaButton().setAction(new AbstractAction("Edit", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/from_list.gif")) {
			private static final long serialVersionUID = 3009088650219289659L;
			public void actionPerformed(ActionEvent e) {
				// getSelectedRow is a view index, which getObjectAtVisibleRow maps to the
				// allocation. refreshViewState enables this button only when exactly one row is
				// selected.
				int index = view.getRsaView().getRsaTable().getSelectedRow();
				RepetitiveRsaAllocation rsa = ((RepetitiveRsaTableModel)view.getRsaView().getRsaTable().getModel()).getObjectAtVisibleRow(index);
				launchForegroundTask(new RepEditRepRsaTask(getContext(), editedRep, rsa, manager));
			}
		});
		view.getRsaView().getDuplicateRsaButton().setAction(new AbstractAction("Duplicate", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/copy_edit.gif")) {
			private static final long serialVersionUID = 8789806043614289096L;
			public void actionPerformed(ActionEvent e) {
				int index = view.getRsaView().getRsaTable().getSelectedRow();
				RepetitiveRsaAllocation rsa = ((RepetitiveRsaTableModel)view.getRsaView().getRsaTable().getModel()).getObjectAtVisibleRow(index);
				launchForegroundTask(new RepDuplicateRepRsaTask(getContext(), editedRep, rsa, manager));
			}
		});
		view.getRsaView().getDeleteRsaButton().setAction(new AbstractAction("Delete", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/delete_obj.gif")) {
			private static final long serialVersionUID = 8141108046349224904L;
			public void actionPerformed(ActionEvent e) {
				// Collects every selected row, each converted through getObjectAtVisibleRow, and
				// sends them to a single delete task.
				int[] indices = view.getRsaView().getRsaTable().getSelectedRows();
				RepetitiveRsaAllocation[] rsas = new RepetitiveRsaAllocation[indices.length];
				for (int i = 0 ; i < indices.length ; i++) {
					rsas[i] = ((RepetitiveRsaTableModel)view.getRsaView().getRsaTable().getModel()).getObjectAtVisibleRow(indices[i]);
				}
				launchForegroundTask(new RepDeleteRepRsasTask(getContext(), editedRep, rsas));
			}
		});
	}
	
	private void initCdrView() {
		final JTable cdrTable = view.getCdrView().getCdrTable();
		// Mirrors initRsaView. The TableFilter sends each CdrCategory to acceptCdr, so the ATS,
		// CDR1 and CDR2 checkboxes decide which rows are shown.
		cdrModel = new RepetitiveCdrTableModel(new ArrayList<RepetitiveCdrAllocation>(), RepetitiveCdrTableModel.RepCdrTableMode.MODE_DISPLAY_REP_CDR, this, cdrTable,
			new TableFilter<CdrCategory>() {
				public boolean accept(CdrCategory object) {
					return acceptCdr(object);
				}
			},
			new CdrColorProvider()
		);
		cdrTable.getTableHeader().setReorderingAllowed(false);
		// Column size
		int[] cdrColWidths = {40, 40, 40, 40, 20, 30, 30, 30, 30, 30, 30, 30, 30, 40, 100};
		for (int i = 0 ; i < cdrColWidths.length ; i++) {
			TableColumn col = cdrTable.getColumnModel().getColumn(i);
			col.setPreferredWidth(cdrColWidths[i]);
			col.setWidth(cdrColWidths[i]);
		}
		// For a CDR, the popup map holds the route, the from point, the to point and each FIR/UIR
		// header, all with the same period from the start of today to the next day. If two of them
		// are the same header, they share one entry.
		cdrTable.addMouseListener(
			new ShowDetailPopupManager<RepetitiveCdrAllocation>(getContext(), cdrModel, this) {
				@Override
				protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(RepetitiveCdrAllocation selection) {
					Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();
					Period period = new Period();
					period.setStart(DateUtil.getStartOfDay(DateHelper.createDateTime()));
					period.setEnd(DateUtil.getDayAfter(period.getStart()));
					objects.put(selection.getCdrAllocation().getRoute(), period);
					objects.put(selection.getCdrAllocation().getFromPoint(), period);
					objects.put(selection.getCdrAllocation().getToPoint(), period);
					for (int i = 0 ; i < selection.getCdrAllocation().getFirUirIds().length ; i++) {
						objects.put(selection.getCdrAllocation().getFirUirIds()[i], period);
					}
					return objects;
				}
			}
		);
		view.getCdrView().getCdrScrollPane().addMouseListener(
			new ShowDetailPopupManager<RepetitiveCdrAllocation>(getContext(), cdrModel, this) {
				@Override
				protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(RepetitiveCdrAllocation selection) {
					Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();
					Period period = new Period();
					period.setStart(DateUtil.getStartOfDay(DateHelper.createDateTime()));
					period.setEnd(DateUtil.getDayAfter(period.getStart()));
					objects.put(selection.getCdrAllocation().getRoute(), period);
					objects.put(selection.getCdrAllocation().getFromPoint(), period);
					objects.put(selection.getCdrAllocation().getToPoint(), period);
					for (int i = 0 ; i < selection.getCdrAllocation().getFirUirIds().length ; i++) {
						objects.put(selection.getCdrAllocation().getFirUirIds()[i], period);
					}
					return objects;
				}
			}
		);
		cdrTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		cdrTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()){
					refreshViewState();
				}
			}
		});
		// Filter listener
		ActionListener cdrFilterListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshCdrTableContent();
				refreshViewState();
			}
		};
		// Init default values
		view.getCdrView().getAtsCheckBox().setSelected(true);
		view.getCdrView().getCdr1CheckBox().setSelected(true);
		view.getCdrView().getCdr2CheckBox().setSelected(true);
		// Add listeners
		view.getCdrView().getAtsCheckBox().addActionListener(cdrFilterListener);
		view.getCdrView().getCdr1CheckBox().addActionListener(cdrFilterListener);
		view.getCdrView().getCdr2CheckBox().addActionListener(cdrFilterListener);
		// The add task receives the AMC id, the container, the manager and the group. The edit,
		// duplicate and delete tasks take the container and the chosen rows instead.
		view.getCdrView().getAddRepetitiveCdrButton().setAction(new AbstractAction("Add", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/add_att.gif")) {
			private static final long serialVersionUID = 7047075180770819750L;
			public void actionPerformed(ActionEvent e) {
				launchForegroundTask(new RepAddRepCdrTask(getContext(), editedRep.getAmcId(), editedRep, manager, aupGroup));
			}
		});
		view.getCdrView().getEditCdrButton().setAction(new AbstractAction("Edit", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/from_list.gif")) {
			private static final long serialVersionUID = -320388432991405571L;
			public void actionPerformed(ActionEvent e) {
				// The edit button is enabled only when one row is selected. getSelectedRow returns
				// that view row, and the model turns it into the allocation.
				int index = view.getCdrView().getCdrTable().getSelectedRow();
				RepetitiveCdrAllocation cdr = ((RepetitiveCdrTableModel)view.getCdrView().getCdrTable().getModel()).getObjectAtVisibleRow(index);
				launchForegroundTask(new RepEditRepCdrTask(getContext(), editedRep, cdr, manager));
			}
		});
		view.getCdrView().getDuplicateCdrButton().setAction(new AbstractAction("Duplicate", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/copy_edit.gif")) {
			private static final long serialVersionUID = -5590236498413739888L;
			public void actionPerformed(ActionEvent e) {
				int index = view.getCdrView().getCdrTable().getSelectedRow();
				RepetitiveCdrAllocation cdr = ((RepetitiveCdrTableModel)view.getCdrView().getCdrTable().getModel()).getObjectAtVisibleRow(index);
				launchForegroundTask(new RepDuplicateRepCdrTask(getContext(), editedRep, cdr, manager));
			}
		});
		view.getCdrView().getDeleteCdrButton().setAction(new AbstractAction("Delete", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/delete_obj.gif")) {
			private static final long serialVersionUID = 6947892134486158915L;
			public void actionPerformed(ActionEvent e) {
				// All selected view rows are turned into allocations in selection order before the
				// delete task is built.
				int[] indices = view.getCdrView().getCdrTable().getSelectedRows();
				RepetitiveCdrAllocation[] cdrs = new RepetitiveCdrAllocation[indices.length];
				for (int i = 0 ; i < indices.length ; i++) {
					cdrs[i] = ((RepetitiveCdrTableModel)view.getCdrView().getCdrTable().getModel()).getObjectAtVisibleRow(indices[i]);
				}
				launchForegroundTask(new RepDeleteRepCdrsTask(getContext(), editedRep, cdrs));
			}
		});
	}
	
	/**
	 * Updates the AMC label from the business id and then reloads both tables. It does not change
	 * button states, so callers follow it with refreshViewState.
	 */
	private void refreshViewContent() {
		// amc
		view.getAmcLabel().setText(EnvObjectHeaderHelper.getBusinessId(editedRep.getAmcId()));
		// table
		refreshRsaTableContent();
		refreshCdrTableContent();
	}
	
	/**
	 * Each RSA category is shown only while its checkbox is ticked. A category other than AMA, NAM
	 * or RCA is always hidden.
	 */
	private boolean acceptRsa(AupCategory cat) {
		switch (cat) {
		case AMA:
			return view.getRsaView().getAmaCheckBox().isSelected();
		case NAM:
			return view.getRsaView().getNamCheckBox().isSelected();
		case RCA:
			return view.getRsaView().getRcaCheckBox().isSelected();
		default:
			return false;
		}
	}
	
	/**
	 * Category ZERO is tied to the ATS checkbox, ONE to CDR1 and TWO to CDR2. Any other category
	 * is hidden.
	 */
	private boolean acceptCdr(CdrCategory cat) {
		switch (cat) {
		case ZERO:
			return view.getCdrView().getAtsCheckBox().isSelected();
		case ONE:
			return view.getCdrView().getCdr1CheckBox().isSelected();
		case TWO:
			return view.getCdrView().getCdr2CheckBox().isSelected();
		default:
			return false;
		}
	}
	
	/**
	 * The rows come from the container's visible RSAs, while the checkbox filtering happens
	 * through the model's TableFilter.
	 */
	private void refreshRsaTableContent() {
		
		List<RepetitiveRsaAllocation> allRsas = editedRep.getVisibleRepetitiveRsas();
		
		// save previous selection
		int[] previousSelection = view.getRsaView().getRsaTable().getSelectedRows();
		
		// reload content and restore the previous selection where still possible
		rsaModel.setContent(allRsas);
		view.getRsaView().getRsaTable().clearSelection();
		// Restores each old position that still exists. For example, if rows 2 and 5 were selected
		// and only 4 rows remain, only row 2 is selected again.
		for (int i = 0 ; i < previousSelection.length ; i++) {
			int index = previousSelection[i];
			if (index < view.getRsaView().getRsaTable().getRowCount()) {
				view.getRsaView().getRsaTable().getSelectionModel().addSelectionInterval(index, index);
			}
		}
		// select at least first
		if (view.getRsaView().getRsaTable().getSelectedRowCount() == 0) {
			int index = Math.min(0, view.getRsaView().getRsaTable().getRowCount() - 1);
			view.getRsaView().getRsaTable().getSelectionModel().setSelectionInterval(index, index);
		}
	}
	
	/**
	 * Works the same way as refreshRsaTableContent, but on the container's visible CDRs and the
	 * CDR table.
	 */
	private void refreshCdrTableContent() {
		
		List<RepetitiveCdrAllocation> cdrs = editedRep.getVisibleRepetitiveCdrs();
		
		// save previous selection
		int[] previousSelection = view.getCdrView().getCdrTable().getSelectedRows();
		
		// reload content and restore the previous selection where still possible
		cdrModel.setContent(cdrs);
		view.getCdrView().getCdrTable().clearSelection();
		for (int i = 0 ; i < previousSelection.length ; i++) {
			int index = previousSelection[i];
			if (index < view.getCdrView().getCdrTable().getRowCount()) {
				view.getCdrView().getCdrTable().getSelectionModel().addSelectionInterval(index, index);
			}
		}
		// select at least first
		if (view.getCdrView().getCdrTable().getSelectedRowCount() == 0) {
			// With 7 rows the index is min(0, 6) = 0, and with no rows it is min(0, -1) = -1.
			int index = Math.min(0, view.getCdrView().getCdrTable().getRowCount() - 1);
			view.getCdrView().getCdrTable().getSelectionModel().setSelectionInterval(index, index);	
		}
	}
	
	private void initActions() {

		// Save action
		ImageIcon saveIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/menu_save_16.gif");
		// Save runs as a foreground task and passes the AMC id, the container and the group. It is
		// enabled only when the container is both editable and changed.
		saveAction = new AbstractAction("Save", saveIcon) {
			private static final long serialVersionUID = -289073322024184554L;
			public void actionPerformed(ActionEvent e) {
				launchForegroundTask(new RepSaveTask(getContext(), editedRep.getAmcId(), editedRep, aupGroup));
			}
		};
		saveAction.putValue(Action.SHORT_DESCRIPTION, "Save");
		// These two string keys tell the desktop that the action belongs in the Action menu and
		// should be shown in both the menu and the toolbar.
		saveAction.putValue("Desktop Menu", DesktopMenu.ACTION);
		saveAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
		// Refresh action
		ImageIcon refreshIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/menu_refresh_16.gif");
		refreshAction = new AbstractAction("Refresh", refreshIcon) {
			private static final long serialVersionUID = 7660863498785768958L;
			public void actionPerformed(ActionEvent e) {
				doRefreshRep();
			}
		};
		// F5 with no modifiers triggers Refresh, R is its mnemonic, and the tooltip mentions the
		// key.
		refreshAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false));
		refreshAction.putValue(Action.MNEMONIC_KEY, new Integer('R'));
		refreshAction.putValue(Action.SHORT_DESCRIPTION, "Refresh (F5)");
		refreshAction.putValue("Desktop Menu", DesktopMenu.ACTION);
		refreshAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
		// Print action
		printAction = new PrintAction();
		// Print preview action
		printPreviewAction = new PrintPreviewAction();
		// Register
		registerPopupActionForComponent(saveAction, view, true);
		registerPopupActionForComponent(refreshAction, view, true);
		registerPopupActionForComponent(printAction, view, true);
		registerPopupActionForComponent(printPreviewAction, view, true);
	}
	
	/**
	 * The refresh task gets only the AMC id, so it rebuilds from that id and not from the edited
	 * container.
	 */
	public void doRefreshRep() {
		launchForegroundTask(new RepRefreshTask(getContext(), editedRep.getAmcId()));
	}
	
	/**
	 * Recomputes which controls are enabled from the controller's activity, the user's permission
	 * to edit repetitives and the row counts selected in each table. For example, with editing
	 * allowed and two CDR rows selected, Delete is enabled but Edit and Duplicate are not, because
	 * they need exactly one row.
	 */
	protected void refreshViewState() {
		CiamAccessManager accessManager = ChmiControllerAccess.getChmiControllerImplInstance().getCiamApplication().getAccessManager(getContext());
		boolean isActive = isActive();
		boolean isEditable = isActive && accessManager.canEditRepetitives();
		int rsaSelected = view.getRsaView().getRsaTable().getSelectedRowCount();
		int cdrSelected = view.getCdrView().getCdrTable().getSelectedRowCount();
		// Enable or disable according to state and selection
		view.getCdrView().getAddRepetitiveCdrButton().setEnabled(isEditable);
		view.getCdrView().getDeleteCdrButton().setEnabled(isEditable && cdrSelected > 0);
		view.getCdrView().getDuplicateCdrButton().setEnabled(isEditable && cdrSelected == 1);
		view.getCdrView().getEditCdrButton().setEnabled(isEditable && cdrSelected == 1);
		view.getRsaView().getAddRepetitiveRsaButton().setEnabled(isEditable);
		view.getRsaView().getDeleteRsaButton().setEnabled(isEditable && rsaSelected > 0);
		view.getRsaView().getDuplicateRsaButton().setEnabled(isEditable && rsaSelected == 1);
		view.getRsaView().getEditRsaButton().setEnabled(isEditable && rsaSelected == 1);
		saveAction.setEnabled(isEditable && changed);
		refreshAction.setEnabled(isActive);
		printAction.setEnabled(isActive);
		printPreviewAction.setEnabled(isActive);
		
		// The frame adapter may be null before the frame has been launched. While it exists, an
		// inactive controller shows it as waiting.
		if(getFrameAdapter()!=null)
			getFrameAdapter().setWaiting(!isActive);
	}
	
	/**
	 * The actions are listed in the order Save, Refresh, Print, Print preview, and stateChanged
	 * hands this list to the frame.
	 */
	private List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		actions.add(saveAction);
		actions.add(refreshAction);
		actions.add(printAction);
		actions.add(printPreviewAction);
		return actions;
	}
	
	private static String getTitle() {
		return "Repetitive RSAs/CDRs";
	}

	public String getName() {
		return "Repetitive Statement editor";
	}
	
	/**
	 * The aupGroup parameter hides the field of the same name. The report is forwarded together
	 * with the current container.
	 */
	public void displayValidationReport(ValidationReport report, final AupGroup aupGroup) {
		manager.displayValidationReport(report, editedRep, aupGroup);
	}
	
	/**
	 * If nothing has changed, shutdown goes straight to the superclass. If there are changes, the
	 * user is asked: Cancel stops the shutdown, No closes without saving, and OK starts a
	 * background save whose id is kept so that processTaskStatusChanged can report the outcome of
	 * the shutdown later.
	 */
	@Override
	protected void doPrepareShutdown() {
		if (changed) {
			PromptChoices choice = notifyMessage(MessageLevel.INFO, "Save ?", "Do you want to save " + getTitle() + "?", "", PromptOptions.YES_NO_CANCEL);
			switch (choice) {
			case CANCEL:
				notifyShutdownStatus(ProcedureStatus.CANCELLED);
				break;
			case OK:
				shutdownTaskId = launchBackgroundTask(new RepSaveTask(getContext(), editedRep.getAmcId(), editedRep, aupGroup));
				break;
			case NO:
				super.doPrepareShutdown();
				break;
			}
		} else {
			super.doPrepareShutdown();
		}
	}
	
	/**
	 * Start fails with IllegalStateException if the user may not edit repetitives or if no
	 * container has been given. Otherwise it reports success.
	 */
	@Override
	public void doStart() {
		// Check access
		CiamAccessManager accessManager = ChmiControllerAccess.getChmiControllerImplInstance().getCiamApplication().getAccessManager(getContext());
		if (!accessManager.canEditRepetitives()) {
			throw new IllegalStateException("User cannot edit Repetitives");
		}
		if (editedRep == null) {
			throw new IllegalStateException("Repetitives has not been set");
		}
		notifyStartProcedureStatus(ProcedureStatus.SUCCESS);
	}
	
	/**
	 * The frame, its actions and its title are set up only on the NEW to RUNNING transition. Every
	 * transition refreshes the enabled state, because isActive may have changed.
	 */
	protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState, ControllerState previousState, ControllerState newState) {
		if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
			launchInFrame(WorkspaceComponentOwner.CIAM);
			getFrameAdapter().setActions(getActions());
			getFrameAdapter().setTitle(getTitle());
		}
		refreshViewState();
	}
	
	/**
	 * Only the pending shutdown save is handled here. Its cancel, error or success becomes the
	 * matching shutdown status, and the id is reset to -1 so later tasks are not mistaken for it.
	 * Other statuses leave the shutdown pending.
	 */
	@Override
	protected void processTaskStatusChanged(boolean foreground, long taskId, TaskStatus status, String message) {
		super.processTaskStatusChanged(foreground, taskId, status, message);
		if (taskId == shutdownTaskId) {
			switch (status) {
			case CANCELLED:
				shutdownTaskId = -1;
				notifyShutdownStatus(ProcedureStatus.CANCELLED);
				break;
			case FINISHED_ERROR:
				shutdownTaskId = -1;
				notifyShutdownStatus(ProcedureStatus.FAILURE);
				break;
			case FINISHED_SUCCESS:
				shutdownTaskId = -1;
				notifyShutdownStatus(ProcedureStatus.SUCCESS);
				break;
			}
		}
	}

	public void toFront() {
		if (getFrameAdapter() != null) {
			getFrameAdapter().toFront();
		}
	}

	/**
	 * Edition callback: marks the container as changed and then reloads both the content and the
	 * control state.
	 */
	public void editionPerformed() {
		changed = true;
		refreshViewContent();
		refreshViewState();
	}

	@Override
	public JComponent getView() {
		return view;
	}

	/**
	 * Replaces the container and its changed flag with the given values and redraws, keeping each
	 * table's selection by row position where it still fits.
	 */
	public void displayRepetitives(RepetitiveContainer rep, boolean isChanged) {
		editedRep = rep;
		changed = isChanged;
		refreshViewContent();
		refreshViewState();
	}
	
	/**
	 * Printing and preview differ only in the type argument, "-awt" or "-screen".
	 */
	private void print() { print("-awt", getTitle(), 0, null, false); }
	private void printPreview() { print("-screen", getTitle(), 0, null, false); }
	
	/**
	 * The print service is built with the printable's own title and subtitles, not with the title
	 * and subtitles arguments. The dialog's preview flag is true when type is the "-screen"
	 * reference, and the printable's service is returned after the dialog has been shown.
	 */
	protected IPrintService initPrintService(String type, String title, String[][] subtitles, int orientation) {
		PrintableRepetitive printable = new PrintableRepetitive(editedRep);
		printable.setPrintService(new PrintService(type, printable.getPrintTitle(), printable.getSubtitles(), orientation));
		PrintPreviewDialog dialog = new PrintPreviewDialog(DesktopManager.getInstance().getDesktopFrame(), printable, type=="-screen");
		dialog.showDialog();
		return printable.getPrintService();
	}
	
	private class PrintAction extends ChmiPrintAction {

		private static final long serialVersionUID = -5357526621522273924L;

		public PrintAction(){
			super();
		}

        @Override
        public void actionPerformed(ActionEvent e){
           RepEditionControllerImpl.this.print();
       }
    }

	private class PrintPreviewAction extends ChmiPrintPreviewAction {

		private static final long serialVersionUID = -5009106217321445331L;

		public PrintPreviewAction(){
			super();
		}

        @Override
        public void actionPerformed(ActionEvent e){
           RepEditionControllerImpl.this.printPreview();
       }
    }
	
	public RepetitiveContainer getRepetitives() {
		return editedRep;
	}
	
	/**
	 * Text in CDR rows uses atsCdr1Color for categories ZERO and ONE, cdr2Color for TWO, and the
	 * table foreground for any other category.
	 */
	private class CdrColorProvider implements RowColorProvider<RepetitiveCdrAllocation> {
		public void configure(Component renderer, RepetitiveCdrAllocation value, JTable table, int row,
				int column, boolean isSelected, boolean hasFocus) {
	    	// default values
	    	Color fg = table.getForeground();
			// define colors
			switch (value.getCdrAllocation().getCdrCategory()) {
			case ZERO:
			case ONE:
				fg = atsCdr1Color;
				break;
			case TWO:
				fg = cdr2Color;
				break;
			}
			configureRenderer(renderer, table, isSelected, hasFocus, fg);
		}
	}
	
	/**
	 * Text in RSA rows uses amaNamColor for AMA and NAM, rcaColor for RCA, and the table
	 * foreground for any other category, with the selection swap done by configureRenderer.
	 */
	private class RsaColorProvider implements RowColorProvider<RepetitiveRsaAllocation> {
		public void configure(Component renderer, RepetitiveRsaAllocation value, JTable table, int row,
				int column, boolean isSelected, boolean hasFocus) {
	    	// default values
	    	Color fg = table.getForeground();
			// define colors
			switch (value.getRsaAllocation().getAupCategory()) {
			case AMA:
			case NAM:
				fg = amaNamColor;
				break;
			case RCA:
				fg = rcaColor;
				break;
			}
			configureRenderer(renderer, table, isSelected, hasFocus, fg);
		}
	}
}
