/*
 * Runs a Swing window that lists AUP groups, with a synthetic "OPS" row placed first, and offers a
 * two-entry menu plus create and delete buttons. The constructor prepends the OPS row to the
 * supplied list, builds the panel, table model, shared menu action and selection listener, then
 * loads the table and selects row 0. The selection listener turns menu entries and buttons on or
 * off depending on whether anything is selected and whether the selected group has an id. Create
 * opens a CreateAupGroupControllerImpl that is given this controller's stub as its manager and
 * later hands the new group list back through refreshAupGroupList. Delete runs a
 * DeleteAupGroupTask in the foreground.
 */
package selveria.cfmu.chmi.controller.ciam.simulations;

import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.CiamApplicationControllerImpl;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.simulations.DeleteAupGroupTask;
import selveria.cfmu.chmi.view.MultiLineHeaderRenderer;
import selveria.cfmu.chmi.view.ciam.simulations.QuerySimulationsPanel;
import selveria.cfmu.chmi.view.ciam.simulations.QuerySimulationsTableModel;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AupGroup;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Implementation of the {@link AupGroupQueryController}
 */
public class AupGroupQueryControllerImpl extends AbstractUIController<AupGroupQueryControllerStub> implements
		AupGroupQueryController {

	/**
	 * Edition controller stub passed on to the create controller and to the delete task.
	 */
	private CiamEditionControllerStub ciamEditionControllerManager;

	private QuerySimulationsPanel view;

	private QuerySimulationsTableModel tableModel;

	/**
	 * The table's own selection model, captured in initViewProperties; the menu action reads the
	 * selected visible row from it.
	 */
	private ListSelectionModel selectionModel;

	/**
	 * Manage CIAM access rights
	 */
	private CiamAccessManager accessManager;

	/**
	 * Aup Group List
	 */
	private List<AupGroup> model;

	/**
	 * One action shared by every menu item built in populateMenu; each item's action command names
	 * the CiamContext that the action launches.
	 */
	private Action menuItemAction;

	/**
	 * Constants pointing to Menu items
	 */
	private static int PARENT_TITLE = 0;
	private static int CHILD_TITLE = 1;
	/**
	 * Column indices into MENU rows. A child title of "---" makes a separator, and a null query id
	 * makes a submenu whose children use that title as their parent title.
	 */
	private static int QUERY_ID = 2;

	/**
	 * Query menu items
	 */
	private static String[][] MENU = { { "", "New AUP", CiamContext.Create.name() },
			{ "", "Open AUP/UUP", CiamContext.Query.name() } };

	/**
	 * Constructor
	 * @param ciamEditionControllerManager
	 * @param model
	 * @param accessManager
	 */
	public AupGroupQueryControllerImpl(CiamEditionControllerStub ciamEditionControllerManager,
			List<AupGroup> model,
			CiamAccessManager accessManager) {
		this.accessManager = accessManager;
		this.ciamEditionControllerManager = ciamEditionControllerManager;
		// initModel inserts into the caller's list in place, so the list must support add(int, E).
		this.model = initModel(model);
		// Must run before refreshViewContent, because it creates the view and tableModel that the
		// refresh uses.
		initViewProperties();
		refreshViewContent();
	}

	/**
	 * add the 'OPS' AupGroup at the head of the list
	 * @param inModel
	 * @return augmented input list
	 */
	private static List<AupGroup> initModel(List<AupGroup> inModel) {
		AupGroup opsRow;

		opsRow = new AupGroup();
		// No group id is set on this row, which the selection listener checks. The menu action
		// recognises the row by its name, ignoring case.
		opsRow.setName("OPS");
		opsRow.setNote("Base OPS Aup Group");
		DateTime dt = DateHelper.createDateTime();
		dt.setTime(0);
		opsRow.setStartTime(dt);
		opsRow.setSendTime(dt);

		// Inserted at index 0, so the OPS row leads the list. The same list object is returned.
		inModel.add(0, opsRow);
		return inModel;
	}

	/**
	 * @return controller name
	 */
	public String getName() {
		return "Simulations";
	}

	/**
	 * @return controller view
	 */
	public JComponent getView() {
		return view;
	}

	/**
	 * @return tableModel
	 */
	public QuerySimulationsTableModel getTableModel() {
		return tableModel;
	}

	/**
	 * Bring the view's frame to front
	 */
	public void toFront() {
		// The frame adapter is null until launchInFrame has run, so calls before start do nothing.
		if (getFrameAdapter() != null)
			getFrameAdapter().toFront();
	}

	/**
	 * Open the view's frame when the controller starts running, then refresh its state
	 */
	protected void stateChanged(UIControllerState previousUIState,
			UIControllerState newUIState,
			ControllerState previousState,
			ControllerState newState) {
		// The frame opens only on the first NEW to RUNNING change; every other change only updates
		// the waiting state.
		if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
			launchInFrame(WorkspaceComponentOwner.CIAM);
			getFrameAdapter().setTitle(getTitle());
			getFrameAdapter().setResizable(false);
		}

		refreshViewState();
	}

	/**
	 * Reset view content
	 */
	public void setInitialQuery() {
		// Reuses the stored model, which already holds its OPS row, so the row is not added twice.
		initViewProperties();
		refreshViewContent();
	}

	/**
	 * Set query result to view's table
	 */
	protected void refreshViewContent() {
		tableModel.setData(model);
		// Selecting row 0 fires the selection listener, which sets the initial enabled state of
		// the menu and buttons.
		if (view.getTable().getRowCount() > 0) {
			view.getTable().getSelectionModel().setSelectionInterval(0, 0);
		}		
	}

	/**
	 * Reset view's table content (model's one) then refresh
	 * @param reply
	 */
	public void refreshAupGroupList(List<AupGroup> reply) {
		// Each reply gets its own OPS row prepended. The model field is not updated, so a later
		// setInitialQuery shows the constructor's list again.
		tableModel.setData(initModel(reply));
		if (view.getTable().getRowCount() > 0) {
			view.getTable().getSelectionModel().setSelectionInterval(0, 0);
		}
	}

	/**
	 * Construct view and actions
	 */
	private void initViewProperties() {
		view = new QuerySimulationsPanel();
		view.setPreferredSize(new Dimension(700, 350));

		menuItemAction = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent ae) {				
				AupGroup sim = null;
				// For the OPS row, sim stays null and the query is launched without a group. The
				// action command is a CiamContext name, for example "Create" for "New AUP".
				if (!getSelectedAupGroup().getName().equalsIgnoreCase("OPS"))
					sim = tableModel
							.getObjectAtVisibleRow(selectionModel
									.getMinSelectionIndex());

				CiamApplicationControllerImpl.getInstance()
						.getEditionController()
						.launchQuery(CiamContext.valueOf(ae.getActionCommand()), sim);
			}
		};

		// Both MENU rows have the empty parent title, so this adds two items to the menu bar: "New
		// AUP" as component 0 and "Open AUP/UUP" as component 1. The selection listener addresses
		// them by these indices.
		populateMenu("", view.getMenuBar());

		// Created after the view because it is bound to the view's table.
		tableModel = new QuerySimulationsTableModel(view.getTable());

		selectionModel = view.getTable().getSelectionModel();
		// With single selection, getSelectedAupGroup and getMinSelectionIndex both refer to the
		// same one row.
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selectionModel.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				// An anchor index of -1 means no row is anchored, so every entry is disabled. The
				// cast requires the table to use a DefaultListSelectionModel.
				if (((DefaultListSelectionModel) e.getSource())
						.getAnchorSelectionIndex() == -1) {
					view.getMenuBar().getComponent(0).setEnabled(false);
					view.getMenuBar().getComponent(1).setEnabled(false);
					view.getCreateSimulation().setEnabled(false);
					view.getDeleteSimulation().setEnabled(false);
				} else {
					// "New AUP" and delete are enabled only when the selected group has an id, or
					// when the table model reports no selection. "Open AUP/UUP" and create stay
					// enabled.
					view.getMenuBar().getComponent(0).setEnabled(
							getSelectedAupGroup() == null
									|| getSelectedAupGroup().getAupGroupId() != null);
					view.getMenuBar().getComponent(1).setEnabled(true);
					view.getCreateSimulation().setEnabled(true);
					view.getDeleteSimulation().setEnabled(
							getSelectedAupGroup() == null
									|| getSelectedAupGroup().getAupGroupId() != null);
				}
			}
		});

		MultiLineHeaderRenderer renderer = new MultiLineHeaderRenderer();
		TableColumnModel columnModel = view.getTable().getColumnModel();
		// Only columns 1 and 2 get the multi-line header renderer; column 0 keeps the default
		// header.
		TableColumn column = columnModel.getColumn(1);
		column.setHeaderRenderer(renderer);
		column = columnModel.getColumn(2);
		column.setHeaderRenderer(renderer);

		// Each of the first three columns gets a preferred width of 100, so the table needs at
		// least three columns.
		int[] colWidths = { 100, 100, 100 };
		for (int i = 0; i < colWidths.length; i++) {
			columnModel.getColumn(i).setPreferredWidth(colWidths[i]);
		}

		// ------------------------
		// action on create button
		// ------------------------
		view.getCreateSimulation().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selected group becomes the reference group for the new one, and this
				// controller's stub becomes the manager that receives the refreshed list.
				CreateAupGroupControllerImpl ctrl = new CreateAupGroupControllerImpl(
						getControllerStub(),
						ciamEditionControllerManager,
						getSelectedAupGroup(),
						accessManager);

				CreateAupGroupControllerStub stub = CreateAupGroupControllerStub.Factory
						.newInstance(ctrl);
				// The stub is set before start so the child controller is fully wired when it
				// runs.
				ctrl.setControllerStub(stub);
				ctrl.start(null);
			}
		});

		// ------------------------
		// action on delete button
		// ------------------------
		view.getDeleteSimulation().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The task's usage context is the base Ciam context with deleteAupGroup appended.
				launchForegroundTask(new DeleteAupGroupTask(getBaseContext().append(
						CiamContext.deleteAupGroup),
						ciamEditionControllerManager,
						getSelectedAupGroup(),
						accessManager));
			}
		});
	}

	/**
	 * Default UUC
	 * @return UsageContext
	 */
	private static UsageContext getBaseContext() {
		return new UsageContext(CiamContext.Ciam);
	}

	/**
	 * @param curParentTitle
	 * @param parentMenu
	 */
	private void populateMenu(String curParentTitle, JComponent parentMenu) {
		// Only rows whose parent title matches curParentTitle are added at this level; submenus
		// recurse with their own title as the new parent title.
		for (int i = 0; i < MENU.length; i++) {
			if (MENU[i][PARENT_TITLE].equals(curParentTitle)) {
				if (MENU[i][CHILD_TITLE].equals("---")) { // Separator
					JSeparator separator = new JSeparator();
					parentMenu.add(separator);
				} else if (MENU[i][QUERY_ID] == null) { // Sub
					// menu
					String childTitle = MENU[i][CHILD_TITLE];
					JMenu menu = new JMenu(menuItemAction);
					menu.setText(childTitle);
					populateMenu(childTitle, menu);
					parentMenu.add(menu);
				} else {
					JMenuItem menuItem = new JMenuItem(menuItemAction);
					menuItem.setText(MENU[i][CHILD_TITLE]);
					menuItem.setActionCommand(MENU[i][QUERY_ID]);
					parentMenu.add(menuItem);
				}
			}
		}
	}

	/**
	 * @return selected AupGroup
	 */
	public AupGroup getSelectedAupGroup() {
		// Returns the first group in the table model's selection, or null when nothing is
		// selected.
		List<AupGroup> selected = getTableModel().getSelection();
		if (selected.isEmpty())
			return null;
		return selected.get(0);
	}

	/**
	 * @return controller title
	 */
	private static String getTitle() {
		return "Create New AUP/UUP Set";
	}

	/**
	 * @see selveria.cfmu.chmi.controller.AbstractUIController#refreshViewState()
	 */
	protected void refreshViewState() {
		// The frame shows a waiting state while the controller is not active.
		if (getFrameAdapter() != null)
			getFrameAdapter().setWaiting(!isActive());
	}

}
