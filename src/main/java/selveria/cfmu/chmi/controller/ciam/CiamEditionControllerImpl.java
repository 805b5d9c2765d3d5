/*
 * Acts as the parent controller for the CIAM editing windows and dialogs covering AUPs, UUPs,
 * repetitive statements, routes and areas, and launches background tasks for queries, creation and
 * monitoring. Every child controller is built the same way: construct it, wrap it in a stub from
 * its Factory, register it as a child, then start it. When a child reports DISPOSED,
 * processChildControllerStateChange drops its map entry or single-instance field, which is what
 * lets those windows be opened again. Task ids recorded in taskRequesterIds let task status reach
 * the query window that asked for the task. The statement dialogs edit copies, return null on
 * cancel, and use validateAupStatement or validateRepetitiveStatement to keep OK from closing them
 * on bad input.
 */
package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AUPType;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.ciam.enumeration.FuaServiceContext;
import selveria.cfmu.chmi.ciam.model.ManualRouteSelection;
import selveria.cfmu.chmi.ciam.model.QueryByUnitModel;
import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.AbstractComposedController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.IEditionListener;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.controller.ciam.filter.ContiguousCdrSelectionFilter;
import selveria.cfmu.chmi.controller.ciam.model.CdrTableModel;
import selveria.cfmu.chmi.controller.ciam.model.FuaRsTableModel;
import selveria.cfmu.chmi.controller.ciam.model.RepetitiveCdrTableModel;
import selveria.cfmu.chmi.controller.ciam.model.RepetitiveRsaTableModel;
import selveria.cfmu.chmi.controller.ciam.model.RsaTableModel;
import selveria.cfmu.chmi.controller.ciam.simulations.AupGroupQueryControllerImpl;
import selveria.cfmu.chmi.controller.ciam.simulations.AupGroupQueryControllerStub;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormat;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.ciam.AupSetMapTimeTask;
import selveria.cfmu.chmi.task.ciam.aup.NewAupTask;
import selveria.cfmu.chmi.task.ciam.common.AddToRepetitivesTask;
import selveria.cfmu.chmi.task.ciam.monitor.ASMonitorTask;
import selveria.cfmu.chmi.task.ciam.query.EditAupTask;
import selveria.cfmu.chmi.task.ciam.query.QueryAupTask;
import selveria.cfmu.chmi.task.ciam.query.ViewAndPlotAupTask;
import selveria.cfmu.chmi.task.ciam.query.ViewAupTask;
import selveria.cfmu.chmi.task.ciam.rep.EditRepetitivesTask;
import selveria.cfmu.chmi.task.ciam.simulations.QueryAupGroupListTask;
import selveria.cfmu.chmi.task.ciam.simulations.RefreshAupGroupTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.task.ciam.uup.UupCreationTask;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.ChmiFilterableSelectionModel;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.chmi.view.ciam.common.ImpersonateDialog;
import selveria.cfmu.chmi.view.ciam.common.SelectCdrDialog;
import selveria.cfmu.chmi.view.ciam.common.SelectRsaDialog;
import selveria.cfmu.chmi.view.ciam.common.StatementEditionDialog;
import selveria.cfmu.cua.domain.AltitudeRange;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ExtendedDateType;
import selveria.cfmu.cua.domain.ExtendedPeriodType;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.AupStatement;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.ManageableRoutes;
import selveria.cfmu.cua.domain.ciam.RepetitiveCdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.AupCategory;
import selveria.cfmu.cua.domain.env.common.ValidationClassification;
import selveria.cfmu.cua.domain.env.common.ValidationReport;
import selveria.cfmu.cua.domain.env.common.ValidationReportItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.ArrayUtils;

/**
 * @stereotype controller
 */
