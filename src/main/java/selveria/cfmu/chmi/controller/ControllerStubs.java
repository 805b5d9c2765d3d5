package selveria.cfmu.chmi.controller;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

/**
 * Builds the controller stubs handed out by every <code>XControllerStub.Factory</code>.
 * <p>
 * A stub forwards each call to its controller on the Swing thread and waits for it: the call runs
 * directly when the caller already is on the Swing thread, otherwise through
 * <code>invokeAndWait</code>. The controller's result is returned and its exception re-thrown, so a
 * task calling back through a stub sees the callback done (or failed) before it goes on.
 */
public final class ControllerStubs {

    private ControllerStubs() {
    }

    /**
     * Creates a stub forwarding every method of <code>stubType</code> to <code>controller</code>.
     *
     * @param <S> the stub type
     * @param stubType the stub interface
     * @param controller the controller receiving the calls; it implements the stub interface
     * @return the stub
     */
    public static <S> S forward(final Class<S> stubType, final S controller) {
        // A missing controller fails when the stub is built, not later on the Swing thread.
        if (controller == null) {
            throw new IllegalArgumentException("No controller for " + stubType.getSimpleName());
        }
        return stubType.cast(Proxy.newProxyInstance(stubType.getClassLoader(), new Class<?>[] { stubType },
                (proxy, method, args) -> {
                    // Object methods are answered by the stub without reaching the Swing thread,
                    // so hashing, comparing or logging a stub never blocks.
                    if (method.getDeclaringClass() == Object.class) {
                        // equals, hashCode and toString describe the stub itself.
                        switch (method.getName()) {
                        case "equals":
                            // Identity equality: two stubs of the same controller are not equal.
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return stubType.getSimpleName() + " -> " + controller;
                        }
                    }
                    // Every other call blocks the caller until the controller has returned or
                    // thrown.
                    return onSwingThread(controller, method, args);
                }));
    }

    /**
     * Calls <code>method</code> on <code>target</code> on the Swing thread and waits for the result.
     */
    private static Object onSwingThread(final Object target, final Method method, final Object[] args)
            throws Throwable {
        // Runs directly on the Swing thread, because invokeAndWait throws an Error when called
        // from it.
        if (SwingUtilities.isEventDispatchThread()) {
            return call(target, method, args);
        }
        // One-element arrays carry the outcome out of the lambda, which can only capture
        // effectively final locals.
        final Object[] result = new Object[1];
        final Throwable[] failure = new Throwable[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = call(target, method, args);
                } catch (Throwable t) {
                    failure[0] = t;
                }
            });
        } catch (InterruptedException e) {
            // The interrupt flag is restored for the caller. The queued call may still run later
            // on the Swing thread; its result is then lost.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while calling " + method.getName(), e);
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        return result[0];
    }

    private static Object call(final Object target, final Method method, final Object[] args) throws Throwable {
        try {
            // For a method without parameters the proxy passes null args, which Method.invoke
            // accepts.
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the caller sees the controller's own exception.
            throw e.getCause();
        }
    }
}
