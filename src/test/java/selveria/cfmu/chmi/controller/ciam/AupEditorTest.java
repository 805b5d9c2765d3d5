/*
 * Drives the AMC operator's AUP editor through its real Swing windows against the test server,
 * which is started once for the class with the "amc" profile. Each test first calls seed to leave
 * one SVAMCN plan on the server. It then calls open to reach that plan's editor through the
 * AUP/UUP List window, presses editor actions, and checks both the widgets, read on the event
 * thread through onEdt, and what the server now stores. The list window stays open from test to
 * test and open reuses it, while closeEditors shuts every editor after each test so that the next
 * open finds a fresh one.
 */
package selveria.cfmu.chmi.controller.ciam;

import static org.junit.Assert.*;
import static selveria.cfmu.chmi.GuiTestSupport.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.view.ciam.aup.AupEditionPanel;
import selveria.cfmu.chmi.view.ciam.aup.AupOverviewPanel;
import selveria.cfmu.cua.domain.ciam.AbstractAup;

/**
 * The AUP editor of an AMC operator (and its Warning - Error list, Go to CDR, import report and print dialogs):
 * J15, J16, J17, J18, J19, J20, J21, J22, J23, J24, J34.
 */
public class AupEditorTest {

    @BeforeClass
    public static void startProgram() {
        start("amc");
    }

    /**
     * Replaces the plans of SVAMCN by an INTENT AUP for tomorrow holding allocations "RSA fromHour toHour minFl maxFl"
     * (hours after 00:00 tomorrow), their CDRs expanded or not.
     *
     * @return the plan uid
     */
    private static String seed(boolean expand, String... allocations) {
        // Every SVAMCN plan is removed before the new one is saved, so the list that open queries
        // holds exactly one row; plans of other AMCs are left as they are.
        for (AupHeader h : server().queryAups(null, null, null)) {
            if (h.getAmcId().getBusinessId().equals("SVAMCN")) {
                if (h.getStatus() == AupStatus.READY) {
                    server().setAupStatus(h.getUid(), AupStatus.DRAFT);
                }
                server().deleteAup(h.getUid());
            }
        }
        // The uid comes from the header the server returns for the saved plan; callers use it to
        // load the stored plan back and check what the editor wrote.
        return server().saveAup(plan("SVAMCN", day(0), -1, false, expand, allocations), null).getUid();
    }

    /** Opens the seeded plan as the user does: Open AUP/UUP..., Send, select it, Edit. */
    private static JInternalFrame open() {
        // A list window opened by an earlier test is reused; only the first call goes through the
        // Applications menu.
        if (findFrame("AUP/UUP List") == null) {
            clickLater(menuItem("Applications", "FUA", "Open AUP/UUP..."));
        }
        JInternalFrame query = waitFrame("AUP/UUP List");
        // Send runs the query as the window's fields stand, and the wait for one row relies on
        // seed having left a single SVAMCN plan.
        clickLater(action(query, "Send"));
        waitIdle();
        final JTable table = find(query, JTable.class, "aupTable");
        waitFor("the plan listed", () -> table.getRowCount() == 1);
        // The row is selected on the event thread; the lambda returns null only because onEdt
        // expects a value.
        onEdt(() -> {
            table.setRowSelectionInterval(0, 0);
            return null;
        });
        clickLater(find(query, AbstractButton.class, "Edit"));
        // The editor title carries the AMC id, so this wait fails if some other plan was opened.
        JInternalFrame editor = waitFrame("Edit AUP for SVAMCN");
        waitIdle();
        return editor;
    }

    /**
     * Looks the panel up by type alone, so the editor is expected to hold one AupEditionPanel.
     */
    private static AupEditionPanel panel(JInternalFrame editor) {
        return find(editor, AupEditionPanel.class, null);
    }

    /**
     * Reads the enabled flag of the named editor action on the event thread, so it sees the state
     * after queued updates have run.
     */
    private static boolean enabled(JInternalFrame frame, String action) {
        return onEdt(() -> action(frame, action).isEnabled());
    }

