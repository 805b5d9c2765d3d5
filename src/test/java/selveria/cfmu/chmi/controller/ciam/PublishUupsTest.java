/*
 * Checks the Publish UUPs window of the CADF client against the test server. The class opens the
 * window once and keeps it and its UUP table for both tests. Each test seeds UUPs on the server
 * and chooses a WEF day through showDay, which selects the enabled date chooser and presses
 * Refresh. It then reads the table, the border title, and the Publish button and menu action.
 * Publishing is checked in the window, where the list empties, and on the server, where the UUP
 * status becomes RELEASED.
 */
package selveria.cfmu.chmi.controller.ciam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static selveria.cfmu.chmi.GuiTestSupport.*;

import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.view.ComboBoxDateChooser;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The "Publish UUPs" window of a CADF operator: J29.
 */
public class PublishUupsTest {

    private static JInternalFrame frame;
    private static JTable uups;

    @BeforeClass
    public static void open() {
        start("cadf");
        clickLater(menuItem("Applications", "FUA", "Publish UUPs"));
        frame = waitFrame("Publish UUPs");
        waitIdle();
        // Looked up by component name and reused by both tests and by title.
        uups = find(frame, JTable.class, "uupTable");
    }

    @Test(timeout = 60000)
    public void publishReleasesTheReadyUupsOfTheDay() {
        // The value of day(0) serves as tomorrow here; the other test subtracts DAY_MILLIS from it
        // to get today.
        long tomorrow = day(0);
        // This UUP is already RELEASED and must not be listed, which the single row checked below
        // shows.
        seed("SVAMCN", tomorrow, -1, AupStatus.RELEASED, "SVTSA11 8 10");
        // Only the READY UUP's uid is kept, to read its status back after publishing.
        String uid = seed("SVAMCN", tomorrow, 12, AupStatus.READY, "SVTSA11 14 16");
        // Index 1 selects tomorrow, the day both UUPs were seeded on.
        showDay(1);
        assertEquals(1, (int) onEdt(() -> uups.getRowCount()));
        assertEquals("SVAMCN", onEdt(() -> String.valueOf(uups.getValueAt(0, 0))));
        // The border title ends with tomorrow's next UUP time, the same 10:00 that NextUupTimeTest
        // finds stored for tomorrow.
        assertTrue(title(), title().endsWith("(Next Uup Time : 10:00)"));

        JButton publish = find(frame, JButton.class, "Publish");
        assertTrue(onEdt(() -> publish.isEnabled()));
        clickLater(publish);
        waitIdle();
        // The server copy of the READY UUP is now RELEASED, and the table is empty because
        // released UUPs are not listed.
        assertEquals(AupStatus.RELEASED, server().loadAup(uid).getStatus());
        assertEquals("no UUP left to publish", 0, (int) onEdt(() -> uups.getRowCount()));
    }

    @Test(timeout = 60000)
    public void publishWaitsForEveryUupToBeReady() {
        // One day before the day(0) value, so these UUPs fall on the day at index 0.
        long today = day(0) - DateUtil.DAY_MILLIS;
        // A READY and a DRAFT UUP on one day: both rows show, but Publish needs every UUP ready.
        seed("SVAMCS", today, 12, AupStatus.READY, "SVTSA21 14 16");
        seed("SVAMCW", today, 12, AupStatus.DRAFT, "SVTSA31 14 16");
        showDay(0);
        assertEquals(2, (int) onEdt(() -> uups.getRowCount()));
        assertFalse("a DRAFT UUP is not ready", onEdt(() -> find(frame, JButton.class, "Publish").isEnabled()));
        // The window's menu action must follow the button's state.
        assertFalse("nor is the menu's Publish", onEdt(() -> action(frame, "Publish").isEnabled()));
    }

    /** Chooses the WEF day (0 today, 1 tomorrow) and refreshes the list. */
    private static void showDay(int index) {
        for (ComboBoxDateChooser c : findAll(frame, ComboBoxDateChooser.class)) {
            if (c.isEnabled()) { // TIL follows WEF, disabled
                onEdt(() -> { c.setSelectedIndex(index); return null; });
            }
        }
        // The selection's events settle before Refresh so that the reload uses the new day.
        waitIdle();
        clickLater(find(frame, JButton.class, "Refresh"));
        waitIdle();
    }

    private static String title() {
        // Climbs three parents from the table, which for a table inside a scroll pane are the
        // viewport, the scroll pane and the panel carrying the TitledBorder; any other nesting or
        // border makes a cast fail.
        return onEdt(() -> ((TitledBorder) ((JComponent) uups.getParent().getParent().getParent()).getBorder())
                .getTitle());
    }
}
