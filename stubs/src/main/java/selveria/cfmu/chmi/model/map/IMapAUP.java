// Stand-in for the host map component (selveria.cfmu.chmi.model.map): a small working replacement without drawing.
package selveria.cfmu.chmi.model.map;

/**
 * Proxy of an AUP/UUP plotted on the map.
 */
public interface IMapAUP {

    /**
     * @return the name it was plotted under, e.g. "AUP-" + AMC business id
     */
    String getName();
}
