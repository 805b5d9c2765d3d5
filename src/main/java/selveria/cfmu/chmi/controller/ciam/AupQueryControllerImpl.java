package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AUPType;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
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
import selveria.cfmu.chmi.format.DefaultEnumFormat;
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
	
	
	/**
	 * AUPs can be released from this many milliseconds (14 days) before the AUP period until it
	 * begins.
	 */
	private static final long RELEASE_WINDOW = 14L * 24 * 60 * 60 * 1000;

	/** The date format. */
	private final DateTimeFormat dateFormat;

	/** The format of the query period in the title. */
	private final DateTimeFormat periodFormat;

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
		periodFormat = new DateTimeFormat("dd/MM/yyyy HH:mm");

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
				case MapStateEvent.STARTED:
					isMapReady = true;
					break;
				// map stopped
				case MapStateEvent.STOPPED:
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
				DateTime drStartDate =ChmiControllerAccess.getChmiControllerImplInstance().getCurrentDataRelease().getMdr().getReleaseId().getReleaseDate();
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
				    if (option == JOptionPane.OK_OPTION)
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
	 * selveria.cfmu.chmi.controller.ciam.CiamQueryControllerImpl#createView()
	 */
	@Override
	protected AupQueryPanel createView() {
		return new AupQueryPanel();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * selveria.cfmu.chmi.controller.ciam.CiamQueryControllerImpl#createQueryByFmpTask
	 * (java.util.Set, selveria.cfmu.cua.domain.Period)
	 */
	@Override
	protected AbstractTask<AupQueryControllerStub> createQueryByFmpTask(final Set<UnitHeader> unitIds,
			final Period queryPeriod) {
		// This controller is built with canQueryFmps false: the "Selected FMPs" mode is hidden and
		// AUPs/UUPs are only queried by AMC.
		throw new UnsupportedOperationException("AUPs/UUPs are queried by AMC only");
	}

	public String getName() {
		return "AUP/UUP Query";
	}

	@Override
	protected void adjustDates() {
		// The period is never empty: a TIL at or before the WEF is moved to the day after the WEF.
		final Period period = getQuery().getQueryPeriod();
		if (period.getEnd().getTime() <= period.getStart().getTime()) {
			period.setEnd(DateUtil.getDayAfter(period.getStart()));
		}
	}

	@Override
	protected void initReplyViewProperties() {
		final JTable aupTable = getViewPanel().getReplyView().getAupTable();
		// The model attaches itself to the table. Its column filters read the AMC and the
		// status/type checkboxes, so a checkbox change only needs the content to be set again.
		model = new AupTableModel(new ArrayList<AupHeader>(), new TableFilter<EnvObjectHeader>() {
			public boolean accept(final EnvObjectHeader amc) {
				return unitAccepted(amc);
			}
		}, new TableFilter<String>() {
			public boolean accept(final String statusText) {
				return statusAccepted(statusText);
			}
		}, aupTable, new AupColorProvider());

		aupTable.getTableHeader().setReorderingAllowed(false);
		// Several rows can be selected for View, Plot and Send for Simul.
		aupTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		aupTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(final ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					refreshViewState();
				}
			}
		});
	}

	@Override
	protected void refreshFilters(final AupQueryResult result) {
		// One AMC filter per AMC of the result, sorted by id. An AMC seen in the previous result
		// keeps its checkbox state; a new one starts selected.
		final Set<String> amcIds = new TreeSet<String>();
		if (result != null && result.getAups() != null) {
			for (final AupHeader aup : result.getAups()) {
				amcIds.add(EnvObjectHeaderHelper.getBusinessId(aup.getAmcId()));
			}
		}
		final List<EntitySelectionModel<String>> oldUnitFilters = new ArrayList<EntitySelectionModel<String>>(
				unitFilters);
		unitFilters.clear();
		for (final String amcId : amcIds) {
			boolean selected = true;
			for (final EntitySelectionModel<String> oldFilter : oldUnitFilters) {
				if (oldFilter.getEntity().equals(amcId)) {
					selected = oldFilter.isSelected();
					break;
				}
			}
			unitFilters.add(new EntitySelectionModel<String>(amcId, selected));
		}
	}

	@Override
	protected void refreshFilterPanelsContent() {
		// Filter tab: one checkbox per status, then one per plan type.
		final List<JComponent> components = new ArrayList<JComponent>();
		for (final EntitySelectionModel<AupStatus> filter : statusFilters) {
			final JCheckBox cb = new JCheckBox(DefaultEnumFormat.getInstance().format(filter.getEntity()), filter
					.isSelected());
			cb.addActionListener(new FilterSelectionListener<AupStatus>(filter));
			components.add(cb);
		}
		for (final EntitySelectionModel<String> filter : usePlanTypeFilters) {
			final JCheckBox cb = new JCheckBox(filter.getEntity(), filter.isSelected());
			cb.addActionListener(new FilterSelectionListener<String>(filter));
			components.add(cb);
		}
		populateFilterPanel(components);

		// AMC tab: one checkbox per AMC of the last result.
		final List<JComponent> unitComponents = new ArrayList<JComponent>();
		for (final EntitySelectionModel<String> filter : unitFilters) {
			final JCheckBox cb = new JCheckBox(filter.getEntity(), filter.isSelected());
			cb.addActionListener(new FilterSelectionListener<String>(filter));
			unitComponents.add(cb);
		}
		populateUnitFilterPanel(unitComponents);
	}

	@Override
	protected void refreshViewContent() {
		super.refreshViewContent();
		// Tabs 1 and 2 hold the status/type and AMC filters. A red title marks a tab where at
		// least one box is cleared.
		getViewPanel().getQueryTabbedPane().setForegroundAt(1, anyStatusFiltered() ? Color.RED : Color.BLACK);
		getViewPanel().getQueryTabbedPane().setForegroundAt(2, anyUnitFiltered() ? Color.RED : Color.BLACK);
	}

	@Override
	protected void refreshReplyViewContent(final AupQueryResult result) {
		// A null result is shown as an empty list, so the labels still refresh.
		final List<AupHeader> aups = (result != null && result.getAups() != null) ? result.getAups()
				: new ArrayList<AupHeader>();

		// Setting the content clears the table selection; the rows that are still visible are
		// selected again, as one adjusting sequence so the actions are refreshed once.
		final List<AupHeader> previousSelection = model.getSelection();
		model.setContent(aups);
		final ListSelectionModel selectionModel = model.getTable().getSelectionModel();
		selectionModel.setValueIsAdjusting(true);
		for (final AupHeader aup : previousSelection) {
			final int row = model.getVisibleRowIndexOfObject(aup);
			if (row >= 0) {
				selectionModel.addSelectionInterval(row, row);
			}
		}
		selectionModel.setValueIsAdjusting(false);

		final AupTablePanel replyView = getViewPanel().getReplyView();
		replyView.setCountLabel(model.getVisibleContent().size() + "/" + aups.size());
		// The red label tells which filters hide rows: "Filter" for status/type, "AMC" for AMCs.
		if (anyStatusFiltered() && anyUnitFiltered()) {
			replyView.getFilterLabel().setText("Filter / AMC");
		} else if (anyUnitFiltered()) {
			replyView.getFilterLabel().setText("AMC");
		} else if (anyStatusFiltered()) {
			replyView.getFilterLabel().setText("Filter");
		} else {
			replyView.getFilterLabel().setText("");
		}
	}

	@Override
	public String getTitle() {
		final Period period = getQuery().getQueryPeriod();
		String title = "AUP/UUP List WEF " + periodFormat.format(period.getStart()) + " UNT "
				+ periodFormat.format(period.getEnd());
		if (getLastResult() != null) {
			title += " at " + dateFormat.format(getLastReplyTime());
		}
		// The group label reads "AUP" only for a BASELINE group, as in the AUP editor.
		if (aupGroup != null) {
			title += "   -  " + (aupGroup.getGroupType() == AUPType.BASELINE ? "AUP" : "UUP") + " Group = "
					+ aupGroup.getName();
		}
		return title;
	}

	@Override
	protected void print() {
		print("-awt", getTitle(), 1, null, false);
	}

	@Override
	protected void printPreview() {
		print("-screen", getTitle(), 1, null, false);
	}

	@Override
	protected IPrintService initPrintService(final String type, final String title, final String[][] subtitles,
			final int orientation) {
		// The visible rows are printed, in the table's order, so the filters apply to the print.
		final PrintableAupList printable = new PrintableAupList(model.getVisibleContent(), getQuery(), title);
		final IPrintService printService = new PrintService(type, printable.getPrintTitle(), printable
				.getSubtitles(), orientation);
		// The service is attached before print() runs, because print() writes through it.
		printable.setPrintService(printService);
		printable.print();
		return printService;
	}

	@Override
	protected List<Action> getActions() {
		final List<Action> actions = super.getActions();
		actions.add(plotSelected);
		actions.add(compareWithPredecessorAction);
		return actions;
	}

	@Override
	protected void refreshViewState() {
		// Map events and table selection changes can arrive before initActions has created the
		// actions; there is nothing to enable yet.
		if (sendAction == null) {
			return;
		}
		super.refreshViewState();

		// Every action works on the rows of a result that still matches the shown query.
		final boolean resultShown = isActive() && !isQueryChanged() && atLeastOneSuccessfulQuery()
				&& getLastResult() != null;
		final List<AupHeader> selection = model.getSelection();
		final AupHeader single = (selection.size() == 1) ? selection.get(0) : null;
		// View and Plot open one window per plan, so they are limited to the preferred number of
		// selected plans.
		final boolean canViewSelection = resultShown && !selection.isEmpty()
				&& selection.size() <= getMultipleSelectionLimit()
				&& CiamUtil.canViewUsePlan(selection, accessManager);

		// A RELEASED plan is changed through a UUP; inside a simulation group any status may be
		// edited (MILO demotes in any status).
		editAction.setEnabled(resultShown && single != null
				&& CiamUtil.canEditUsePlan(single, accessManager, aupGroup)
				&& (single.getStatus() != AupStatus.RELEASED || aupGroup != null));
		viewAction.setEnabled(canViewSelection);
		plotSelected.setEnabled(canViewSelection && isMapReady);
		// A UUP updates a RELEASED plan; an AUP group holds no UUPs.
		createUupAction.setEnabled(resultShown && single != null && single.getStatus() == AupStatus.RELEASED
				&& CiamUtil.canEditPlansOfAmc(single, accessManager, aupGroup)
				&& (aupGroup == null || aupGroup.getGroupType() != AUPType.BASELINE));
		// Releasing acts on every AUP of the query day, not on the selection.
		sendToAmeAction.setEnabled(resultShown && aupGroup == null && accessManager.isCadf() && canSendToAme());
		sendForSimulationAction.setEnabled(resultShown && canSendAupForSimulation());
		compareWithPredecessorAction.setEnabled(resultShown && single != null && single.getUpdate()
				&& CiamUtil.canViewUsePlan(selection, accessManager));
	}

	/**
	 * AUPs can be released from 14 days before the start of the AUP period (the start of the
	 * query period) until it begins.
	 * 
	 * @return true if the current time is inside the release window
	 */
	private boolean canSendToAme() {
		final long now = DateHelper.createDateTime().getTime();
		final long aupStart = getQuery().getQueryPeriod().getStart().getTime();
		return now < aupStart && now >= aupStart - RELEASE_WINDOW;
	}

	/**
	 * Plans are sent for simulation by a MILO user, from a query window opened inside a
	 * simulation group, for the AMCs of the selected rows.
	 * 
	 * @return true if the selected plans can be sent for simulation
	 */
	private boolean canSendAupForSimulation() {
		return aupGroup != null && accessManager.isMilo() && !model.getSelection().isEmpty();
	}

	/**
	 * @return the preferred maximum number of plans selected at once (no limit when unset)
	 */
	private static int getMultipleSelectionLimit() {
		final Integer limit = PreferenceService.getValue(CiamPreferences.CIAM_SELECT_MULTIPLE_AUP_LIMIT);
		return (limit != null) ? limit.intValue() : Integer.MAX_VALUE;
	}

	/**
	 * An AMC without a filter entry (none before the first result) is accepted.
	 */
	private boolean unitAccepted(final EnvObjectHeader amc) {
		final String amcId = EnvObjectHeaderHelper.getBusinessId(amc);
		for (final EntitySelectionModel<String> filter : unitFilters) {
			if (filter.getEntity().equals(amcId)) {
				return filter.isSelected();
			}
		}
		return true;
	}

	/**
	 * Reads the text of the Status column, "AUP - " or "UUPhh - " followed by the formatted
	 * status (AupTableModel), so the type and the status are matched against the same formats.
	 * A type or status with no filter entry counts as not accepted.
	 */
	private boolean statusAccepted(final String statusText) {
		if (statusText == null) {
			return false;
		}
		boolean typeAccepted = false;
		for (final EntitySelectionModel<String> filter : usePlanTypeFilters) {
			if (statusText.startsWith(filter.getEntity())) {
				typeAccepted = filter.isSelected();
				break;
			}
		}
		boolean statusAccepted = false;
		for (final EntitySelectionModel<AupStatus> filter : statusFilters) {
			if (statusText.endsWith(" - " + DefaultEnumFormat.getInstance().format(filter.getEntity()))) {
				statusAccepted = filter.isSelected();
				break;
			}
		}
		return typeAccepted && statusAccepted;
	}

	private boolean anyStatusFiltered() {
		for (final EntitySelectionModel<AupStatus> filter : statusFilters) {
			if (!filter.isSelected()) {
				return true;
			}
		}
		for (final EntitySelectionModel<String> filter : usePlanTypeFilters) {
			if (!filter.isSelected()) {
				return true;
			}
		}
		return false;
	}

	private boolean anyUnitFiltered() {
		for (final EntitySelectionModel<String> filter : unitFilters) {
			if (!filter.isSelected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes a checkbox change into its filter entry and refreshes the window, which sets the
	 * table content again through the filters.
	 */
	private class FilterSelectionListener<T> implements ActionListener {
		private final EntitySelectionModel<T> selection;

		public FilterSelectionListener(final EntitySelectionModel<T> selection) {
			this.selection = selection;
		}

		public void actionPerformed(final ActionEvent e) {
			selection.setSelected(((JCheckBox) e.getSource()).isSelected());
			editionPerformed();
		}
	}

	/**
	 * Rows use the table colours, and the table selection colours when selected.
	 */
	private static class AupColorProvider implements RowColorProvider<AupHeader> {
		public void configure(final Component comp, final AupHeader rowObject, final JTable table, final int row,
				final int column, final boolean isSelected, final boolean hasFocus) {
			comp.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			comp.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		}
	}
}
