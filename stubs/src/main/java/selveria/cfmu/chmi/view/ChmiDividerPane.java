// Stand-in for the host framework's divider pane type (selveria.cfmu.chmi.view).
package selveria.cfmu.chmi.view;

/** A pane showing two components split by a movable divider. */
public interface ChmiDividerPane {

    /** VERTICAL: one above the other; HORIZONTAL: side by side. */
    public static enum Orientation {
        VERTICAL, HORIZONTAL
    }
}
