/*
 * Drives the Repetitive window of the AMC client against the test server for unit SVAMCN. Each
 * test opens a new window through open, and most add an area statement with addRsa. They then work
 * buttons, edit dialogs and prompts, and check the tables, the Save button and what the server
 * stored. After every test, closeWindow closes the window and stores an empty statement list, so
 * each test starts with none saved. labels flattens a preference tree to text and is also used by
 * NextUupTimeTest.
 */
package selveria.cfmu.chmi.controller.ciam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static selveria.cfmu.chmi.GuiTestSupport.*;

import selveria.cfmu.chmi.ciam.model.RepetitiveDay;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceContainer;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.print.PrintService;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Repetitive window of an AMC operator: J26 (RSA and CDR statements, save, refresh, save prompt), its print
 * preview (J34) and the FUA preferences reaching it (J35).
 */
public class RepetitiveWindowTest {

    @BeforeClass
    public static void startProgram() {
        // One AMC session serves every test; only the window is reopened.
        start("amc");
    }

    /** Closes the window without saving and forgets the saved statements. */
    @After
    public void closeWindow() {
        closeFrames(f -> f.getTitle().startsWith("Repetitive"));
        // An empty list replaces whatever a test saved, so saved counts in later tests start from
        // zero.
        server().saveRepetitives(unit("SVAMCN"), new ArrayList<RepetitiveStatement>());
    }

    @Test(timeout = 60000)
    public void rsaStatementsAreAddedEditedDuplicatedDeletedAndSaved() {
        JInternalFrame f = open();
        JTable rsas = find(f, JTable.class, "rsaTable");
        addRsa(f);
        assertEquals(1, rows(rsas));
        assertTrue(find(f, JButton.class, "Save").isEnabled());

        // The duplicate dialog opens as an exact copy, which is not accepted until a field
        // changes.
        JDialog d = click(f, "duplicateRsaButton", "Edit Repetitive Area Statement");
        assertFalse("a duplicate must differ", find(d, JButton.class, "okButton").isEnabled());
        // Changing the day column to Friday makes the duplicate distinct.
        editAndOk(d, 3, RepetitiveDay.FRI);
        assertEquals(2, rows(rsas));

        // Row 1 is the duplicate; it gets the remark EDITED in column 12.
        select(rsas, 1);
        editAndOk(click(f, "editRsaButton", "Edit Repetitive Area Statement"), 12, "EDITED");
        // Deleting row 0, the original, leaves only the edited duplicate, so the saved remark must
        // be EDITED.
        select(rsas, 0);
        clickLater(find(f, JButton.class, "deleteRsaButton"));
        waitFor("one row left", () -> rsas.getRowCount() == 1);

        clickLater(find(f, JButton.class, "Save"));
        waitIdle();
        List<RepetitiveStatement> saved = server().loadRepetitives(unit("SVAMCN"));
        assertEquals(1, saved.size());
        assertEquals("EDITED", ((RepetitiveRsaAllocation) saved.get(0)).getRsaAllocation().getRemark());
        // After a save nothing is unsaved, so Save is disabled again.
        assertFalse(onEdt(() -> find(f, JButton.class, "Save").isEnabled()));
    }

    @Test(timeout = 60000)
    public void cdrStatementIsAddedDuplicatedAndDroppedByRefresh() {
        JInternalFrame f = open();
        // Tab 1 holds the CDR statements.
        onEdt(() -> { find(f, JTabbedPane.class, "repEditionTabbedPane").setSelectedIndex(1); return null; });
        JTable cdrs = find(f, JTable.class, "cdrTable");
        clickLater(find(f, JButton.class, "addCdrButton"));
        // Adding a CDR goes through a route choice, a retrieve, a CDR choice and then the
        // statement editor.
        JDialog route = waitDialog("Select Route");
        onEdt(() -> { find(route, JList.class, "routeList").setSelectedIndex(0); return null; });
        clickLater(find(route, JButton.class, "retrieveButton"));
        clickLater(find(waitDialog("Select CDR"), JButton.class, "selectButton"));
        JDialog d = waitDialog("Edit Repetitive Route Statement");
        // Column 0 is the start date, written here with the year first.
        edit(d, 0, "2030/01/01");
        editAndOk(d, 2, RepetitiveDay.MON);
        waitFor("the CDR statement", () -> cdrs.getRowCount() == 1);
        editAndOk(click(f, "duplicateCdrButton", "Edit Repetitive Route Statement"), 3, RepetitiveDay.TUE);
        waitFor("the duplicate", () -> cdrs.getRowCount() == 2);

        // Refresh drops both statements because neither was saved.
        clickLater(find(f, JButton.class, "Refresh"));
        waitIdle();
        assertEquals("the unsaved statements are gone", 0, rows(cdrs));
        assertFalse(onEdt(() -> find(f, JButton.class, "Save").isEnabled()));
    }

