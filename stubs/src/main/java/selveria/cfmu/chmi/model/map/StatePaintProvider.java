// Stand-in for the host map component (selveria.cfmu.chmi.model.map): a small working replacement without drawing.
package selveria.cfmu.chmi.model.map;

import java.awt.Color;

/**
 * Colours of one state type, with the legend text of each colour (parallel arrays).
 */
public interface StatePaintProvider {

    /**
     * @param colors the colours
     */
    void setColors(Color[] colors);

    /**
     * @param descriptions the legend text of each colour
     */
    void setDescriptions(String[] descriptions);
}
