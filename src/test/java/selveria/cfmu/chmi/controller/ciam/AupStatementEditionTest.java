/*
 * Drives the AMC operator's AUP editor through its statement dialogs the way a user would,
 * checking tables and buttons after each step. Most tests store a plan on the server through open,
 * reopen it in the editor, then press buttons on the area, route or FUA restriction panels, fill
 * in the dialog they open and wait for the table to show the change. Swing state is read through
 * onEdt and cell so it is read on the event thread, while a button that opens a dialog is pressed
 * with clickLater and the dialog is then awaited with waitDialog. The program is started once for
 * the class, so cleanUp resets windows, plans and repetitives after every test to keep tests
 * independent.
 */
package selveria.cfmu.chmi.controller.ciam;

import static org.junit.Assert.*;
import static selveria.cfmu.chmi.GuiTestSupport.*;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.ciam.model.RepetitiveDay;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.view.ciam.aup.AupCdrPanel;
import selveria.cfmu.chmi.view.ciam.aup.AupEditionPanel;
import selveria.cfmu.chmi.view.ciam.aup.AupRsaPanel;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;

/**
 * The statement dialogs of the AUP editor of an AMC operator: J10 (with the area edit check), J11, J12, J13, J14,
 * J25.
 */
public class AupStatementEditionTest {

    @BeforeClass
    public static void startProgram() {
        // Runs once for the whole class, so every test shares one running program; this is why
        // cleanUp has to reset state.
        start("amc");
    }

    /** Closes the windows left open without saving, then forgets the plans and repetitives. */
    @After
    public void cleanUp() {
        // The predicate accepts every frame, so every internal window is closed, including those
        // left by a test that failed midway.
        closeFrames(f -> true);
        deletePlans();
        // Saving an empty list for SVAMCN drops whatever areaAllocationIsAddedToTheRepetitiveData
        // put in the repetitive data.
        server().saveRepetitives(unit("SVAMCN"), new ArrayList<RepetitiveStatement>());
    }

    /**
     * Stores a plan of SVAMCN for tomorrow with allocations "RSA fromHour toHour minFl maxFl" (hours of tomorrow)
     * and their default FUA restrictions, then opens it: New AUP..., Create, "Edit existing".
     */
    private static AupEditionPanel open(AupStatus status, boolean expand, String... allocations) {
        AbstractAup aup = plan("SVAMCN", day(0), -1, true, expand, allocations);
        // The status is set before saving, so the stored plan, and the one reopened, is INTENT or
        // DRAFT as the test asks.
        aup.setStatus(status);
        server().saveAup(aup, null);
        return openStoredAup();
    }

    @Test(timeout = 60000)
    public void areasAreAllocatedEditedDuplicatedAndDeleted() {
        // An empty INTENT plan, so the area table starts with no rows and one allocation makes
        // exactly one row.
        AupEditionPanel p = open(AupStatus.INTENT, false);
        AupRsaPanel r = p.getRsaView();
        selectRow(r.getAvailTable(), "SVTSA11");
        ok(click(r.getAllocateRsaButton(), "Edit Area Statement"));
        JTable rsas = r.getRsaTable();
        // The new row must also be selected, because the Edit and Duplicate buttons below act on
        // the selection.
        waitFor("the allocation", () -> rsas.getRowCount() == 1 && rsas.getSelectedRowCount() == 1);
        assertTrue("the plan changed", onEdt(() -> saveEnabled(p)));

        JDialog d = click(r.getEditRsaButton(), "Edit Area Statement");
        // An unchanged statement leaves OK disabled until some field differs.
        assertFalse("an edit must change something", onEdt(find(d, JButton.class, "okButton")::isEnabled));
        // Dialog column 5 is the max FL; the table shows it in its own column 5 as Altitude(150).
        edit(d, 5, "150");
        ok(d);
        assertEquals(new Altitude(150), cell(rsas, 0, 5));

        d = click(r.getDuplicateRsaButton(), "Edit Area Statement");
        // The duplicate gets 12:00 in column 6 before OK, and the table then holds two rows.
        edit(d, 6, "12:00");
        ok(d);
        waitFor("the duplicate", () -> rsas.getRowCount() == 2);

        // Both rows are selected so one press of Delete removes them all.
        onEdt(() -> {
            rsas.selectAll();
            return null;
        });
        clickLater(r.getDeleteRsaButton());
        waitFor("no allocation left", () -> rsas.getRowCount() == 0);
    }

