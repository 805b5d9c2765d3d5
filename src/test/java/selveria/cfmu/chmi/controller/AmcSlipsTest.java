package selveria.cfmu.chmi.controller;

import static org.junit.Assert.*;
import static selveria.cfmu.chmi.GuiTestSupport.*;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.chmi.view.ciam.aup.AupRsaPanel;

/**
 * Slips of issue 11 an AMC operator meets in the AUP editor: the RSA table sorted by RSA Id (J10, J24), a
 * right-click in the FUA/EU restriction dialog (J14).
 */
public class AmcSlipsTest {

    @BeforeClass
    public static void startProgram() {
        start("amc");
    }

    /** Closes the windows without saving and forgets the plans. */
    @After
    public void cleanUp() {
        // The predicate accepts every frame, so every frame is closed.
        closeFrames(f -> true);
        deletePlans();
    }

    /** Stores an INTENT AUP of SVAMCN for tomorrow with allocations "RSA fromHour toHour" and their restrictions. */
    private static void seed(String... allocations) {
        server().saveAup(plan("SVAMCN", day(0), -1, true, false, allocations), null);
    }

    /** @return the cells of a table column, business ids for headers */
    private static List<String> column(JTable t, int col) {
        // The table is read on the event dispatch thread, as Swing requires.
        return onEdt(() -> {
            List<String> cells = new ArrayList<String>();
            for (int r = 0; r < t.getRowCount(); r++) {
                Object v = t.getValueAt(r, col);
                // Headers are turned into business ids so they compare with plain strings. Any
                // other cell goes through String.valueOf, so a null cell reads "null".
                cells.add((v instanceof EnvObjectHeader) ? ((EnvObjectHeader) v).getBusinessId() : String.valueOf(v));
            }
            return cells;
        });
    }

    @Test(timeout = 60000)
    public void areasAreListedByRsaId() {
        // SVTSA11 is seeded before SVD13, so the order checked comes from sorting, not from
        // insertion. Column 3 holds the RSA id.
        seed("SVTSA11 8 10", "SVD13 9 11");
        assertEquals("[SVD13, SVTSA11]", column(openStoredAup().getOverviewView().getRsaTable(), 3).toString());
    }

    @Test(timeout = 60000)
    public void rightClickInTheFuaRestrictionDialogIsHarmless() {
        seed("SVD13 9 11");
        AupRsaPanel r = openStoredAup().getRsaView();
        selectRow(r.getAvailTable(), "SVD13");
        selectRow(r.getRsaTable(), "SVD13");
        selectRow(r.getFuaRsTable(), "SVD13G");
        clickLater(r.getEditFuaRsButton());
        JDialog d = waitDialog("Edit FUA/EU RS");
        JTable t = find(d, JTable.class, "statementTable");
        onEdt(() -> {
            t.setRowSelectionInterval(0, 0);
            // A right-button press at (5,5) with the popup-trigger flag set, over the selected
            // first row.
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        // A popup opened inside the dialog would be a child of its layered pane.
        assertTrue(findAll(d.getLayeredPane(), JPopupMenu.class).isEmpty());
        // Cancel leaves the plan unchanged.
        answer("Edit FUA/EU RS", "Cancel");
    }
}
