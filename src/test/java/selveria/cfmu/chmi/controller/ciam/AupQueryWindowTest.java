/*
 * Tests the AUP/UUP query window of the AMC operator SVAMCN, started with the "amc" profile. It
 * also provides the static helpers that AupQueryCadfTest and AupQueryMiloTest import. query sets
 * WEF and TIL to one day and sends the query, rows flattens the reply table into strings, select
 * picks rows by their text, text collects what a window shows, and preview returns the print pages
 * of a frame. Most tests seed plans on a day of their own, which keeps earlier plans out of their
 * replies. The query window is reused across tests, while closeOtherFrames shuts every other
 * visible frame after each test.
 */
package selveria.cfmu.chmi.controller.ciam;

import static org.junit.Assert.*;
import static selveria.cfmu.chmi.GuiTestSupport.*;

import java.awt.Container;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.print.PrintService;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.chmi.view.ciam.aup.AupQueryPanel;
import selveria.cfmu.chmi.view.ciam.aup.AupTablePanel;
import selveria.cfmu.chmi.view.ciam.uup.UsePlanComparisonPanel;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

/**
 * The AUP/UUP query window of an AMC operator (SVAMCN): J3, J5, J6, J8, J9, J34.
 */
public class AupQueryWindowTest {

    @BeforeClass
    public static void startProgram() {
        start("amc");
    }

    /**
     * Looks the reply panel up by type, so the window is expected to hold one AupTablePanel.
     */
    static AupTablePanel reply(JInternalFrame query) {
        return find(query, AupTablePanel.class, null);
    }

    /** Opens the query window if needed, chooses the AUP day starting at dayStart, and sends the query. */
    static JInternalFrame query(long dayStart) {
        // A window left open by an earlier test is reused; only the first call goes through the
        // menu.
        if (findFrame("AUP/UUP List") == null) {
            clickLater(menuItem("Applications", "FUA", "Open AUP/UUP..."));
        }
        JInternalFrame query = waitFrame("AUP/UUP List");
        waitIdle();
        AupQueryPanel panel = find(query, AupQueryPanel.class, null);
        onEdt(() -> {
            // WEF is the start of the day holding dayStart and TIL is one DAY_MILLIS later, so the
            // reply covers that one day. The choosers take java.util.Date, hence the conversion
            // from DateTime.
            panel.getWefDateChooser().setSelectedItem(new Date(DateUtil.getStartOfDay(new DateTime(dayStart)).getTime()));
            panel.getTilDateChooser().setSelectedItem(new Date(DateUtil.getStartOfDay(new DateTime(dayStart)).getTime()
                    + DateUtil.DAY_MILLIS));
            return null;
        });
        // waitIdle after Send lets the reply table fill before the caller reads it.
        clickLater(action(query, "Send"));
        waitIdle();
        return query;
    }

    /** @return the rows of the reply table, cells joined by " | " */
    static List<String> rows(JInternalFrame query) {
        // Cells are read on the event thread. Each cell is followed by " | ", the last one too,
        // and a null cell shows as "null", so callers test rows with startsWith and contains
        // rather than equality.
        JTable table = reply(query).getAupTable();
        return onEdt(() -> {
            List<String> rows = new ArrayList<String>();
            for (int r = 0; r < table.getRowCount(); r++) {
                StringBuilder row = new StringBuilder();
                for (int c = 0; c < table.getColumnCount(); c++) {
                    row.append(table.getValueAt(r, c)).append(" | ");
                }
                rows.add(row.toString());
            }
            return rows;
        });
    }

    /** Selects the rows whose text contains the given parts, one row per part. */
    static void select(JInternalFrame query, String... parts) {
        JTable table = reply(query).getAupTable();
        // The row texts are taken before the event-thread block, and clearing the selection first
        // leaves only the rows named here selected.
        List<String> rows = rows(query);
        onEdt(() -> {
            table.clearSelection();
            // Each part selects the first row that contains it and no other; a part found in no
            // row selects nothing and raises no error.
            for (String part : parts) {
                for (int r = 0; r < rows.size(); r++) {
                    if (rows.get(r).contains(part)) {
                        table.addRowSelectionInterval(r, r);
                        break;
                    }
                }
            }
            return null;
        });
    }