    @Test(timeout = 60000)
    public void areaEditWithMaxBelowMinShowsTheErrorAndStaysOpen() {
        // SVTSA11 allocated 08 to 10 at FL 55 to 95; setting max FL to 040 puts it below the
        // minimum of 55.
        AupRsaPanel r = open(AupStatus.INTENT, false, "SVTSA11 8 10 55 95").getRsaView();
        selectRow(r.getAvailTable(), "SVTSA11");
        selectRow(r.getRsaTable(), "SVTSA11");
        JDialog d = click(r.getEditRsaButton(), "Edit Area Statement");
        edit(d, 5, "040");
        clickLater(find(d, JButton.class, "okButton"));
        // Waits for the error box with this title and text and presses its OK.
        answerMessage("Error editing Area Statement", "MAX FL must be higher than MNM FL", "OK");
        assertTrue("an invalid edit keeps the dialog open", onEdt(d::isShowing));
        clickLater(find(d, JButton.class, "Cancel"));
        waitFor("the dialog to close", () -> !d.isShowing());
        // Lets pending events settle before the table is read.
        waitIdle();
        // The row still shows 95, so the rejected 040 was never applied.
        assertEquals(new Altitude(95), cell(r.getRsaTable(), 0, 5));
    }

    @Test(timeout = 60000)
    public void popupAppliesTheSelectedAreaFlBandToEveryEditedArea() {
        // Every available area is selected, so Allocate opens one dialog with one row per area,
        // hence the check for more than one row.
        AupRsaPanel r = open(AupStatus.INTENT, false).getRsaView();
        JTable avail = r.getAvailTable();
        selectRow(avail, "SVTSA11");
        onEdt(() -> {
            avail.selectAll();
            return null;
        });
        JDialog d = click(r.getAllocateRsaButton(), "Edit Area Statement");
        JTable t = find(d, JTable.class, "statementTable");
        assertTrue(onEdt(t::getRowCount) > 1);
        // Only the first row gets max FL 150 before the popup is used.
        edit(d, 5, "150");
        // Dispatch, popup lookup and menu click share one event-thread block, so the popup read
        // from MenuSelectionManager is the one just opened.
        onEdt(() -> {
            // a right-click on the first row, which the host selects, then "Apply this FL band ..."
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, true,
                    MouseEvent.BUTTON3));
            // The first element of the selected path is taken as the popup, and its first item as
            // the apply action.
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            ((JMenuItem) popup.getComponent(0)).doClick();
            // Clearing the path closes the popup so it does not stay open after the test.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            return null;
        });
        // Every row, not just the edited first one, must now show 150.
        for (int row = 0; row < onEdt(t::getRowCount); row++) {
            assertEquals(new Altitude(150), cell(t, row, 5));
        }
        clickLater(find(d, JButton.class, "Cancel"));
        waitFor("the dialog to close", () -> !d.isShowing());
    }

    @Test(timeout = 60000)
    public void expandAndExpandAllFillTheCdrExpansion() {
        // The CDR table stays empty after selecting the available area until its allocation is
        // expanded.
        AupRsaPanel r = open(AupStatus.INTENT, false, "SVTSA11 8 10 55 95").getRsaView();
        JTable cdrs = r.getCdrTable();
        selectRow(r.getAvailTable(), "SVTSA11");
        assertEquals(0, (int) onEdt(cdrs::getRowCount));
        selectRow(r.getRsaTable(), "SVTSA11");
        clickLater(r.getExpandRsaButton());
        // Column 3 holds a route header; id gives its business id, DELTU for the closed portion.
        waitFor("the closed portion", () -> cdrs.getRowCount() == 1 && "DELTU".equals(id(cdrs.getValueAt(0, 3))));

        // Selecting another, unallocated area empties the CDR table again.
        selectRow(r.getAvailTable(), "SVRCA14");
        assertEquals(0, (int) onEdt(cdrs::getRowCount));
        clickLater(r.getExpandAllUnallocatedRsaButton());
        // Expand all unallocated fills it with the CDR2 of that free area, BORIX.
        waitFor("the CDR2 of the free area", () -> cdrs.getRowCount() == 1 && "BORIX".equals(id(cdrs.getValueAt(0, 3))));
    }

    @Test(timeout = 60000)
    public void linkedCdrIsEditedExcludedConfirmedAndDeleted() {
        // A DRAFT plan built with expand set, so the allocation already has linked CDRs such as
        // SV102.
        AupEditionPanel p = open(AupStatus.DRAFT, true, "SVTSA11 8 10 55 95");
        AupRsaPanel r = p.getRsaView();
        JTable cdrs = r.getCdrTable();
        selectRow(r.getAvailTable(), "SVTSA11");
        selectRow(cdrs, "SV102");
        JDialog d = click(r.getEditLinkedCdrButton(), "Edit Route Statement");
        assertFalse(onEdt(find(d, JButton.class, "okButton")::isEnabled));
        // Max FL 040 under the minimum triggers the same error as the area edit.
        edit(d, 5, "040");
        clickLater(find(d, JButton.class, "okButton"));
        answerMessage("Error editing Route Statement", "MAX FL must be higher than MNM FL", "OK");
        assertTrue("the route edit stays open", d.isShowing());
        // A valid 090 lets OK close the dialog; the table shows it in column 6, one to the right
        // of the dialog's column.
        edit(d, 5, "090");
        ok(d);
        assertEquals(new Altitude(90), cell(cdrs, 0, 6));

        // Ticks the column 0 check box; the plan then counts as changed, so Save is enabled.
        check(cdrs, 0, 0);
        assertEquals(Boolean.TRUE, cell(cdrs, 0, 0));
        assertTrue(onEdt(() -> saveEnabled(p)));
        clickLater(r.getConfirmLinkedCdrButton());
        // Column 11 turns TRUE once the confirmation has run.
        waitFor("the CDR confirmed", () -> Boolean.TRUE.equals(cdrs.getValueAt(0, 11)));

        // The row is selected again so Delete has a target.
        selectRow(cdrs, "SV102");
        clickLater(r.getDeleteLinkedCdrButton());
        waitFor("the CDR deleted", () -> cdrs.getRowCount() == 0);
    }

    @Test(timeout = 60000)
    public void manualCdrIsAddedEditedDuplicatedConfirmedAndDeleted() {
        // An empty DRAFT plan, using the panel of manually added CDRs.
        AupCdrPanel c = open(AupStatus.DRAFT, false).getCdrView();
        JTable cdrs = c.getCdrTable();
        clickLater(c.getAddCdrButton());
        JDialog route = waitDialog("Select Route");
        JButton retrieve = find(route, JButton.class, "retrieveButton");
        // Retrieve stays disabled until a route is picked in the list.
        assertFalse("Retrieve waits for a route", onEdt(retrieve::isEnabled));
        onEdt(() -> {
            find(route, JList.class, "routeList").setSelectedIndex(0);
            return null;
        });
        clickLater(retrieve);
        // The CDR list and the route statement dialog are accepted as offered, adding one manual
        // CDR.
        clickLater(find(waitDialog("Select CDR"), JButton.class, "selectButton"));
        ok(waitDialog("Edit Route Statement"));
        waitFor("the manual CDR", () -> cdrs.getRowCount() == 1);

        // The first route of the list is expected to be SV101.
        selectRow(cdrs, "SV101");
        JDialog d = click(c.getEditCdrButton(), "Edit Route Statement");
        // Dialog column 9 shows up in table column 10.
        edit(d, 9, "EDITED");
        ok(d);
        assertEquals("EDITED", cell(cdrs, 0, 10));
        selectRow(cdrs, "SV101");
        d = click(c.getDuplicateCdrButton(), "Edit Route Statement");
        edit(d, 6, "12:00");
        ok(d);
        waitFor("the duplicate", () -> cdrs.getRowCount() == 2);

        clickLater(c.getConfirmManualCdrButton());
        // Both rows, original and duplicate, must be confirmed in column 11.
        waitFor("both confirmed", () -> Boolean.TRUE.equals(cdrs.getValueAt(0, 11))
                && Boolean.TRUE.equals(cdrs.getValueAt(1, 11)));
        onEdt(() -> {
            cdrs.selectAll();
            return null;
        });
        clickLater(c.getDeleteCdrButton());
        waitFor("no manual CDR left", () -> cdrs.getRowCount() == 0);
    }

    @Test(timeout = 60000)
    public void notOpenedManualCdr2KeepsItsRemark() {
        // The plan is filled here rather than through open: it gets the second route portion of
        // SV101, spanning the plan's validity, flagged as CDR2 not opened with remark REAL.
        AbstractAup aup = plan("SVAMCN", day(0), -1, false, false);
        CdrAllocation cdr = server().getRoutePortions(new RouteHeader(null, "SV101")).get(1).copy();
        cdr.setStartTime(aup.getValidity().getStart());
        cdr.setEndTime(aup.getValidity().getEnd());
        cdr.setCdr2NotOpened(true);
        cdr.setRemark("REAL");
        AupTaskUtil.addStatements(aup, Collections.singletonList(cdr), false);
        server().saveAup(aup, null);
        AupCdrPanel c = openStoredAup().getCdrView();
        selectRow(c.getCdrTable(), "SV101");
        JDialog d = click(c.getEditCdrButton(), "Edit Route Statement");
        // Writes the dialog's own column 9 value back; OK staying disabled shows the dialog
        // displayed the stored remark unchanged.
        edit(d, 9, cell(find(d, JTable.class, "statementTable"), 0, 9));
        boolean changed = onEdt(find(d, JButton.class, "okButton")::isEnabled);
        clickLater(find(d, JButton.class, "Cancel"));
        waitFor("the dialog to close", () -> !d.isShowing());
        assertFalse("the remark shown and kept is the stored one", changed);
    }

    @Test(timeout = 60000)
    public void fuaRestrictionIsEditedActivatedConfirmedAndResetToDefault() {
        // SVD13 from 08 to 10 at FL 0 to 95, with its default restrictions.
        AupRsaPanel r = open(AupStatus.DRAFT, false, "SVD13 8 10 0 95").getRsaView();
        JTable fua = r.getFuaRsTable();
        selectRow(r.getAvailTable(), "SVD13");
        selectRow(r.getRsaTable(), "SVD13");
        // Confirm must already be enabled once the allocation is selected and its restrictions
        // listed.
        assertTrue("Confirm Visible once the allocation shows its restrictions",
                onEdt(r.getConfirmFuaRsButton()::isEnabled));
        selectRow(fua, "SVD13G");
        JDialog d = click(r.getEditFuaRsButton(), "Edit FUA/EU RS");
        // Dialog column 2 maps to table column 2.
        edit(d, 2, "EDITED");
        ok(d);
        assertEquals("EDITED", cell(fua, 0, 2));

        // Column 1 starts ticked, so one click leaves it FALSE.
        check(fua, 0, 1);
        assertEquals(Boolean.FALSE, cell(fua, 0, 1));
        clickLater(r.getConfirmFuaRsButton());
        // Column 3 is the restriction's confirmation flag.
        waitFor("the restriction confirmed", () -> Boolean.TRUE.equals(fua.getValueAt(0, 3)));

        // The confirmation task holds the window waiting until it ends.
        waitFor("Update to default enabled", r.getRefreshFuaRsButton()::isEnabled);
        clickLater(r.getRefreshFuaRsButton());
        // Update to default brings back the default text and ticks column 1 again.
        waitFor("the default back", () -> "Range north group".equals(fua.getValueAt(0, 2))
                && Boolean.TRUE.equals(fua.getValueAt(0, 1)));
    }

    @Test(timeout = 60000)
    public void areaAllocationIsAddedToTheRepetitiveData() {
        AupRsaPanel r = open(AupStatus.INTENT, false, "SVTSA11 8 10 55 95").getRsaView();
        selectRow(r.getAvailTable(), "SVTSA11");
        selectRow(r.getRsaTable(), "SVTSA11");
        JDialog d = click(r.getAddRsaToRepetitiveButton(), "Edit Repetitive Area Statement");
        // A start date alone in column 0 leaves OK disabled.
        edit(d, 0, "01/01/2030");
        assertFalse("OK waits for a week day", onEdt(find(d, JButton.class, "okButton")::isEnabled));
        // A week day in column 2 enables OK.
        edit(d, 2, RepetitiveDay.MON);
        ok(d);
        // Accepting opens the repetitive window, where the area must appear as its single row.
        JInternalFrame rep = waitFrame("Repetitive RSAs/CDRs");
        waitIdle();
        JTable repRsas = find(rep, JTable.class, "rsaTable");
        assertEquals(1, (int) onEdt(repRsas::getRowCount));
        assertEquals("SVTSA11", id(cell(repRsas, 0, 5)));
        // Save is enabled because the repetitive data changed; cleanUp later empties it on the
        // server.
        assertTrue(onEdt(find(rep, JButton.class, "Save")::isEnabled));
    }

    // ---------------------------------------------------------------------------------------------------

    private static boolean saveEnabled(AupEditionPanel p) {
        // The Save item lives in the menu bar of the enclosing internal frame, not in the panel.
        JInternalFrame f = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, p);
        return find(f.getJMenuBar(), JMenuItem.class, "Save").isEnabled();
    }

    private static String id(Object header) {
        // Anything that is not a header, null included, gives null, so comparisons with an id just
        // fail.
        return header instanceof EnvObjectHeader ? ((EnvObjectHeader) header).getBusinessId() : null;
    }

    private static Object cell(JTable t, int row, int col) {
        // Reads the cell on the event thread.
        return onEdt(() -> t.getValueAt(row, col));
    }

    private static JDialog click(JButton b, String dialog) {
        // A disabled button fails at once with its name instead of leaving waitDialog waiting for
        // a dialog that never opens.
        assertTrue(b.getName() + " enabled", onEdt(b::isEnabled));
        clickLater(b);
        return waitDialog(dialog);
    }

    /** Ticks or unticks a check box cell of an editor table, as the user would. */
    private static void check(JTable t, int row, int col) {
        // editCellAt returns false for a cell that cannot be edited, which fails the assertion.
        onEdt(() -> {
            assertTrue("cell " + col + " editable", t.editCellAt(row, col));
            ((JCheckBox) t.getEditorComponent()).doClick();
            return null;
        });
        // Lets the model update after the click before the caller reads the cell.
        waitIdle();
    }
}
