/*
 * Drives the Set Next UUP Time window through the running CADF client. The window is opened once
 * for the class, and its time combo box and that box's text editor are kept in static fields that
 * both tests share. One test types a time and presses Ok. It checks that the server stored that
 * time on today's date, then moves the WEF chooser to tomorrow and checks the field shows
 * tomorrow's stored time. The other test checks that Ok stays disabled for incomplete or
 * impossible text, then types the shown text back.
 */
package selveria.cfmu.chmi.controller.ciam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static selveria.cfmu.chmi.GuiTestSupport.*;

import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.view.ComboBoxDateChooser;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The "Set Next UUP Time" window of a CADF operator: J28 (and the CADF-only preferences, J35).
 */
public class NextUupTimeTest {

    /**
     * Set once in open and shared by both tests, so what one test leaves in the window is what the
     * other sees.
     */
    private static JInternalFrame frame;
    private static JComboBox<?> time;
    private static JTextComponent typed;

    @BeforeClass
    public static void open() {
        start("cadf");
        clickLater(menuItem("Applications", "FUA", "Set Next UUP Time"));
        frame = waitFrame("Set Next UUP Time");
        waitIdle();
        // Keeps the last combo box that is not a date chooser, which is taken as the time box; if
        // there is none, time stays null and the next line fails with a NullPointerException.
        for (JComboBox<?> c : findAll(frame, JComboBox.class)) {
            time = (c instanceof ComboBoxDateChooser) ? time : c;
        }
        // The editor component is what the user types into; the tests set and read its text
        // instead of picking list items.
        typed = (JTextComponent) time.getEditor().getEditorComponent();
    }

    @Test(timeout = 60000)
    public void typedTimeBecomesTheNextUupTimeOfTheDay() {
        // Expects the server's time for today before anything is typed; this holds in either test
        // order because the other test types the shown text back.
        assertEquals("the time set for today", "12:00", onEdt(() -> typed.getText()));
        type("14:30");
        JButton ok = find(frame, JButton.class, "Ok");
        assertTrue(onEdt(() -> ok.isEnabled()));
        clickLater(ok);
        waitIdle();
        // Today's date combined with 14:30 through DateUtil.getDate, the value the server's list
        // must contain.
        DateTime today = DateUtil.getDate(DateHelper.createDateTime(), "14:30");
        assertTrue(server().getNextUupTimes().toString(), server().getNextUupTimes().contains(today));
        // The field keeps the saved time after Ok.
        assertEquals("14:30", onEdt(() -> typed.getText()));

        ComboBoxDateChooser wef = null;
        // Of the date choosers only the WEF one is enabled, so the loop ends holding it; if none
        // were enabled, wef stays null and select fails.
        for (ComboBoxDateChooser c : findAll(frame, ComboBoxDateChooser.class)) {
            wef = c.isEnabled() ? c : wef; // TIL follows WEF, disabled
        }
        // Index 1 is tomorrow, so the field switches to the time stored for tomorrow.
        select(wef, 1);
        assertEquals("the time set for tomorrow", "10:00", onEdt(() -> typed.getText()));
        // Lets the events following the selection finish before another test uses the shared
        // window.
        waitIdle();
    }

    @Test(timeout = 60000)
    public void okWaitsForACompleteTime() {
        // Kept so the last step can put the text back for the other test.
        String shown = onEdt(() -> typed.getText());
        // A single digit is not yet a time, so Ok must stay disabled.
        type("1");
        assertFalse(onEdt(() -> find(frame, JButton.class, "Ok").isEnabled()));
        // Hour 34 has the full form of a time but is out of range.
        type("34:30");
        assertFalse("an impossible time", onEdt(() -> find(frame, JButton.class, "Ok").isEnabled()));
        type(shown);
        // Reuses the label flattening of RepetitiveWindowTest, which follows each container label
        // with '>'; both the AUP/UUP and the Next UUP Times containers must be present for a CADF
        // user.
        String tree = RepetitiveWindowTest.labels(PreferenceService.getRegisteredPreferences());
        assertTrue("CADF has the Next UUP Times preferences", tree.contains("AUP/UUP>") && tree.contains("Next UUP Times>"));
    }

    /**
     * Sets the index on the event thread, then waits for the resulting events to settle.
     */
    private static void select(JComboBox<?> box, int index) {
        onEdt(() -> { box.setSelectedIndex(index); return null; });
        waitIdle();
    }

    /** Types a text into the time field, as the user does. */
    private static void type(String text) {
        // Setting the text and moving the caret both run in one event-thread task; unlike select,
        // no waitIdle follows.
        onEdt(() -> {
            typed.setText(text);
            typed.setCaretPosition(typed.getText().length());
            return null;
        });
    }
}
