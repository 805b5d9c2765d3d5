// Stand-in for the host desktop framework (selveria.cfmu.chmi.task): a small working replacement.
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UsageContext;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * A unit of work launched by a controller ({@code launch}, {@code launchForegroundTask},
 * {@code launchBackgroundTask}). {@link #execute()} runs on a worker thread; the results go to the stub of
 * the launching controller ({@link #getControllerStub()}), whose calls run on the Swing thread and are done
 * when they return. The controller then receives, on the Swing thread, RUNNING and one final status:
 * CANCELLED if {@link #cancel(String)} was called, FINISHED_ERROR with the message of what
 * {@code execute} threw, FINISHED_WARNINGS with the texts given to {@link #addWarning(String)}, else
 * FINISHED_SUCCESS.
 *
 * @param <S> the stub type of the controller that receives the results
 */
public abstract class AbstractTask<S> {

    private final UsageContext context;
    private volatile S controllerStub;
    private volatile long id;
    private volatile TaskStatus status;
    private volatile String cancelReason;
    private final List<String> warnings = new ArrayList<String>();

    /**
     * @param context the usage context of the work
     */
    protected AbstractTask(UsageContext context) {
        this.context = context;
    }

    /**
     * The work, on a worker thread. Throwing ends the task with FINISHED_ERROR and the exception's message.
     *
     * @throws Exception on failure
     */
    protected abstract void execute() throws Exception;

    /**
     * @return the usage context given at creation
     */
    public UsageContext getContext() {
        return context;
    }

    /**
     * @return the stub of the launching controller (set by the launch)
     */
    protected S getControllerStub() {
        return controllerStub;
    }

    /**
     * Called by the framework when the task is launched.
     *
     * @param stub the stub of the launching controller
     */
    public void setControllerStub(S stub) {
        this.controllerStub = stub;
    }

    /**
     * @return null before the launch, RUNNING, then the final status
     */
    public final TaskStatus getStatus() {
        return status;
    }

    /**
     * Ends the task as CANCELLED (e.g. the user closed a dialog); {@code execute} should return after it.
     *
     * @param reason the text sent with the status, may be null
     */
    protected final void cancel(String reason) {
        this.cancelReason = (reason == null) ? "" : reason;
    }

    /**
     * Records a warning; the task then ends as FINISHED_WARNINGS with the warnings, one per line.
     *
     * @param message the warning text
     */
    protected final void addWarning(String message) {
        synchronized (warnings) {
            warnings.add(message);
        }
    }

    /**
     * Runs code on the Swing thread and waits for it (directly when already there).
     *
     * @param call the code
     * @param <T> the result type
     * @return the result
     * @throws Exception what the code threw
     */
    protected static <T> T onEdt(final Callable<T> call) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return call.call();
        }
        final Object[] result = new Object[1];
        final Exception[] error = new Exception[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        result[0] = call.call();
                    } catch (Exception e) {
                        error[0] = e;
                    }
                }
            });
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        }
        if (error[0] != null) {
            throw error[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "#" + id;
    }

    // --- used by TaskRunner ---

    final void launched(long taskId) {
        this.id = taskId;
        this.status = TaskStatus.RUNNING;
    }

    final void finished(TaskStatus finalStatus) {
        this.status = finalStatus;
    }

    final String getCancelReason() {
        return cancelReason;
    }

    final String getWarnings() {
        synchronized (warnings) {
            return warnings.isEmpty() ? null : String.join("\n", warnings);
        }
    }
}
