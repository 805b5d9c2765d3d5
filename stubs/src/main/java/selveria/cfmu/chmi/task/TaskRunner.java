// Stand-in for the host desktop framework (selveria.cfmu.chmi.task): a small working replacement.
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.log.LoggerAccess;
import selveria.cfmu.chmi.model.TaskStatus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.SwingUtilities;

/**
 * Runs tasks for the controllers: each on a worker thread, the statuses posted to the Swing thread in
 * order (RUNNING, then the final one, after every stub call of the task has returned).
 */
public final class TaskRunner {

    /**
     * Receives the statuses of a task on the Swing thread.
     */
    public interface StatusReceiver {

        /**
         * @param taskId the task id
         * @param status the status
         * @param message the error, warning or cancel text, or null
         */
        void statusChanged(long taskId, TaskStatus status, String message);
    }

    private static final AtomicLong NEXT_ID = new AtomicLong();

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "chmi-task");
        t.setDaemon(true);
        return t;
    });

    private TaskRunner() {
    }

    /**
     * Launches a task.
     *
     * @param task the task (not launched before)
     * @param stub the stub of the launching controller, handed to the task
     * @param receiver receives the statuses on the Swing thread
     * @return the task id: unique, positive, never reused
     */
    @SuppressWarnings("unchecked")
    public static long launch(final AbstractTask<?> task, Object stub, final StatusReceiver receiver) {
        if (task.getStatus() != null) {
            throw new IllegalStateException(task + " was already launched");
        }
        final long id = NEXT_ID.incrementAndGet();
        ((AbstractTask<Object>) task).setControllerStub(stub);
        task.launched(id);
        SwingUtilities.invokeLater(() -> receiver.statusChanged(id, TaskStatus.RUNNING, null));
        WORKERS.execute(() -> {
            TaskStatus status;
            String message;
            try {
                task.execute();
                if (task.getCancelReason() != null) {
                    status = TaskStatus.CANCELLED;
                    message = task.getCancelReason();
                } else if (task.getWarnings() != null) {
                    status = TaskStatus.FINISHED_WARNINGS;
                    message = task.getWarnings();
                } else {
                    status = TaskStatus.FINISHED_SUCCESS;
                    message = null;
                }
            } catch (Throwable t) {
                Throwable cause = unwrap(t);
                if (task.getCancelReason() != null) {
                    status = TaskStatus.CANCELLED;
                    message = task.getCancelReason();
                } else {
                    status = TaskStatus.FINISHED_ERROR;
                    message = (cause.getMessage() != null) ? cause.getMessage() : cause.toString();
                    LoggerAccess.getLogger().log(task + " failed", cause);
                }
            }
            task.finished(status);
            final TaskStatus finalStatus = status;
            final String finalMessage = message;
            SwingUtilities.invokeLater(() -> receiver.statusChanged(id, finalStatus, finalMessage));
        });
        return id;
    }

    private static Throwable unwrap(Throwable t) {
        while (((t instanceof InvocationTargetException) || (t instanceof UndeclaredThrowableException)
                || (t instanceof ExecutionException)) && (t.getCause() != null)) {
            t = t.getCause();
        }
        return t;
    }
}
