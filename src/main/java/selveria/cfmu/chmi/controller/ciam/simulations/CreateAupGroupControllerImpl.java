/*
 * Runs a dialog that creates a new AUP or UUP group from a reference group chosen in the query
 * window. The constructor builds a panel with reference and target date fields, a time-of-day
 * combo with a masked editor, and AUP/UUP toggles. It then presets both dates from the reference
 * group. The reference group's type decides which toggles are shown and whether the time combo is
 * enabled. The OK button turns the inputs into a reference start and a target start and runs a
 * CreateAupGroupTask in the foreground. refreshAupGroupList passes the resulting list to the
 * manager stub and then closes this controller.
 */
package selveria.cfmu.chmi.controller.ciam.simulations;

import selveria.cfmu.airspace.iem.fua.AUPType;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.controller.ciam.model.FreeTextComboBoxModel;
import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.log.LoggerAccess;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.ciam.TimeOfDay;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.simulations.CreateAupGroupTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.view.ciam.simulations.CreateAupGroupPanel;
import selveria.cfmu.cua.domain.Date;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AupGroup;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.MaskFormatter;

/**
 * Implementation of the {@link CreateAupGroupController}
 */
public class CreateAupGroupControllerImpl extends AbstractUIController<CreateAupGroupControllerStub> implements
		CreateAupGroupController {

	private final CiamEditionControllerStub ciamEditionControllerManager;

	private CreateAupGroupPanel view;

	/**
	 * Query controller stub that receives the refreshed group list after creation.
	 */
	private final AupGroupQueryControllerStub manager;

	/**
	 * Manage CIAM access rights
	 */
	private CiamAccessManager accessManager;

	/**
	 * Selected AUP Group
	 */
	private final AupGroup referenceAupGroup;

	/**
	 * Combo model whose selection may be free text typed in the editor; the override turns such
	 * text into a TimeOfDay.
	 */
	private FreeTextComboBoxModel<TimeOfDay> timeModel;

	/**
	 * Constructor
	 * @param manager
	 * @param ciamEditionControllerManager
	 * @param referenceAupGroup
	 * @param accessManager
	 */
	public CreateAupGroupControllerImpl(AupGroupQueryControllerStub manager,
			CiamEditionControllerStub ciamEditionControllerManager,
			AupGroup referenceAupGroup, CiamAccessManager accessManager) {
		this.manager = manager;
		this.accessManager = accessManager;
		this.referenceAupGroup = referenceAupGroup;
		this.ciamEditionControllerManager = ciamEditionControllerManager;
		initViewProperties();
		// Must follow initViewProperties, since it writes into the date fields of the panel that
		// call creates.
		refreshViewContent();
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

	// Open the view's frame when the controller starts running, then refresh its state
	protected void stateChanged(UIControllerState previousUIState,
			UIControllerState newUIState,
			ControllerState previousState,
			ControllerState newState) {
		if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
			launchInFrame(WorkspaceComponentOwner.CIAM);
			getFrameAdapter().setActions(getActions());
			getFrameAdapter().setTitle(getTitle());
			getFrameAdapter().setResizable(false);
			getFrameAdapter().setMaximizable(false);
		}

		refreshViewState();
	}

	/**
	 * Reset view content
	 */
	public void setInitialQuery() {
		initViewProperties();
		refreshViewContent();
	}

	/**
	 * Set view content (model)
	 */
	protected void refreshViewContent() {
		Date startDate = null;
		
		// A reference group without an id, such as the OPS row, starts from
		// DateHelper.createDate(); any other group starts from its own start time.
		if (referenceAupGroup.getAupGroupId() == null) {
			startDate = DateHelper.createDate();
		} else { 
			startDate = DateHelper.createDate(referenceAupGroup.getStartTime().getTime());
		}
		
		// Reference and target fields start on the same date.
		view.getReferenceStartField().setDate(new java.util.Date(startDate.getTime()));
		view.getTargetStartField().setDate(new java.util.Date(startDate.getTime()));
	}

	/**
	 * Delegate aup group list to manager
	 * @param reply
	 */
	public void refreshAupGroupList(List<AupGroup> reply) {
		// Closes the dialog only after the manager has been handed the new list.
		getManager().refreshAupGroupList(reply);
		shutdown();
	}
	
	private static List<TimeOfDay> getPossibleTimes() {
		// Arrays.asList gives a fixed-size list, which can be sorted but not grown. It holds 06:00
		// and 12:00.
		List<TimeOfDay> list = Arrays.asList(new TimeOfDay[] { new TimeOfDay(6, 0), new TimeOfDay(12, 0) });
		Collections.sort(list, CiamUtil.CHMI_TIMEOFDAY_COMPARATOR);
		return list;
	}

	/**
	 * Construct view and actions
	 */
	private void initViewProperties() {
		view = new CreateAupGroupPanel();

		view.setPreferredSize(new Dimension(300, 210));
		
		timeModel = new FreeTextComboBoxModel<TimeOfDay>() {
			private static final long serialVersionUID = -4614504231282164163L;

			@Override
			public TimeOfDay getSelectedItem() {
				TimeOfDay res = null;
				if (super.getSelectedItem() instanceof String) {
					// Typed text is parsed with TimeOfDay.parse, while an item chosen from the
					// list is returned as is.
					return TimeOfDay.parse((String) super.getSelectedItem());
				} else {
					res = (TimeOfDay) super.getSelectedItem();
				}
				
				return res;
			}
		};
		TimeOfDayComboEditor editor = new TimeOfDayComboEditor();
		view.getTimeComboBox().setEditor(editor);
		List<TimeOfDay> content = getPossibleTimes();
		Collections.sort(content, CiamUtil.CHMI_TIMEOFDAY_COMPARATOR);
		timeModel.setContent(content);
		view.getTimeComboBox().setModel(timeModel);

		// After sorting, index 0 is the earliest offered time, 06:00.
		view.getTimeComboBox().setSelectedIndex(0);
		// The time choice is open only when the reference is an UPDATE group.
		view.getTimeComboBox().setEnabled(
				referenceAupGroup.getGroupType() == AUPType.UPDATE);
		// Both toggles are shown only for a BASELINE reference or one with no type. In that case
		// AUP is preselected. For an UPDATE reference, both toggles are hidden, UUP is selected
		// and the combo is enabled.
		view.getIsAupGroup().setVisible(
				referenceAupGroup.getGroupType() == AUPType.BASELINE
						|| referenceAupGroup.getGroupType() == null);
		view.getIsAupGroup().setSelected(
				referenceAupGroup.getGroupType() == AUPType.BASELINE
						|| referenceAupGroup.getGroupType() == null);
		view.getIsUupGroup().setVisible(
				referenceAupGroup.getGroupType() == AUPType.BASELINE
						|| referenceAupGroup.getGroupType() == null);
		view.getIsUupGroup().setSelected(
				referenceAupGroup.getGroupType() == AUPType.UPDATE);

		// --------------------------
		// action on AUP Group button
		// --------------------------
		view.getIsAupGroup().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Switching to AUP resets the time to the first entry, disables the combo and lets
				// the user edit the target date.
				view.getTimeComboBox().setSelectedIndex(0);
				view.getTimeComboBox().setEnabled(false);
				view.getTargetStartField().setEnabled(true);
			}
		});

		// --------------------------
		// action on UUP Group button
		// --------------------------
		view.getIsUupGroup().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				view.getTimeComboBox().setEnabled(true);
				view.getTimeComboBox().setEditable(true);
				// Switching to UUP pins the target date to the reference date and locks it.
				view.getTargetStartField().setDate(view.getReferenceStartField().getDate());
				view.getTargetStartField().setEnabled(false);
			}
		});

		// ---------------
		// action on ok button
		// ---------------
		view.getOkButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Shift the chosen dates by 6 hours
				DateTime refStartDate = DateHelper.createDateTime(view.getReferenceStartField().getDateInMillis() + 1000*3600*6);
				DateTime refTargetDate = null;
				if (view.getIsAupGroup().isSelected()) {
					// For AUP the target date gets the same 6-hour shift; for UUP it is built from
					// the target date and the combo's time instead.
					refTargetDate = DateHelper.createDateTime(view.getTargetStartField().getDateInMillis() + 1000*3600*6);
				} else {
					// For UUP the target combines the target date with the chosen time string, for
					// example "12:00". A null selection leaves it null, which the task reports.
					Object time = view.getTimeComboBox().getSelectedItem();
					refTargetDate = (time == null) ? null : DateUtil.getDate(DateHelper.createDateTime(view.getTargetStartField().getDateInMillis()), time.toString());
				}
				
				// The last argument is true for an AUP group and false for a UUP group.
				launchForegroundTask(new CreateAupGroupTask(getBaseContext().append(
						CiamContext.createAupGroup),
						ciamEditionControllerManager,
						accessManager,
						referenceAupGroup,
						view.getNameField().getText(),
						view.getNoteField().getText(),
						refStartDate,
						refTargetDate,
						view.getIsAupGroup().isSelected()));
			}
		});

		// -----------------------------
		// action on date reference field
		// -----------------------------
		view.getReferenceStartField().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// In UUP mode the target date follows each change of the reference date; a null
				// date leaves the target unchanged.
				if (view.getIsUupGroup().isSelected()
						&& view.getReferenceStartField().getDate() != null) {
					view.getTargetStartField().setDate(view.getReferenceStartField().getDate());
				}
			}
		});

		// ----------------------
		// action on cancel button
		// ----------------------
		view.getCancelButton().addActionListener(new ActionListener() {

			/**
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent e) {
				// Closes the dialog without running any task.
				shutdown();
			}
		});

		// The reference date can be edited only when the reference group is OPS, ignoring case; a
		// null name also disables it. The panel must already exist here, because
		// setDateFieldEnabled reads it through getView.
		if (!"OPS".equalsIgnoreCase(referenceAupGroup.getName()))
			setDateFieldEnabled(false);
	}

	/**
	 * Default UUC
	 * @return UsageContext
	 */
	private static UsageContext getBaseContext() {
		return new UsageContext(CiamContext.Ciam);
	}

	/**
	 * @return views menu and button actions
	 */
	private static List<Action> getActions() {
		// The frame receives an empty action list.
		return new ArrayList<Action>();
	}

	/**
	 * @return view title
	 */
	private static String getTitle() {
		return "Create AUP/UUP Group";
	}

	/**
	 * Disable/enable reference start date field
	 * @param enabled
	 */
	protected void setDateFieldEnabled(boolean enabled) {
		((CreateAupGroupPanel) getView()).getReferenceStartField().setEnabled(enabled);
	}

	/**
	 * Set enabled state of view's frame
	 * @see selveria.cfmu.chmi.controller.AbstractUIController#refreshViewState()
	 */
	protected void refreshViewState() {
		if (getFrameAdapter() != null)
			getFrameAdapter().setWaiting(!isActive());
	}

	public AupGroupQueryControllerStub getManager() {
		return manager;
	}
	
	private class TimeOfDayComboEditor extends BasicComboBoxEditor {
		/**
		 * Mask-based formatter used both by the editor field and by getItem to turn text into a
		 * TimeOfDay.
		 */
		private MaskFormatter formatter;
		public TimeOfDayComboEditor() {
			super();
			
			try {
				// The mask "##:##" accepts four digits. For example, "06:30" is split on ":" into
				// TimeOfDay(6, 30), and values that are not Strings become null.
				formatter = new MaskFormatter("##:##"){
					private static final long serialVersionUID = -3802083444700999225L;

					@Override
					public Object stringToValue(String value) throws ParseException {
						Object o = super.stringToValue(value);
						if (o instanceof String) {
							String[] split = ((String)o).split(":");
							try {
								return new TimeOfDay(Integer.valueOf(split[0]), Integer.valueOf(split[1]));
							} catch (IllegalArgumentException e) {
								// An impossible time such as 34:30 is rejected like text the mask refuses.
								throw new ParseException(value, 0);
							}
						} else {
							return null;
						}
					}
				};
				editor = new JFormattedTextField(formatter);
				editor.setBorder(BorderFactory.createEmptyBorder());
			} catch (ParseException e) {
				// If the mask cannot be built, the error is logged and the editor inherited from
				// BasicComboBoxEditor stays in place.
				LoggerAccess.getLogger().log(e);
			}
		}
		
		@Override
		public Object getItem() {
			// A TimeOfDay is returned unchanged. Non-empty text goes through the formatter, so
			// "12:00" yields TimeOfDay(12, 0) and "34:30" yields null. Empty text or any other
			// item also yields null.
			Object item = super.getItem();
			if (item instanceof TimeOfDay) {
				return item;
			} else {
				if ((item instanceof String) && ((String)item).length()>0) {
					try {
						return formatter.stringToValue((String)item);
					} catch (ParseException e) {
						return null;
					}
				}
				
				return null;
			}
			
		}
	}
}