    @Test(timeout = 60000)
    public void endDateBeforeStartDateIsRefused() {
        JInternalFrame f = open();
        clickLater(find(f, JButton.class, "addRsaButton"));
        clickLater(find(waitDialog("Select Area"), JButton.class, "selectButton"));
        JDialog d = waitDialog("Edit Repetitive Area Statement");
        // The end date in column 1 is earlier than the start in column 0 whichever of day and
        // month comes first: either 2 January against 1 January, or 1 February against 1 January.
        edit(d, 0, "02/01/2030");
        edit(d, 1, "01/01/2030");
        edit(d, 2, RepetitiveDay.MON);
        clickLater(find(d, JButton.class, "okButton"));
        // The refusal comes as an error message; answering OK returns to the edit dialog, which is
        // still open.
        answer("Error editing Area Statement", "OK");
        assertTrue("the statement stays in edition", d.isShowing());
        clickLater(find(d, JButton.class, "cancelButton"));
        waitIdle();
        // Cancelling the refused edit adds no row.
        assertEquals(0, rows(find(f, JTable.class, "rsaTable")));
    }

    @Test(timeout = 60000)
    public void closingWithChangesAsksToSave() {
        JInternalFrame f = open();
        addRsa(f);
        // close queues the close, so the test thread is free to answer the Save prompt; Cancel
        // keeps the window and its changes.
        close(f);
        answer("Save ?", "Cancel");
        assertTrue(f.isShowing());
        close(f);
        // Yes saves the added statement and then closes, so the server holds one statement.
        answer("Save ?", "Yes");
        waitFor("the window to close", () -> !f.isShowing());
        waitIdle();
        assertEquals(1, server().loadRepetitives(unit("SVAMCN")).size());
    }

    @Test(timeout = 60000)
    public void printPreviewShowsTheStatements() throws Exception {
        JInternalFrame f = open();
        addRsa(f);
        clickLater(find(f, JButton.class, "Print Preview"));
        // The first dialog has its own Print Preview button, which opens the page preview whose
        // title starts as shown.
        clickLater(find(waitDialog("Print Preview REPETITIVE"), JButton.class, "Print Preview"));
        JDialog preview = waitDialog("Print Preview - ");
        PrintService pages = printService(preview);
        assertTrue(pages.getPageCount() >= 1);
        // The page text must include the area added by addRsa; the failure message shows the whole
        // text.
        assertTrue(pages.getText(), pages.getText().contains("SVTSA11"));
        // The preview is a dialog, not a Repetitive frame, so closeWindow would leave it open.
        onEdt(() -> { preview.dispose(); return null; });
    }

