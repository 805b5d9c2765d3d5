// Stand-in for the host desktop program's launcher (selveria.cfmu.chmi.desktop): opens the desktop and starts the FUA application.
package selveria.cfmu.chmi.desktop;

import selveria.cfmu.chmi.controller.ChmiControllerImpl;
import selveria.cfmu.chmi.controller.CiamApplicationControllerImpl;
import selveria.cfmu.chmi.controller.CiamApplicationControllerStub;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptOptions;

import java.util.TimeZone;

import javax.swing.SwingUtilities;

/**
 * Starts the program: time zone UTC, the desktop window, the host controller, then the FUA application
 * (which signs in the user named by the system property {@code chmi.user}; when it cannot start, a message
 * box says why and the program ends). File / Exit closes the application (it may ask to save) and ends the
 * program.
 */
public final class ChmiLauncher {

    private ChmiLauncher() {
    }

    /**
     * @param args not used
     * @throws Exception if the start fails
     */
    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                openDesktop();
                DesktopManager.getInstance().setExitHandler(new Runnable() {
                    public void run() {
                        ChmiControllerImpl.getInstance().exit(new Runnable() {
                            public void run() {
                                System.exit(0);
                            }
                        });
                    }
                });
                try {
                    startApplication();
                } catch (RuntimeException e) {
                    DesktopManager.notifyMessage(null, MessageLevel.ERROR, "FUA application",
                            "The FUA application could not start.",
                            (e.getMessage() != null) ? e.getMessage() : e.toString(), PromptOptions.OK);
                    System.exit(1);
                }
            }
        });
    }

    /**
     * Sets the time zone to UTC, opens the desktop window and creates the host controller; call on the Swing
     * thread. File / Exit then closes the application and the window.
     */
    public static void openDesktop() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        DesktopManager.getInstance().open();
        DesktopManager.getInstance().setExitHandler(new Runnable() {
            public void run() {
                ChmiControllerImpl.getInstance().exit(null);
            }
        });
        ChmiControllerImpl.getInstance();
    }

    /**
     * Creates and starts the FUA application; call on the Swing thread. Its start ends (RUNNING, "FUA" menu
     * registered) once its initialisation task has finished; an unknown user makes it throw.
     *
     * @return the application
     */
    public static CiamApplicationControllerImpl startApplication() {
        CiamApplicationControllerImpl app = new CiamApplicationControllerImpl();
        app.setControllerStub(CiamApplicationControllerStub.Factory.newInstance(app));
        app.start(null);
        return app;
    }
}
