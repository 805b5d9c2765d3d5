package selveria.cfmu.chmi.controller.ciam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static selveria.cfmu.chmi.GuiTestSupport.*;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.UnitType;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.ciam.model.AirspaceStatusMonitor;
import selveria.cfmu.chmi.model.map.MapComponentStandIn;
import selveria.cfmu.chmi.print.PrintService;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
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

    private static JInternalFrame frame;

    /** Seeds a plan of SVAMCN for tomorrow allocating SVTSA11, opens the monitor and sends its query. */
    @BeforeClass
    public static void startAndQuery() {
        start("amc");
        UnitHeader amc = null;
        for (UnitHeader u : server().getUnits(UnitType.AMC)) {
            if (u.getBusinessId().equals("SVAMCN")) {
                amc = u;
            }
        }
        DateTime day = DateUtil.getDate(DateUtil.getDayAfter(DateHelper.createDateTime()), "06:00");
        Period validity = PeriodHelper.createPeriod(day, DateUtil.getDayAfter(day));
        Aup aup = new Aup();
        aup.setValidity(validity);
        aup.setStatus(AupStatus.INTENT);
        aup.setStates(AupTaskUtil.createStates(amc, validity));
        List<RsaAllocation> rsas = new ArrayList<RsaAllocation>();
        for (RsaAllocation avail : server().getAvailabilities(amc, validity)) {
            if (avail.getRsa().getBusinessId().equals("SVTSA11")) {
                RsaAllocation a = avail.copy();
                a.setStartTime(new DateTime(day.getTime() + 2 * 3600000L));
                a.setEndTime(new DateTime(day.getTime() + 4 * 3600000L));
                rsas.add(a);
            }
        }
        AupTaskUtil.addStatements(aup, rsas, false);
        server().saveAup(aup, null);

        clickLater(menuItem("Applications", "FUA", "ASM Monitor"));
        frame = waitFrame("Airspace Status Monitor");
        waitIdle();
        clickLater(find(frame, AbstractButton.class, "Send"));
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
        assertEquals("SVAMCN", rows.get(0));
        assertTrue(rows.toString(), rows.contains("SVTSA11"));
        assertFalse("the whole day is shown", find(frame, AbstractButton.class, "><").isEnabled());
        assertTrue(find(frame, AbstractButton.class, "<>").isEnabled());

        int row = rows.indexOf("SVTSA11");
        onEdt(() -> {
            Rectangle r = list.getCellBounds(row, row);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, r.x + r.width / 2, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        JPopupMenu popup = find(frame, MonitorComponent.class, null).getPopupMenu();
        JMenuItem show = null;
        for (JMenuItem i : findAll(popup, JMenuItem.class)) {
            show = i.getText().startsWith("Show AUP for SVAMCN ") ? i : show;
        }
        onEdt(() -> { popup.setVisible(false); return null; });
        clickLater(show);
        waitFrame("View AUP for SVAMCN");
    }

    @Test(timeout = 60000)
    public void plotPutsTheMonitorOnTheMap() {
        MapComponentStandIn map = (MapComponentStandIn) ChmiControllerAccess.getChmiControllerImplInstance()
                .getMapApplication().getMapComponent(null);
        AbstractButton plot = find(frame, JToggleButton.class, "Plot");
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
        Field outer = preview.getClass().getDeclaredField("this$0");
        outer.setAccessible(true);
        assertEquals(1, ((PrintService) outer.get(preview)).getPageCount());
        onEdt(() -> { preview.dispose(); return null; });
    }
}
