/*
 * Sets up a UUP simulation group on the server that holds one UUP for SVAMCN, from 04:00 on day(0)
 * to the start of day(1). It then drives the MILO user through it: the Simulations window lists
 * the group, the group's Open AUP/UUP item asks which AMCs to show, and the group's query window
 * lists the plan and sends it for simulation. The test ends by checking the group's send time both
 * on the server and in the group table.
 */
package selveria.cfmu.chmi.controller.ciam;

import static org.junit.Assert.*;
import static selveria.cfmu.chmi.GuiTestSupport.*;
import static selveria.cfmu.chmi.controller.ciam.AupQueryWindowTest.*;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import selveria.cfmu.airspace.iem.fua.AUPType;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.Uup;
import selveria.cfmu.chmi.view.ciam.aup.AupQueryPanel;
import selveria.cfmu.chmi.view.ciam.aup.AupTablePanel;

/**
 * The AUP/UUP query window of a MILO user inside a simulation group: J33 (Send for Simul).
 */
public class AupQueryMiloTest {

    @BeforeClass
    public static void startProgram() {
        start("milo");
    }

    @Test(timeout = 60000)
    public void sendForSimulationSendsTheGroupPlansOfTheSelectedAmcs() {
        AupGroup group = new AupGroup();
        group.setName("Exercise North");
        group.setStartTime(new DateTime(day(0) + 4 * HOUR));
        group.setGroupType(AUPType.UPDATE);
        // The group returned by the server is kept, because the UUP below is saved into it.
        group = server().saveAupGroup(group);
        Period validity = PeriodHelper.createPeriod(new DateTime(day(0) + 4 * HOUR), new DateTime(day(1)));
        Uup uup = new Uup();
        uup.setValidity(validity);
        // The UUP gets the states of SVAMCN over its own validity, built by AupTaskUtil.
        uup.setStates(AupTaskUtil.createStates(unit("SVAMCN"), validity));
        server().saveAup(uup, group);

        clickLater(menuItem("Applications", "FUA", "Simulations"));
        JInternalFrame groups = waitFrame("AUP/UUP Set");
        JTable groupTable = find(groups, JTable.class, null);
        // The group table holds two rows here, and the new group is the second one, at index 1.
        waitFor("the group listed", () -> groupTable.getRowCount() == 2);
        onEdt(() -> {
            groupTable.setRowSelectionInterval(1, 1);
            return null;
        });
        assertEquals("Exercise North", onEdt(() -> groupTable.getValueAt(1, 0)));
        // Column 2 holds the send time, which is empty until the group is sent.
        assertNull("not sent yet", onEdt(() -> groupTable.getValueAt(1, 2)));
        clickLater(find(groups, JMenuItem.class, "Open AUP/UUP"));

        // As for the CADF user, opening first asks for the AMCs, and only the first available AMC
        // is added.
        answer("AMC Selection", "OK");
        JDialog d = waitDialog("AMCs Selections");
        JTable available = find(d, JTable.class, "availableUnitTable");
        onEdt(() -> {
            available.setRowSelectionInterval(0, 0);
            return null;
        });
        clickLater(find(d, JButton.class, "addButton"));
        answer("AMCs Selections", "OK");
        JInternalFrame query = waitFrame("UUP Group = Exercise North");
        waitIdle();
        onEdt(() -> {
            find(query, AupQueryPanel.class, null).getSelectAllButton().doClick();
            return null;
        });
        clickLater(action(query, "Send"));
        waitIdle();
        List<String> rows = rows(query);
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("SVAMCN") && rows.get(0).contains("UUP10 - INTENT"));
        AupTablePanel reply = reply(query);
        // Send for Simulation needs a selected row, so it is disabled right after the query.
        assertFalse("nothing selected to send", enabled(reply.getSendForSimulationButton()));

        select(query, "SVAMCN");
        clickLater(reply.getSendForSimulationButton());
        waitIdle();
        assertNotNull(server().listAupGroups().get(0).getSendTime());
        // The group table in the Simulations window picks up the send time without being reopened.
        waitFor("the send time listed", () -> groupTable.getValueAt(1, 2) != null);
    }
}
