/*
 * Runs the "Set Next UUP Time" window, where the operator picks a time of day for the next UUP
 * within one day that runs from 06:00 on a chosen date to 06:00 the next day. The constructor
 * builds the panel and wires a combo box to a sorted list of times from a preference, using a
 * masked HH:MM editor. Opening the window or changing the start date launches a
 * GetNextUupTimeTask. The existing times come back through setCurrentNextUupTimes, and the first
 * one inside the selected day is shown in the editor. OK turns the chosen time into a DateTime and
 * launches a SetNextUupTimeTask, while refreshViewState keeps the buttons and waiting state in
 * step with isActive().
 */
package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.ciam.model.FreeTextComboBoxModel;
import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.log.LoggerAccess;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.ciam.TimeOfDay;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.task.ciam.uup.GetNextUupTimeTask;
import selveria.cfmu.chmi.task.ciam.uup.SetNextUupTimeTask;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.chmi.view.ciam.uup.NextUupTimePanel;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.MaskFormatter;

/**
 * Implementation of {@link NextUupTimeController}.
 */
public class NextUupTimeControllerImpl extends AbstractUIController<NextUupTimeControllerStub> implements
        NextUupTimeController {

    /**
     * The view component (panel).
     */
    private NextUupTimePanel view;

    /**
     * The List Model for possible next Uup times (ComboBoxes).
     */
    private FreeTextComboBoxModel<TimeOfDay> timeModel;

    /**
     * The List with the next uup times that exist in the selected period.
     */
    private List<DateTime> currentUupTimes = new ArrayList<DateTime>();

    /**
     * Base usage context. Both tasks receive it with a further SetNextUupTime segment appended.
     */
    private UsageContext context = new UsageContext(CiamContext.Ciam).append(CiamContext.SetNextUupTime);

    private Action okAction;

    private Action closeAction;

    /**
     * Default constructor.
     */
    public NextUupTimeControllerImpl() {
        // The view must exist before initViewProperties runs, because that method wires models,
        // editors and actions onto its components.
        view = new NextUupTimePanel();
        initViewProperties();
    }

    @Override
    protected PreferenceKey<?>[] getPreferencesOfInterest() {
        return new PreferenceKey<?>[] {CiamPreferences.CIAM_UUP_NEXT_UUP_TIMES};
    }

    @Override
    protected <T> void handlePreferenceEvent(PreferenceKey<T> id, T oldValue, T newValue) {
        // Only the next-UUP-times key is registered, so any event reloads the combo content, which
        // getPossibleTimes returns already sorted. The id and values are not inspected.
        timeModel.setContent(getPossibleTimes());
        refreshViewState();
    }

    /*
     * (non-Javadoc)
     * @see selveria.cfmu.chmi.controller.IController#getView()
     */
    @Override
    public JComponent getView() {
        return view;
    }

    /*
     * (non-Javadoc)
     * @see selveria.cfmu.chmi.controller.IController#stateChanged( selveria.cfmu.chmi.model.UIControllerState ,
     *      selveria.cfmu.chmi.model.UIControllerState, selveria.cfmu.chmi.model.ControllerState,
     *      selveria.cfmu.chmi.model.ControllerState)
     */
    @Override
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
        ControllerState previousState, ControllerState newState) {
        // The frame is created and configured only on the first NEW to RUNNING transition.
        // refreshViewState still runs on every transition.
        if ((previousState == ControllerState.NEW) && (newState == ControllerState.RUNNING)) {
            launchInFrame(WorkspaceComponentOwner.CIAM);
            getFrameAdapter().setTitle(this.getName());
            getFrameAdapter().setResizable(false);
            getFrameAdapter().setMaximizable(false);
            getFrameAdapter().setVisible(true);
        }

        refreshViewState();
    }

    /*
     * (non-Javadoc)
     * @see selveria.cfmu.chmi.controller.IController#getName()
     */
    @Override
    public String getName() {
        return "Set Next UUP Time";
    }

    /**
     * Initialisation of view.
     */
    private void initViewProperties() {

        /*
         * Set some model/content/properties.
         */
        timeModel = new FreeTextComboBoxModel<TimeOfDay>() {
            private static final long serialVersionUID = -7958049497993628333L;

            @Override
            public TimeOfDay getSelectedItem() {
                // The free-text model can hold a String typed by the operator, which is parsed
                // into a TimeOfDay. Any other selection is cast directly.
                if ((super.getSelectedItem() instanceof String)) {
                    return TimeOfDay.parse((String) super.getSelectedItem());
                }
                return (TimeOfDay) super.getSelectedItem();
            }
        };
        view.getTimeComboBox().setModel(timeModel);

        TimeOfDayComboEditor editor = new TimeOfDayComboEditor();
        editor.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {
                // Runs on every caret move, so OK is enabled only while the typed text parses to a
                // time. The editor's getItem returns null for empty or rejected text.
                view.getOkButton().setEnabled(
                    isActive() && (view.getTimeComboBox().getEditor().getItem() != null));
            }
        });

        view.getTimeComboBox().setEditor(editor);
        view.getTimeComboBox().setEditable(true);

        List<TimeOfDay> content = getPossibleTimes();
        Collections.sort(content, CiamUtil.CHMI_TIMEOFDAY_COMPARATOR);

        timeModel.setContent(content);

        // build an initial day range proposal
        DateTime now = DateHelper.createDateTime();
        // Both range ends default to 06:00, so the selected period is a 24-hour day starting and
        // ending at 06:00.
        view.getWefTimeTextField().setText("06:00");
        view.getTilTimeTextField().setText("06:00");

        SimpleDateFormat formatter = new SimpleDateFormat("EEE dd/MM/yyyy");

        view.getWefDateChooser().setFormats(new DateFormat[] {formatter});
        view.getWefDateChooser().setDateInMillis(DateUtil.getStartOfDay(now).getTime());
        view.getWefDateChooser().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Rebuilds the range from the new start date: the start is that date at the wef
                // time, and the til date becomes the start of the following day. The existing UUP
                // times for the new day are then fetched again.
                DateTime start = DateUtil.getDate(DateHelper.createDateTime(view.getWefDateChooser().getDate()
                    .getTime()), view.getWefTimeTextField().getText());

                view.getTilDateChooser().setDateInMillis(
                    DateUtil.getStartOfDay(DateUtil.getDayAfter(start)).getTime());
                launchGetNextUupTimes();
                refreshViewState();
            }
        });

        view.getTilDateChooser().setFormats(new DateFormat[] {formatter});
        view.getTilDateChooser().setDateInMillis(DateUtil.getStartOfDay(DateUtil.getDayAfter(now)).getTime());
        // The end date is derived only from the start date, so the operator cannot edit it.
        view.getTilDateChooser().setEnabled(false);

        /*
         * Set some action listeners.
         */

        okAction = new AbstractAction("Ok") {
            private static final long serialVersionUID = -3834583935904697068L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The custom editor's getItem only returns a TimeOfDay or null, so this cast
                // holds.
                TimeOfDay tod = (TimeOfDay) view.getTimeComboBox().getEditor().getItem();
                if (tod != null) {
                    DateTime date = null;
                    // Hours 0 to 5 fall after midnight in the 06:00-to-06:00 day, so they are
                    // placed on the following calendar date. For example, with a start date of
                    // Monday, 07:00 gives Monday 07:00 and 04:30 gives Tuesday 04:30.
                    if (tod.getHour() >= 6) {
                        date =
                            DateUtil.getDate(DateHelper.createDateTime(view.getWefDateChooser().getDate()
                                .getTime()), tod.getCuaTimeOfDay());
                    } else {
                        date =
                            DateUtil.getDate(DateUtil.getDayAfter(DateHelper.createDateTime(view
                                .getWefDateChooser().getDate().getTime())), tod.getCuaTimeOfDay());
                    }
                    launchForegroundTask(new SetNextUupTimeTask(context
                        .append(CiamContext.SetNextUupTime), date));
                }
            }
        };

        view.getOkButton().setRequestFocusEnabled(false);
        view.getOkButton().setAction(okAction);

        closeAction = new AbstractAction("Close") {
            private static final long serialVersionUID = 6651396040110442209L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The window closes only if prepareShutdown reports SUCCESS; any other status
                // leaves it open.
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
     * Update the view state (buttons etc.).
     */
    protected void refreshViewState() {
        final boolean active = isActive();
        // Nothing is updated while getFrameAdapter() returns null, as during construction before
        // the frame is launched.
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);
            view.getOkButton().setEnabled(active && (view.getTimeComboBox().getEditor().getItem() != null));
            view.getCloseButton().setEnabled(active);
        }
    }

    /**
     * Display the view managed by this controller. The hosting view is brought to the front.
     */
    public void display() {
        // Calls getFrameAdapter() without a null check, so it needs the frame launched. It also
        // re-fetches the existing UUP times for the current day.
        getFrameAdapter().setTitle(this.getName());
        getFrameAdapter().setIconified(false);
        getFrameAdapter().toFront();
        launchGetNextUupTimes();
        refreshViewState();
    }

    private void launchGetNextUupTimes() {
        launchForegroundTask(new GetNextUupTimeTask(context.append(CiamContext.SetNextUupTime)));
    }

    /**
     * @see selveria.cfmu.chmi.controller.ciam.NextUupTimeController#setCurrentNextUupTimes(java.util.List)
     */
    public void setCurrentNextUupTimes(List<DateTime> currentUupTimes) {
        // Stores the list reference, then shows the time already set for the selected day, or null
        // when none falls inside it.
        this.currentUupTimes = currentUupTimes;
        refreshViewState();
        view.getTimeComboBox().getEditor().setItem(getCurrentDayTimeOfDaySetted());
    }

    /**
     * Builds the period from the wef date and time to the til date and time, then returns the hour
     * and minute of the first stored time inside it. For example, with Monday 06:00 to Tuesday
     * 06:00 and times [Monday 05:00, Monday 22:15], it returns 22:15. It returns null if the list
     * is empty or nothing matches.
     */
    private TimeOfDay getCurrentDayTimeOfDaySetted() {
        Period selectedDayPeriod = new Period();
        selectedDayPeriod.setStart(DateUtil.getDate(DateHelper.createDateTime(view.getWefDateChooser()
            .getDate().getTime()), view.getWefTimeTextField().getText()));
        selectedDayPeriod.setEnd(DateUtil.getDate(DateHelper.createDateTime(view.getTilDateChooser().getDate()
            .getTime()), view.getTilTimeTextField().getText()));
        for (DateTime date : currentUupTimes) {
            // The end is excluded: 06:00 on the next day belongs to the next day.
            if (PeriodHelper.contains(selectedDayPeriod, date)) {
                // if I have a result return
                selveria.cfmu.cua.domain.TimeOfDay cuaTod = CiamUtil.getTimeOfDay(date);
                // Converts the domain time of day into the view-model TimeOfDay used by the combo
                // box.
                return new TimeOfDay(cuaTod.getHour(), cuaTod.getMinute());
            }
        }

        // else I found nothing
        return null;
    }

    /**
     * Get possible choices for next uup times as set by the operator using preferences.
     * 
     * @return the list of possible uup times
     */
    private static List<TimeOfDay> getPossibleTimes() {
        // Arrays.asList wraps the preference array as a fixed-size list, and the sort reorders its
        // elements using the same comparator as the constructor.
        List<TimeOfDay> list =
            Arrays.asList(PreferenceService.getValue(CiamPreferences.CIAM_UUP_NEXT_UUP_TIMES));
        Collections.sort(list, CiamUtil.CHMI_TIMEOFDAY_COMPARATOR);
        return list;
    }

    /**
     * Replaces BasicComboBoxEditor's inherited text field with a JFormattedTextField masked as two
     * digits, a colon and two digits, and converts its text into a TimeOfDay.
     */
    private class TimeOfDayComboEditor extends javax.swing.plaf.basic.BasicComboBoxEditor {
        private MaskFormatter formatter;

        /**
         * Construct the editor.
         */
        public TimeOfDayComboEditor() {
            super();
            try {
                formatter = new MaskFormatter("##:##") {
                    private static final long serialVersionUID = -563716349148377328L;

                    @Override
                    public Object stringToValue(String value) throws ParseException {
                        // The mask formatter throws ParseException for text that does not fit the
                        // mask. Matching text such as "07:30" is split on the colon into hour 7
                        // and minute 30.
                        Object o = super.stringToValue(value);
                        if (o instanceof String) {
                            String[] split = ((String) o).split(":");
                            try {
                                return new TimeOfDay(Integer.valueOf(split[0]), Integer.valueOf(split[1]));
                            } catch (IllegalArgumentException e) {
                                // An impossible time such as 34:30 is rejected like text the mask refuses.
                                throw new ParseException(value, 0);
                            }
                        }
                        // Any non-String result from the mask formatter gives no time.
                        return null;
                    }
                };
                editor = new JFormattedTextField(formatter);
                editor.setBorder(BorderFactory.createEmptyBorder());
            } catch (ParseException e) {
                // If building the mask fails, the error is logged and the editor keeps the plain
                // field created by super(), with formatter left null.
                LoggerAccess.getLogger().log(e);
            }
        }

        public void addCaretListener(CaretListener listener) {
            // Exposes caret events of the inner field, letting the controller re-evaluate the OK
            // button on each edit.
            editor.addCaretListener(listener);
        }

        /* (non-Javadoc)
         * @see javax.swing.plaf.basic.BasicComboBoxEditor#getItem()
         */
        @Override
        public Object getItem() {
            // A TimeOfDay passes through unchanged, and non-empty text is parsed through the mask
            // formatter. Empty text, text the formatter rejects and any other type all give null,
            // which callers treat as "no valid time".
            Object item = super.getItem();
            if (item instanceof TimeOfDay) {
                return item;
            }

            if ((item instanceof String) && ((String) item).length() > 0) {
                try {
                    return formatter.stringToValue((String) item);
                } catch (ParseException e) {
                    return null;
                }
            }

            return null;
        }
    }
}
