// Stand-in for the host framework's divider pane (selveria.cfmu.chmi.view): a JSplitPane.
package selveria.cfmu.chmi.view;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * JSplitPane placing the first component above (VERTICAL) or left of (HORIZONTAL) the second; the divider is first
 * placed by the resize weight, not at the first component's preferred size.
 */
public class ChmiDefaultDividerPane extends JSplitPane implements ChmiDividerPane {
    private static final long serialVersionUID = 1L;

    private boolean placed;

    public ChmiDefaultDividerPane(ChmiDividerPane.Orientation orientation, Component first, Component second) {
        super(orientation == ChmiDividerPane.Orientation.VERTICAL ? VERTICAL_SPLIT : HORIZONTAL_SPLIT, true, first,
                second);
        setOneTouchExpandable(true);
        setResizeWeight(0.5);
    }

    @Override
    public void doLayout() {
        if (!placed && (getWidth() > 0) && (getHeight() > 0)) {
            placed = true;
            setDividerLocation(getResizeWeight());
        }
        super.doLayout();
    }
}
