// Stand-in for the host map component (selveria.cfmu.chmi.model.map): a small working replacement without drawing.
package selveria.cfmu.chmi.model.map;

import java.util.EventObject;

/**
 * A map state change. Types: {@link #STARTED} (source: the map), {@link #STOPPED} (source: the map),
 * {@link #PLOTTED} and {@link #UNPLOTTED} (source: the {@link IMapAUP}).
 */
public class MapStateEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** The map is ready. */
    public static final int STARTED = 1;
    /** The map has stopped. */
    public static final int STOPPED = 4;
    /** An AUP was plotted; the source is the plotted {@link IMapAUP}. */
    public static final int PLOTTED = 5;
    /** An AUP was unplotted; the source is the removed {@link IMapAUP}. */
    public static final int UNPLOTTED = 6;

    private final int type;

    /**
     * @param source the map or the AUP proxy concerned
     * @param type the event type
     */
    public MapStateEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    /**
     * @return the event type
     */
    public int getType() {
        return type;
    }
}
