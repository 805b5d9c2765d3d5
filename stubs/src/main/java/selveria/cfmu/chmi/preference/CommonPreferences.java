// Stand-in for the host desktop framework (selveria.cfmu.chmi.preference): a small working replacement.
package selveria.cfmu.chmi.preference;

import java.awt.Color;
import java.util.Collections;
import java.util.List;

/**
 * The host's own preferences used by the module; the host registers them at start.
 */
public final class CommonPreferences {

    /** Background of rows that have the focus. */
    public static final PreferenceKey<Color> FOCUS_BACKGROUND_COLOR =
            new PreferenceKey<Color>("chmi.general.focusBackgroundColor", Color.class);

    /** Colour of the map-time line in monitors. */
    public static final PreferenceKey<Color> ATFM_MONITOR_MAP_TIMELINE_COLOUR =
            new PreferenceKey<Color>("chmi.general.monitor.mapTimelineColour", Color.class);

    /** Colour of the current-time line in monitors. */
    public static final PreferenceKey<Color> ATFM_MONITOR_TIMELINE_COLOUR =
            new PreferenceKey<Color>("chmi.general.monitor.timelineColour", Color.class);

    private CommonPreferences() {
    }

    /**
     * @return the tree of the host's preferences
     */
    public static List<PreferenceContainer> getPreferences() {
        PreferenceContainer general = new PreferenceContainer("General");
        general.addChild(new Preference<Color>(FOCUS_BACKGROUND_COLOR, new Color(255, 255, 204),
                "Focus background colour", "Background of the rows related to the selection", false, true, true,
                false, true));
        general.addChild(new Preference<Color>(ATFM_MONITOR_MAP_TIMELINE_COLOUR, new Color(0, 0, 255),
                "Monitor map time line colour", "Colour of the line showing the map time in monitors", false,
                true, true, false, true));
        general.addChild(new Preference<Color>(ATFM_MONITOR_TIMELINE_COLOUR, new Color(255, 0, 0),
                "Monitor current time line colour", "Colour of the line showing the current time in monitors",
                false, true, true, false, true));
        PreferenceContainer chmi = new PreferenceContainer("CHMI");
        chmi.addChild(general);
        return Collections.singletonList(chmi);
    }
}
