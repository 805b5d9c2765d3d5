/*
 * Checks the AUP/UUP query window for the CADF operator, started with the "cadf" profile. This
 * operator has no AMC of his own and keeps a list of preferred AMCs in the preferences. open
 * handles the first opening, where that list is built by adding every available AMC, and later
 * calls reuse the open window. The tests read the list back with preferred, change it through the
 * selection dialog with removeAndOk, and use the helpers of AupQueryWindowTest to query, select
 * rows and release plans.
 */
package selveria.cfmu.chmi.controller.ciam;

import static org.junit.Assert.*;
import static selveria.cfmu.chmi.GuiTestSupport.*;
import static selveria.cfmu.chmi.controller.ciam.AupQueryWindowTest.*;

import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.view.ciam.aup.AupQueryPanel;
import selveria.cfmu.chmi.view.ciam.aup.AupTablePanel;

/**
 * The AUP/UUP query window of the CADF operator: J4 (the preferred AMCs), J7 (Release AUPs).
 */
public class AupQueryCadfTest {

    @BeforeClass
    public static void startProgram() {
        start("cadf");
    }

    /** Opens the window; the first time, a user without own AMC is asked to choose his AMCs: all are chosen. */
    private static JInternalFrame open() {
        // Only the first opening shows the AMC Selection message and the selection dialog, where
        // all available AMCs are moved to the Selected List before OK.
        if (findFrame("AUP/UUP List") == null) {
            clickLater(menuItem("Applications", "FUA", "Open AUP/UUP..."));
            answer("AMC Selection", "OK");
            JDialog d = waitDialog("AMCs Selections");
            JTable available = find(d, JTable.class, "availableUnitTable");
            onEdt(() -> {
                available.selectAll();
                return null;
            });
            clickLater(find(d, JButton.class, "addButton"));
            answer("AMCs Selections", "OK");
        }
        JInternalFrame query = waitFrame("AUP/UUP List");
        waitIdle();
        return query;
    }

    private static String preferred() {
        // The stored array is cloned before sorting, so the preference keeps its own order.
        // Sorting by text makes the result independent of the order the AMCs were chosen in; three
        // units give "[SVAMCN, SVAMCS, SVAMCW]".
        Object[] units = PreferenceService.getValue(CiamPreferences.CIAM_QUERY_AVAILABLE_AMC_ID).clone();
        Arrays.sort(units, (a, b) -> a.toString().compareTo(b.toString()));
        return Arrays.toString(units);
    }

    /** Removes the rows of the Selected List from first to last (all when last &lt; 0) and clicks OK. */
    private static JDialog removeAndOk(JDialog d, int first, int last) {
        JTable selected = find(d, JTable.class, "selectedUnitTable");
        onEdt(() -> {
            // With last below zero the selection runs to the last row: on three rows, first 0 and
            // last -1 select rows 0 to 2.
            selected.setRowSelectionInterval(first, last < 0 ? selected.getRowCount() - 1 : last);
            return null;
        });
        clickLater(find(d, JButton.class, "removeButton"));
        // Both clicks are queued in turn, so OK acts on the list after the removal.
        clickLater(find(d, JButton.class, "OK"));
        return d;
    }

    @Test(timeout = 60000)
    public void selectChangesThePreferredAmcsCancelKeepsThem() {
        JInternalFrame query = open();
        AupQueryPanel panel = find(query, AupQueryPanel.class, null);
        JTable units = panel.getUnitTable();
        onEdt(() -> {
            // The Selected AMC choice shows one table row per preferred AMC.
            panel.getSelectedAmcRadioButton().doClick();
            return null;
        });
        assertEquals("[SVAMCN, SVAMCS, SVAMCW]", preferred());
        assertEquals(3, (int) onEdt(units::getRowCount));
        waitIdle();
        // The visible part of the table must cover its whole height, so no preferred AMC is hidden
        // behind a scroll bar.
        assertTrue("the AMC rows are seen", onEdt(() -> units.getVisibleRect().height >= units.getHeight()));

        clickLater(panel.getSelectButton());
        JDialog d = removeAndOk(waitDialog("AMCs Selections"), 0, -1);
        // OK on an empty Selected List raises the AMC Selection message, and the dialog stays
        // open.
        answer("AMC Selection", "OK");
        assertTrue("an empty list is refused", onEdt(d::isShowing));
        // Closing the window first asks UnitSelection, and a Yes answer leads to the same refusal.
        SwingUtilities.invokeLater(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        answer("UnitSelection", "Yes");
        answer("AMC Selection", "OK");
        assertTrue("an empty list is refused on closing too", onEdt(d::isShowing));
        // Cancel leaves both the three preferred AMCs and the table as they were.
        clickLater(find(d, JButton.class, "Cancel"));
        waitFor("the dialog closed", () -> !d.isShowing());
        waitIdle();
        assertEquals("[SVAMCN, SVAMCS, SVAMCW]", preferred());
        assertEquals(3, (int) onEdt(units::getRowCount));
        waitIdle();
        assertTrue("the AMC rows are seen", onEdt(() -> units.getVisibleRect().height >= units.getHeight()));

        clickLater(panel.getSelectButton());
        // Removing row 2 alone keeps the first two AMCs, and OK closes the dialog this time.
        JDialog d2 = removeAndOk(waitDialog("AMCs Selections"), 2, 2);
        waitFor("the dialog closed", () -> !d2.isShowing());
        waitIdle();
        assertEquals("[SVAMCN, SVAMCS]", preferred());
        assertEquals(2, (int) onEdt(units::getRowCount));
        onEdt(() -> {
            // Ticking column 0 of row 1 stores that row's AMC id, taken from column 1, as the only
            // selected AMC.
            units.setValueAt(Boolean.TRUE, 1, 0);
            return null;
        });
        assertEquals("[" + onEdt(() -> units.getValueAt(1, 1)) + "]",
                Arrays.toString(PreferenceService.getValue(CiamPreferences.CIAM_QUERY_SELECTED_AMC_ID)));
    }

    @Test(timeout = 60000)
    public void releaseAupsReleasesTheReadyAupsOfTheDayOnceNoAmcMissesOne() {
        // SVAMCN is READY and SVAMCS is RELEASED, but SVAMCW has no plan for the day, so the
        // release is refused with SVAMCW named and the READY plan stays READY.
        seed("SVAMCN", day(0), -1, AupStatus.READY);
        seed("SVAMCS", day(0), -1, AupStatus.RELEASED);
        JInternalFrame query = open();
        onEdt(() -> {
            find(query, AupQueryPanel.class, null).getAllAmcRadioButton().doClick();
            return null;
        });
        query(day(0));
        AupTablePanel reply = reply(query);
        clickLater(reply.getSendToAmeButton());
        assertTrue(text(waitDialog("Error")).contains("AUPs are missing for : SVAMCW"));
        answer("Error", "OK");
        assertEquals(AupStatus.READY, server().queryAups(null, null, null).get(0).getStatus());

        // Once SVAMCW has a READY plan too, Send to AME releases the day, and every row then reads
        // AUP - RELEASED.
        seed("SVAMCW", day(0), -1, AupStatus.READY);
        query(day(0));
        clickLater(reply.getSendToAmeButton());
        waitIdle();
        query(day(0));
        List<String> rows = rows(query);
        assertEquals(rows.toString(), 3, rows.size());
        for (String row : rows) {
            assertTrue(row, row.contains("AUP - RELEASED"));
        }
        select(query, "SVAMCS");
        assertTrue("CADF creates UUPs for every AMC", enabled(reply.getCreateUupButton()));
    }
}
