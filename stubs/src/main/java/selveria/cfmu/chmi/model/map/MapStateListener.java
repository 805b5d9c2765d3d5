// Stand-in for the host map component (selveria.cfmu.chmi.model.map): a small working replacement without drawing.
package selveria.cfmu.chmi.model.map;

/**
 * Told about map state changes.
 */
public interface MapStateListener {

    /**
     * @param event the change
     */
    void stateChanged(MapStateEvent event);
}
