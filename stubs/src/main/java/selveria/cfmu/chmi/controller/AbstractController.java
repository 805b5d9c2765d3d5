// Stand-in for the host desktop framework (selveria.cfmu.chmi.controller): a small working replacement.
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.log.LoggerAccess;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.TaskRunner;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of every controller. Life cycle (all on the Swing thread):
 * <ul>
 * <li>{@link #start} runs {@link #doStart()}; the controller reaches RUNNING when the start is reported
 * SUCCESS ({@link #notifyStartProcedureStatus}), or, if the hook reported nothing, at once when it launched no
 * task, else when the tasks it launched have finished (FAILURE if one failed). NEW to RUNNING is reported
 * with nothing in between. An exception of the hook shuts the controller down and leaves {@code start}.</li>
 * <li>{@link #prepareShutdown} goes to WAITING_FOR_DISPOSAL and runs {@link #doPrepareShutdown()}; a
 * cancelled or failed prepare returns to RUNNING.</li>
 * <li>{@link #shutdown()} works from any state (from RUNNING it passes WAITING_FOR_DISPOSAL) and has told
 * the parent when it returns.</li>
 * </ul>
 * Task statuses reach {@link #taskStatusChanged} on the Swing thread; a FINISHED_ERROR is shown in a message
 * box unless the controller showed an error message while handling it.
 *
 * @param <S> the stub type of the controller
 */
public abstract class AbstractController<S> {

    private ControllerState state = ControllerState.NEW;
    private S controllerStub;

    private AbstractController<?> fwParent;
    private final Set<AbstractController<?>> fwChildren = new LinkedHashSet<AbstractController<?>>();

    private boolean fwStartPending;
    private IProcedureStatusListener fwStartListener;
    private final Set<Long> fwStartTasks = new HashSet<Long>();
    private ProcedureStatus fwStartTaskOutcome = ProcedureStatus.SUCCESS;

    private boolean fwShutdownPending;
    private IProcedureStatusListener fwShutdownListener;
    private boolean fwShuttingDown;

    private final Map<Long, Boolean> fwTasks = new HashMap<Long, Boolean>();
    private boolean fwErrorShown;
    private PreferenceListener fwPreferenceListener;

    /**
     * Creates a controller in state NEW.
     */
    protected AbstractController() {
    }

    /**
     * @return the life-cycle state
     */
    public ControllerState getState() {
        return state;
    }

    /**
     * @return the stub through which tasks call this controller
     */
    public S getControllerStub() {
        return controllerStub;
    }

    /**
     * @param stub the stub through which tasks call this controller
     */
    public void setControllerStub(S stub) {
        this.controllerStub = stub;
    }

    /**
     * @return the name of the controller
     */
    public abstract String getName();

    // ------------------------------------------------------------------------------------------------------
    // start

    /**
     * Starts the controller (see the class comment).
     *
     * @param listener told the outcome of the start, may be null
     */
    public void start(IProcedureStatusListener listener) {
        if ((state != ControllerState.NEW) || fwStartPending) {
            throw new IllegalStateException(getName() + " is already started");
        }
        fwStartPending = true;
        fwStartListener = listener;
        fwStartTasks.clear();
        fwStartTaskOutcome = ProcedureStatus.SUCCESS;
        try {
            doStart();
            if (fwStartPending && fwStartTasks.isEmpty()) {
                notifyStartProcedureStatus(ProcedureStatus.SUCCESS);
            }
        } catch (RuntimeException e) {
            fwAbortStart();
            throw e;
        } catch (Error e) {
            fwAbortStart();
            throw e;
        }
    }

    private void fwAbortStart() {
        fwStartPending = false;
        fwStartListener = null;
        fwStartTasks.clear();
        if (state != ControllerState.DISPOSED) {
            shutdown();
        }
    }

    /**
     * Start hook; may report the outcome with {@link #notifyStartProcedureStatus}, launch tasks, or throw.
     * Default: {@link #doSelfStart()}.
     */
    protected void doStart() {
        doSelfStart();
    }

    /**
     * Start hook of the controller's own part, the one composed controllers override.
     */
    protected void doSelfStart() {
    }

    /**
     * Ends the start: SUCCESS brings the controller to RUNNING, any other status shuts it down. Ignored when no
     * start is in progress.
     *
     * @param status the outcome
     */
    protected void notifyStartProcedureStatus(ProcedureStatus status) {
        if (!fwStartPending) {
            return;
        }
        fwStartPending = false;
        fwStartTasks.clear();
        IProcedureStatusListener listener = fwStartListener;
        fwStartListener = null;
        if (status == ProcedureStatus.SUCCESS) {
            if (state == ControllerState.NEW) {
                fwListenToPreferences();
                fwSetState(ControllerState.RUNNING);
            }
            if (listener != null) {
                listener.procedureCompleted(status);
            }
        } else {
            if (listener != null) {
                listener.procedureCompleted(status);
            }
            if (state != ControllerState.DISPOSED) {
                shutdown();
            }
        }
    }

    // ------------------------------------------------------------------------------------------------------
    // shutdown

    /**
     * Asks the controller to get ready to close (see the class comment). From NEW or DISPOSED it answers
     * SUCCESS at once; while a prepare is in progress a second one is answered CANCELLED.
     *
     * @param listener told the outcome, may be null; on SUCCESS the caller normally calls {@link #shutdown()}
     */
    public void prepareShutdown(IProcedureStatusListener listener) {
        if ((state == ControllerState.NEW) || (state == ControllerState.DISPOSED)
                || ((state == ControllerState.WAITING_FOR_DISPOSAL) && !fwShutdownPending)) {
            if (listener != null) {
                listener.procedureCompleted(ProcedureStatus.SUCCESS);
            }
            return;
        }
        if (fwShutdownPending) {
            if (listener != null) {
                listener.procedureCompleted(ProcedureStatus.CANCELLED);
            }
            return;
        }
        fwShutdownPending = true;
        fwShutdownListener = listener;
        fwSetState(ControllerState.WAITING_FOR_DISPOSAL);
        try {
            doPrepareShutdown();
        } catch (RuntimeException e) {
            notifyShutdownStatus(ProcedureStatus.FAILURE);
            throw e;
        }
    }

    /**
     * Prepare hook; must report the outcome with {@link #notifyShutdownStatus}, possibly later. Default: prepares
     * the children, then runs {@link #doPrepareSelfShutdown()}.
     */
    protected void doPrepareShutdown() {
        fwPrepareChildrenThen(new Runnable() {
            public void run() {
                doPrepareSelfShutdown();
            }
        });
    }

    /**
     * Prepare hook of the controller's own part (composed controllers), run once the children are
     * prepared; must report with {@link #notifyShutdownStatus}. Default: SUCCESS.
     */
    protected void doPrepareSelfShutdown() {
        notifyShutdownStatus(ProcedureStatus.SUCCESS);
    }

    /**
     * Ends a prepare: any status but SUCCESS brings the controller back to RUNNING. Ignored when no prepare is in
     * progress.
     *
     * @param status the outcome
     */
    protected void notifyShutdownStatus(ProcedureStatus status) {
        if (!fwShutdownPending) {
            return;
        }
        fwShutdownPending = false;
        IProcedureStatusListener listener = fwShutdownListener;
        fwShutdownListener = null;
        if (status != ProcedureStatus.SUCCESS) {
            fwResurrectChildren();
            if (state == ControllerState.WAITING_FOR_DISPOSAL) {
                fwSetState(ControllerState.RUNNING);
            }
        }
        if (listener != null) {
            listener.procedureCompleted(status);
        }
    }

    /**
     * Disposes the controller: its children first, then itself; the parent is told before this
     * returns. Does nothing when already DISPOSED.
     */
    public void shutdown() {
        if ((state == ControllerState.DISPOSED) || fwShuttingDown) {
            return;
        }
        fwShuttingDown = true;
        try {
            fwStartPending = false;
            fwStartListener = null;
            fwStartTasks.clear();
            fwShutdownPending = false;
            fwShutdownListener = null;
            if (state == ControllerState.RUNNING) {
                fwSetState(ControllerState.WAITING_FOR_DISPOSAL);
            }
            for (AbstractController<?> child : new ArrayList<AbstractController<?>>(fwChildren)) {
                child.shutdown();
            }
            doSelfShutdown();
            if (fwPreferenceListener != null) {
                PreferenceService.removePreferenceListener(fwPreferenceListener);
                fwPreferenceListener = null;
            }
            fwSetState(ControllerState.DISPOSED);
            fwDisposed();
        } finally {
            fwShuttingDown = false;
        }
    }

    /**
     * Shutdown hook of the controller's own part (composed controllers), run after the children are
     * disposed.
     */
    protected void doSelfShutdown() {
    }

    /** Called once DISPOSED has been reported: UI controllers close their window. */
    void fwDisposed() {
    }

    // ------------------------------------------------------------------------------------------------------
    // state

    /**
     * Life-cycle hook, called on every state change.
     *
     * @param previousState the state before
     * @param newState the state now
     */
    protected void stateChanged(ControllerState previousState, ControllerState newState) {
    }

    final void fwSetState(ControllerState newState) {
        ControllerState previous = state;
        if (previous == newState) {
            return;
        }
        state = newState;
        fwFireStateChanged(previous, newState);
        fwTellParent(fwUIState(), fwUIState(), previous, newState);
    }

    /** Reports a life-cycle change to the hook(s) of this controller. */
    void fwFireStateChanged(ControllerState previous, ControllerState next) {
        stateChanged(previous, next);
    }

    /** @return the UI state, null for non-UI controllers */
    UIControllerState fwUIState() {
        return null;
    }

    final void fwTellParent(UIControllerState previousUI, UIControllerState newUI, ControllerState previous,
            ControllerState next) {
        AbstractController<?> parent = fwParent;
        if (parent != null) {
            parent.fwChildStateChanged(this, previousUI, newUI, previous, next);
            if (next == ControllerState.DISPOSED) {
                parent.fwChildren.remove(this);
            }
        }
    }

    // ------------------------------------------------------------------------------------------------------
    // children (used by the composed controllers)

    final void fwRegisterChild(AbstractController<?> child) {
        if ((child.fwParent != null) && (child.fwParent != this)) {
            child.fwParent.fwChildren.remove(child);
        }
        child.fwParent = this;
        fwChildren.add(child);
    }

    /** Tells a composed controller that a child changed state. */
    void fwChildStateChanged(AbstractController<?> child, UIControllerState previousUI, UIControllerState newUI,
            ControllerState previous, ControllerState next) {
    }

    /**
     * Prepares the RUNNING children one after the other, then runs the given self-prepare; the first
     * child not answering SUCCESS ends the prepare with its status.
     */
    final void fwPrepareChildrenThen(final Runnable selfPrepare) {
        final List<AbstractController<?>> todo = new ArrayList<AbstractController<?>>();
        for (AbstractController<?> child : fwChildren) {
            if (child.getState() == ControllerState.RUNNING) {
                todo.add(child);
            }
        }
        fwPrepareNext(todo, 0, selfPrepare);
    }

    private void fwPrepareNext(final List<AbstractController<?>> todo, final int index, final Runnable selfPrepare) {
        if (index >= todo.size()) {
            selfPrepare.run();
            return;
        }
        todo.get(index).prepareShutdown(new IProcedureStatusListener() {
            public void procedureCompleted(ProcedureStatus status) {
                if (status == ProcedureStatus.SUCCESS) {
                    fwPrepareNext(todo, index + 1, selfPrepare);
                } else {
                    notifyShutdownStatus(status);
                }
            }
        });
    }

    private void fwResurrectChildren() {
        for (AbstractController<?> child : new ArrayList<AbstractController<?>>(fwChildren)) {
            if (child.state == ControllerState.WAITING_FOR_DISPOSAL && !child.fwShutdownPending) {
                child.fwResurrectChildren();
                child.fwSetState(ControllerState.RUNNING);
            }
        }
    }

    // ------------------------------------------------------------------------------------------------------
    // tasks

    /**
     * Launches a background task; its results go to this controller's stub.
     *
     * @param task the task
     * @return the task id (unique, positive)
     */
    protected long launch(AbstractTask<?> task) {
        return fwLaunch(task, false);
    }

    final long fwLaunch(AbstractTask<?> task, boolean foreground) {
        long id = TaskRunner.launch(task, getControllerStub(), new TaskRunner.StatusReceiver() {
            public void statusChanged(long taskId, TaskStatus status, String message) {
                fwDeliver(taskId, status, message);
            }
        });
        fwTasks.put(id, foreground);
        if (fwStartPending && (state == ControllerState.NEW)) {
            fwStartTasks.add(id);
        }
        if (foreground) {
            fwForegroundStarted();
        }
        return id;
    }

    void fwForegroundStarted() {
    }

    void fwForegroundEnded() {
    }

    private void fwDeliver(long taskId, TaskStatus status, String message) {
        if (!status.isFinal()) {
            taskStatusChanged(taskId, status, message);
            return;
        }
        if (Boolean.TRUE.equals(fwTasks.get(taskId))) {
            fwForegroundEnded();
        }
        // Saved and restored: a modal box opened while handling lets other statuses be delivered meanwhile.
        boolean outerErrorShown = fwErrorShown;
        boolean errorShown;
        fwErrorShown = false;
        try {
            taskStatusChanged(taskId, status, message);
        } finally {
            errorShown = fwErrorShown;
            fwErrorShown = outerErrorShown;
            fwTasks.remove(taskId);
            boolean startTask = fwStartTasks.contains(taskId);
            if ((status == TaskStatus.FINISHED_ERROR) && !errorShown) {
                notifyMessage(MessageLevel.ERROR, getName(), startTask ? getName() + " could not start."
                        : "The operation failed.", message, PromptOptions.OK);
                fwErrorShown = outerErrorShown;
            }
            if (fwStartTasks.remove(taskId)) {
                if ((status == TaskStatus.FINISHED_ERROR) && (fwStartTaskOutcome == ProcedureStatus.SUCCESS)) {
                    fwStartTaskOutcome = ProcedureStatus.FAILURE;
                } else if ((status == TaskStatus.CANCELLED) && (fwStartTaskOutcome == ProcedureStatus.SUCCESS)) {
                    fwStartTaskOutcome = ProcedureStatus.CANCELLED;
                }
                if (fwStartPending && fwStartTasks.isEmpty()) {
                    notifyStartProcedureStatus(fwStartTaskOutcome);
                }
            }
        }
    }

    /**
     * Receives every status of every task this controller launched, on the Swing thread, and passes it to
     * {@link #processTaskStatusChanged}.
     *
     * @param taskId the task id
     * @param status the status
     * @param message the error, warning or cancel text, or null
     */
    public void taskStatusChanged(long taskId, TaskStatus status, String message) {
        processTaskStatusChanged(Boolean.TRUE.equals(fwTasks.get(taskId)), taskId, status, message);
    }

    /**
     * Task status hook.
     *
     * @param foreground whether the task was launched in the foreground
     * @param taskId the task id
     * @param status the status
     * @param message the error, warning or cancel text, or null
     */
    protected void processTaskStatusChanged(boolean foreground, long taskId, TaskStatus status, String message) {
    }

    // ------------------------------------------------------------------------------------------------------
    // messages

    /**
     * Shows a modal message box through {@link #doNotifyMessage}.
     *
     * @param level the level
     * @param title the title
     * @param primaryText the main text, may be null
     * @param secondaryText the details, may be null
     * @param options the buttons
     * @return the answer ("Yes" answers OK)
     */
    protected PromptChoices notifyMessage(MessageLevel level, String title, String primaryText,
            String secondaryText, PromptOptions options) {
        if (level == MessageLevel.ERROR) {
            fwErrorShown = true;
        }
        return doNotifyMessage(level, title, primaryText, secondaryText, options);
    }

    /**
     * Shows a modal message box about an error; the details are the error's message (it is also logged).
     *
     * @param level the level
     * @param title the title
     * @param primaryText the main text, may be null
     * @param error the error, may be null (no details)
     * @param options the buttons
     * @return the answer ("Yes" answers OK)
     */
    protected PromptChoices notifyMessage(MessageLevel level, String title, String primaryText, Throwable error,
            PromptOptions options) {
        String details = null;
        if (error != null) {
            LoggerAccess.getLogger().log(error);
            details = (error.getMessage() != null) ? error.getMessage() : error.toString();
        }
        return notifyMessage(level, title, primaryText, details, options);
    }

    /**
     * Message box hook; default: a box over the controller's window.
     *
     * @param level the level
     * @param title the title
     * @param primaryText the main text, may be null
     * @param secondaryText the details, may be null
     * @param options the buttons
     * @return the answer
     */
    protected PromptChoices doNotifyMessage(MessageLevel level, String title, String primaryText,
            String secondaryText, PromptOptions options) {
        return DesktopManager.notifyMessage(fwMessageParent(), level, title, primaryText, secondaryText, options);
    }

    /** @return the parent component of message boxes */
    Component fwMessageParent() {
        return null;
    }

    /**
     * Informative message hook of the host (nothing here calls it); default: an INFO box titled with the
     * controller's name.
     *
     * @param message the text
     */
    protected void doShowMessage(String message) {
        notifyMessage(MessageLevel.INFO, getName(), message, (String) null, PromptOptions.OK);
    }

    // ------------------------------------------------------------------------------------------------------
    // preferences

    /**
     * @return the preferences whose changes this controller wants (told from RUNNING until DISPOSED)
     */
    protected PreferenceKey<?>[] getPreferencesOfInterest() {
        return new PreferenceKey<?>[0];
    }

    /**
     * Preference change hook, on the Swing thread.
     *
     * @param id the preference
     * @param oldValue the value before
     * @param newValue the value now
     * @param <T> the value type
     */
    protected <T> void handlePreferenceEvent(PreferenceKey<T> id, T oldValue, T newValue) {
    }

    private void fwListenToPreferences() {
        final PreferenceKey<?>[] keys = getPreferencesOfInterest();
        if ((keys == null) || (keys.length == 0)) {
            return;
        }
        final Set<PreferenceKey<?>> wanted = new HashSet<PreferenceKey<?>>(Arrays.asList(keys));
        fwPreferenceListener = new PreferenceListener() {
            public <T> void preferenceChanged(PreferenceKey<T> key, T oldValue, T newValue) {
                if (wanted.contains(key) && (state != ControllerState.DISPOSED)) {
                    handlePreferenceEvent(key, oldValue, newValue);
                }
            }
        };
        PreferenceService.addPreferenceListener(fwPreferenceListener);
    }

    @Override
    public String toString() {
        return getName() + " [" + state + "]";
    }
}
