// Stand-in for the host desktop framework (selveria.cfmu.chmi.log): a small working replacement over java.util.logging.
package selveria.cfmu.chmi.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thin logger over {@link java.util.logging.Logger} that can log a throwable alone.
 */
public final class ChmiLogger {

    private final Logger delegate;

    ChmiLogger(Logger delegate) {
        this.delegate = delegate;
    }

    /**
     * Logs a throwable with its stack trace at level SEVERE.
     *
     * @param t the throwable
     */
    public void log(Throwable t) {
        delegate.log(Level.SEVERE, String.valueOf(t), t);
    }

    /**
     * @param message the message
     * @param t the throwable
     */
    public void log(String message, Throwable t) {
        delegate.log(Level.SEVERE, message, t);
    }

    /**
     * @param message an informative message
     */
    public void info(String message) {
        delegate.info(message);
    }
}