    /**
     * Reads the button's enabled state on the event thread.
     */
    static boolean enabled(AbstractButton b) {
        return onEdt(b::isEnabled);
    }

    /** @return the texts of the labels and table cells inside */
    static String text(Container root) {
        StringBuilder sb = new StringBuilder();
        // Label texts come first, one per line, then the cells of every table, separated by spaces
        // with one line per row; callers only search this text.
        for (JLabel l : findAll(root, JLabel.class)) {
            sb.append(l.getText()).append('\n');
        }
        for (JTable t : findAll(root, JTable.class)) {
            onEdt(() -> {
                for (int r = 0; r < t.getRowCount(); r++) {
                    for (int c = 0; c < t.getColumnCount(); c++) {
                        sb.append(t.getValueAt(r, c)).append(' ');
                    }
                    sb.append('\n');
                }
                return null;
            });
        }
        return sb.toString();
    }

    /** Clicks Print Preview in the frame and closes the preview dialog of that title. */
    static PrintService preview(JInternalFrame frame, String title) {
        // The preview dialog is disposed at once, and the PrintService taken from it is returned
        // for callers to count its pages and search its text.
        clickLater(action(frame, "Print Preview"));
        JDialog preview = waitDialog(title);
        onEdt(() -> {
            preview.dispose();
            return null;
        });
        return printService(preview);
    }

    /**
     * Gives the map component of the running controller's map application, whose plotted names
     * show what Plot put on the map.
     */
    static MapComponent map() {
        return ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication().getMapComponent(null);
    }

    /** Closes every frame but the query window, answering "No" to a save prompt. */
    @After
    public void closeOtherFrames() {
        // Only visible frames are closed, and the list window is kept so that query can reuse it.
        closeFrames(f -> f.isVisible() && !f.getTitle().contains("AUP/UUP List"));
    }

