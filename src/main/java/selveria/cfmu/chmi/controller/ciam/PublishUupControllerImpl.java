/*
 * Drives the window for publishing UUPs. The Wef date and time fields select a period, a
 * background task loads the working UUP list for that period, and publishing is enabled only when
 * every listed UUP is READY. setVisibleUups takes a UUP list, fills the table model and recomputes
 * the controls. Changing the Wef date, pressing Refresh (F5) or calling display each relaunch the
 * list task, while Publish launches a publish task for a date derived from the Wef fields. The
 * constructor wires the view before any state change, and the frame itself is created only on the
 * first move from NEW to RUNNING.
 */
package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.ciam.model.SimpleUupTableModel;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormat;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.query.PublishUupsTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.task.ciam.uup.GetWorkingUupTask;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.chmi.view.ciam.uup.PublishUupTimePanel;
import selveria.cfmu.cua.domain.Date;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.cua.domain.ciam.AupGroup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public class PublishUupControllerImpl extends
		AbstractUIController<PublishUupTimeControllerStub> implements
		PublishUupTimeController {

	/**
	 * Panel created in the constructor and never replaced; the listeners defined below read its
	 * fields at the moment they fire.
	 */
	private PublishUupTimePanel view;

	/**
	 * Holds the UUPs shown in the table; refreshViewState reads its visible content to decide
	 * whether Publish is allowed.
	 */
	private SimpleUupTableModel tableModel;

	/**
	 * Usage context given to every task this controller launches, built from the Ciam context
	 * followed by PublishUup.
	 */
	private UsageContext context = new UsageContext(CiamContext.Ciam)
	                                                .append(CiamContext.PublishUup);
	private Action refreshAction;
	private Action publishAction;
	private Action closeAction;

	// filter criteria
	private AupGroup aupGroup = null;

	/**
	 * The view must exist before initViewProperties, which attaches the table model, default dates
	 * and actions to it.
	 */
	public PublishUupControllerImpl() {
		view = new PublishUupTimePanel();
		initViewProperties();
	}

	@Override
	protected <T> void handlePreferenceEvent(PreferenceKey<T> id, T oldValue,
			T newValue) {
		// Any preference change only recomputes the enabled state of the controls.
		refreshViewState();
	}

	@Override
	public JComponent getView() {
		return view;
	}

	@Override
	protected void stateChanged(UIControllerState previousUIState,
			UIControllerState newUIState, ControllerState previousState,
			ControllerState newState) {
		// The frame is built, given its actions and shown only on the first transition to RUNNING;
		// every later state change just refreshes the controls.
		if (previousState == ControllerState.NEW
				&& newState == ControllerState.RUNNING) {
			launchInFrame(WorkspaceComponentOwner.CIAM);
			getFrameAdapter().setActions(getActions());
			getFrameAdapter().setTitle(getName());
			getFrameAdapter().setResizable(true);
			getFrameAdapter().setMaximizable(false);
			getFrameAdapter().setVisible(true);
			// Enter in the frame triggers the Publish button, so the publish action runs subject
			// to its enabled state.
			getFrameAdapter().setDefaultButton(view.getPublishButton());
		}
		refreshViewState();
	}

	/**
	 * Publish is listed before Refresh; Close is not in this list because it is bound directly to
	 * the close button.
	 */
	private List<Action> getActions() {
		List<Action> actions = new ArrayList<>();
		actions.add(publishAction);
		actions.add(refreshAction);
		return actions;
	}

	@Override
	public String getName() {
		return "Publish UUPs";
	}

	/**
	 * Initialise the view properties
	 */
	private void initViewProperties() {
		JTable aupTable = view.getUupTable();
		// Both filters accept every object, so neither of them hides any UUP or string from the
		// table.
		this.tableModel = new SimpleUupTableModel(new ArrayList<>(),
				new TableFilter<EnvObjectHeader>() {
					@Override
					public boolean accept(EnvObjectHeader object) {
						return true;
					}
				}, new TableFilter<String>() {
					@Override
					public boolean accept(String object) {
						return true;
					}
				}, aupTable);
		aupTable.getTableHeader().setReorderingAllowed(false);

		// initialise Wef and Til date and time
		DateTime now = DateHelper.createDateTime();
		// Both times start at 06:00; this class sets the Til time text only here.
		view.getWefTimeTextField().setText("06:00");
		view.getTilTimeTextField().setText("06:00");

		SimpleDateFormat formatter = new SimpleDateFormat("EEE dd/MM/yyyy");
		view.getWefDateChooser().setFormats(new DateFormat[] { formatter });

		// The Wef date defaults to the start of the current day.
		DateTime start = DateUtil.getStartOfDay(now);
		view.getWefDateChooser().setDateInMillis(start.getTime());

		// Choosing a Wef date moves the Til date to the start of the day after the Wef date and
		// time, then reloads the UUP list for the new period and refreshes the controls.
		view.getWefDateChooser().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DateTime start = DateUtil.getDate(DateHelper.createDateTime(view
						.getWefDateChooser().getDate().getTime()), view
						.getWefTimeTextField().getText());
				view.getTilDateChooser().setDateInMillis(
						DateUtil.getStartOfDay(DateUtil.getDayAfter(start))
						.getTime());

				launchGetWorkingUupList();
				refreshViewState();
			}
		});

		// The Til date is derived from the Wef date and disabled, so the user cannot set it
		// directly; it starts at the beginning of tomorrow.
		view.getTilDateChooser().setFormats(new DateFormat[] { formatter });
		view.getTilDateChooser().setDateInMillis(
				DateUtil.getStartOfDay(DateUtil.getDayAfter(now)).getTime());
		view.getTilDateChooser().setEnabled(false);

		// define actions
		ImageIcon refreshIcon = ChmiIconManager
				.getIcon("/selveria/cfmu/chmi/view/icon/menu_refresh_16.gif");

		refreshAction = new AbstractAction("Refresh", refreshIcon) {

			private static final long serialVersionUID = -8575390473891885520L;

			@Override
			public void actionPerformed(ActionEvent e) {
				launchGetWorkingUupList();
			}
		};

		refreshAction.putValue("Desktop Menu", DesktopMenu.ACTION);
		refreshAction.putValue(Action.SHORT_DESCRIPTION, "Refresh (F5)");
		refreshAction.putValue("Action Publication Destination",
				ActionPublicationDestination.MENU_AND_TOOLBAR);
		refreshAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false));
		refreshAction.putValue(Action.MNEMONIC_KEY, new Integer('R'));

		publishAction = new AbstractAction("Publish") {

			private static final long serialVersionUID = 1642797081258928296L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The publish task receives only a Date built from the Wef date and time fields,
				// not the full period that was used to load the list.
				DateTime start = DateUtil.getDate(DateHelper.createDateTime(view.getWefDateChooser()
						.getDate().getTime()), view.getWefTimeTextField()
						.getText());
				Date date = DateHelper.createDate(start);
				launchForegroundTask(new PublishUupsTask(context, date));
			}
		};
		publishAction.putValue("Desktop Menu", DesktopMenu.ACTION);
		publishAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
		publishAction.putValue(Action.MNEMONIC_KEY, new Integer('P'));

		// Because the button is bound to publishAction, enabling or disabling the action in
		// refreshViewState enables or disables the button as well; the button does not take focus
		// when clicked.
		view.getPublishButton().setRequestFocusEnabled(false);
		view.getPublishButton().setAction(publishAction);

		closeAction = new AbstractAction("Close") { //$NON-NLS-1$

			private static final long serialVersionUID = -3779531820661951339L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The frame closes only when shutdown preparation reports SUCCESS; any other
				// status leaves it open.
				prepareShutdown(new IProcedureStatusListener() {
					@Override
					public void procedureCompleted(ProcedureStatus status) {
						if (status == ProcedureStatus.SUCCESS) {
							shutdown();
						}
					}
				});
			}

		};

		view.getCloseButton().setAction(closeAction);
	}

	/**
	 * Refresh the view's state according to: the controller's state the
	 * selection.
	 */
	@Override
	protected void refreshViewState() {
		boolean active = isActive();

		// Nothing is updated while no frame adapter is present.
		if (getFrameAdapter() != null) {
			// Shows the frame as waiting whenever the controller is not active.
			this.getFrameAdapter().setWaiting(!active);

			List<AupHeader> uups = this.tableModel.getVisibleContent();
			boolean hasAtLeastOneUup = uups.size() > 0;

			// check if all UUPs are READY
			boolean everyUupReady = true;
			// Stops at the first UUP that is not READY. An empty list leaves everyUupReady true,
			// which is why hasAtLeastOneUup is also required.
			for (AupHeader uup : uups) {
				if (uup.getStatus() != AupStatus.READY) {
					everyUupReady = false;
					break;
				}
			}

			// For example, one READY UUP plus one UUP with any other status disables Publish, and
			// an empty table disables it too.
			publishAction.setEnabled(active && hasAtLeastOneUup && everyUupReady);
			view.getCloseButton().setEnabled(active);
		}
	}

	/**
	 * Shows the frame in front and reloads the UUP list.
	 */
	@Override
	public void display() {
		this.getFrameAdapter().setTitle(getName());

		this.getFrameAdapter().setIconified(false);

		this.getFrameAdapter().toFront();

		// Reloads using the date and time fields as they stand at this moment.
		launchGetWorkingUupList();

		refreshViewState();
	}

	/**
	 * Launch a GetWorkingUupListtask with the current context values
	 */
	private void launchGetWorkingUupList() {
		// The period is read from the date and time fields when the call is made, and aupGroup is
		// passed as the group filter. The task's context is the controller context with PublishUup
		// appended once more.
		launchForegroundTask(new GetWorkingUupTask(this.context.append(CiamContext.PublishUup),
				this.getSelectedPeriod(), this.aupGroup));
	}

	/**
	 * Display all the given visible UUPs in the interface
	 *
	 * @param uups
	 *            a list of UUPs
	 */
	@Override
	public void setVisibleUups(DateTime nextUupStartTime, List<AupHeader> uups) {
		// A null next start time leaves the time suffix out of the table title.
		if (nextUupStartTime == null) {
			view.setTablePanelTitle("List of non-RELEASED UUPs");
		} else {
			TimeOfDay tod = CiamUtil.getTimeOfDay(nextUupStartTime);
			CuaTimeOfDayFormat format = new CuaTimeOfDayFormat();
			view.setTablePanelTitle("List of non-RELEASED UUPs (Next Uup Time : " + format.format(tod) + ")");
		}

		// Replaces the whole table content, then recomputes Publish from the new list.
		this.tableModel.setContent(uups.toArray(new AupHeader[0]));
		refreshViewState();
	}

	/**
	 * Return a period representing the selection made in the view.
	 */
	private Period getSelectedPeriod() {
		Period selectedPeriod = new Period();

		// The start is built by DateUtil.getDate from the Wef chooser's date and the Wef time
		// text; the end is built the same way from the Til fields.
		selectedPeriod.setStart(DateUtil.getDate(DateHelper
				.createDateTime(this.view.getWefDateChooser().getDate()
						.getTime()), this.view.getWefTimeTextField()
						.getText()));
		selectedPeriod.setEnd(DateUtil.getDate(DateHelper
				.createDateTime(this.view.getTilDateChooser().getDate()
						.getTime()), this.view.getTilTimeTextField()
						.getText()));

		return selectedPeriod;
	}
}