    @Test(timeout = 60000)
    public void colourPreferenceReachesTheOpenWindow() {
        String tree = labels(PreferenceService.getRegisteredPreferences());
        // An AMC user gets the FUA General preferences but not the CADF-only Next UUP Times.
        assertTrue(tree, tree.contains("CHMI>FUA application>General>"));
        assertFalse("Next UUP Times are for CADF only", tree.contains("Next UUP Times"));

        JInternalFrame f = open();
        addRsa(f);
        JTable rsas = find(f, JTable.class, "rsaTable");
        // A selected row renders in selection colours, so the selection is cleared before the
        // row's own foreground is read.
        onEdt(() -> { rsas.clearSelection(); return null; });
        clickLater(menuItem("File", "Preferences..."));
        JDialog d = waitDialog("Preferences");
        JTextField colour = find(d, JTextField.class, CiamPreferences.AMA_NAM_ALLOC_COLOUR.getId());
        // #FF00FF is red 255, green 0, blue 255, which is Color.MAGENTA, the colour awaited below.
        onEdt(() -> { colour.setText("#FF00FF"); return null; });
        clickLater(find(d, JButton.class, "OK"));
        // Row 0, column 5 must take the new colour without reopening the window.
        waitFor("the AMA row in the new colour",
                () -> rsas.prepareRenderer(rsas.getCellRenderer(0, 5), 0, 5).getForeground().equals(Color.MAGENTA));
        // Pressing OK also closes the preferences dialog.
        assertFalse(onEdt(d::isShowing));
    }

    // ---------------------------------------------------------------------------------------------------

    private static JInternalFrame open() {
        // Opens a new window on each call and returns it once events have settled.
        clickLater(menuItem("Applications", "FUA", "Open Repetitive..."));
        JInternalFrame f = waitFrame("Repetitive RSAs/CDRs");
        waitIdle();
        return f;
    }

    /** Adds the area SVTSA11, repeated on Mondays from 01/01/2030. */
    private static void addRsa(JInternalFrame f) {
        // The count before adding lets the last wait check that exactly one row was added.
        JTable rsas = find(f, JTable.class, "rsaTable");
        int before = rows(rsas);
        clickLater(find(f, JButton.class, "addRsaButton"));
        JDialog area = waitDialog("Select Area");
        JTable areas = find(area, JTable.class, "rsaTable");
        onEdt(() -> {
            // Scans every cell of the area chooser and selects the row whose text contains
            // SVTSA11; with several matches, the last one stays selected.
            for (int r = 0; r < areas.getRowCount(); r++) {
                for (int c = 0; c < areas.getColumnCount(); c++) {
                    if (String.valueOf(areas.getValueAt(r, c)).contains("SVTSA11")) {
                        areas.setRowSelectionInterval(r, r);
                    }
                }
            }
            return null;
        });
        clickLater(find(area, JButton.class, "selectButton"));
        JDialog d = waitDialog("Edit Repetitive Area Statement");
        // OK stays disabled until the statement has an applicability.
        assertFalse("no applicability yet", find(d, JButton.class, "okButton").isEnabled());
        // Column 0 takes the start date and column 2 the weekday.
        edit(d, 0, "01/01/2030");
        editAndOk(d, 2, RepetitiveDay.MON);
        waitFor("the new statement", () -> rsas.getRowCount() == before + 1);
    }

    private static JDialog click(JInternalFrame f, String button, String dialog) {
        clickLater(find(f, JButton.class, button));
        return waitDialog(dialog);
    }

    /** Types a last value and presses OK. */
    private static void editAndOk(JDialog d, int col, Object value) {
        edit(d, col, value);
        ok(d);
    }

    private static void close(JInternalFrame f) {
        // doDefaultCloseAction runs later on the event thread, so a Save prompt it raises does not
        // block the caller.
        SwingUtilities.invokeLater(f::doDefaultCloseAction);
    }

    /** @return the container labels of a preference tree, e.g. "CHMI>FUA application>General>...;" */
    static String labels(List<?> nodes) {
        // Each container adds its label, '>', the labels of its container children and ';'; other
        // nodes add nothing. A CHMI container holding FUA application, which holds General with no
        // containers below, gives CHMI>FUA application>General>;;;.
        StringBuilder b = new StringBuilder();
        for (Object n : nodes) {
            if (n instanceof PreferenceContainer) {
                b.append(((PreferenceContainer) n).getLabel()).append('>')
                        .append(labels(((PreferenceContainer) n).getChildren())).append(';');
            }
        }
        return b.toString();
    }

    private static void select(JTable t, int row) {
        // Selects exactly one row on the event thread; no waitIdle follows.
        onEdt(() -> { t.setRowSelectionInterval(row, row); return null; });
    }

    private static int rows(JTable t) {
        // Row count read on the event thread.
        return onEdt(() -> t.getRowCount());
    }
}