    private static void set(JTextComponent field, String text) {
        onEdt(() -> {
            field.setText(text);
            return null;
        });
    }

    /** Chooses a file in the file chooser dialog of that title. */
    private static void choose(String title, File file) {
        // The chooser inside the dialog is given the file and approved directly, as if the user
        // had picked it and pressed the approve button.
        final JFileChooser chooser = find(waitDialog(title), JFileChooser.class, null);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    /**
     * Selects the row, then sends a synthetic mouse event 2 pixels inside its first cell. With
     * popup true this is a right-button press with click count 1 and the popup-trigger flag set.
     * With popup false it is a left-button click with click count 2, a double click.
     */
    private static void mouse(JTable table, int row, boolean popup) {
        onEdt(() -> {
            table.setRowSelectionInterval(row, row);
            Rectangle r = table.getCellRect(row, 0, true);
            table.dispatchEvent(new MouseEvent(table, popup ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, r.x + 2, r.y + 2, popup ? 1 : 2, popup, popup ? MouseEvent.BUTTON3
                            : MouseEvent.BUTTON1));
            return null;
        });
    }

    /**
     * Returns the title of the selected tab, which tests use to see where an action switched the
     * editor.
     */
    private static String tab(AupEditionPanel panel) {
        return onEdt(() -> panel.getTabbedPane().getTitleAt(panel.getTabbedPane().getSelectedIndex()));
    }

    /** Closes the editors left open, answering "No" to the save prompt. */
    @After
    public void closeEditors() {
        // Runs after every test; only frames whose title starts with "Edit AUP" are closed, so the
        // list window survives for the next open.
        closeFrames(f -> f.getTitle().startsWith("Edit AUP"));
    }

    @Test(timeout = 60000)
    public void remarkAndNoteEditsMarkThePlanChanged() {
        seed(false, "SVTSA11 8 10 55 95");
        JInternalFrame editor = open();
        AupEditionPanel p = panel(editor);
        // Save starts disabled because nothing has changed since the plan was loaded.
        assertFalse(enabled(editor, "Save"));
        set(p.getRemarkTextField(), "Range busy");
        assertTrue(enabled(editor, "Save"));
        set(p.getRemarkTextField(), "");
        // Clearing the remark back to its loaded empty value disables Save again, so the changed
        // state follows the field content, not the mere fact that something was typed.
        assertFalse(enabled(editor, "Save"));
        set(p.getNoteView().getNoteTextArea(), "Call the range first");
        assertTrue(enabled(editor, "Save"));
    }

    @Test(timeout = 60000)
    public void saveStoresThePlanAndClosingOffersToSave() {
        String uid = seed(false, "SVTSA11 8 10 55 95");
        JInternalFrame editor = open();
        AupEditionPanel p = panel(editor);
        set(p.getRemarkTextField(), "Range busy");
        set(p.getNoteView().getNoteTextArea(), "Call the range first");
        // Ctrl+S is sent as a key press on the remark field, which exercises the editor's keyboard
        // binding instead of the Save action.
        onEdt(() -> {
            JTextComponent f = p.getRemarkTextField();
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK,
                    KeyEvent.VK_S, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        waitIdle();
        // Both values are read back from the server, which shows the save stored them and did not
        // only change the widgets.
        assertEquals("Range busy", server().loadAup(uid).getRemark());
        assertEquals("Call the range first", server().loadAup(uid).getNote());
        assertFalse(enabled(editor, "Save"));
        // After the save, the note tab at index 3 carries the TAB_NOTE_BOLD title, since the plan
        // now holds a note.
        assertEquals(AupEditionPanel.TAB_NOTE_BOLD, onEdt(() -> p.getTabbedPane().getTitleAt(3)));

        set(p.getRemarkTextField(), "Range free");
        // The close goes through invokeLater because it raises a modal save prompt that would
        // otherwise block the test thread, which then answers the prompt with Yes.
        SwingUtilities.invokeLater(editor::doDefaultCloseAction);
        answerMessage("Save ?", "Do you want to save " + editor.getTitle() + "?", "Yes");
        waitFor("the editor to close", () -> !editor.isVisible());
        // The remark typed after the first save reaches the server only through that Yes answer on
        // closing.
        assertEquals("Range free", server().loadAup(uid).getRemark());
    }

    @Test(timeout = 60000)
    public void validationListsTheErrorsGoesToThemAndPrints() {
        // The two allocations on SVTSA11, 8 to 10 and 9 to 11, share the hour from 9 to 10, so
        // validation lists one overlap error, read from column 2 of the list.
        seed(false, "SVTSA11 8 10 55 95", "SVTSA11 9 11 55 95");
        JInternalFrame editor = open();
        AupEditionPanel p = panel(editor);
        clickLater(action(editor, "Validate for Draft"));
        JInternalFrame list = waitFrame("Warning - Error List for SVAMCN");
        JTable errors = find(list, JTable.class, null);
        waitFor("the overlap listed", () -> errors.getRowCount() == 1
                && String.valueOf(errors.getValueAt(0, 2)).contains("allocations overlap"));

        // Double-clicking the error row jumps to the Overview tab and selects both overlapping
        // allocations, hence a count of 2.
        mouse(errors, 0, false);
        assertEquals("Overview", tab(p));
        assertEquals(2, (int) onEdt(() -> p.getOverviewView().getRsaTable().getSelectedRowCount()));

        // toolbar Print: the pages go to the printer job, which has no printer here
        clickLater(findAll(find(list, JToolBar.class, null), AbstractButton.class).get(0));
        answerMessage("Message", "No print service found.", "OK");
        clickLater(find(list, AbstractButton.class, "Close"));
        waitFor("the list to close", () -> !list.isVisible());
    }

    @Test(timeout = 60000)
    public void promoteAndDemoteStepTheStatus() {
        seed(false, "SVTSA11 8 10 55 95");
        JInternalFrame editor = open();
        AupEditionPanel p = panel(editor);
        // The seeded plan starts in INTENT. Promote steps it to DRAFT and then READY. Demote stays
        // disabled in INTENT and DRAFT, and Promote is disabled in READY.
        assertFalse(enabled(editor, "Demote"));
        clickLater(action(editor, "Promote"));
        waitIdle();
        assertEquals("DRAFT", onEdt(() -> p.getStatusLabel().getText()));
        assertFalse(enabled(editor, "Demote"));
        clickLater(action(editor, "Promote"));
        waitIdle();
        assertEquals("READY", onEdt(() -> p.getStatusLabel().getText()));
        assertFalse(enabled(editor, "Promote"));
        clickLater(action(editor, "Demote"));
        waitIdle();
        assertEquals("DRAFT", onEdt(() -> p.getStatusLabel().getText()));
    }

    @Test(timeout = 60000)
    public void deleteRemovesThePlanAndClosesTheEditor() {
        String uid = seed(false, "SVTSA11 8 10 55 95");
        JInternalFrame editor = open();
        // Delete asks for confirmation, and the editor closes only after the Yes answer.
        clickLater(action(editor, "Delete AUP"));
        answerMessage("Delete AUP", "Do you want to delete the AUP of SVAMCN?", "Yes");
        waitFor("the editor to close", () -> !editor.isVisible());
        // The server then holds no plan at all, since seed left only this one.
        assertTrue(server().queryAups(null, null, null).isEmpty());
    }

    @Test(timeout = 60000)
    public void cleanupDropsTheComingStatementsAndTheMergeIsRefreshed() {
        // With expand true, seed stores the CDRs of the allocations as well, and the Cleanup and
        // merge steps act on them.
        seed(true, "SVTSA11 8 10 55 95");
        JInternalFrame editor = open();
        AupOverviewPanel o = panel(editor).getOverviewView();
        clickLater(action(editor, "Cleanup AUP"));
        waitIdle();
        // Cleanup empties the RSA table and counts as an unsaved change. The CDR table keeps its
        // row and the obsolete label shows until the merge is redone.
        assertEquals(0, (int) onEdt(() -> o.getRsaTable().getRowCount()));
        assertTrue(enabled(editor, "Save"));
        assertTrue(onEdt(() -> o.getObsoleteLabel().isVisible() && o.getCdrTable().getRowCount() == 1));
        // After the merge button the CDR table follows the now empty allocations: it has no row,
        // and the obsolete label is hidden.
        clickLater(find(o, AbstractButton.class, "mergeButton"));
        waitIdle();
        assertTrue(onEdt(() -> !o.getObsoleteLabel().isVisible() && o.getCdrTable().getRowCount() == 0));
    }

    @Test(timeout = 60000)
    public void refreshReloadsThePlanAndMergesItsCdrs() {
        String uid = seed(false, "SVTSA11 8 10 55 95");
        JInternalFrame editor = open();
        AupEditionPanel p = panel(editor);
        // The plan was seeded unexpanded, so the editor starts with no CDR row.
        assertEquals(0, (int) onEdt(() -> p.getOverviewView().getCdrTable().getRowCount()));
        // The stored plan is changed without the editor: it gets a new remark, and the CDRs of the
        // first RSA of its first state are expanded, then the plan is saved.
        AbstractAup changed = server().loadAup(uid);
        changed.setRemark("Changed elsewhere");
        AupTaskUtil.expand(changed, null, Arrays.asList(changed.getStates()[0].getRsas()[0].getRsa()));
        server().saveAup(changed, null);

        // Refresh must show both changes, the remark in its field and one CDR row.
        clickLater(action(editor, "Refresh"));
        waitIdle();
        assertEquals("Changed elsewhere", onEdt(() -> p.getRemarkTextField().getText()));
        assertEquals(1, (int) onEdt(() -> p.getOverviewView().getCdrTable().getRowCount()));
    }

    @Test(timeout = 60000)
    public void importAddsTheFileStatementsAndListsTheBadLines() throws Exception {
        File file = File.createTempFile("plan", ".AUP");
        file.deleteOnExit();
        // The file holds one complete RSA line for SVTSA12 and one line with an unknown RSA and no
        // other fields.
        Files.write(file.toPath(), Arrays.asList("RSA,SVTSA12,AMA,08:00,10:00,195,300,N,N,", "RSA,NOWHERE"));
        // Seeded without allocations, so any RSA in the table afterwards comes from the file.
        seed(false);
        JInternalFrame editor = open();
        clickLater(action(editor, "Import"));
        choose("Import File", file);
        JDialog report = waitDialog("Import warning List");
        // The report lists only the incomplete line; the complete one is added to the plan.
        assertEquals(1, find(report, JTable.class, null).getRowCount());
        answer("Import warning List", "Close");
        JTable rsas = panel(editor).getOverviewView().getRsaTable();
        // Column 3 of the RSA table holds the RSA header, and the check passes only if the import
        // added exactly one row.
        assertEquals("SVTSA12", onEdt(() -> rsas.getRowCount() == 1 ? ((EnvObjectHeader) rsas.getValueAt(0, 3)).getBusinessId() : null));
        // Imported statements are an unsaved change, so Save becomes enabled.
        assertTrue(enabled(editor, "Save"));
    }

    @Test(timeout = 60000)
    public void exportWritesTheSavedPlanOnly() throws Exception {
        // Exports go to a fresh temporary directory, so the file count at the end sees only what
        // this test wrote.
        File dir = Files.createTempDirectory("export").toFile();
        seed(true, "SVTSA11 8 10 55 95");
        JInternalFrame editor = open();
        clickLater(action(editor, "Export"));
        // The chosen name "plan" has no extension, yet the file read back is plan.AUP, so the
        // export adds it.
        choose("Export Data", new File(dir, "plan"));
        waitIdle();
        String text = new String(Files.readAllBytes(new File(dir, "plan.AUP").toPath()), StandardCharsets.UTF_8);
        // The expanded plan exports its CDRs as LINKED_CDR lines, while the FMP export writes them
        // only as MERGED_CDR lines.
        assertTrue(text, text.contains("RSA,SVTSA11") && text.contains("LINKED_CDR,SV102"));
        clickLater(action(editor, "Export as FMP"));
        choose("Export Data", new File(dir, "fmp.AUP"));
        waitIdle();
        text = new String(Files.readAllBytes(new File(dir, "fmp.AUP").toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("MERGED_CDR,SV102") && !text.contains("LINKED_CDR"));

        set(panel(editor).getRemarkTextField(), "Not saved");
        // With an unsaved remark the export is refused, and the directory still holds just the two
        // files written above.
        clickLater(action(editor, "Export"));
        answerMessage("Export", "Please Save AUP before exporting", "OK");
        assertEquals(2, dir.list().length);
    }

    @Test(timeout = 60000)
    public void overviewFiltersGotoCdrAndShowDetail() {
        // Both RSAs are booked from 8 to 10 and the plan is expanded, so the first CDR row has two
        // contributing RSAs in the Go to CDR dialog.
        seed(true, "SVTSA11 8 10 55 95", "SVD13 8 10 0 95");
        JInternalFrame editor = open();
        AupEditionPanel p = panel(editor);
        AupOverviewPanel o = p.getOverviewView();
        // The AMA filter hides one of the two RSA rows, and a second click shows it again.
        clickLater(o.getAmaCheckBox());
        waitFor("the AMA rows hidden", () -> o.getRsaTable().getRowCount() == 1);
        clickLater(o.getAmaCheckBox());
        waitFor("the AMA rows shown", () -> o.getRsaTable().getRowCount() == 2);

        onEdt(() -> {
            p.getTabbedPane().setSelectedComponent(o);
            o.getCdrTable().setRowSelectionInterval(0, 0);
            return null;
        });
        clickLater(find(o, AbstractButton.class, "gotoCdrButton"));
        JDialog dialog = waitDialog("Go to CDR");
        JTable contributors = find(dialog, JTable.class, "cdrTable");
        assertEquals(2, contributors.getRowCount());
        onEdt(() -> {
            contributors.setRowSelectionInterval(0, 0);
            return null;
        });
        // Goto switches to the RSAs tab and selects the chosen CDR there.
        answer("Go to CDR", "Goto");
        assertEquals("RSAs", tab(p));
        assertEquals(1, (int) onEdt(() -> p.getRsaView().getCdrTable().getSelectedRowCount()));

        onEdt(() -> {
            p.getTabbedPane().setSelectedComponent(o);
            return null;
        });
        // The RSA name is read first, so that the popup item and the detail message can be found
        // by it.
        String rsa = onEdt(() -> ((EnvObjectHeader) o.getRsaTable().getValueAt(0, 3)).getBusinessId());
        // A right-button press on the first RSA row opens its context popup; the menu selection
        // path then holds that popup as its first element.
        mouse(o.getRsaTable(), 0, true);
        waitFor("the detail popup", () -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
        JPopupMenu popup = onEdt(() -> (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]);
        clickLater(find(popup, JMenuItem.class, "Show Detail " + rsa));
        answerMessage("Environment object", rsa, "OK");
    }

    @Test(timeout = 60000)
    public void printPreviewShowsThePlanPagesOfASavedPlanOnly() throws Exception {
        seed(true, "SVTSA11 8 10 55 95");
        JInternalFrame editor = open();
        // Print Preview first shows a dialog that is answered with its Print Preview button, then
        // opens the preview window, whose title starts with "Print Preview - ".
        clickLater(action(editor, "Print Preview"));
        answer("Print Preview", "Print Preview");
        JDialog preview = waitDialog("Print Preview - ");
        answerMessage("Print Preview - ", "Page 1 of ", null);
        // The text of the preview pages must hold both the RSA and the CDR of the expanded plan.
        String text = printService(preview).getText();
        assertTrue(text, text.contains("SVTSA11") && text.contains("SV102"));
        answer("Print Preview - ", "Close");

        set(panel(editor).getRemarkTextField(), "Not saved");
        // After an unsaved remark, Print is refused with a message asking to save first.
        clickLater(action(editor, "Print"));
        answerMessage("Print", "Please Save AUP before printing", "OK");
    }
}
