package selveria.cfmu.chmi.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Stubs run the controller's methods on the Swing thread and hand back results and exceptions.
 */
public class ControllerStubsTest {

    /** A stub interface. */
    public interface Echo {
        String echo(String text);

        void fail(String message);
    }

    /** A controller recording whether it was called on the Swing thread. */
    private static class EchoController implements Echo {
        private boolean onSwingThread;

        public String echo(String text) {
            onSwingThread = SwingUtilities.isEventDispatchThread();
            return text + "!";
        }

        public void fail(String message) {
            throw new IllegalStateException(message);
        }
    }

    @Test
    public void callFromAWorkerRunsOnTheSwingThread() {
        EchoController controller = new EchoController();
        Echo stub = ControllerStubs.forward(Echo.class, controller);
        assertEquals("hi!", stub.echo("hi"));
        assertTrue(controller.onSwingThread);
    }

    @Test
    public void controllerExceptionIsRethrown() {
        Echo stub = ControllerStubs.forward(Echo.class, new EchoController());
        try {
            stub.fail("refused");
            fail("no exception");
        } catch (IllegalStateException e) {
            assertEquals("refused", e.getMessage());
        }
    }

    @Test
    public void callFromTheSwingThreadRunsDirectly() throws Exception {
        final EchoController controller = new EchoController();
        final Echo stub = ControllerStubs.forward(Echo.class, controller);
        final String[] result = new String[1];
        SwingUtilities.invokeAndWait(() -> result[0] = stub.echo("x"));
        assertEquals("x!", result[0]);
        assertTrue(controller.onSwingThread);
    }
}
