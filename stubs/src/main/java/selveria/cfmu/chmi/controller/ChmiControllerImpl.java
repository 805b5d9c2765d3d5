// Stand-in for the host desktop framework (selveria.cfmu.chmi.controller): a small working replacement.
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.map.MapComponentStandIn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The host's top-level controller: hands out the applications (the CIAM application, the map, the
 * environment viewer) and the environment data releases, i.e. the AIRAC cycles of 28 days computed from
 * one reference AIRAC date (2024-01-25, cycle 2401).
 */
public final class ChmiControllerImpl {

    /** Length of an AIRAC cycle. */
    public static final long AIRAC_CYCLE_MS = 28L * 24 * 3600 * 1000;

    /** Start of the reference AIRAC cycle 2401: 2024-01-25 00:00 UTC. */
    public static final long REFERENCE_AIRAC = 1706140800000L;

    /** Number of cycles before and after the current one in the accessible list. */
    private static final int CYCLES_AROUND = 3;

    private static ChmiControllerImpl instance;

    private volatile AbstractApplicationController<?> application;
    private final MapApplicationControllerStub mapApplication =
            new MapApplicationControllerStub(new MapComponentStandIn());
    private final EnvApplicationControllerStub envApplication = new EnvApplicationControllerStub();

    private ChmiControllerImpl() {
    }

    /**
     * @return the host controller (created at first use)
     */
    public static synchronized ChmiControllerImpl getInstance() {
        if (instance == null) {
            instance = new ChmiControllerImpl();
        }
        return instance;
    }

    /**
     * Makes an application the one handed out by {@link #getCiamApplication()} (done by its start).
     *
     * @param app the application
     */
    void registerApplication(AbstractApplicationController<?> app) {
        this.application = app;
    }

    /**
     * @return the stub of the CIAM application, or null when none was started
     */
    public CiamApplicationControllerStub getCiamApplication() {
        AbstractApplicationController<?> app = application;
        return ((app != null) && (app.getControllerStub() instanceof CiamApplicationControllerStub))
                ? (CiamApplicationControllerStub) app.getControllerStub() : null;
    }

    /**
     * @return the map application (its map component is null when there is no map)
     */
    public MapApplicationControllerStub getMapApplication() {
        return mapApplication;
    }

    /**
     * @return the environment viewer
     */
    public EnvApplicationControllerStub getEnvApplication() {
        return envApplication;
    }

    /**
     * @return the data release in force now
     */
    public ChmiDataRelease getCurrentDataRelease() {
        return release(cycleIndex(System.currentTimeMillis()));
    }

    /**
     * @return the accessible data releases, oldest first: the current one and {@value #CYCLES_AROUND} before
     *         and after it
     */
    public List<ChmiDataRelease> getAccessibleDataReleaseList() {
        long current = cycleIndex(System.currentTimeMillis());
        List<ChmiDataRelease> list = new ArrayList<ChmiDataRelease>();
        for (long i = current - CYCLES_AROUND; i <= current + CYCLES_AROUND; i++) {
            list.add(release(i));
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * Closes the program: prepares the application to close (it may ask to save), then shuts it down and
     * closes the desktop window; nothing happens if the application refuses.
     *
     * @param afterExit run once everything is closed, may be null
     */
    public void exit(final Runnable afterExit) {
        final AbstractApplicationController<?> app = application;
        if ((app == null) || (app.getState() == ControllerState.DISPOSED)) {
            DesktopManager.getInstance().getDesktopFrame().dispose();
            if (afterExit != null) {
                afterExit.run();
            }
            return;
        }
        app.prepareShutdown(new IProcedureStatusListener() {
            public void procedureCompleted(ProcedureStatus status) {
                if (status == ProcedureStatus.SUCCESS) {
                    app.shutdown();
                    DesktopManager.getInstance().getDesktopFrame().dispose();
                    if (afterExit != null) {
                        afterExit.run();
                    }
                }
            }
        });
    }

    private static long cycleIndex(long time) {
        return Math.floorDiv(time - REFERENCE_AIRAC, AIRAC_CYCLE_MS);
    }

    /** The release of the cycle with the given index (0 = 2401), named yy + number of the cycle in its year. */
    private static ChmiDataRelease release(long index) {
        long start = REFERENCE_AIRAC + (index * AIRAC_CYCLE_MS);
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(start);
        int year = c.get(Calendar.YEAR);
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        long firstOfYear = REFERENCE_AIRAC + (Math.floorDiv(c.getTimeInMillis() - REFERENCE_AIRAC - 1, AIRAC_CYCLE_MS) + 1)
                * AIRAC_CYCLE_MS;
        long number = ((start - firstOfYear) / AIRAC_CYCLE_MS) + 1;
        return new ChmiDataRelease(String.format("%02d%02d", year % 100, number), start);
    }
}