public class CiamEditionControllerImpl extends AbstractComposedController<CiamEditionControllerStub, AbstractUIController<?>>
		implements CiamEditionController {

	/**
	 * Open AUP edition windows keyed by the Aup uid, so a second request for the same AUP can
	 * reach the window already open instead of opening another.
	 */
	private final Map<String, AupEditionControllerImpl> aupEditionControllers;
	/**
	 * Query windows keyed by their generated id, such as "Aup query controller #0". The same
	 * string is the requesterId that taskStatusChanged looks up.
	 */
	private final Map<String, AupQueryControllerImpl> aupQueryControllers;
	/**
	 * Monitor windows keyed by their generated id. taskStatusChanged searches this map only after
	 * aupQueryControllers finds nothing.
	 */
	private final Map<String, ASMonitorQueryControllerImpl> asMonitorQueryControllers;

	/**
	 * Single-instance children start out null. Each is set when it is created and set back to null
	 * in processChildControllerStateChange when that child is disposed.
	 */
	private RepEditionControllerImpl repetitiveEditionController;
	private AupCreationControllerImpl aupCreationController;
	private RouteSelectionControllerImpl routeSelectionController;
	private NilAupInfoControllerImpl nilAupInfoController;
	private WarningErrorListControllerImpl warningErrorListController;
	private NextUupTimeControllerImpl nextUupTimeController;
	/**
	 * Neither this field nor aupGroupQueryController is cleared on DISPOSED. Their users test
	 * getState() instead before deciding whether to reuse them.
	 */
	private PublishUupControllerImpl publishUupControllerImpl;
	private AupGroupQueryControllerImpl aupGroupQueryController;

	/**
	 * Maps the id returned by launch() to the requesterId of the query window that asked for the
	 * task. showAup, showAndPlotAup and createUup fill it, and taskStatusChanged reads it.
	 */
	private final Map<Long, String> taskRequesterIds;

	private final CiamAccessManager accessManager;

	/**
	 * Numeric suffix for query and monitor window ids. One counter serves both kinds of window and
	 * is incremented after each use, so the ids of one instance never repeat.
	 */
	private int idCounter = 0;

	/**
	 * Static, so every instance shares it. getDuplicateFilteredCdrs increments it on each
	 * comparison that finds no duplicate.
	 */
	private static int uniqueCdrId = 0;

	/**
	 * AUPs waiting to be plotted. launchViewAndPlot pushes them, and each
	 * notifyMergeCDRFinished(AupGroup) call pops one, so the last one pushed is the first one
	 * plotted.
	 */
	private Stack<EditableAup> aupsToViewAndPlot = new Stack<EditableAup>();

	/**
	 * Merge failures collected during one view-and-plot run. They are shown together in one dialog
	 * and cleared once the stack is empty.
	 */
	private ArrayList<ValidationReportItem> viewAndPlotErrorsReportItems = new ArrayList<ValidationReportItem>();

	/**
	 * Only the access manager is supplied. Every child controller is created on first request, and
	 * the access manager is passed on to the ones that need it.
	 */
	public CiamEditionControllerImpl(CiamAccessManager accessManager) {
		super();
		this.aupEditionControllers = new HashMap<String, AupEditionControllerImpl>();
		this.aupQueryControllers = new HashMap<String, AupQueryControllerImpl>();
		this.asMonitorQueryControllers = new HashMap<String, ASMonitorQueryControllerImpl>();
		this.taskRequesterIds = new HashMap<Long, String>();
		this.repetitiveEditionController = null;
		this.aupCreationController = null;
		this.routeSelectionController = null;
		this.nextUupTimeController = null;
		this.accessManager = accessManager;
	}

	/**
	 * Forgets a child once it reaches DISPOSED. Map entries are found by identity (==) with a full
	 * scan, because the maps are keyed by uid or id rather than by controller, and only the first
	 * match is removed. Single-instance fields are cleared only while they still point at this
	 * controller, so a replacement already stored there is kept.
	 */
	@Override
	protected void processChildControllerStateChange(AbstractUIController<?> controller, ControllerState previousState,
			ControllerState newState) {
		if (newState == ControllerState.DISPOSED) {
			if (controller instanceof ASMonitorQueryController) {
				for (Iterator<Map.Entry<String, ASMonitorQueryControllerImpl>> it = this.asMonitorQueryControllers
						.entrySet().iterator(); it.hasNext();) {
					if (it.next().getValue() == controller) {
						it.remove();
						break;
					}
				}
			} else if (controller instanceof AupQueryController) {
				for (Iterator<Map.Entry<String, AupQueryControllerImpl>> it = this.aupQueryControllers.entrySet()
						.iterator(); it.hasNext();) {
					if (it.next().getValue() == controller) {
						it.remove();
						break;
					}
				}
			} else if (controller instanceof AupEditionController) {
				for (Iterator<Map.Entry<String, AupEditionControllerImpl>> it = this.aupEditionControllers.entrySet()
						.iterator(); it.hasNext();) {
					if (it.next().getValue() == controller) {
						it.remove();
						break;
					}
				}
			} else if (controller instanceof RepEditionController && controller == this.repetitiveEditionController) {
				this.repetitiveEditionController = null;
			} else if (controller instanceof AupCreationController && controller == this.aupCreationController) {
				this.aupCreationController = null;
			} else if (controller instanceof RouteSelectionController && controller == this.routeSelectionController) {
				this.routeSelectionController = null;
			} else if (controller instanceof WarningErrorListController
					&& controller == this.warningErrorListController) {
				this.warningErrorListController = null;
			} else if (controller instanceof NextUupTimeController && controller == this.nextUupTimeController) {
				this.nextUupTimeController = null;
			} else if (controller instanceof NilAupInfoController && controller == this.nilAupInfoController) {
				this.nilAupInfoController = null;
			}
		}
	}

	/**
	 * After the superclass handling, routes the task status to the query or monitor window that
	 * requested the task. Tasks with no recorded requester, or whose window has already been
	 * removed from both maps, get only the superclass handling.
	 */
	@Override
	public void taskStatusChanged(long taskId, TaskStatus status, String message) {
		super.taskStatusChanged(taskId, status, message);

		String requesterId = this.taskRequesterIds.get(new Long(taskId));

		if (requesterId != null) {
			CiamQueryControllerImpl<?, ?, ?> querier = this.aupQueryControllers.get(requesterId);

			if (querier == null)
				querier = this.asMonitorQueryControllers.get(requesterId);

			if (querier != null) {
				switch (status) {
				case RUNNING:
					querier.aupQueryStarted();
					break;
				// FINISHED_ERROR has no break. It shows the message and then runs the shared
				// aupQueryOver() call, so the window leaves its running state on error as well as
				// on cancel or success.
				case FINISHED_ERROR:
					notifyMessage(MessageLevel.ERROR, "Error", null, message, PromptOptions.OK);
				case CANCELLED:
				case FINISHED_SUCCESS:
				case FINISHED_WARNINGS:
					querier.aupQueryOver();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Returns the live warning/error list window, creating one when there is none or the old one
	 * is disposed. aupGroup sets the simulation border only at creation time, so a reused window
	 * keeps the border it first got.
	 */
	private WarningErrorListControllerImpl getWarningErrorListController(AupGroup aupGroup) {
		if (this.warningErrorListController == null
				|| this.warningErrorListController.getState() == ControllerState.DISPOSED) {
			warningErrorListController = new WarningErrorListControllerImpl();
			WarningErrorListControllerStub stub = WarningErrorListControllerStub.Factory
					.newInstance(this.warningErrorListController);
			this.warningErrorListController.setControllerStub(stub);

			initSimulationControllerProperties(warningErrorListController, aupGroup);
			this.registerChildController(warningErrorListController);
			this.warningErrorListController.start(null);
		}

		return this.warningErrorListController;
	}

	/**
	 * Uses the same create-or-reuse rule as getWarningErrorListController. aupGroup is not read
	 * here, so this window never gets a simulation border.
	 */
	private NextUupTimeControllerImpl getNextUupTimeController(AupGroup aupGroup) {
		if (this.nextUupTimeController == null || this.nextUupTimeController.getState() == ControllerState.DISPOSED) {
			nextUupTimeController = new NextUupTimeControllerImpl();
			NextUupTimeControllerStub stub = NextUupTimeControllerStub.Factory.newInstance(this.nextUupTimeController);
			this.nextUupTimeController.setControllerStub(stub);

			this.registerChildController(nextUupTimeController);
			this.nextUupTimeController.start(null);
		}

		return this.nextUupTimeController;
	}
	
	/**
	 * Uses the same create-or-reuse rule. The stub for it comes from
	 * PublishUupTimeControllerStub.Factory.
	 */
	private PublishUupControllerImpl getPublishUupController(AupGroup aupGroup) {
		if (this.publishUupControllerImpl == null || this.publishUupControllerImpl.getState() == ControllerState.DISPOSED) {
			publishUupControllerImpl = new PublishUupControllerImpl();
			PublishUupTimeControllerStub stub = PublishUupTimeControllerStub.Factory.newInstance(this.publishUupControllerImpl);
			this.publishUupControllerImpl.setControllerStub(stub);

			this.registerChildController(publishUupControllerImpl);
			this.publishUupControllerImpl.start(null);
		}

		return this.publishUupControllerImpl;
	}

	public void launchASMonitor(QueryByUnitModel query, AupGroup aupGroup) {
		// Each call opens a new monitor window, so several can run at once. Its id, for example
		// "AS monitor query controller #3", is stored before start(null) as the key that
		// taskStatusChanged uses.
		String id = "AS monitor query controller #" + Integer.toString(this.idCounter++);

		ASMonitorQueryControllerImpl ctrl = new ASMonitorQueryControllerImpl(
				this.getControllerStub(), query, id, aupGroup);
		ASMonitorQueryControllerStub stub = ASMonitorQueryControllerStub.Factory.newInstance(ctrl);
		ctrl.setControllerStub(stub);

		this.registerChildController(ctrl);

		this.asMonitorQueryControllers.put(id, ctrl);

		ctrl.start(null);
	}

	/**
	 * Allows only one AUP creation at a time. While aupCreationController is set, a second request
	 * shows an error dialog instead, until the first window is disposed and the field is cleared.
	 */
	public void launchAupCreation(UnitHeader amc, AupGroup aupGroup) {
		if (this.aupCreationController == null) {
			AupCreationControllerImpl ctrl = new AupCreationControllerImpl(amc,
					this.getControllerStub(), accessManager, aupGroup);

			AupCreationControllerStub stub = AupCreationControllerStub.Factory.newInstance(ctrl);
			ctrl.setControllerStub(stub);
			initSimulationControllerProperties(ctrl, aupGroup);
			this.registerChildController(ctrl);

			this.aupCreationController = ctrl;

			ctrl.start(null);
		} else {
			notifyMessage(MessageLevel.ERROR, "Error", "AUP creation already in progress", "", PromptOptions.OK);
		}
	}

	/**
	 * Windows are keyed by aup.getAup().getUid(). When one is already open it is only brought to
	 * front, and this call's readonly and changed values are not applied to it. Unlike
	 * notifyMergeCDRFinished, no simulation border is set here.
	 */
	public void launchAupEdition(UsageContext context, EditableAup aup, boolean readonly, boolean changed,
			String requesterId, AupGroup aupGroup) {
		AupEditionController existingController = this.aupEditionControllers.get(aup.getAup().getUid());

		if (existingController == null) {
			AupEditionControllerImpl ctrl = new AupEditionControllerImpl(aup, changed, readonly,
					this.getControllerStub(), aupGroup);
			AupEditionControllerStub stub = AupEditionControllerStub.Factory.newInstance(ctrl);
			ctrl.setControllerStub(stub);

			this.registerChildController(ctrl);

			this.aupEditionControllers.put(aup.getAup().getUid(), ctrl);

			ctrl.start(null);
		} else {
			existingController.toFront();
		}
	}

	/**
	 * Sets the map time to a period covering the validity of every AUP in the list, then queues
	 * the AUPs and plots the first. For example, validities D 06:00–D+1 06:00 and D+1 06:00–D+2
	 * 06:00 give a span from D 06:00 to D+2 06:00. The list must hold at least one AUP, because
	 * start is dereferenced after the loop.
	 */
	public void launchViewAndPlot(UsageContext context, List<EditableAup> aupList, boolean readonly, boolean changed,
			String requesterId, AupGroup aupGroup) {
		
		DateTime start = null;
		DateTime end = null;
		Period spanPeriod = new Period();

		// Determine the period spanned by all AUPs to plot
		for (EditableAup aupitem : aupList) {
			// Keeps the earliest validity start seen so far.
			if (start == null || start.getTime() > aupitem.getAup().getValidity().getStart().getTime()) {
				start = aupitem.getAup().getValidity().getStart();
			}

			// Keeps the latest validity end seen so far.
			if (end == null || (end != null && end.getTime() < aupitem.getAup().getValidity().getEnd().getTime())) {
				end = aupitem.getAup().getValidity().getEnd();
			}
		}

		spanPeriod.setStart(start);
		spanPeriod.setEnd(end);

		// The map is moved to the start of the span before any AUP is plotted.
		launch(new AupSetMapTimeTask(new UsageContext(CiamContext.Ciam).append(CiamContext.Aup).append(CiamContext.Edit), ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(), start.getTime(), spanPeriod));
		// Because a stack is used, the list [A, B, C] is plotted in the order C, B, A.
		for (EditableAup aupItem : aupList) {
			 aupsToViewAndPlot.push(aupItem);
		}
		
		// Starts plotting the first queued AUP. The rest wait for later calls to
		// notifyMergeCDRFinished.
		this.notifyMergeCDRFinished(aupGroup);
	}

	/**
	 * Handles one queued AUP per call. A new read-only window is created with setAndPlot(true) and
	 * started, and the next AUP waits until this method is called again. If a live window already
	 * exists for that uid, it is brought to front and replotted, and the method recurses at once
	 * because no new window has been started. Once the stack is empty, any collected failures are
	 * reported.
	 */
	public void notifyMergeCDRFinished(AupGroup aupGroup) {

		// Wait until AirSpace Map has performed Merge Cdr in orther to
		// Launch first Edit View Aup
		if (!this.aupsToViewAndPlot.empty()) {
			EditableAup aupItem = aupsToViewAndPlot.pop();
			AupEditionControllerImpl existingController = this.aupEditionControllers.get(aupItem.getAup().getUid());

			// A window that is still in the map but already disposed is replaced rather than
			// reused.
			if (existingController == null || (existingController != null && existingController.getState() == ControllerState.DISPOSED)) {
				existingController = new AupEditionControllerImpl(aupItem, false, true,
						this.getControllerStub(), aupGroup);
				AupEditionControllerStub stub = AupEditionControllerStub.Factory.newInstance(existingController);
				existingController.setControllerStub(stub);
				existingController.setAndPlot(true);

				initSimulationControllerProperties(existingController, aupGroup);

				this.registerChildController(existingController);

				this.aupEditionControllers.put(aupItem.getAup().getUid(), existingController);

				// begin plotting the aup in the map
				existingController.start(null);
			} else {
				existingController.toFront();
				existingController.plot();
				this.notifyMergeCDRFinished(aupGroup);
			}
		} else {
			// This branch also runs when nothing was queued. With no recorded failures it shows
			// nothing.
			if (this.viewAndPlotErrorsReportItems.size() > 0) {
				
				StringBuffer errors = new StringBuffer();
				errors.append("Following AUP Failed to Plot").append("\n");
				errors.append("\n");
				
				for (ValidationReportItem error : this.viewAndPlotErrorsReportItems) {
					errors.append("- "+error.getErrorMessage()).append("\n");
				}
				errors.append("\n");
				errors.append("Please retry plotting these AUPs individually").append("\n");
				CHMIOptionPane.showMessageDialog( DesktopManager.getInstance().getDesktopFrame(), errors.toString(), "", "Error", JOptionPane.ERROR_MESSAGE );
			
				this.viewAndPlotErrorsReportItems.clear();
			}
		}
	}

	/**
	 * Called when the CDR merge of one AUP ends. On failure it records a WARNING item whose text
	 * is the AMC business id of the first state, "AUP" or "UUP", the status and the last update
	 * formatted as yyyy/MM/dd HH:mm, each blank when null, separated by two spaces. It then
	 * continues with the next queued AUP.
	 */
	public void notifyMergeCDRFinished(EditableAup editableAup, AupGroup aupGroup, boolean finishedWithError) {
		DateTimeFormat format = new DateTimeFormat("yyyy/MM/dd HH:mm"); 
		if (finishedWithError) {
			ValidationReportItem error = new ValidationReportItem();
			error.setClassification(ValidationClassification.WARNING);
			// Reads getStates()[0], so the AUP must carry at least one state. It is labelled AUP
			// only when it is an Aup instance and UUP otherwise.
			error.setErrorMessage((editableAup.getAup().getStates()[0].getAmcId().getBusinessId() != null ? editableAup.getAup().getStates()[0].getAmcId().getBusinessId() : "")+ 
					"  " +
					(editableAup.getAup() instanceof Aup ? "AUP" : "UUP") + 
					"  " +
					(editableAup.getAup().getStatus() != null ? editableAup.getAup().getStatus().toString() : "")+
					"  " +
					(editableAup.getAup().getLastUpdate() != null ? format.format(editableAup.getAup().getLastUpdate()) : ""));				

			this.viewAndPlotErrorsReportItems.add(error);
		}

		this.notifyMergeCDRFinished(aupGroup);
	}

	public void showAndPlotAup(UsageContext context, List<AupHeader> aups, boolean readonly, String requesterId,
			boolean isFmp, AupGroup aupGroup) {
		// The task id is recorded so the task's status is routed back to the requesting query
		// window.
		Long id = new Long(launch(new ViewAndPlotAupTask(context, aups, requesterId, isFmp, aupGroup)));
		this.taskRequesterIds.put(id, requesterId);
	}

	public void showAup(UsageContext context, List<AupHeader> aups, boolean readonly, String requesterId,
			boolean isFmp, AupGroup aupGroup) {
		// Read-only mode views all given headers in one ViewAupTask. Edit mode opens only
		// aups.get(0) through EditAupTask, so the list must not be empty.
		if (readonly) {
			Long id = new Long(launch(new ViewAupTask(context, aups, requesterId, isFmp, aupGroup)));
			this.taskRequesterIds.put(id, requesterId);
		} else {
			Long id = new Long(launch(new EditAupTask(context, this.accessManager, aups.get(0), requesterId, aupGroup)));
			this.taskRequesterIds.put(id, requesterId);
		}
	}

	/**
	 * Creates a UUP from the given AUP header for its AMC, recording the requester as showAup
	 * does.
	 */
	public void createUup(UsageContext context, AupHeader aup, String requesterId, AupGroup aupGroup) {
		Long id = new Long(
				launch(new UupCreationTask(context, aup.getAmcId(), aup, requesterId, aupGroup)));
		this.taskRequesterIds.put(id, requesterId);
	}

	/**
	 * This task is not recorded in taskRequesterIds, so no query window follows its status.
	 */
	public void addToRepetitives(UsageContext context, UnitHeader amc, List<RepetitiveStatement> statementsToAdd, AupGroup aupGroup) {
		launch(new AddToRepetitivesTask(context, this.accessManager, amc, statementsToAdd, aupGroup));
	}

	/**
	 * Keeps one repetitive editor at a time. If the open editor belongs to the same AMC business
	 * id, the statements are added to it. If it belongs to another AMC, the open editor is asked
	 * to prepare shutdown, and only on SUCCESS is it shut down and this call retried. Any other
	 * status keeps the open editor and drops the request.
	 */
	public void launchRepetitiveEdition(final UsageContext context, final RepetitiveContainer container, final List<RepetitiveStatement> statementsToAdd,
			final boolean changed, final AupGroup aupGroup) {

		if (repetitiveEditionController == null) {
			RepEditionControllerImpl ctrl = new RepEditionControllerImpl(container, changed,
					this.getControllerStub(), aupGroup);

			RepEditionControllerStub stub = RepEditionControllerStub.Factory.newInstance(ctrl);
			ctrl.setControllerStub(stub);
			this.registerChildController(ctrl);

			this.repetitiveEditionController = ctrl;

			// The editor is started before addStatements, so the statements reach a running
			// editor.
			ctrl.start(null);
			repetitiveEditionController.addStatements(statementsToAdd);
		} else {
			final String currentBusinessId = EnvObjectHeaderHelper
					.getBusinessId(this.repetitiveEditionController.getRepetitives().getAmcId());
			final String newBusinessId = EnvObjectHeaderHelper.getBusinessId(container.getAmcId());

			// equals is called on the current editor's id, so that business id must not be null.
			if (currentBusinessId.equals(newBusinessId)) {
				repetitiveEditionController.addStatements(statementsToAdd);
			} else {
				this.repetitiveEditionController.prepareShutdown(new IProcedureStatusListener() {
					public void procedureCompleted(ProcedureStatus status) {
						if (status == ProcedureStatus.SUCCESS) {
							CiamEditionControllerImpl.this.repetitiveEditionController.shutdown();
							// The retry opens a new editor only if repetitiveEditionController has
							// been cleared by then. Otherwise it takes this else branch again.
							launchRepetitiveEdition(context, container, statementsToAdd, changed, aupGroup);
						} // else nothing to do
					}
				});
			}
		}
	}

	public void launchAupQuery(QueryByUnitModel query, AupGroup aupGroup) {
		// Opens a new query window each call, sharing idCounter with the monitor windows; the id
		// is the key taskStatusChanged uses.
		String id = "Aup query controller #" + Integer.toString(this.idCounter++);

		AupQueryControllerImpl ctrl = new AupQueryControllerImpl(this.getControllerStub(),
				query, id, aupGroup);
		AupQueryControllerStub stub = AupQueryControllerStub.Factory.newInstance(ctrl);
		ctrl.setControllerStub(stub);

		this.registerChildController(ctrl);
		
		initSimulationControllerProperties(ctrl, aupGroup);

		this.aupQueryControllers.put(id, ctrl);

		ctrl.start(null);
	}

	/**
	 * Marks simulation windows with a 3-pixel line border: blue for BASELINE groups and green for
	 * any other group type. A null aupGroup leaves the view's border unchanged.
	 */
	private static void initSimulationControllerProperties(AbstractUIController<?> ctrl, AupGroup aupGroup) {

		Border simulationBorderAup = BorderFactory.createLineBorder(Color.BLUE, 3);
		Border simulationBorderUup = BorderFactory.createLineBorder(Color.GREEN, 3);

		if (aupGroup != null) {
			ctrl.getView().setBorder(
					aupGroup.getGroupType() == AUPType.BASELINE ? simulationBorderAup : simulationBorderUup);
		}
	}

	/**
	 * Shows the list of AUP groups. A live window is only brought to front and is not given this
	 * reply; refreshAupGroupListController is what updates an existing window's content.
	 */
	public void displayResult(List<AupGroup> reply) {
		if (this.aupGroupQueryController != null && this.aupGroupQueryController.getState() != ControllerState.DISPOSED) {
			this.aupGroupQueryController.toFront();
		} else {
			this.aupGroupQueryController = new AupGroupQueryControllerImpl(this.getControllerStub(), reply,
							accessManager);

			AupGroupQueryControllerStub stub = AupGroupQueryControllerStub.Factory.newInstance(this.aupGroupQueryController);
			this.aupGroupQueryController.setControllerStub(stub);

			this.registerChildController(this.aupGroupQueryController);

			this.aupGroupQueryController.start(null);
		}
	}

	public void launchRefreshAupGroupListController() {
		// Starts the background refresh of the AUP group list under the listAupGroups context.
		launch(new RefreshAupGroupTask(getBaseContext().append(CiamContext.listAupGroups), this.accessManager));
	}
	
	/**
	 * Does nothing when no group window has ever been created. The stored window is updated even
	 * if it has been disposed.
	 */
	public void refreshAupGroupListController(final List<AupGroup> reply) {
		if (this.aupGroupQueryController != null) {
			this.aupGroupQueryController.refreshAupGroupList(reply);
		}
	}

	/**
	 * Asks the user to choose an AMC by business id and returns its UnitHeader, or null on cancel
	 * or close. IDs are sorted alphabetically for the combo box. The choice is read after
	 * setVisible(true) returns, so this relies on the dialog blocking until it is disposed.
	 */
	public UnitHeader promptForImpersonation(UsageContext context, List<UnitHeader> allAmcs, boolean canSelectAmc,
			AupGroup aupGroup) {
		List<String> ids = new ArrayList<String>();
		for (UnitHeader ref : allAmcs) {
			ids.add(EnvObjectHeaderHelper.getBusinessId(ref));
		}
		Collections.sort(ids);

		final ImpersonateDialog dlg = new ImpersonateDialog(
				DesktopManager.getInstance().getDesktopFrame(), aupGroup);
		dlg.getDialogHeader().setIcon(
				ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/selveria_72.gif"));
		dlg.getDialogHeader().setFeedbackIcon(
				ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/windows-warning_big.png"));

		dlg.getUnitComboBox().setModel( new DefaultComboBoxModel<String>( ids.toArray( ArrayUtils.EMPTY_STRING_ARRAY ) ) );
		// When the user may not choose, the first sorted ID is preselected and the combo is
		// disabled, so OK is enabled at once. Otherwise nothing is selected and OK stays disabled
		// until the user picks an ID.
		dlg.getUnitComboBox().setSelectedIndex(canSelectAmc ? -1 : 0);
		dlg.getUnitComboBox().setEnabled(canSelectAmc);
		dlg.getUnitComboBox().addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dlg.getOkButton().setEnabled(dlg.getUnitComboBox().getSelectedIndex() >= 0);
			}
		} );

		dlg.getCancelButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing the selection before disposing is what makes the method return null for
				// Cancel.
				dlg.getUnitComboBox().setSelectedIndex( -1 );
				dlg.dispose();
			}
		} );

		dlg.getOkButton().setEnabled(dlg.getUnitComboBox().getSelectedIndex() >= 0);

		dlg.getOkButton().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				dlg.dispose();
			}
		});

		// DO_NOTHING_ON_CLOSE together with the windowClosing listener makes the title-bar close
		// act exactly like Cancel.
		dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dlg.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dlg.getUnitComboBox().setSelectedIndex(-1);
				dlg.dispose();
			}
		} );

		dlg.setVisible(true);

		UnitHeader selectedUnit = null;
		String selectedId = (String) dlg.getUnitComboBox().getSelectedItem();
		if (selectedId != null) {
			// If two units share a business id, the first one in allAmcs is returned.
			for (UnitHeader unit : allAmcs) {
				if (EnvObjectHeaderHelper.getBusinessId(unit).equals(selectedId)) {
					selectedUnit = unit;
					break;
				}
			}
		}
		return selectedUnit;
	}

	/**
	 * Lets the user pick one area from allRsas, with rows shown or hidden by the AMA, NAM and RCA
	 * check boxes. It returns the area, or null on cancel, close or an empty table. The selection
	 * listener copies the choice into the selection list, because the table is not read after the
	 * dialog closes.
	 */
	public RsaAllocation selectRsa(final UsageContext context, List<RsaAllocation> allRsas, final boolean repetitive,
			AupGroup aupGroup) {

		final SelectRsaDialog dlg = new SelectRsaDialog(DesktopManager.getInstance().getDesktopFrame());
		final List<RsaAllocation> selection = new ArrayList<RsaAllocation>();

		dlg.getDialogHeader().setIcon(
				ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/exportpref_wiz_editline.gif"));
		if (repetitive) {
			dlg.getDialogHeader().setSecondaryText("Choose an area to add to the repetitive allocation data.");
		} else {
			dlg.getDialogHeader().setSecondaryText("Choose an area to add to the AUP.");
		}

		final RsaTableModel model = new RsaTableModel(allRsas, RsaTableModel.RsaTableMode.MODE_SELECT_RSA, null,
				dlg.getTable(), new TableFilter<AupCategory>() {
					// Areas of any category other than the three checked ones are never shown.
					public boolean accept(AupCategory object) {
						switch (object) {
						case AMA:
							return dlg.getAmaCheckBox().isSelected();
						case NAM:
							return dlg.getNamCheckBox().isSelected();
						case RCA:
							return dlg.getRcaCheckBox().isSelected();
						}

						return false;
					}
				}, null, null, getCurrentAupDayStart());

		dlg.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dlg.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				dlg.getSelectButton().setEnabled(dlg.getTable().getSelectedRowCount() == 1);

				selection.clear();

				for (int row : dlg.getTable().getSelectedRows()) {
					// Visible row indices are mapped back through the model, because filtering and
					// sorting reorder the rows.
					selection.add(model.getObjectAtVisibleRow(row));
				}
			}
		});

		ActionListener filterListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Any category box toggle filters and sorts the rows again.
				model.filterAndSort();
			}
		};

		dlg.getAmaCheckBox().addActionListener(filterListener);
		dlg.getNamCheckBox().addActionListener(filterListener);
		dlg.getRcaCheckBox().addActionListener(filterListener);

		dlg.getCancelButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selection.clear();
				dlg.dispose();
			}
		});

		dlg.getSelectButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dlg.dispose();
			}
		});

		dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dlg.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				selection.clear();
				dlg.dispose();
			}
		});

		// Preselecting row 0 fires the selection listener, so selection already holds the first
		// row if Select is pressed straight away.
		if (dlg.getTable().getRowCount() > 0) {
			dlg.getTable().getSelectionModel().setSelectionInterval(0, 0);
			dlg.getSelectButton().setEnabled(true);
		} else {
			dlg.getTable().getSelectionModel().setSelectionInterval(-1, -1);
			dlg.getSelectButton().setEnabled(false);
		}

		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);

		if (selection.size() == 0)
			return null;

		return selection.get(0);
	}

	/**
	 * Picks one CDR portion of the given route. isOpenable decides which categories are listed and
	 * coloured: when openable, TWO rows are listed in the CDR2 colour while ZERO and ONE are grey
	 * and appear only with Show all; otherwise ZERO and ONE are listed in the ATS CDR1 colour and
	 * TWO is grey. Duplicate rows are removed before display.
	 */
	public CdrAllocation selectCdr(UsageContext context, RouteHeader route, boolean isOpenable,
			List<CdrAllocation> allCdrs, boolean repetitive, AupGroup aupGroup) {

		// create GUI
		final SelectCdrDialog dlg = new SelectCdrDialog(DesktopManager.getInstance().getDesktopFrame());
		final List<CdrAllocation> selection = new ArrayList<CdrAllocation>();

		dlg.getDialogHeader().setIcon(
				ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/exportpref_wiz_editline.gif"));
		if (repetitive) {
			dlg.getDialogHeader()
					.setSecondaryText("Choose a CDR portion to add to the repetitive allocation data.");
		} else {
			dlg.getDialogHeader().setSecondaryText("Choose a CDR portion to add to the AUP.");
		}
		dlg.getRouteNameLabel().setText(EnvObjectHeaderHelper.getBusinessId(route));
		dlg.getShowAllCheckbox().setSelected(false);

		// create filtered model
		Color atsCdr1Color = isOpenable ? Color.GRAY : PreferenceService
				.getValue(CiamPreferences.ATS_CDR1_TEXT_COLOR);
		Color cdr2Color = isOpenable ? PreferenceService
				.getValue(CiamPreferences.CDR2_TEXT_COLOR) : Color.GRAY;
		// The rows start with Show all off, so the default set is whatever filterCdrs keeps for
		// all=false.
		final CdrTableModel model = new CdrTableModel(getDuplicateFilteredCdrs(filterCdrs(allCdrs, false, isOpenable)),
				CdrTableModel.CdrTableMode.MODE_SELECT_CDR, null, dlg.getTable(), null, null,
				new CdrSelectionColorProvider(atsCdr1Color, cdr2Color), getCurrentAupDayStart());

		// add contiguous segment selection filter to table
		dlg.getTable().setSelectionModel(
				new ChmiFilterableSelectionModel(model, new ContiguousCdrSelectionFilter(isOpenable)));

		dlg.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dlg.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				dlg.getSelectButton().setEnabled(dlg.getTable().getSelectedRowCount() == 1);

				selection.clear();

				for (int row : dlg.getTable().getSelectedRows()) {
					selection.add(model.getObjectAtVisibleRow(row));
				}
			}
		});

		ActionListener filterListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Toggling Show all rebuilds the rows from the full allCdrs list, with the same
				// duplicate removal applied.
				model.setContent(getDuplicateFilteredCdrs(filterCdrs(allCdrs, dlg
						.getShowAllCheckbox().isSelected(), isOpenable)));
			}
		};

		dlg.getShowAllCheckbox().addActionListener(filterListener);

		dlg.getCancelButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selection.clear();
				dlg.dispose();
			}
		});

		dlg.getSelectButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dlg.dispose();
			}
		});

		dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dlg.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				selection.clear();
				dlg.dispose();
			}
		});

		if (dlg.getTable().getRowCount() > 0) {
			dlg.getTable().getSelectionModel().setSelectionInterval(0, 0);
			dlg.getSelectButton().setEnabled(true);
		} else {
			dlg.getTable().getSelectionModel().setSelectionInterval(-1, -1);
			dlg.getSelectButton().setEnabled(false);
		}

		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);

		if (selection.size() > 0) {
			return selection.get(0);
		}

		return null;
	}

	/**
	 * Allows one route selection at a time. The new controller is registered but not started here,
	 * and the result of its selectRoute() is returned directly. While routeSelectionController is
	 * set, an error dialog is shown and null is returned.
	 */
	public ManualRouteSelection selectRoute(UsageContext context, UnitHeader amc, Period period,
			ManageableRoutes portions, DateTime lastUpdate, FuaServiceContext ctx, AupGroup aupGroup) {
		if (routeSelectionController == null) {
			RouteSelectionControllerImpl ctrl = new RouteSelectionControllerImpl(context, amc, period,
					portions, lastUpdate, ctx);

			RouteSelectionControllerStub stub = RouteSelectionControllerStub.Factory.newInstance(ctrl);
			ctrl.setControllerStub(stub);
			routeSelectionController = ctrl;
			this.registerChildController(ctrl);

			return ctrl.selectRoute();
		} else {
			CHMIOptionPane.showMessageDialog( DesktopManager.getInstance().getDesktopFrame(),
						"Route Selection already in progress", "", "Error", JOptionPane.ERROR_MESSAGE );
		}

		return null;
	}

	/**
	 * Follows the same single-instance rule for the nil AUP information. It returns what
	 * getNilAupInfos() gives, or null when one is already in progress.
	 */
	public Aup getNilAupInfo(UsageContext context, AupGroup aupGroup) {
		if (nilAupInfoController == null) {
			NilAupInfoControllerImpl ctrl = new NilAupInfoControllerImpl(context);

			NilAupInfoControllerStub stub = NilAupInfoControllerStub.Factory.newInstance(ctrl);
			ctrl.setControllerStub(stub);
			nilAupInfoController = ctrl;
			this.registerChildController(ctrl);

			return ctrl.getNilAupInfos();
		} else {
			CHMIOptionPane.showMessageDialog( DesktopManager.getInstance().getDesktopFrame(),
					"Nil Aup Information already in progress", "", "Error", JOptionPane.ERROR_MESSAGE );
		}

		return null;
	}

	/**
	 * Edits a copy of one route allocation and returns the edited copy, or null on cancel or
	 * close; original itself is not changed here. With mustChange set, OK is enabled only once the
	 * copy differs from original by equals. OK checks the copy with validateAupStatement against
	 * aupSlices and leaves the dialog open on failure.
	 */
	public CdrAllocation editCdr(CdrAllocation original, boolean mustChange, List<Period> aupSlices, DateTime aupDayStart) {

		final List<CdrAllocation> cdrs = new ArrayList<CdrAllocation>();
		cdrs.add(original.copy());

		final StatementEditionDialog dlg = new StatementEditionDialog(DesktopManager.getInstance()
				.getDesktopFrame(), false);

		dlg.setSize(new Dimension(800, 300));
		dlg.setTitle("Edit Route Statement");

		// Sets a preferred width for each of the first ten columns. getColumn throws if the table
		// has fewer columns than this array lists.
		final int[] cdrColWidths = new int[] { 30, 30, 40, 40, 40, 40, 40, 40, 50, 100 };

		dlg.getDialogHeader().setIcon(
				ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/exportpref_wiz_editline.gif"));
		dlg.getDialogHeader().setPrimaryText("Edit Route Allocation Data");

		// The model is not kept in a variable. Only the edition listener, which re-evaluates OK
		// after each edit, and the table are passed in.
		new CdrTableModel(cdrs,
				CdrTableModel.CdrTableMode.MODE_EDIT_CDR, new IEditionListener() {
					public void editionPerformed() {
						dlg.getOkButton().setEnabled(
								!mustChange || !cdrs.get(0).equals(original));
					}
				}, dlg.getTable(), null, null, null, aupDayStart);

		for (int i = 0; i < cdrColWidths.length; i++) {
			TableColumn col = dlg.getTable().getColumnModel().getColumn(i);

			col.setPreferredWidth(cdrColWidths[i]);
			col.setWidth(cdrColWidths[i]);
		}

		if (mustChange) {
			dlg.getOkButton().setEnabled(false);
		}

		dlg.getOkButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (CiamEditionControllerImpl.validateAupStatement(dlg, cdrs.get(0), aupSlices)) {
					dlg.dispose();
				}
			}
		});

		dlg.getCancelButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cdrs.clear();
				dlg.dispose();
			}
		});

		dlg.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cdrs.clear();
				dlg.dispose();
			}
		});

		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);

		// cdrs still holds the edited copy unless Cancel or close emptied it.
		return cdrs.size() == 1 ? cdrs.get(0) : null;
	}

	/**
	 * Repetitive route variant. OK also needs a defined applicability, and it must pass
	 * validateRepetitiveStatement and then validateAupStatement with null slices, which means no
	 * AUP period limit applies.
	 */
	public RepetitiveCdrAllocation editRepetitiveCdr(RepetitiveCdrAllocation original, boolean mustChange) {

		final List<RepetitiveCdrAllocation> cdrs = new ArrayList<RepetitiveCdrAllocation>();
		cdrs.add(original.copy());

		final StatementEditionDialog dlg = new StatementEditionDialog(DesktopManager.getInstance()
				.getDesktopFrame(), false);

		dlg.setSize(new Dimension(1000, 300));
		dlg.setName("Edit Repetitive Route Statement");
		dlg.setTitle("Edit Repetitive Route Statement");

		final int[] cdrColWidths = new int[] { 40, 40, 40, 40, 30, 30, 40, 40, 40, 40, 40, 40, 50, 100 };

		dlg.getDialogHeader().setIcon(
				ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/exportpref_wiz_editline.gif"));
		dlg.getDialogHeader().setPrimaryText("Edit Repetitive Route Allocation Data");

		new RepetitiveCdrTableModel(cdrs,
				RepetitiveCdrTableModel.RepCdrTableMode.MODE_EDIT_REP_CDR, new IEditionListener() {
					public void editionPerformed() {
						dlg.getOkButton().setEnabled(
								isApplicabilityDefined(cdrs.get(0)) && (!mustChange || !cdrs.get(0).equals(original)));
					}
				}, dlg.getTable(), null, null);

		for (int i = 0; i < cdrColWidths.length; i++) {
			TableColumn col = dlg.getTable().getColumnModel().getColumn(i);

			col.setPreferredWidth(cdrColWidths[i]);
			col.setWidth(cdrColWidths[i]);
		}

		// Sets the same OK state the edition listener would compute before any edit has been made.
		if (mustChange || !isApplicabilityDefined(cdrs.get(0))) {
			dlg.getOkButton().setEnabled(false);
		}

		dlg.getOkButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (CiamEditionControllerImpl.validateRepetitiveStatement(dlg, cdrs.get(0))
						&& CiamEditionControllerImpl.validateAupStatement(dlg, cdrs.get(0).getCdrAllocation(), null)) {
					dlg.dispose();
				}
			}
		});

		dlg.getCancelButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cdrs.clear();
				dlg.dispose();
			}
		});

		dlg.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cdrs.clear();
				dlg.dispose();
			}
		});

		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);

		return cdrs.size() == 1 ? cdrs.get(0) : null;
	}

	/**
	 * Edits copies of several area allocations together and returns the edited list. It returns
	 * null on cancel, on close, or when originalRsas is empty. The expand above and below boxes
	 * apply to every copy at once. The mustChange test compares only the first copy with the first
	 * original.
	 */
	public List<RsaAllocation> editRsa(List<RsaAllocation> originalRsas, boolean mustChange, List<Period> aupSlices, DateTime aupDayStart) {

		final List<RsaAllocation> copyOfRsas = new ArrayList<RsaAllocation>();
		for ( RsaAllocation originalRsa: originalRsas) {
			copyOfRsas.add( originalRsa.copy() );
		}

		final StatementEditionDialog dlg = new StatementEditionDialog( DesktopManager.getInstance().getDesktopFrame(),
			true );

		dlg.setSize( new Dimension( 800, 600 ) );
		dlg.setResizable( true );
		dlg.setName( "Edit Area Statement" );
		dlg.setTitle( "Edit Area Statement" );

		final int[] colWidths = new int[] { 30, 10,10, 50, 30, 30, 40, 40, 40, 40, 100 };

		dlg.getDialogHeader().setIcon(ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/exportpref_wiz_editline.gif"));
		dlg.getDialogHeader().setPrimaryText( "Edit Area Allocation Data" );

		IEditionListener listener = new IEditionListener() {
			public void editionPerformed() {
				dlg.getOkButton().setEnabled( !mustChange || !copyOfRsas.get(0).equals(originalRsas.get(0)) );
			}
		};

		// Writes the box state into every copy, then re-evaluates OK.
		dlg.getExpandAbove().addActionListener( e-> {
			for (RsaAllocation alloc:  copyOfRsas) {
				alloc.setExpandAbove( dlg.getExpandAbove().isSelected() );
			}
			listener.editionPerformed();
		} );

		dlg.getExpandBelow().addActionListener( e-> {
			for (RsaAllocation alloc:  copyOfRsas) {
				alloc.setExpandBelow( dlg.getExpandBelow().isSelected() );
			}
			listener.editionPerformed();
		} );

		RsaTableModel rsaTableModel = new RsaTableModel( copyOfRsas, RsaTableModel.RsaTableMode.MODE_EDIT_RSA,
				listener, dlg.getTable(), null, null, null, aupDayStart );

		dlg.getTable().setModel( rsaTableModel );
		// The table gets this model and an EditStatementPopup bound to it.
		dlg.getTable().addMouseListener( new EditStatementPopup<>(rsaTableModel) );

		for (int i = 0; i < colWidths.length; i++) {
			TableColumn col = dlg.getTable().getColumnModel().getColumn( i );

			col.setPreferredWidth( colWidths[ i ] );
			col.setWidth( colWidths[ i ] );
		}

		if (mustChange) {
			dlg.getOkButton().setEnabled( false );
		}

		// Each box starts ticked if any copy has that flag set to true, and a null flag counts as
		// false. For example, copies with expandAbove true and null tick Expand above. setSelected
		// fires no ActionEvent, so this does not write back into the copies.
		dlg.getExpandAbove().setSelected( false );
		dlg.getExpandBelow().setSelected( false );

		for (RsaAllocation alloc: copyOfRsas) {
			if (!alloc.isExpandAboveNull() && alloc.getExpandAbove())
				dlg.getExpandAbove().setSelected( true );

			if (!alloc.isExpandBelowNull() && alloc.getExpandBelow())
				dlg.getExpandBelow().setSelected( true );
		}

		dlg.getOkButton().addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (RsaAllocation alloc: copyOfRsas) {
					// A failed check shows an error and keeps the dialog open.
					if (!CiamEditionControllerImpl.validateAupStatement( dlg, alloc, aupSlices ))
						return;
				}
				dlg.dispose();
			}
		} );

		dlg.getCancelButton().addActionListener( new ActionListener() {
	  		public void actionPerformed(ActionEvent e) {
				copyOfRsas.clear();
	  			dlg.dispose();
	  		}
		} );

		dlg.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				copyOfRsas.clear();
  			dlg.dispose();
	  		}
		});

		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);

		// An emptied list, from Cancel, close or empty input, becomes null.
		return (copyOfRsas.size() > 0) ? copyOfRsas : null;
	}

	/**
	 * Repetitive area variant for a single statement. OK follows the same rules as
	 * editRepetitiveCdr, and the expand boxes write into the wrapped RsaAllocation.
	 */
	public RepetitiveRsaAllocation editRepetitiveRsa(RepetitiveRsaAllocation original, boolean mustChange) {

		final List<RepetitiveRsaAllocation> rsas = new ArrayList<RepetitiveRsaAllocation>();
		rsas.add(original.copy());

		final StatementEditionDialog dlg = new StatementEditionDialog(DesktopManager.getInstance()
				.getDesktopFrame(), true);

		dlg.setSize(new Dimension(1000, 300));
		dlg.setName("Edit Repetitive Area Statement");
		dlg.setTitle("Edit Repetitive Area Statement");

		final int[] colWidths = new int[] { 30, 30, 30, 30, 30, 50, 30, 30, 40, 40, 40, 40, 100 };

		dlg.getDialogHeader().setIcon(
				ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/exportpref_wiz_editline.gif"));
		dlg.getDialogHeader().setPrimaryText("Edit Repetitive Area Allocation Data");

		IEditionListener listener = new IEditionListener() {
			public void editionPerformed() {
				dlg.getOkButton().setEnabled(
						isApplicabilityDefined(rsas.get(0)) && (!mustChange || !rsas.get(0).equals(original)));
			}
		};

		RepetitiveRsaTableModel rsaTableModel = new RepetitiveRsaTableModel( rsas,
				RepetitiveRsaTableModel.RepRsaTableMode.MODE_EDIT_REP_RSA, listener, dlg.getTable(), null, null );

		dlg.getTable().setModel( rsaTableModel );

		for (int i = 0; i < colWidths.length; i++) {
			TableColumn col = dlg.getTable().getColumnModel().getColumn(i);

			col.setPreferredWidth(colWidths[i]);
			col.setWidth(colWidths[i]);
		}

		if (mustChange || !isApplicabilityDefined(rsas.get(0)))
			dlg.getOkButton().setEnabled(false);

		dlg.getExpandAbove().addActionListener( e-> {
			rsas.get(0).getRsaAllocation().setExpandAbove(dlg.getExpandAbove().isSelected());
			listener.editionPerformed();
		} );

		dlg.getExpandBelow().addActionListener( e-> {
			rsas.get(0).getRsaAllocation().setExpandBelow(dlg.getExpandBelow().isSelected());
			listener.editionPerformed();
		} );

		RsaAllocation rsa = rsas.get(0).getRsaAllocation();

		// Initial box state, with a null flag shown as unticked. As in editRsa, setSelected does
		// not fire the action listeners added above.
		dlg.getExpandAbove().setSelected( (!rsa.isExpandAboveNull()) && rsa.getExpandAbove() );
		dlg.getExpandBelow().setSelected( (!rsa.isExpandBelowNull()) && rsa.getExpandBelow() );

		dlg.getOkButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (CiamEditionControllerImpl.validateRepetitiveStatement(dlg, rsas.get(0))
						&& CiamEditionControllerImpl.validateAupStatement(dlg,
								rsas.get(0).getRsaAllocation(), null)) {
					dlg.dispose();
				}
			}
		});

		dlg.getCancelButton().addActionListener( new ActionListener() {
	  		public void actionPerformed(ActionEvent e) {
				rsas.clear();
	  			dlg.dispose();
	  		}
		} );

		dlg.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				rsas.clear();
  			dlg.dispose();
	  		}
		});

		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);

		return rsas.size() == 1 ? rsas.get(0) : null;
	}

	/**
	 * Edits copies of FUA/EU RS restrictions and returns them, or null on cancel, close or empty
	 * input. OK closes without any validation. The mustChange test compares only the first copy
	 * with the first original.
	 */
	public List<FuaRestriction> editFuaRestrictions(List<FuaRestriction> originalFuaRestrictions, boolean mustChange) {

		final List<FuaRestriction> copyOfFuaRestrictions = new ArrayList<FuaRestriction>();
		for ( FuaRestriction originalFuaRestriction: originalFuaRestrictions) {
			copyOfFuaRestrictions.add( originalFuaRestriction.copy() );
		}

		final StatementEditionDialog dlg = new StatementEditionDialog(DesktopManager.getInstance()
				.getDesktopFrame(), false);

		dlg.setSize(new Dimension(800, 600));
		dlg.setResizable( true );
		dlg.setName("Edit FUA/EU RS");
		dlg.setTitle("Edit FUA/EU RS");

		final int[] colWidths = new int[] { 50, 10, 300 };

		dlg.getDialogHeader().setIcon(
				ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/exportpref_wiz_editline.gif"));
		dlg.getDialogHeader().setPrimaryText("Edit FUA/EU RS Data");

		FuaRsTableModel fuaRsTableModel = new FuaRsTableModel(copyOfFuaRestrictions,
				FuaRsTableModel.FuaRsTableMode.MODE_EDIT_FUA, new IEditionListener() {
					public void editionPerformed() {
						dlg.getOkButton().setEnabled(
								!mustChange || !copyOfFuaRestrictions.get(0).equals(originalFuaRestrictions.get(0)));
					}
				}, dlg.getTable(), new FuaRestrictionColourProvider());

		dlg.getTable().setModel( fuaRsTableModel );

		for (int i = 0; i < colWidths.length; i++) {
			TableColumn col = dlg.getTable().getColumnModel().getColumn(i);

			col.setPreferredWidth(colWidths[i]);
			col.setWidth(colWidths[i]);
		}

		if (mustChange) {
			dlg.getOkButton().setEnabled(false);
		}

		dlg.getOkButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dlg.dispose();
			}
		});

		dlg.getCancelButton().addActionListener( new ActionListener() {
	  		public void actionPerformed(ActionEvent e) {
				copyOfFuaRestrictions.clear();
	  			dlg.dispose();
	  		}
		} );

		dlg.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				copyOfFuaRestrictions.clear();
  			dlg.dispose();
	  		}
		});

		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);

		return (copyOfFuaRestrictions.size() > 0) ? copyOfFuaRestrictions : null;
	}

	/**
	 * Keeps rows by CDR category: ZERO and ONE when all is true or open is false, and TWO when all
	 * is true or open is true. Any other category is always dropped. For example, all=false with
	 * open=true keeps only TWO rows, and all=true keeps every ZERO, ONE and TWO row.
	 */
	private static List<CdrAllocation> filterCdrs(List<CdrAllocation> content, boolean all, boolean open) {
		List<CdrAllocation> accepted = new ArrayList<CdrAllocation>();

		for (CdrAllocation cdr : content) {
			switch (cdr.getCdrCategory()) {
			case ZERO:
			case ONE:
				if (all || !open) {
					accepted.add(cdr);
				}
				break;
			case TWO:
				if (all || open) {
					accepted.add(cdr);
				}
				break;
			default: {
				// does nothing
			}
			}
		}

		return accepted;
	}

	/**
	 * Removes rows that match on category, from and to points, FL range and the time of day of
	 * start and end; dates are ignored. A pair that does not match compares as a positive number,
	 * so each row added lands at the right end of the tree and iteration keeps the input order.
	 * For example, A, B, A2 where A2 duplicates A gives A, B.
	 */
	@Deprecated
	private Collection<CdrAllocation> getDuplicateFilteredCdrs(List<CdrAllocation> cdrs) {
		TreeSet<CdrAllocation> filtered = new TreeSet<CdrAllocation>(new Comparator<CdrAllocation>() {
			public int compare(CdrAllocation o1, CdrAllocation o2) {
				if (o1.getCdrCategory().equals(o2.getCdrCategory()) && o1.getFromPoint().equals(o2.getFromPoint())
						&& o1.getToPoint().equals(o2.getToPoint()) && o1.getFlRange().equals(o2.getFlRange())
						&& timeOfDayEquals(o1.getStartTime(), o2.getStartTime())
						&& timeOfDayEquals(o1.getEndTime(), o2.getEndTime())) {
					return 0;
				} else {
					// Any positive value would do here. The counter only makes the answer positive
					// and grows by one on each such comparison.
					return ++CiamEditionControllerImpl.uniqueCdrId;
				}
			}
		});

		for (CdrAllocation cdr : cdrs) {
			// contains() would only search the tree path that the comparator's answers lead to,
			// so every kept row is compared.
			if (filtered.stream().noneMatch(kept -> filtered.comparator().compare(cdr, kept) == 0)) {
				filtered.add(cdr);
			}
		}

		return filtered;
	}

	/**
	 * Compares only the time of day as formatted by CuaTimeOfDayFormat, so 06:00 on two different
	 * days counts as equal.
	 */
	public boolean timeOfDayEquals(DateTime o1, DateTime o2) {
		CuaTimeOfDayFormat format = new CuaTimeOfDayFormat();

		String t1 = format.format(CiamUtil.getTimeOfDay(o1));
		String t2 = format.format(CiamUtil.getTimeOfDay(o2));

		return t1.equals(t2);
	}

	/*
	 * utility methods
	 */

	private static boolean validateRepetitiveStatement(StatementEditionDialog dlg, RepetitiveStatement statement) {
		// Rejects a repetitive statement whose time frame is a pair of concrete WEF and TIL dates
		// with WEF not before TIL, showing the error on dlg. Other time frame forms pass
		// unchecked. The type label only names the statement in the message and stays "?" for
		// other kinds.
		String type = "?";

		switch (RepetitiveStatement.discriminator(statement)) {
		case _ciam_RepetitiveCdrAllocation:
			type = "Route";
			break;
		case _ciam_RepetitiveRsaAllocation:
			type = "Area";
			break;
		}

		if (statement.getApplicability().getTimeFrame().getDiscriminant() == ExtendedPeriodType.ExtendedDatesPair
				&& statement.getApplicability().getTimeFrame().getExtendedDatesPair().getWef().getDiscriminant() == ExtendedDateType.Concrete
				&& statement.getApplicability().getTimeFrame().getExtendedDatesPair().getTil().getDiscriminant() == ExtendedDateType.Concrete) {
			if ((statement.getApplicability().getTimeFrame().getExtendedDatesPair().getWef().getConcrete().getTime() >= statement
					.getApplicability().getTimeFrame().getExtendedDatesPair().getTil().getConcrete().getTime())) {
				CHMIOptionPane.showMessageDialog(dlg, "Invalid Start / End Dates",
						"End Date must be after Start Date", "Error editing " + type + " Statement",
						JOptionPane.ERROR_MESSAGE);

				return false;
			}
		}

		return true;
	}

	/**
	 * True only when a time frame and a time pattern exist and the pattern names at least one
	 * weekday or special day. For example, an empty weekday array with null special days gives
	 * false.
	 */
	private static boolean isApplicabilityDefined(RepetitiveStatement statement) {
		return statement.getApplicability().getTimeFrame() != null
				&& statement.getApplicability().getTimePattern() != null
				&& ((statement.getApplicability().getTimePattern().getDaysOfWeek() != null && statement
						.getApplicability().getTimePattern().getDaysOfWeek().length > 0)
						|| statement.getApplicability().getTimePattern().getSpecialDays() != null
								&& statement.getApplicability().getTimePattern().getSpecialDays().length > 0);
	}

	/**
	 * Checks an AUP statement in this order: WEF before TIL, the 06:00 boundary, fit within a
	 * single slice, then max FL above min FL. The first failure shows its own error on dlg and
	 * returns false. Null or empty slices become one unlimited period, so only the other checks
	 * can fail.
	 */
	private static boolean validateAupStatement(StatementEditionDialog dlg, AupStatement statement, List<Period> aupSlices) {
		if (aupSlices == null || aupSlices.size() == 0) {
			// Reassigning the parameter leaves the caller's list untouched.
			aupSlices = new ArrayList<Period>();
			aupSlices.add(PeriodHelper.createUnlimitedPeriod());
		}

		String type = "?";

		switch (AupStatement.discriminator(statement)) {
		case _ciam_CdrAllocation:
			type = "Route";
			break;
		case _ciam_RsaAllocation:
			type = "Area";
			break;
		}

		DateTime wef = statement.getStartTime();
		DateTime unt = statement.getEndTime();
		AltitudeRange flRange = statement.getFlRange();
		boolean fitsInAnySlice = false;

		if (wef.getTime() >= unt.getTime()) {
			CHMIOptionPane.showMessageDialog(dlg, "Invalid WEF / TIL combination", "WEF must be before TIL",
					"Error editing " + type + " Statement", JOptionPane.ERROR_MESSAGE);

			return false;
		}

		TimeOfDay wefTime = CiamUtil.getTimeOfDay(wef);
		TimeOfDay untTime = CiamUtil.getTimeOfDay(unt);

		// Only whole hours are compared. 04:00–08:00 is rejected, while 04:00–06:59 passes because
		// hour 6 is not greater than 6.
		if (wefTime.getHour() < 6 && untTime.getHour() > 6) {
			CHMIOptionPane.showMessageDialog(dlg, "Invalid WEF / TIL combination",
					"WEF / TIL combination must fit in 6:00 to 6:00 period", "Error editing " + type + " Statement",
					JOptionPane.ERROR_MESSAGE);

			return false;
		}

		// The statement period must fit inside one slice. A period spread across two adjacent
		// slices fails.
		for (Period slice : aupSlices) {
			if (DateUtil.timeRangeFitsInRef(PeriodHelper.createPeriod(wef, unt), slice)) {
				fitsInAnySlice = true;
				break;
			}
		}

		if (!fitsInAnySlice) {
			CHMIOptionPane.showMessageDialog(dlg, "Invalid WEF / TIL combination",
					"WEF and TIL must be contained within AUP period and not overlap AIRAC switch time",
					"Error editing " + type + " Statement", JOptionPane.ERROR_MESSAGE);

			return false;
		}

		// Equal minimum and maximum levels are rejected too.
		if (flRange.getMax().getValue() <= flRange.getMin().getValue()) {
			CHMIOptionPane.showMessageDialog(dlg, "Invalid Flight Range ", "MAX FL must be higher than MNM FL",
					"Error editing " + type + " Statement", JOptionPane.ERROR_MESSAGE);

			return false;
		}

		return true;
	}

	/**
	 * Loads the report and repetitive data into the warning/error window, reusing it if it is
	 * live.
	 */
	public void displayValidationReport(ValidationReport report, RepetitiveContainer rep, AupGroup aupGroup) {
		this.getWarningErrorListController(aupGroup).init(report, rep);
	}

	public void compareUsePlans(EditableAup aup1, EditableAup aup2, List<CdrAllocation> mergedCdrList1,
			List<CdrAllocation> mergedCdrList2) {
		// Opens a new comparison window on each call. No reference is kept, so several can be open
		// at once.
		UsePlanComparisonControllerImpl usePlanComparisonController = new UsePlanComparisonControllerImpl(
				this.getControllerStub(), this.accessManager, aup1, aup2,
				mergedCdrList1, mergedCdrList2);

		UsePlanComparisonControllerStub stub = UsePlanComparisonControllerStub.Factory
				.newInstance(usePlanComparisonController);
		usePlanComparisonController.setControllerStub(stub);
		this.registerChildController(usePlanComparisonController);

		usePlanComparisonController.start(null);
	}

	private static UsageContext getBaseContext() {
		// Builds a new root context on every call, which callers then extend with append.
		return new UsageContext(CiamContext.Ciam);
	}

	public void newAup(AupGroup aupGroup) {
		launch(new NewAupTask(getBaseContext().append(CiamContext.Aup).append(CiamContext.Create),
				this.accessManager, aupGroup));
	}

	public void openAup(AupGroup aupGroup) {
		// The query starts from the preferred AUP start time and the available and selected AMC
		// and FMP lists held in preferences.
		launch(new QueryAupTask(getBaseContext().append(CiamContext.Query), getAupStart(),
				getAvailableAmcs(), getAvailableFmps(), getSelectedAmcs(), getSelectedFmps(), this.accessManager, aupGroup));
	}

	public void simulations() {
		launch(new QueryAupGroupListTask(getBaseContext().append(CiamContext.listAupGroups),
				this.accessManager));
	}

	public void airspaceStatusMonitor(AupGroup aupGroup) {
		// Gets the same preference inputs as openAup, but launches the monitor task.
		launch(new ASMonitorTask(getBaseContext().append(CiamContext.Monitor), getAupStart(),
				getAvailableAmcs(), getAvailableFmps(), getSelectedAmcs(), getSelectedFmps(), this.accessManager, aupGroup));
	}

	public void openRepetitives(AupGroup aupGroup) {
		launch(new EditRepetitivesTask(getBaseContext().append(CiamContext.Rep), this.accessManager, aupGroup));
	}
	
    public void setNextUupTime(AupGroup aupGroup) {
    	getNextUupTimeController(aupGroup).display();
	}
    
    public void publishUups(AupGroup aupGroup) {
    	getPublishUupController(aupGroup).display();
	}

	private static String getAupStart() {
		// Reads the AUP from/until time of day from the preferences.
		return PreferenceService.getValue(CiamPreferences.CIAM_AUP_FROM_UNTIL_TIME);
	}

	private static DateTime getCurrentAupDayStart() {
		// Combines the current date and time with the preferred AUP start time through
		// DateUtil.getDate. The table models receive this as the current AUP day start.
		return DateUtil.getDate(DateHelper.createDateTime(), getAupStart());
	}

	public String getName() {
		return "CIAM Edition Manager";
	}

	protected PromptChoices doNotifyMessage(MessageLevel level, String title, String primaryText, String secondaryText,
			PromptOptions choices) {
		// Passes a null parent to DesktopManager and returns the user's choice.
		return DesktopManager.notifyMessage(null, level, title, primaryText, secondaryText, choices);
	}

	protected void doShowMessage(String msg) {
		DesktopManager.notifyMessage(null, MessageLevel.INFO, "Info", msg, "", PromptOptions.OK);
	}

	/**
	 * This controller takes no action on its own state changes.
	 */
	protected void stateChanged(ControllerState previousState, ControllerState newState) {
	}

	private static UnitHeader[] getAvailableAmcs() {
		return PreferenceService.getValue(CiamPreferences.CIAM_QUERY_AVAILABLE_AMC_ID);
	}

	private static UnitHeader[] getAvailableFmps() {
		return PreferenceService.getValue(CiamPreferences.CIAM_QUERY_AVAILABLE_FMP_ID);
	}

	private static UnitHeader[] getSelectedAmcs() {
		return PreferenceService.getValue(CiamPreferences.CIAM_QUERY_SELECTED_AMC_ID);
	}

	private static UnitHeader[] getSelectedFmps() {
		return PreferenceService.getValue(CiamPreferences.CIAM_QUERY_SELECTED_FMP_ID);
	}

	public AupGroupQueryControllerImpl getAupGroupQueryController() {
		return aupGroupQueryController;
	}

	/**
	 * @stereotype table-renderer
	 */
	private class FuaRestrictionColourProvider implements RowColorProvider<FuaRestriction> {
		/**
		 * Rows with P3 set true use the P3_COLOR preference as background, and a null P3 counts as
		 * not set. Selected rows swap foreground and background instead of using a separate
		 * selection colour.
		 */
		public void configure(Component renderer, FuaRestriction value, JTable table, int row, int column,
				boolean isSelected, boolean hasFocus) {
			Color bg = table.getBackground();
			Color fg = table.getForeground();

			if (!value.isP3Null() && value.getP3()) {
				bg = PreferenceService.getValue(CiamPreferences.P3_COLOR);
			}

			renderer.setForeground(isSelected ? bg : fg);
			renderer.setBackground(isSelected ? fg : bg);
		}
	}

	/**
	 * @stereotype table-renderer
	 */
	private class CdrSelectionColorProvider implements RowColorProvider<CdrAllocation> {
		/**
		 * The colours are fixed when selectCdr builds this provider.
		 */
		private final Color atsCdr1Color;
		private final Color cdr2Color;

		public CdrSelectionColorProvider(Color atsCdr1Color, Color cdr2Color) {
			this.atsCdr1Color = atsCdr1Color;
			this.cdr2Color = cdr2Color;
		}

		/**
		 * ZERO has no break and runs on into ONE, so both use atsCdr1Color. TWO uses cdr2Color,
		 * and other categories keep the table foreground. Selected rows swap that colour with the
		 * table background.
		 */
		public void configure(Component renderer, CdrAllocation value, JTable table, int row, int column,
				boolean isSelected, boolean hasFocus) {
			Color fg = table.getForeground();

			switch (value.getCdrCategory()) {
			case ZERO: {
				fg = this.atsCdr1Color;
			}
			case ONE: {
				fg = this.atsCdr1Color;
			}
				break;
			case TWO: {
				fg = this.cdr2Color;
			}
				break;
			}

			Color fore = isSelected ? table.getBackground() : fg;
			Color back = isSelected ? fg : table.getBackground();

			renderer.setForeground(fore);
			renderer.setBackground(back);
		}
	}

	/**
	 * Sends a CIAM menu action to the method that handles it. Any CiamContext value not listed
	 * here is ignored.
	 */
	@Override
	public void launchQuery(CiamContext queryType, AupGroup aupGroup) {
		switch (queryType) {
		case Create:
			this.newAup(aupGroup);
			break;
		case Query:
			this.openAup(aupGroup);
			break;
		case Monitor:
			this.airspaceStatusMonitor(aupGroup);
			break;
		case Rep:
			this.openRepetitives(aupGroup);
			break;
		case SetNextUupTime:
			this.setNextUupTime(aupGroup);
			break;
		case PublishUup:
			this.publishUups(aupGroup);
			break;
		}
	}
}
