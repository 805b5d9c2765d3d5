// Stand-in for the host map component (selveria.cfmu.chmi.model.map): a small working replacement without drawing.
package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.log.LoggerAccess;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * The map without drawing: started at once, keeps what is plotted by name, tells its listeners and logs
 * one line per plot/unplot with what it then holds.
 */
public class MapComponentStandIn implements MapComponent {

    private final List<MapStateListener> stateListeners = new CopyOnWriteArrayList<MapStateListener>();
    private final PropertyChangeSupport properties = new PropertyChangeSupport(this);
    private final Map<String, Object> plotted = new LinkedHashMap<String, Object>();
    private final AtfcmFactory atfcmFactory = new AtfcmFactory();
    private final CiamFactory ciamFactory = new CiamFactory();
    private DateTime time = DateHelper.createDateTime();

    /**
     * Creates the map; it is started at once and tells the listeners registered by then (event 1).
     */
    public MapComponentStandIn() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fire(new MapStateEvent(MapComponentStandIn.this, MapStateEvent.STARTED));
            }
        });
    }

    public boolean isStarted() {
        return true;
    }

    public void addStateListener(MapStateListener listener) {
        if (listener != null) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(MapStateListener listener) {
        stateListeners.remove(listener);
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        properties.addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        properties.removePropertyChangeListener(property, listener);
    }

    public AtfcmFactory getAtfcmFactory() {
        return atfcmFactory;
    }

    public CiamFactory getCiamFactory() {
        return ciamFactory;
    }

    public IMapAUP plot(String name, List<?> content, MonitorPaintProvider provider) {
        MapAup aup = new MapAup(name, content, provider);
        Object old = put(aup);
        if (old instanceof IMapAUP) {
            fire(new MapStateEvent(old, MapStateEvent.UNPLOTTED));
        }
        log("plotted " + name + " (" + aup.getContent().size() + " objects)");
        fire(new MapStateEvent(aup, MapStateEvent.PLOTTED));
        return aup;
    }

    public void unplot(IMapAUP aup) {
        if (remove(aup)) {
            log("unplotted " + aup.getName());
            fire(new MapStateEvent(aup, MapStateEvent.UNPLOTTED));
        }
    }

    public MapMonitor plotMonitor(String name, List<?> content, MonitorPaintProvider provider) {
        Monitor monitor = new Monitor(name, content, provider);
        put(monitor);
        log("plotted monitor " + name + " (" + monitor.getContent().size() + " rows)");
        return monitor;
    }

    public void unplotMonitor(MapMonitor monitor) {
        if (remove(monitor)) {
            log("unplotted monitor " + monitor.getName());
        }
    }

    public void setTime(long newTime, Period newSpan) {
        final DateTime old;
        final DateTime now = DateHelper.createDateTime(newTime);
        synchronized (plotted) {
            old = time;
            time = now;
        }
        log("time set to " + newTime + ((newSpan != null) && (newSpan.getStart() != null) && (newSpan.getEnd() != null)
                ? " (span " + newSpan.getStart().getTime() + " - " + newSpan.getEnd().getTime() + ")" : ""));
        onEdt(new Runnable() {
            public void run() {
                properties.firePropertyChange("time", old, now);
            }
        });
    }

    public DateTime getTime() {
        synchronized (plotted) {
            return DateHelper.createDateTime(time.getTime());
        }
    }

    public List<String> getPlottedNames() {
        synchronized (plotted) {
            return new ArrayList<String>(plotted.keySet());
        }
    }

    /** Holds a plot last under its name; @return what was held under that name, or null */
    private Object put(Plot plot) {
        synchronized (plotted) {
            Object old = plotted.remove(plot.name);
            plotted.put(plot.name, plot);
            return old;
        }
    }

    /** Forgets a plot if it is the one held under its name; @return whether it was */
    private boolean remove(Object plot) {
        synchronized (plotted) {
            boolean held = (plot instanceof Plot) && (plotted.get(((Plot) plot).name) == plot);
            if (held) {
                plotted.remove(((Plot) plot).name);
            }
            return held;
        }
    }

    private void log(String what) {
        LoggerAccess.getLogger().info("Map: " + what + "; holds " + getPlottedNames());
    }

    private void fire(final MapStateEvent event) {
        onEdt(new Runnable() {
            public void run() {
                for (MapStateListener l : stateListeners) {
                    l.stateChanged(event);
                }
            }
        });
    }

    private static void onEdt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("map listener failed", e.getCause());
        }
    }

    /** What is plotted under a name: a copy of the content and the paint provider. */
    private abstract static class Plot {
        final String name;
        final List<Object> content;
        volatile MonitorPaintProvider provider;

        Plot(String name, List<?> content, MonitorPaintProvider provider) {
            this.name = name;
            this.content = (content == null) ? Collections.emptyList()
                    : Collections.unmodifiableList(new ArrayList<Object>(content));
            this.provider = provider;
        }

        public String getName() {
            return name;
        }

        public List<?> getContent() {
            return content;
        }
    }

    private static final class MapAup extends Plot implements IMapAUP {
        MapAup(String name, List<?> content, MonitorPaintProvider provider) {
            super(name, content, provider);
        }

        @Override
        public String toString() {
            return name + ((provider == null) ? "" : " (coloured)");
        }
    }

    private static final class Monitor extends Plot implements MapMonitor {
        Monitor(String name, List<?> content, MonitorPaintProvider provider) {
            super(name, content, provider);
        }

        public MonitorPaintProvider getPaintProvider() {
            return provider;
        }

        public void setPaintProvider(MonitorPaintProvider provider) {
            this.provider = provider;
            LoggerAccess.getLogger().info("Map: monitor " + name + " repainted");
        }
    }

    /**
     * Factory of the generic state paint providers.
     */
    public static final class AtfcmFactory {
        private AtfcmFactory() {
        }

        /**
         * @param type the state type
         * @return a new provider without colours
         */
        public StatePaintProvider createStatePaintProvider(StateType type) {
            return new StatePaint();
        }
    }

    /**
     * Factory of the CIAM paint providers.
     */
    public static final class CiamFactory {
        private CiamFactory() {
        }

        /**
         * @return a new empty provider
         */
        public MonitorPaintProvider createPaintProvider() {
            return new MonitorPaint();
        }
    }

    /** Colours of one state type; nothing is drawn here, so they are not kept. */
    private static final class StatePaint implements StatePaintProvider {
        public void setColors(Color[] colors) {
        }

        public void setDescriptions(String[] descriptions) {
        }
    }

    private static final class MonitorPaint implements MonitorPaintProvider {
        private final Map<StateType, StatePaintProvider> providers =
                new EnumMap<StateType, StatePaintProvider>(StateType.class);

        public void addStatePaintProvider(StateType type, StatePaintProvider provider) {
            providers.put(type, provider);
        }

        public StatePaintProvider getStatePaintProvider(StateType type) {
            return providers.get(type);
        }
    }
}
