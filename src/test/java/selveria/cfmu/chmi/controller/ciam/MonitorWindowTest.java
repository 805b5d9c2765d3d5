/*
 * Exercises the AMC operator's Airspace Status Monitor window. Before any test, one plan
 * allocating SVTSA11 is stored, the monitor is opened from the menu and its query is sent; the
 * window is kept in a static field that every test reuses. Tests therefore rely on that single
 * query result and must leave the window open, closing only what they open themselves. They check
 * the listed rows and the popup, plotting on the map, and the print preview.
 */
package selveria.cfmu.chmi.controller.ciam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static selveria.cfmu.chmi.GuiTestSupport.*;

import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.ciam.model.AirspaceStatusMonitor;
import selveria.cfmu.chmi.model.map.MapComponentStandIn;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import selveria.cfmu.chmi.view.MonitorComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Airspace Status Monitor of an AMC operator: J27 (query, plot, "Show AUP" popup) and its print preview (J34).
 */
public class MonitorWindowTest {

    /**
     * Monitor window opened once in startAndQuery and shared by all tests.
     */
    private static JInternalFrame frame;

    /** Seeds a plan of SVAMCN for tomorrow allocating SVTSA11, opens the monitor and sends its query. */
    @BeforeClass
    public static void startAndQuery() {
        start("amc");
        server().saveAup(plan("SVAMCN", day(0), -1, false, false, "SVTSA11 8 10"), null);

        clickLater(menuItem("Applications", "FUA", "ASM Monitor"));
        frame = waitFrame("Airspace Status Monitor");
        waitIdle();
        clickLater(find(frame, AbstractButton.class, "Send"));
        // The title gains its " at " suffix only when the query result arrives, so it marks the
        // end of the query.
        waitFor("the query result", () -> frame.getTitle().startsWith("Airspace Status Monitor at "));
        waitIdle();
    }

    @Test(timeout = 60000)
    public void queryListsTheAreasAndThePopupOpensTheAup() {
        JList<?> list = find(frame, JList.class, null);
        List<String> rows = onEdt(() -> {
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                names.add(((AirspaceStatusMonitor) list.getModel().getElementAt(i)).getName());
            }
            return names;
        });
        // The unit SVAMCN comes first, followed by its areas.
        assertEquals("SVAMCN", rows.get(0));
        assertTrue(rows.toString(), rows.contains("SVTSA11"));
        // "><" disabled while "<>" is enabled shows the whole day is already displayed.
        assertFalse("the whole day is shown", find(frame, AbstractButton.class, "><").isEnabled());
        assertTrue(find(frame, AbstractButton.class, "<>").isEnabled());

        int row = rows.indexOf("SVTSA11");
        // Right-clicks the middle of the SVTSA11 cell so the popup refers to that row.
        onEdt(() -> {
            Rectangle r = list.getCellBounds(row, row);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, r.x + r.width / 2, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        JPopupMenu popup = find(frame, MonitorComponent.class, null).getPopupMenu();
        JMenuItem show = null;
        // Keeps the last item whose text starts with the prefix, or null if none does.
        for (JMenuItem i : findAll(popup, JMenuItem.class)) {
            show = i.getText().startsWith("Show AUP for SVAMCN ") ? i : show;
        }
        // Hides the popup before its item is clicked.
        onEdt(() -> { popup.setVisible(false); return null; });
        clickLater(show);
        waitFrame("View AUP for SVAMCN");
    }

    @Test(timeout = 60000)
    public void plotPutsTheMonitorOnTheMap() {
        MapComponentStandIn map = (MapComponentStandIn) ChmiControllerAccess.getChmiControllerImplInstance()
                .getMapApplication().getMapComponent(null);
        AbstractButton plot = find(frame, JToggleButton.class, "Plot");
        // Plot is a toggle: the first click plots, the second removes the plot.
        clickLater(plot);
        waitIdle();
        assertFalse("plotted", map.getPlottedNames().isEmpty());
        clickLater(plot);
        waitIdle();
        assertTrue("unplotted", map.getPlottedNames().isEmpty());
    }

    @Test(timeout = 60000)
    public void printPreviewShowsTheMonitor() throws Exception {
        clickLater(find(frame, JButton.class, "Print Preview"));
        JDialog preview = waitDialog("Print Preview - Airspace Status Monitor at ");
        // The monitor must fit on exactly one page.
        assertEquals(1, printService(preview).getPageCount());
        // Only the preview is disposed, leaving the monitor open for the other tests.
        onEdt(() -> { preview.dispose(); return null; });
    }
}