    @Test(timeout = 60000)
    public void queryListsThePlansOfTheOwnAmcAndDay() {
        // Of four plans only the two of SVAMCN on day(2) fit: the SVAMCS draft belongs to another
        // AMC and the fourth plan lies on day(3). The AUP row comes first, then UUP12.
        seed("SVAMCN", day(2), -1, AupStatus.INTENT, "SVTSA11 8 10");
        seed("SVAMCN", day(2), 12, AupStatus.INTENT);
        seed("SVAMCS", day(2), -1, AupStatus.DRAFT);
        seed("SVAMCN", day(3), -1, AupStatus.INTENT);
        JInternalFrame query = query(day(2));
        List<String> rows = rows(query);
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("SVAMCN") && rows.get(0).contains("AUP - INTENT"));
        assertTrue(rows.get(1), rows.get(1).startsWith("SVAMCN") && rows.get(1).contains("UUP12 - INTENT"));
        // The title shows the WEF date formatted in UTC, followed by 06:00.
        assertTrue(query.getTitle(), query.getTitle().contains("AUP/UUP List WEF "
                + DateTimeFormatter.ofPattern("dd/MM/yyyy").withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(day(2)))
                + " 06:00"));
        assertFalse("AMC users do not release the AUPs of all AMCs", enabled(reply(query).getSendToAmeButton()));
    }

    @Test(timeout = 60000)
    public void typeAndStatusFiltersHideRows() {
        // One RELEASED AUP and one INTENT UUP12 are seeded on day(4).
        seed("SVAMCN", day(4), -1, AupStatus.RELEASED);
        seed("SVAMCN", day(4), 12, AupStatus.INTENT);
        JInternalFrame query = query(day(4));
        assertEquals(2, rows(query).size());
        onEdt(() -> {
            // Unticking UUP hides the UUP row; the count label then reads shown over total, 1/2,
            // and the filter label reads Filter.
            find(query, JCheckBox.class, "UUP").doClick();
            return null;
        });
        List<String> rows = rows(query);
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("AUP - RELEASED"));
        assertEquals("1/2", onEdt(() -> reply(query).getAupCountLabel().getText()));
        assertEquals("Filter", onEdt(() -> reply(query).getFilterLabel().getText()));
        onEdt(() -> {
            // With UUP ticked again and RELEASED unticked only the UUP remains, and ticking
            // RELEASED again restores both rows.
            find(query, JCheckBox.class, "UUP").doClick();
            find(query, JCheckBox.class, "RELEASED").doClick();
            return null;
        });
        rows = rows(query);
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("UUP12 - INTENT"));
        onEdt(() -> {
            find(query, JCheckBox.class, "RELEASED").doClick();
            return null;
        });
        assertEquals(2, rows(query).size());
    }

    @Test(timeout = 60000)
    public void editOpensTheOwnDraftAndViewOpensEverySelectedPlan() {
        seed("SVAMCN", day(5), -1, AupStatus.RELEASED);
        seed("SVAMCN", day(5), 12, AupStatus.DRAFT);
        JInternalFrame query = query(day(5));
        AupTablePanel reply = reply(query);
        // Edit needs exactly one plan that may be changed: the RELEASED AUP alone, and the AUP
        // together with UUP12, both leave it disabled, while View opens one frame per selected
        // plan.
        select(query, "AUP - RELEASED");
        assertFalse("a RELEASED plan is changed through a UUP", enabled(reply.getEditButton()));
        select(query, "AUP - RELEASED", "UUP12");
        assertFalse("Edit opens one plan", enabled(reply.getEditButton()));
        clickLater(reply.getViewButton());
        waitFrame("View AUP for SVAMCN");
        waitFrame("View UUP for SVAMCN");
        // The two view frames are closed before UUP12, a DRAFT, is opened for edit.
        closeOtherFrames();
        select(query, "UUP12");
        clickLater(reply.getEditButton());
        waitFrame("Edit UUP for SVAMCN");
    }

    @Test(timeout = 60000)
    public void createUupFromTheReleasedAupOpensTheNewUup() {
        long day = day(6);
        seed("SVAMCN", day, -1, AupStatus.RELEASED, "SVTSA11 8 20");
        // The server is told the start of the next UUP, 08:00 on the day, and this is checked
        // below on the second plan of the day.
        server().setNextUupTime(new DateTime(day + 8 * HOUR));
        JInternalFrame query = query(day);
        AupTablePanel reply = reply(query);
        select(query, "AUP - RELEASED");
        assertTrue(enabled(reply.getCreateUupButton()));
        clickLater(reply.getCreateUupButton());
        JInternalFrame editor = waitFrame("Edit UUP for SVAMCN");
        waitIdle();
        // The new UUP's editor shows SVTSA11, the allocation of the released AUP it was created
        // from.
        assertTrue(text(editor).contains("SVTSA11"));
        List<AupHeader> plans = server().queryAups(null, PeriodHelper.createPeriod(day, day + HOUR * 24), null);
        assertEquals(2, plans.size());
        assertEquals(day + 8 * HOUR, plans.get(1).getValidity().getStart());
        assertEquals(AupStatus.INTENT, plans.get(1).getStatus());
    }

    @Test(timeout = 60000)
    public void plotShowsTheSelectedPlansOnTheMapAndTheToggleUnplots() {
        long dr = ChmiControllerAccess.getChmiControllerImplInstance().getCurrentDataRelease().getMdr().getReleaseId()
                .getReleaseDate().getTime();
        // The day is the one after the date of the current data release, at 06:00.
        long day = DateUtil.getDate(new DateTime(dr + DateUtil.DAY_MILLIS), "06:00").getTime();
        seed("SVAMCN", day, -1, AupStatus.DRAFT, "SVTSA11 8 10");
        seed("SVAMCN", day, 12, AupStatus.INTENT);
        JInternalFrame query = query(day);
        AupTablePanel reply = reply(query);
        // UUP12 holds no allocation, so Plot only warns, plots nothing and opens no view.
        select(query, "UUP12");
        clickLater(reply.getPlotSelectedButton());
        answer("Warning", "OK");
        waitIdle();
        assertTrue(map().getPlottedNames().toString(), map().getPlottedNames().isEmpty());
        assertNull(findFrame("View UUP"));

        // The DRAFT AUP with SVTSA11 opens a view frame and puts one name on the map; the view's
        // Plot action then acts as a toggle and clears it.
        select(query, "AUP - DRAFT");
        clickLater(reply.getPlotSelectedButton());
        JInternalFrame view = waitFrame("View AUP for SVAMCN");
        waitFor("the plan plotted", () -> map().getPlottedNames().size() == 1);
        clickLater(action(view, "Plot"));
        waitFor("the plan unplotted", () -> map().getPlottedNames().isEmpty());
    }

    @Test(timeout = 60000)
    public void compareWithPredecessorShowsTheDifferencesRefreshesAndOpensTheUup() throws Exception {
        long day = day(7);
        // The released AUP books SVTSA11 and UUP12 books SVTSA12, so the comparison shows both and
        // nothing of SVRCA14 yet.
        seed("SVAMCN", day, -1, AupStatus.RELEASED, "SVTSA11 13 15");
        String uup = seed("SVAMCN", day, 12, AupStatus.INTENT, "SVTSA12 14 16");
        JInternalFrame query = query(day);
        select(query, "AUP - RELEASED");
        assertFalse("an AUP has no predecessor", enabled(action(query, "Compare with Predecessor")));
        select(query, "UUP12");
        clickLater(action(query, "Compare with Predecessor"));
        JInternalFrame compare = waitFrame("Compare AUP/UUP for SVAMCN");
        waitIdle();
        String shown = text(compare);
        assertTrue(shown, shown.contains("SVTSA11") && shown.contains("SVTSA12") && !shown.contains("SVRCA14"));
        assertTrue(preview(compare, "Print Preview - Compare AUP/UUP for SVAMCN").getText().contains("RSA Allocations"));

        // The UUP is changed on the server: each availability of SVAMCN over its validity whose
        // RSA is SVRCA14 is added as a statement and the plan is saved, so that Refresh must bring
        // SVRCA14 into the comparison.
        AbstractAup plan = server().loadAup(uup);
        List<RsaAllocation> more = new ArrayList<RsaAllocation>();
        for (RsaAllocation a : server().getAvailabilities(unit("SVAMCN"), plan.getValidity())) {
            if (a.getRsa().getBusinessId().equals("SVRCA14")) {
                more.add(a);
            }
        }
        AupTaskUtil.addStatements(plan, more, false);
        server().saveAup(plan, null);
        clickLater(action(compare, "Refresh"));
        waitIdle();
        assertTrue(text(compare).contains("SVRCA14"));

        JMenuItem editB = null;
        // The menu bar is searched for the edit item of the INTENT UUP; the loop keeps the last
        // item whose text starts that way.
        for (JMenuItem item : findAll(compare.getJMenuBar(), JMenuItem.class)) {
            editB = (item.getText() != null && item.getText().startsWith("Edit UUP12 for SVAMCN")) ? item : editB;
        }
        assertNotNull("the INTENT UUP opens for edit", editB);
        clickLater(editB);
        waitFrame("Edit UUP for SVAMCN");
    }

    @Test(timeout = 60000)
    public void compareSelectAllShowsEveryRsaAndThePrintKeepsToThePageBudget() {
        long day = day(9);
        seed("SVAMCN", day, -1, AupStatus.RELEASED, "SVTSA11 13 15");
        // The AUP books SVTSA11 from 13 to 15, and the UUP repeats that booking unchanged.
        List<String> specs = new ArrayList<String>();
        specs.add("SVTSA11 13 15");
        // h runs from 12 to 24, which adds 13 hourly SVTSA12 entries at levels 200 to 250; SVD13
        // stops at 23 and adds 12, so the UUP holds 26 allocations in all.
        for (int h = 12; h < 25; h++) {
            specs.add("SVTSA12 " + h + " " + (h + 1) + " 200 250");
            if (h < 24) {
                specs.add("SVD13 " + h + " " + (h + 1));
            }
        }
        String uup = server().saveAup(plan("SVAMCN", day, 12, true, false, specs.toArray(new String[0])), null).getUid();
        JInternalFrame query = query(day);
        select(query, "UUP12");
        clickLater(action(query, "Compare with Predecessor"));
        JInternalFrame compare = waitFrame("Compare AUP/UUP for SVAMCN");
        waitIdle();
        UsePlanComparisonPanel view = find(compare, UsePlanComparisonPanel.class, null);
        // SVTSA11 from 13:00 to 15:00 is the same in both plans, so it is missing from the default
        // RSA view and appears only after Select All.
        String same = "AMA 055 195 13:00 15:00";
        assertFalse(text(view.getRsaPanel()).contains(same));
        for (JCheckBox box : findAll(view.getRsaPanel(), JCheckBox.class)) {
            if ("Select All".equals(box.getToolTipText())) {
                clickLater(box);
            }
        }
        waitIdle();
        assertTrue("Select All shows the RSAs without FUA restriction", text(view.getRsaPanel()).contains(same));
        // the RSA table (30 rows of 22) takes two pages; what its second slice leaves is too little for the
        // FUA/EU table (14 rows)
        String printed = preview(compare, "Print Preview - Compare AUP/UUP for SVAMCN").getText();
        assertEquals("the FUA/EU table goes on with the next page", "FUA/EU Restrictions\n[image]\n[image]\n",
                printed.substring(printed.indexOf("FUA/EU Restrictions")));

        // rows enough for a last RSA slice of 24 rows (528), which leaves less than a title (26) of the 550 budget
        int firstSlice = (550 - onEdt(() -> view.getComponent(0).getHeight()) - 13 - 26) / 22;
        specs.clear();
        // The loop adds firstSlice - 6 rows, bringing the 30 RSA rows to firstSlice + 24. With 18,
        // that adds 12 rows for hours 13 to 24, giving 42 rows: 18 on the first slice and 24 on
        // the last.
        for (int h = 13; h < 13 + firstSlice + 24 - 30; h++) {
            specs.add("SVTSA12 " + h + " " + (h + 1) + " 300 350");
        }
        AbstractAup plan = server().loadAup(uup);
        // The extra statements come from a separate plan built only to turn the specs into RSA
        // allocations, and are added to the stored UUP.
        AupTaskUtil.addStatements(plan, CiamUtil.getAllRsas(plan("SVAMCN", day, 12, false, false, specs.toArray(new String[0]))), false);
        server().saveAup(plan, null);
        clickLater(action(compare, "Refresh"));
        waitIdle();
        // After such a last slice the preview must still reach the CDR Updates section.
        assertTrue(preview(compare, "Print Preview - Compare AUP/UUP for SVAMCN").getText().contains("CDR Updates"));
    }

    @Test(timeout = 60000)
    public void printPreviewPrintsTheListedPlansUntilTheQueryChanges() throws Exception {
        // One DRAFT AUP gives a one-page list preview that holds its row.
        seed("SVAMCN", day(8), -1, AupStatus.DRAFT);
        JInternalFrame query = query(day(8));
        PrintService pages = preview(query, "Print Preview - AUP/UUP List");
        assertEquals(1, pages.getPageCount());
        assertTrue(pages.getText(), pages.getText().contains("SVAMCN") && pages.getText().contains("AUP - DRAFT"));
        // Switching to All AMCs changes the query, so the listed plans no longer match it and
        // Print Preview is disabled.
        onEdt(() -> {
            find(query, AupQueryPanel.class, null).getAllAmcRadioButton().doClick();
            return null;
        });
        assertFalse("a changed query is not printed", onEdt(() -> action(query, "Print Preview").isEnabled()));
        onEdt(() -> {
            find(query, AupQueryPanel.class, null).getCurrentAmcRadioButton().doClick();
            return null;
        });
        // Two rounds of changing the query and pressing Reset: the second Reset must still bring
        // back the query that was sent, not the state the first Reset left.
        for (int i = 0; i < 2; i++) {
            onEdt(() -> {
                find(query, AupQueryPanel.class, null).getAllAmcRadioButton().doClick();
                return null;
            });
            clickLater(action(query, "Reset"));
            waitIdle();
        }
        assertTrue("a second reset restores the query sent",
                onEdt(() -> find(query, AupQueryPanel.class, null).getCurrentAmcRadioButton().isSelected()));
    }
}
