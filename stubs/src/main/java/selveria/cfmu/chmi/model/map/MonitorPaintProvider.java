// Stand-in for the host map component (selveria.cfmu.chmi.model.map): a small working replacement without drawing.
package selveria.cfmu.chmi.model.map;

/**
 * Colours of the CIAM states painted on the map, one {@link StatePaintProvider} per {@link StateType}.
 */
public interface MonitorPaintProvider {

    /**
     * @param type the state type
     * @param provider its colours
     */
    void addStatePaintProvider(StateType type, StatePaintProvider provider);

    /**
     * @param type the state type
     * @return its colours, or null
     */
    StatePaintProvider getStatePaintProvider(StateType type);
}
