/*
 * Tests the Simulations window of the MILO client, which lists AUP groups with OPS in the first
 * row. The class seeds two groups on the server before opening the window, and all tests share the
 * window and its group table. Tests pick rows by name through select, press buttons or menu items
 * and answer dialogs. They then compare the table's names with the server's group list. Since
 * tests add or delete groups, the checks name specific groups or compare counts rather than fixed
 * totals.
 */
package selveria.cfmu.chmi.controller.ciam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static selveria.cfmu.chmi.GuiTestSupport.*;

import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.view.ComboBoxDateChooser;
import selveria.cfmu.chmi.view.ciam.aup.AupCreationPanel;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.airspace.iem.fua.AUPType;
import selveria.cfmu.cua.domain.ciam.AupGroup;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Simulations window of a MILO user: J30 (work inside a group), J31 (create a group), J32 (delete a group).
 */
public class SimulationsTest {

    private static JInternalFrame frame;
    private static JTable groups;
    /**
     * Replaced by the group the server returns on saving, whose start time workInsideAGroup
     * compares against.
     */
    private static AupGroup work;

    /** Seeds the groups "SIM WORK" (tomorrow, AUP) and "SIM DEL", then opens the window. */
    @BeforeClass
    public static void open() {
        start("milo");
        work = new AupGroup();
        work.setName("SIM WORK");
        // The start is 06:00 on the day after the current date.
        work.setStartTime(DateUtil.getDate(DateUtil.getDayAfter(DateHelper.createDateTime()), "06:00"));
        work.setGroupType(AUPType.BASELINE);
        work = server().saveAupGroup(work);
        AupGroup del = new AupGroup();
        del.setName("SIM DEL");
        // SIM DEL shares that start but is an UPDATE group.
        del.setStartTime(work.getStartTime());
        del.setGroupType(AUPType.UPDATE);
        server().saveAupGroup(del);
        clickLater(menuItem("Applications", "FUA", "Simulations"));
        frame = waitFrame("Create New AUP/UUP Set");
        waitIdle();
        groups = find(frame, JTable.class, "aupGroupTable");
    }

    @Test(timeout = 60000)
    public void workInsideAGroup() {
        select("OPS");
        // OPS allows neither a new AUP nor deletion.
        assertFalse("no new AUP for OPS", find(frame, JMenuItem.class, "New AUP").isEnabled());
        assertFalse("OPS cannot be deleted", find(frame, JButton.class, "deleteSimulation").isEnabled());

        select("SIM WORK"); // its "Open AUP/UUP" is driven by AupQueryMiloTest
        clickLater(find(frame, JMenuItem.class, "New AUP"));
        JDialog amc = waitDialog("Impersonate AMC");
        // The MILO user picks the AMC to act for before the New AUP dialog opens.
        onEdt(() -> { find(amc, JComboBox.class, "unitComboBox").setSelectedItem("SVAMCS"); return null; });
        clickLater(find(amc, JButton.class, "okButton"));
        JDialog create = waitDialog("New AUP");
        // A blue line border marks the creation panel of an AUP inside a group.
        assertEquals("an AUP group's border", Color.BLUE, onEdt(() -> ((LineBorder) find(create,
                AupCreationPanel.class, null).getBorder()).getLineColor()));
        // No date chooser is enabled, because the WEF comes from the group.
        assertFalse("WEF is the group start", enabledDateChooser(create));
        // The WEF shown equals, in milliseconds, the start of the day of the group's start time.
        assertEquals(DateUtil.getStartOfDay(work.getStartTime()).getTime(),
                find(create, ComboBoxDateChooser.class, null).getDateInMillis());
        clickLater(find(create, JButton.class, "Cancel"));
        waitIdle();
    }

    @Test(timeout = 60000)
    public void createAGroupFromOps() {
        select("OPS");
        // The creation window is an internal frame, not a dialog.
        clickLater(find(frame, JButton.class, "createSimulation"));
        JInternalFrame create = waitFrame("Create AUP/UUP Group");
        onEdt(() -> {
            find(create, JTextField.class, "nameField").setText("SIM NEW");
            find(create, JTextField.class, "noteField").setText("trial");
            return null;
        });
        clickLater(find(create, JButton.class, "okButton"));
        // The frame closes only once the group is accepted.
        waitFor("the dialog to close", () -> !create.isShowing());
        waitIdle();
        assertTrue(names().toString(), names().contains("SIM NEW"));
        // Looks for a server group with the new name and the BASELINE type.
        boolean created = false;
        for (AupGroup g : server().listAupGroups()) {
            created |= g.getName().equals("SIM NEW") && g.getGroupType() == AUPType.BASELINE;
        }
        assertTrue(created);
    }

    @Test(timeout = 60000)
    public void aGroupNeedsAName() {
        select("OPS");
        clickLater(find(frame, JButton.class, "createSimulation"));
        JInternalFrame create = waitFrame("Create AUP/UUP Group");
        // OK with an empty name is refused with a message titled Simulations, and the frame stays
        // open.
        clickLater(find(create, JButton.class, "okButton"));
        answer("Simulations", "OK");
        assertTrue("the dialog stays open", create.isShowing());
        onEdt(() -> {
            find(create, JTextField.class, "nameField").setText("SIM UUP");
            // After choosing a UUP group, the time editor is emptied, and postActionEvent commits
            // the empty text as Enter would.
            find(create, JRadioButton.class, "isUupGroup").doClick();
            JTextField time = (JTextField) find(create, JComboBox.class, "timeComboBox").getEditor().getEditorComponent();
            time.setText("");
            time.postActionEvent();
            return null;
        });
        clickLater(find(create, JButton.class, "okButton"));
        answer("Simulations", "OK");
        assertTrue("a UUP group needs a time", create.isShowing());
        clickLater(find(create, JButton.class, "cancelButton"));
        waitFor("the dialog to close", () -> !create.isShowing());
        // The table shows one row more than the server's group list, whatever groups earlier tests
        // left, so the cancelled frame added none.
        assertEquals(names().toString(), server().listAupGroups().size() + 1, names().size());
    }

    @Test(timeout = 60000)
    public void deleteAGroup() {
        select("SIM DEL");
        clickLater(find(frame, JButton.class, "deleteSimulation"));
        // No confirmation is answered here; waitIdle lets the deletion and the table refresh
        // finish.
        waitIdle();
        assertFalse(names().toString(), names().contains("SIM DEL"));
        // OPS stays in the first row after a deletion.
        assertEquals("OPS", names().get(0));
        for (AupGroup g : server().listAupGroups()) {
            assertFalse(g.getName().equals("SIM DEL"));
        }
    }

    private static List<String> names() {
        // Copies column 0 of every row on the event thread into a new list, so callers get a
        // snapshot.
        return onEdt(() -> {
            List<String> names = new ArrayList<String>();
            for (int r = 0; r < groups.getRowCount(); r++) {
                names.add(String.valueOf(groups.getValueAt(r, 0)));
            }
            return names;
        });
    }

    private static void select(String name) {
        // indexOf gives -1 for a missing name, and JTable then throws IllegalArgumentException
        // instead of clearing the selection.
        int row = names().indexOf(name);
        onEdt(() -> { groups.setRowSelectionInterval(row, row); return null; });
    }

    private static boolean enabledDateChooser(java.awt.Container c) {
        for (ComboBoxDateChooser d : findAll(c, ComboBoxDateChooser.class)) {
            // Each chooser's enabled state is read on the event thread; the first enabled one ends
            // the search.
            if (onEdt(() -> d.isEnabled())) {
                return true;
            }
        }
        return false;
    }
}
