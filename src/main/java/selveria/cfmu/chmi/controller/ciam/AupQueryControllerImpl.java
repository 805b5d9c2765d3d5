package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AUPType;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.ciam.model.AupQueryResult;
import selveria.cfmu.chmi.ciam.model.EntitySelectionModel;
import selveria.cfmu.chmi.ciam.model.QueryByUnitModel;
import selveria.cfmu.chmi.controller.CiamApplicationControllerImpl;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.controller.ciam.model.AupTableModel;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.model.map.MapStateEvent;
import selveria.cfmu.chmi.model.map.MapStateListener;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.print.PrintService;
import selveria.cfmu.chmi.print.ciam.PrintableAupList;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.aup.AupQueryByAmcTask;
import selveria.cfmu.chmi.task.ciam.query.SendAupToAmeTask;
import selveria.cfmu.chmi.task.ciam.simulations.SendForSimulationTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.task.ciam.uup.CompareWithPredecessorTask;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.chmi.view.action.TActionSeparator;
import selveria.cfmu.chmi.view.ciam.aup.AupQueryPanel;
import selveria.cfmu.chmi.view.ciam.aup.AupTablePanel;
import selveria.cfmu.cua.domain.Date;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AupGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Default AupQueryControllerImpl implementation
 */
public class AupQueryControllerImpl extends
		CiamQueryControllerImpl<AupQueryControllerStub, AupQueryResult, AupQueryPanel> implements
		AupQueryController {
	private static final String errorText="One or more AUP/UUP(s) to be plotted are completely defined outside the currently selected datarelease. Either adjust the AUP/UUP(s) selection to match the currently selected datarelease and/or adjust the datarelease selection to proceed with the plot request of these AUP/UUP(s).";
	private static final String warningText="One or more AUP/UUP(s) to be plotted are defined over the applicability periods of two datareleases. Some plotted details may be incorrect when the corresponding definition changed from one datarelease to the other."; 
	
	
	/** The date format. */
	private final DateTimeFormat dateFormat;

	/** The unit filters. */
	private final List<EntitySelectionModel<String>> unitFilters;

	private final List<EntitySelectionModel<AupStatus>> statusFilters;

	private final List<EntitySelectionModel<String>> usePlanTypeFilters;

	/** The table model of this controller. */
	private AupTableModel model;

	/** The edition controller manager. */
	private final CiamEditionControllerStub manager;

	private Action editAction;

	private Action viewAction;

	private Action sendToAmeAction;

	private Action createUupAction;

	private Action sendForSimulationAction;

	private Action compareWithPredecessorAction;

	private Action plotSelected;

	private CiamAccessManager accessManager;

	/* Group which queried this screen */
	private AupGroup aupGroup = null;
	boolean isMapReady = false;

	private MapStateListener mapStateListener;

	/**
	 * Instantiates a new aup query controller impl.
	 * 
	 * @param manager
	 *            the edition controller manager.
	 * @param query
	 *            the query initiating this controller.
	 * @param id
	 *            the controller id
	 * @param aupGroup
	 *            the controller's AupGroup
	 */
	public AupQueryControllerImpl(final CiamEditionControllerStub manager, final QueryByUnitModel query,
			final String id, final AupGroup aupGroup) {
		super(CiamContext.Query, query, false, id, aupGroup);
		this.manager = manager;
		this.aupGroup = aupGroup;
		// Init the format of the date
		dateFormat = new DateTimeFormat("dd - HH:mm");

		this.accessManager = ChmiControllerAccess.getChmiControllerImplInstance().getCiamApplication()
				.getAccessManager(getContext());

		// Init the lists
		unitFilters = new ArrayList<EntitySelectionModel<String>>();

		// Add all status to filters
		statusFilters = new ArrayList<EntitySelectionModel<AupStatus>>();
		// Every status and plan type starts selected, so the first display filters nothing out.
		statusFilters.add(new EntitySelectionModel<AupStatus>(AupStatus.INTENT, true));
		statusFilters.add(new EntitySelectionModel<AupStatus>(AupStatus.DRAFT, true));
		statusFilters.add(new EntitySelectionModel<AupStatus>(AupStatus.READY, true));
		statusFilters.add(new EntitySelectionModel<AupStatus>(AupStatus.RELEASED, true));

		// Add all use plan types to filters
		usePlanTypeFilters = new ArrayList<EntitySelectionModel<String>>();
		usePlanTypeFilters.add(new EntitySelectionModel<String>("AUP", true));
		usePlanTypeFilters.add(new EntitySelectionModel<String>("UUP", true));

		/**
		 * initialize and register mapStateListener
		 */

		mapStateListener = new MapStateListener() {
			public void stateChanged(final MapStateEvent event) {
				// Event type 1 marks the map as ready and type 4 as stopped; any other type leaves
				// the flag as it is but still refreshes the view state.
				switch (event.getType()) {
				// map ready
				case 1:
					isMapReady = true;
					break;
				// map stopped
				case 4:
					isMapReady = false;
					break;
				default:
					break;
				}
				refreshViewState();
			}
		};

		/***********************************************************************
		* Check if map component is ready, then register mapStateListener
		***********************************************************************/

		final MapComponent mapComponent = getMapComponent();
		// When there is no map application or component, isMapReady stays false and no listener is
		// registered, so map state changes are never seen by this controller.
		if (mapComponent != null) {
			// The flag is seeded from the current state because a map that started before this
			// listener was added will not send a ready event.
			isMapReady = mapComponent.isStarted();
			mapComponent.addStateListener(mapStateListener);
		}

		// Init view
		initViewProperties();
		initActions();
	}

	protected PreferenceKey<?>[] getPreferencesOfInterest() {
		return new PreferenceKey<?>[] { CiamPreferences.P3_COLOR };
	}

	/**
	 * The table is repainted whatever preference changed or its values, because row colours are
	 * read from preferences when rows are drawn.
	 */
	protected <T> void handlePreferenceEvent(PreferenceKey<T> id, T oldValue, T newValue) {
		// When preferences are updated, refresh the view to redraw the table
		// rows
		model.getTable().repaint();
	}

	private MapComponent getMapComponent() {
		final MapApplicationControllerStub mapStub = ChmiControllerAccess.getChmiControllerImplInstance()
				.getMapApplication();
		return (mapStub != null) ? mapStub.getMapComponent(getContext()) : null;
	}

	// Override in order to dispose the listeners
	@Override
	protected void stateChanged(final UIControllerState previousUIState, final UIControllerState newUIState,
			final ControllerState previousState, final ControllerState newState) {
		// We don't remove the listeners to leave them available for resurrect

		if (previousState == ControllerState.WAITING_FOR_DISPOSAL && newState == ControllerState.DISPOSED) {
			disposeListeners();
		}
		super.stateChanged(previousUIState, newUIState, previousState, newState);
	}

	/**
	 * Dispose the listeners
	 */
	protected void disposeListeners() {

		final MapComponent mapComponent = getMapComponent();
		// The map component is fetched again here because the map application may have changed
		// since construction; if it is null, the listener is not removed.
		if (mapComponent != null && mapStateListener != null) {
			mapComponent.removeStateListener(mapStateListener);
		}
	}

	/**
	 * Inits the actions.
	 */
	@Override
	protected void initActions() {

		// Edit action
		editAction = new AbstractAction("Edit") {
			private static final long serialVersionUID = 4072382407638113779L;

			public void actionPerformed(final ActionEvent e) {
				final List<AupHeader> aupSelectedRefs = model.getSelection();
				manager.showAup(getContext(), aupSelectedRefs, false, getId(), accessManager.isFmp(), aupGroup);
			}
		};

		// View action
		viewAction = new AbstractAction("View") {
			private static final long serialVersionUID = 6729608155671553610L;

			public void actionPerformed(final ActionEvent e) {
				final List<AupHeader> aupSelectedRefs = model.getSelection();
				if (aupSelectedRefs != null && aupSelectedRefs.size() > 0) {

					manager.showAup(getContext(), aupSelectedRefs, true, getId(), accessManager.isFmp(), aupGroup);
				}

			}
		};

		final ImageIcon plotSelectedIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/menu_plotS.gif");
		plotSelected = new AbstractAction("Plot", plotSelectedIcon) {
			private static final long serialVersionUID = 621558193943333069L;

			public void actionPerformed(final ActionEvent e) {
				final List<AupHeader> aupSelectedRefs = model.getSelection();
				// INTENT entries are removed first, so only the remaining ones are checked against
				// the datarelease period; a null from the period check means nothing is plotted.
				List<AupHeader> filteredRefs = getFilteredIntentRefs(aupSelectedRefs);
				filteredRefs = getFilteredAiracRefs(filteredRefs);
				// The list can be null (error shown or warning cancelled) or empty (every selected
				// entry filtered out); in both cases nothing is plotted.
				if (filteredRefs != null && filteredRefs.size() > 0) {
					manager.showAndPlotAup(getContext(), filteredRefs, true, getId(), accessManager.isFmp(), aupGroup);
				}
			}

			// this function remains to show an optionPane indicating that an AUP/UUP(s) completely or partially defined outside the current airac cycle is selected
			// to send to plot the user shall choose to plot it or not
			private List<AupHeader> getFilteredAiracRefs(List<AupHeader> refs) {
				List<AupHeader> filteredRefs = new ArrayList<AupHeader>();
				int outOfCurrentAirac = 0;
				int crossAirac = 0;
				DateTime drStartDate =ChmiAccess.getChmiControllerInstance().getCurrentDataRelease().getMdr().getReleaseId().getReleaseDate();
				// the data release period lasts 28 days
				Period airacPeriod=PeriodHelper.createPeriod(drStartDate.getTime(), drStartDate.getTime()+2419200000L);
				for (AupHeader aupRef : refs) {
					DateTime aupRefStartDate=DateHelper.createDateTime(aupRef.getValidity().getStart());
					DateTime aupRefEndDate=DateHelper.createDateTime(aupRef.getValidity().getEnd());
					// Both ends are tested inclusively, so an AUP/UUP whose validity ends exactly
					// at the period end still counts as inside.
					boolean startDateInside=PeriodHelper.containsInclusive(airacPeriod,aupRefStartDate);
					boolean endDateInside=PeriodHelper.containsInclusive(airacPeriod,aupRefEndDate);
					if(startDateInside && endDateInside)
						filteredRefs.add(aupRef);
					else if(startDateInside^endDateInside)
						crossAirac++;
					else
						outOfCurrentAirac++;
				}
				// An error for any AUP/UUP outside the period takes precedence over the
				// cross-datarelease warning and cancels the whole plot, even for the entries that
				// were fully inside.
				if(outOfCurrentAirac>0){
					CHMIOptionPane.showMessageDialog(getViewPanel(), 
							errorText,
					"", "Error", JOptionPane.ERROR_MESSAGE);
					filteredRefs = null;
				}else if(crossAirac>0){
					int option=CHMIOptionPane.showOptionDialog(getViewPanel(), warningText,
							 "Warning",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE,null, null, null);
				    // Only the first option (index 0, OK) keeps the entries; cancel or closing the
				    // dialog gives another index and plots nothing. The crossing entries are never
				    // added to the returned list, so only fully inside ones are plotted.
				    if (option == 0)
				    	{ return filteredRefs;}
				    else
				     	{return null;}
				}
				return filteredRefs;
			}
			
			// Returns every entry whose status is not INTENT, in selection order, and shows a
			// single warning if at least one was dropped. An empty input gives an empty list and
			// no dialog.
			private List<AupHeader> getFilteredIntentRefs(List<AupHeader> refs) {
				List<AupHeader> filteredRefs = new ArrayList<AupHeader>();
				int intent = 0;
				for (AupHeader aupRef : refs) {
					if (aupRef.getStatus() != AupStatus.INTENT) {
						filteredRefs.add(aupRef);
					} else {
						intent++;
					}
				}
				if (intent > 0) {
					CHMIOptionPane.showMessageDialog(getViewPanel(),
							"One or more AUP or UUP could not be plotted because status is INTENT", "",
							"Warning", JOptionPane.WARNING_MESSAGE);
				}
				return filteredRefs;

			}
		};
		plotSelected.putValue("Desktop Menu", DesktopMenu.ACTION);
		plotSelected.putValue(Action.SHORT_DESCRIPTION, "Plot");
		plotSelected.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);

		// Create UUP action
		createUupAction = new AbstractAction("Create UUP") {
			private static final long serialVersionUID = 6645017345332375878L;

			public void actionPerformed(final ActionEvent e) {
				// This works on the single selected visible row, not on the whole multi-row
				// selection, so it acts on the lead selected row only.
				final AupHeader ref = model.getObjectAtVisibleRow(model.getTable().getSelectedRow());
				manager.createUup(getContext(), ref, getId(), aupGroup);
			}
		};

		// Send to AMEs
		sendToAmeAction = new AbstractAction("Release AUPs") {
			private static final long serialVersionUID = 6734009958128472652L;

			public void actionPerformed(final ActionEvent e) {
				// The release window is checked before missing AUPs, so a release attempted
				// outside the window reports only the window error.
				if (!canSendToAme()) {
					CHMIOptionPane.showMessageDialog(getViewPanel(),
							"Cannot release AUPs after beginning of AUP period\n or more than 14 days before AUP period",
							"", "Error", JOptionPane.ERROR_MESSAGE);
				} else if (getLastResult().getMissingAups().size() > 0) {
					final StringBuffer msg = new StringBuffer("Cannot release AUPs because AUPs are missing for : ");
					for (final UnitHeader amc : getLastResult().getMissingAups()) {
						msg.append(EnvObjectHeaderHelper.getBusinessId(amc) + ", ");
					}
					// The message is trimmed first, so the trailing ", " becomes "," and the final
					// comma is then cut off; e.g. "...for : A, B, " becomes "...for : A, B".
					String error = msg.toString().trim();
					if (error.endsWith(",")) {
						error = error.substring(0, error.length() - 1);
					}
					CHMIOptionPane.showMessageDialog(getViewPanel(), error, "", "Error", JOptionPane.ERROR_MESSAGE);
				} else {
					// The release date is taken from the start of the query period, not from the
					// selected rows.
					final Date date = DateHelper.createDate(getQuery().getQueryPeriod().getStart());
					launchForegroundTask(new SendAupToAmeTask(getContext(), date));
				}
			}
		};

		// Send for simulation
		sendForSimulationAction = new AbstractAction("Send for Simul") {
			private static final long serialVersionUID = -202551979673061489L;

			public void actionPerformed(final ActionEvent e) {

				if (canSendAupForSimulation()) {
					final ArrayList<String> amcIdsToBeSent = new ArrayList<String>();
					// Each selected row adds its AMC id, so two selected rows with the same AMC
					// add that id twice.
					for (final AupHeader aupRef : model.getSelection()) {
						amcIdsToBeSent.add(aupRef.getAmcId().getUid());
					}

					final String[] amcIds = amcIdsToBeSent.toArray(new String[amcIdsToBeSent.size()]);

					launchForegroundTask(new SendForSimulationTask(getContext(), manager, accessManager, aupGroup,
							amcIds));
				}
			}

		};

		// Compare with predecessor action
		final ImageIcon compareIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/compare.png");
		compareWithPredecessorAction = new AbstractAction("Compare with Predecessor", compareIcon) {
			private static final long serialVersionUID = 3029821997748592454L;

			public void actionPerformed(final ActionEvent e) {
				final AupHeader ref = model.getObjectAtVisibleRow(model.getTable().getSelectedRow());
				// The comparison runs only for entries where getUpdate() is true; for any other
				// entry the action does nothing and shows no message.
				if (ref.getUpdate()) {
					launchForegroundTask(new CompareWithPredecessorTask(getContext(), manager, ref, accessManager
							.isFmp(), aupGroup));
				}
			}
		};
		compareWithPredecessorAction.putValue("Desktop Menu", DesktopMenu.ACTION);
		compareWithPredecessorAction.putValue(Action.SHORT_DESCRIPTION, "Compare with Predecessor");
		compareWithPredecessorAction
				.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);

		// Link actions to view
		getViewPanel().getReplyView().getEditButton().setAction(editAction);
		getViewPanel().getReplyView().getViewButton().setAction(viewAction);
		getViewPanel().getReplyView().getPlotSelectedButton().setAction(plotSelected);
		getViewPanel().getReplyView().getCreateUupButton().setAction(createUupAction);
		getViewPanel().getReplyView().getSendToAmeButton().setAction(sendToAmeAction);
		getViewPanel().getReplyView().getSendForSimulationButton().setAction(sendForSimulationAction);

		registerPopupActionForComponent(editAction, getViewPanel().getReplyView(), true);
		registerPopupActionForComponent(viewAction, getViewPanel().getReplyView(), true);
		registerPopupActionForComponent(plotSelected, getViewPanel().getReplyView(), true);
		registerPopupActionForComponent(createUupAction, getViewPanel().getReplyView(), true);
		registerPopupActionForComponent(sendToAmeAction, getViewPanel().getReplyView(), true);
		registerPopupActionForComponent(sendForSimulationAction, getViewPanel().getReplyView(), true);
		registerPopupActionForComponent(compareWithPredecessorAction, getViewPanel().getReplyView(), true);
		// The separator is registered on the whole view panel, while the other actions are
		// registered on the reply view.
		registerPopupActionForComponent(new TActionSeparator(DesktopMenu.ACTION), getViewPanel(), true);
		super.initActions();
	}

	@Override
	protected void doStart() {
		final CiamApplicationControllerImpl ciamApplication = CiamApplicationControllerImpl.getInstance();
		// Starting is refused with an exception when the user lacks the right to view AUPs, before
		// the superclass start runs.
		if (!ciamApplication.getAccessManager(getContext()).canViewAup()) {
			throw new IllegalStateException("User cannot display or publish AUPs");
		}
		super.doStart();
	}

	@Override
	protected void doSelfPrepareShutdown() {
		// nothing to do here
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * selveria.cfmu.chmi.controller.ciam.CiamQueryControllerImpl#createQueryByAmcTask
	 * (java.util.Set, selveria.cfmu.cua.domain.Period, boolean)
	 */
	@Override
	protected AbstractTask<AupQueryControllerStub> createQueryByAmcTask(final Set<UnitHeader> unitIds,
			final Period queryPeriod, final boolean allAmcs) {
		return new AupQueryByAmcTask(getContext(), ChmiControllerAccess.getChmiControllerImplInstance()
				.getCurrentDataRelease(), unitIds, queryPeriod, allAmcs, aupGroup);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * selveria.cfmu.chmi.controller.ciam.CiamQueryControllerImpl#createQueryByFmpTask
	 * (java.util.Set, selveria.cfmu.cua.domain.Period)
	 */
	@Override
	protected AupQueryPanel createQueryByFmpTaskPlaceholder() {
		// No placeholder panel is provided for this controller.
		return null;
	}
}
