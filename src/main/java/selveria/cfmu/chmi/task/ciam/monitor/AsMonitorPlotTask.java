package selveria.cfmu.chmi.task.ciam.monitor;

import selveria.cfmu.chmi.ciam.model.AirspaceStatusMonitor;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.controller.ciam.ASMonitorQueryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.model.map.MapMonitor;
import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AupGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plots the rows of an airspace status monitor on the map: sets the map time to the reply time
 * (kept inside the monitored period) and the map span to that period, then hands the proxy of the
 * plotted monitor and the map time to the monitor.
 */
public class AsMonitorPlotTask extends AbstractTask<ASMonitorQueryControllerStub> {

    /**
     * Numbers every plot in this JVM, starting at 1, so two plots of the same day and group still
     * get different names.
     */
    private static final AtomicInteger COUNTER = new AtomicInteger();

    /**
     * Guards issued and served. issued is the next ticket to hand out; served is the first ticket
     * whose task has not ended.
     */
    private static final Object GATE = new Object();
    private static long issued;
    private static long served;

    /**
     * The ticket is taken when the task is created, so turns follow creation order, not the order
     * in which execute starts.
     */
    private final long ticket = takeTicket();

    private final MapApplicationControllerStub map;
    private final Period period;
    private final DateTime replyTime;
    private final List<AirspaceStatusMonitor> monitors;
    private final MonitorPaintProvider paintProvider;
    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param map the map application, null when there is none
     * @param period the monitored period
     * @param replyTime the time of the monitor's result
     * @param monitors the rows to plot
     * @param paintProvider the colours
     * @param aupGroup the simulation group, null for OPS
     */
    public AsMonitorPlotTask(UsageContext context, MapApplicationControllerStub map, Period period,
            DateTime replyTime, List<AirspaceStatusMonitor> monitors, MonitorPaintProvider paintProvider,
            AupGroup aupGroup) {
        super(context);
        this.map = map;
        this.period = period;
        this.replyTime = replyTime;
        // The rows are copied, so later changes to the caller's list do not reach the plot; null
        // plots no rows.
        this.monitors = (monitors == null) ? new ArrayList<AirspaceStatusMonitor>()
                : new ArrayList<AirspaceStatusMonitor>(monitors);
        this.paintProvider = paintProvider;
        this.aupGroup = aupGroup;
    }

    @Override
    protected void execute() throws Exception {
        awaitTurn(ticket);
        try {
            MapComponent component = getMap(map, getContext());
            AsMonitorQueryByAmcTask.checkPeriod(period);
            long start = period.getStart().getTime();
            long end = period.getEnd().getTime();
            // The reply time is kept inside the period. For a 10:00–12:00 period, 13:00 gives
            // 12:00 and 09:00 gives 10:00; no reply time gives 10:00.
            long time = (replyTime == null) ? start : Math.min(Math.max(replyTime.getTime(), start), end);
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            // The day in the name is the UTC day, whatever the default time zone is.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String name = "ASM-" + format.format(new Date(start))
                    + ((aupGroup == null || aupGroup.getName() == null) ? "" : "-" + aupGroup.getName())
                    + "#" + COUNTER.incrementAndGet();
            component.setTime(time, period);
            MapMonitor proxy = component.plotMonitor(name, monitors, paintProvider);
            getControllerStub().plotted(proxy, time);
        } finally {
            // The turn is released even when the plot fails, so later tasks are not held back.
            endTurn(ticket);
        }
    }

    /**
     * Plot and unplot tasks run one after the other in the order they were created (a monitor
     * re-plots a new result by launching an unplot then a plot), so the monitor is told in that
     * order. A task waits for its turn at most 10 s.
     *
     * @return the turn of a new task
     */
    static long takeTicket() {
        synchronized (GATE) {
            return issued++;
        }
    }

    static void awaitTurn(long ticket) throws InterruptedException {
        // After 10 s the task runs even if earlier tickets have not ended.
        long deadline = System.currentTimeMillis() + 10000;
        synchronized (GATE) {
            while (served < ticket && System.currentTimeMillis() < deadline) {
                // Waits at least 1 ms, since wait(0) would wait with no limit.
                GATE.wait(Math.max(1, deadline - System.currentTimeMillis()));
            }
        }
    }

    static void endTurn(long ticket) {
        synchronized (GATE) {
            // max keeps served from going back when a task that ran past its timeout ends late:
            // ticket 3 ending after ticket 5 leaves served at 6.
            served = Math.max(served, ticket + 1);
            GATE.notifyAll();
        }
    }

    /**
     * @return the map component
     * @throws IllegalStateException when the program has no map
     */
    static MapComponent getMap(MapApplicationControllerStub map, UsageContext context) {
        MapComponent component = (map == null) ? null : map.getMapComponent(context);
        if (component == null) {
            throw new IllegalStateException("No map is available");
        }
        return component;
    }
}
