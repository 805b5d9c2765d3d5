// Stand-in for the host map component (selveria.cfmu.chmi.model.map): a small working replacement without drawing.
package selveria.cfmu.chmi.model.map;

/**
 * Kind of state painted on the map for an airspace (the spelling ALOCATION is the host's).
 */
public enum StateType {
    AVAILABILITY, ALOCATION
}
