/*
 * Drives a dialog that creates an AUP for one AMC unit. The panel preselects the WEF day and keeps
 * TIL one day later, with both times fixed from a preference. For MILO users the days come from
 * the AUP group's start time and WEF is locked. Create launches an AupCreationTask in the
 * foreground, in empty, from-repetitives or nil mode. aupCreated and editExistingAup hand the AUP
 * to the edition controller stub and then shut the dialog. doStart refuses users without
 * AUP-creation rights, and the dialog opens on the NEW to RUNNING transition.
 */
package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.ciam.enumeration.AupCreationMode;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.CiamApplicationControllerImpl;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.ciam.aup.AupCreationTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.ciam.aup.AupCreationPanel;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.EditableAup;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class AupCreationControllerImpl extends AbstractUIController<AupCreationControllerStub> implements
        AupCreationController {

    /**
     * AMC identification.
     */
    private UnitHeader amc;

    /**
     * View.
     */
    private AupCreationPanel view;

    /**
     * Edition controller.
     */
    private final CiamEditionControllerStub manager;

    /**
     * Access manager.
     */
    private CiamAccessManager accessManager;

    /**
     * aupGroup
     */
    private AupGroup aupGroup = null;

    /**
     * Creates a new AupCreationControllerImpl.
     *
     * @param amcId
     * @param manager
     * @param accessManager
     * @param aupGroup
     */
    public AupCreationControllerImpl(UnitHeader amcId, CiamEditionControllerStub manager,
            CiamAccessManager accessManager, AupGroup aupGroup) {
        this.manager = manager;
        this.accessManager = accessManager;
        this.aupGroup = aupGroup;
        this.amc = amcId;

        // The fields must be assigned first because initViewProperties reads amc, accessManager
        // and aupGroup.
        initViewProperties();
    }

    /**
     * Initializes view properties.
     */
    private void initViewProperties() {
        view = new AupCreationPanel();
        view.getDialogHeader().setPrimaryText("Create AUP for");
        // The header's secondary text is the AMC's business id.
        view.getDialogHeader().setSecondaryText(EnvObjectHeaderHelper.getBusinessId(amc));
        view.getDialogHeader().setIcon(ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/exportpref_wiz.gif"));

        // Dates
        SimpleDateFormat formatter = new SimpleDateFormat("EEE dd/MM/yyyy");
        DateTime now = DateHelper.createDateTime();

        view.getWefDateChooser().setFormats(new DateFormat[] { formatter });
        // For MILO users the WEF date is locked to the start of the group's start day, which
        // requires aupGroup to be non-null in that case.
        view.getWefDateChooser().setEnabled(!accessManager.isMilo());
        if (accessManager.isMilo()) {
            view.getWefDateChooser().setDateInMillis(DateUtil.getStartOfDay(aupGroup.getStartTime()).getTime());
        } else {
            // Default WEF is the start of tomorrow; for example, at Monday 14:00 it becomes
            // Tuesday 00:00.
            view.getWefDateChooser().setDateInMillis(
                    DateUtil.getStartOfDay(DateUtil.getDayAfter(now)).getTime());
        }
        // Changing WEF re-derives TIL through adjustDates.
        view.getWefDateChooser().addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                adjustDates();
            }
        });

        view.getTilDateChooser().setFormats(new DateFormat[] { formatter });
        // TIL is never user-editable; it is always derived as the day after WEF, so Tuesday gives
        // Wednesday 00:00.
        view.getTilDateChooser().setEnabled(false);
        if (accessManager.isMilo()) {
            view.getTilDateChooser().setDateInMillis(
                    DateUtil.getStartOfDay((DateUtil.getDayAfter(aupGroup.getStartTime()))).getTime());
        } else {
            view.getTilDateChooser().setDateInMillis(
                    DateUtil.getStartOfDay(DateUtil.getDayAfter(DateUtil.getDayAfter(now))).getTime());
        }
        view.getTilDateChooser().addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                adjustDates();
            }
        });

        // Times
        String aupStartTime = PreferenceService.getValue(CiamPreferences.CIAM_AUP_FROM_UNTIL_TIME);
        // WEF and TIL get the same locked preference time, so the period spans exactly one day at
        // that time of day.
        view.getWefTimeTextField().setText(aupStartTime);
        view.getWefTimeTextField().setEnabled(false);
        view.getTilTimeTextField().setText(aupStartTime);
        view.getTilTimeTextField().setEnabled(false);

        // Buttons
        view.getEmptyRadioButton().setSelected(true);

        // The Empty mode is preselected, so performCreation normally finds one mode selected.
        view.getCreateButton().setAction(new AbstractAction("Create") {
            private static final long serialVersionUID = -2105265385221438897L;

            public void actionPerformed(ActionEvent e) {
                performCreation();
            }
        });

        view.getCancelButton().setAction(new AbstractAction("Cancel") {
            private static final long serialVersionUID = 4472033134554504995L;

            public void actionPerformed(ActionEvent e) {
                // Cancel does not shut down directly: shutdown runs only if prepareShutdown
                // reports SUCCESS, and any other status leaves the dialog open.
                prepareShutdown(new IProcedureStatusListener() {
                    public void procedureCompleted(ProcedureStatus status) {
                        if (status == ProcedureStatus.SUCCESS) {
                            shutdown();
                        }
                    }
                });
            }
        });

        // Sizes
        view.setPreferredSize(new Dimension(360, 400));
    }

    /**
     * Truncates WEF to the start of its day. Unless past AUPs are allowed, a WEF before tomorrow
     * is clamped to tomorrow and written back to the chooser, and TIL is then set one day later.
     * Example: on the 10th, picking the 8th gives WEF 11th and TIL 12th when not allowed, or WEF
     * 8th and TIL 9th when allowed.
     */
    private void adjustDates() {

        // Update TIL date according to WEF date if necessary
        DateTime startDate = DateUtil.getStartOfDay(DateHelper.createDateTime(view.getWefDateChooser()
                .getDateInMillis()));

        DateTime tomorrow = DateUtil.getStartOfDay(DateUtil.getDayAfter(DateHelper.createDateTime()));
        boolean allowPastAups = CiamUtil.canCreateAupsInThePast();
        if ((startDate.getTime() < tomorrow.getTime()) && !allowPastAups) {
            startDate = tomorrow;
            view.getWefDateChooser().setDateInMillis(startDate.getTime());
        }

        view.getTilDateChooser().setDateInMillis(DateUtil.getDayAfter(startDate).getTime());
    }

    /**
     * Performs the actual creation of the new AUP.
     */
    private void performCreation() {

        // Each bound joins a chooser date with that field's time text through DateUtil.getDate.
        DateTime periodStart = DateUtil.getDate(DateHelper.createDateTime(view.getWefDateChooser().getDate()),
                view.getWefTimeTextField().getText());

        DateTime periodEnd = DateUtil.getDate(DateHelper.createDateTime(view.getTilDateChooser().getDate()),
                view.getTilTimeTextField().getText());

        Period aupPeriod = new Period();
        aupPeriod.setEnd(periodEnd);
        aupPeriod.setStart(periodStart);

        // Modes are tested in order: repetitives, then empty, then nil. If none is selected, an
        // IllegalStateException is thrown and no task is launched.
        if (view.getExtractFromRepetitiveRadioButton().isSelected()) {
            launchForegroundTask(new AupCreationTask(getContext(), amc, aupPeriod, AupCreationMode.FROM_REPETITIVES,
                    aupGroup));
        } else if (view.getEmptyRadioButton().isSelected()) {
            launchForegroundTask(new AupCreationTask(getContext(), amc, aupPeriod, AupCreationMode.EMPTY, aupGroup));
        } else if (view.getNilRadioButton().isSelected()) {
            // Ask user for nil creation parameters
            Aup aupInfo = manager.getNilAupInfo(getContext(), aupGroup);
            // A null reply from getNilAupInfo means the user cancelled, so only a warning is shown
            // and no task is launched; otherwise its remark and note go into the task.
            if (aupInfo == null) {
                notifyMessage(MessageLevel.WARNING, "Nil AUP Creation", "Nil AUP Creation cancelled",
                        (Throwable) null, PromptOptions.OK);
                return;
            }

            launchForegroundTask(new AupCreationTask(getContext(), amc, aupPeriod, AupCreationMode.NIL, aupInfo
                    .getRemark(), aupInfo.getNote(), aupGroup));
        } else {
            throw new IllegalStateException("Inconsistent state: no creation mode is selected");
        }
    }

    /**
     * {@inheritdoc}
     */
    public JComponent getView() {
        return view;
    }

    /**
     * {@inheritdoc}
     */
    @Override
    protected void refreshViewState() {
        // Not active means querying: every input is disabled and a wait cursor is set. WEF stays
        // disabled for MILO users, matching initViewProperties.
        final boolean querying = !isActive();

        view.getWefDateChooser().setEnabled(!querying && !accessManager.isMilo());
        view.getExtractFromRepetitiveRadioButton().setEnabled(!querying);
        view.getEmptyRadioButton().setEnabled(!querying);
        view.getNilRadioButton().setEnabled(!querying);
        view.getCancelButton().setEnabled(!querying);
        view.getCreateButton().setEnabled(!querying);

        // Change dialog cursor
        if (getDialog() != null) {
            // The dialog is null until launchInDialog runs, hence the null check.
            getDialog().setCursor(querying ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
        }
    }

    /**
     * {@inheritdoc}
     */
    public String getName() {
        return "AUP creation";
    }

    /**
     * Edit the aup.
     *
     * @param aup
     * @param changed
     */
    private void editAup(EditableAup aup, boolean changed) {
        // The edition is launched under this controller's creation context and AUP group.
        manager.launchAupEdition(getContext(), aup, false, changed, "", aupGroup);
    }

    /**
     * {@inheritdoc}
     */
    public void aupCreated(EditableAup aup, boolean aupChanged) {
        // The edition controller is asked to open the AUP before this dialog shuts down.
        editAup(aup, aupChanged);
        shutdown();
    }

    /**
     * {@inheritdoc}
     */
    public void editExistingAup(EditableAup aup) {
        editAup(aup, false);
        shutdown();
    }

    /**
     * {@inheritdoc}
     */
    public int promptUser(String primaryText, String secondaryText, List<String> options) {
        // The list of options is converted to an array for the option dialog, which uses the view
        // as parent.
        return CHMIOptionPane.showOptionDialog(view, primaryText, secondaryText, "Error",
                JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options.toArray(new String[options
                        .size()]), null);
    }

    /**
     * {@inheritdoc}
     */
    public String promptUser(String text, String initialValue, String title) {
        return CHMIOptionPane.showInputDialog(view, text, title, 2, 0, initialValue);
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public void doStart() {
        // Rights are checked through the application singleton's access manager, so that singleton
        // must exist. On refusal the controller shuts down and throws before super.doStart runs.
        if (!CiamApplicationControllerImpl.getInstance().getAccessManager(getContext()).canCreateAup()) {
            shutdown();
            throw new IllegalStateException("User cannot create AUPs");
        }

        super.doStart();
    }

    /**
     * Returns the usage context of this controller.
     *
     * @return the context to associate for this kind of controller
     */
    private static UsageContext getContext() {
        // Builds a fresh Ciam/Aup/Create context on each call; it is shared by the tasks, the
        // prompts and the edition launch.
        return new UsageContext(CiamContext.Ciam).append(CiamContext.Aup).append(CiamContext.Create);
    }

    /**
     * {@inheritdoc}
     */
    @Override
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {
        // The dialog is created and shown only when the controller goes from NEW to RUNNING.
        if ((previousState == ControllerState.NEW) && (newState == ControllerState.RUNNING)) {
            launchInDialog();
            getDialog().setTitle("New AUP");
            getDialog().setResizable(false);
            getDialog().setVisible(true);
        }

        // Runs on every transition so the enabled state and cursor follow whether the controller
        // is active.
        refreshViewState();
    }
}
