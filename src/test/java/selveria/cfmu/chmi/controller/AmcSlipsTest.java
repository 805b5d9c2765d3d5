package selveria.cfmu.chmi.controller;

import static org.junit.Assert.*;
import static selveria.cfmu.chmi.GuiTestSupport.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.UnitType;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.chmi.view.ciam.aup.AupEditionPanel;
import selveria.cfmu.chmi.view.ciam.aup.AupRsaPanel;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

/**
 * Slips of issue 11 an AMC operator meets in the AUP editor: the RSA table sorted by RSA Id (J10, J24), a
 * right-click in the FUA/EU restriction dialog (J14).
 */
public class AmcSlipsTest {

    private static final long HOUR = 3600000L;
    /** 06:00 of tomorrow, the start of the AUP day the windows open on. */
    private static final long DAY = (System.currentTimeMillis() / (24 * HOUR) + 1) * 24 * HOUR + 6 * HOUR;
    private static UnitHeader amc;

    @BeforeClass
    public static void startProgram() {
        start("amc");
        for (UnitHeader u : server().getUnits(UnitType.AMC)) {
            amc = u.getBusinessId().equals("SVAMCN") ? u : amc;
        }
    }

    /** Closes the windows without saving and forgets the plans. */
    @After
    public void cleanUp() {
        for (JInternalFrame f : onEdt(() -> DesktopManager.getInstance().getDesktopPane().getAllFrames())) {
            SwingUtilities.invokeLater(f::doDefaultCloseAction);
            waitFor("the window to close", () -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && "Save ?".equals(((JDialog) w).getTitle())) {
                        clickLater(find((JDialog) w, AbstractButton.class, "No"));
                    }
                }
                return !f.isVisible();
            });
        }
        waitIdle();
        for (AupHeader h : server().queryAups(null, null, null)) {
            server().deleteAup(h.getUid());
        }
    }

    /** Stores an INTENT AUP of SVAMCN for tomorrow with allocations "RSA fromHour toHour" and their restrictions. */
    private static void seed(String... allocations) {
        Aup plan = new Aup();
        plan.setValidity(PeriodHelper.createPeriod(new DateTime(DAY), new DateTime(DAY + 24 * HOUR)));
        plan.setStatus(AupStatus.INTENT);
        plan.setStates(AupTaskUtil.createStates(amc, plan.getValidity()));
        List<RsaAllocation> rsas = new ArrayList<RsaAllocation>();
        for (String spec : allocations) {
            String[] f = spec.split(" ");
            for (RsaAllocation avail : server().getAvailabilities(amc, plan.getValidity())) {
                if (avail.getRsa().getBusinessId().equals(f[0])) {
                    RsaAllocation a = avail.copy();
                    a.setStartTime(new DateTime(DAY + (Integer.parseInt(f[1]) - 6) * HOUR));
                    a.setEndTime(new DateTime(DAY + (Integer.parseInt(f[2]) - 6) * HOUR));
                    a.setFuaRestrictions(server().getDefaultFuaRestrictions(a.getRsa()));
                    rsas.add(a);
                }
            }
        }
        AupTaskUtil.addStatements(plan, rsas, false);
        server().saveAup(plan, null);
    }

    /** Opens the stored AUP of tomorrow: New AUP..., Create, "Edit existing". */
    private static AupEditionPanel openAup() {
        clickLater(menuItem("Applications", "FUA", "New AUP..."));
        clickLater(find(waitDialog("New AUP"), JButton.class, "Create"));
        answer("Error", "Edit existing");
        JInternalFrame editor = waitFrame("Edit AUP for SVAMCN");
        waitIdle();
        return find(editor, AupEditionPanel.class, null);
    }

    /** @return the cells of a table column, business ids for headers */
    private static List<String> column(JTable t, int col) {
        return onEdt(() -> {
            List<String> cells = new ArrayList<String>();
            for (int r = 0; r < t.getRowCount(); r++) {
                Object v = t.getValueAt(r, col);
                cells.add((v instanceof EnvObjectHeader) ? ((EnvObjectHeader) v).getBusinessId() : String.valueOf(v));
            }
            return cells;
        });
    }

    private static void selectRow(JTable t, int col, String text) {
        int row = column(t, col).indexOf(text);
        assertTrue(text + " listed", row >= 0);
        onEdt(() -> {
            t.setRowSelectionInterval(row, row);
            return null;
        });
        waitIdle();
    }

    @Test(timeout = 60000)
    public void areasAreListedByRsaId() {
        seed("SVTSA11 8 10", "SVD13 9 11");
        assertEquals("[SVD13, SVTSA11]", column(openAup().getOverviewView().getRsaTable(), 3).toString());
    }

    @Test(timeout = 60000)
    public void rightClickInTheFuaRestrictionDialogIsHarmless() {
        seed("SVD13 9 11");
        AupRsaPanel r = openAup().getRsaView();
        selectRow(r.getAvailTable(), 3, "SVD13");
        selectRow(r.getRsaTable(), 3, "SVD13");
        selectRow(r.getFuaRsTable(), 0, "SVD13G");
        clickLater(r.getEditFuaRsButton());
        JDialog d = waitDialog("Edit FUA/EU RS");
        JTable t = find(d, JTable.class, "statementTable");
        onEdt(() -> {
            t.setRowSelectionInterval(0, 0);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        assertTrue(findAll(d.getLayeredPane(), JPopupMenu.class).isEmpty());
        answer("Edit FUA/EU RS", "Cancel");
    }
}
