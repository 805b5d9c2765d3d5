package selveria.cfmu.chmi.controller;

import static org.junit.Assert.assertEquals;
import static selveria.cfmu.chmi.GuiTestSupport.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;

import org.junit.Test;

import selveria.cfmu.chmi.desktop.DesktopManager;

/**
 * J1 for one user (one subclass per seed user, since the program starts once per JVM): the "FUA" menu shows the
 * items the user's role allows, and each item opens its window.
 */
public abstract class RoleMenuTestBase {

    private final String user;
    private final String[] itemsAndWindows;

    /**
     * @param user the seed user
     * @param itemsAndWindows pairs: a menu item, then the titles of the windows it opens one after the other
     *            ("Impersonate AMC>New AUP"); a dialog before the last is answered (first AMC, OK)
     */
    protected RoleMenuTestBase(String user, String... itemsAndWindows) {
        this.user = user;
        this.itemsAndWindows = itemsAndWindows;
    }

    @Test(timeout = 60000)
    public void menuShowsTheItemsOfTheRoleAndEachOpensItsWindow() {
        // The program starts here rather than in a class setup method because the user comes from
        // the subclass constructor.
        start(user);
        List<String> items = new ArrayList<String>();
        // Even indexes hold item texts and odd indexes hold window chains. An odd-length array
        // fails on the i + 1 read below.
        for (int i = 0; i < itemsAndWindows.length; i += 2) {
            items.add(itemsAndWindows[i]);
        }
        // The menu must show exactly these items, in this order.
        assertEquals(items, menuTexts("Applications", "FUA"));
        for (int i = 0; i < itemsAndWindows.length; i += 2) {
            clickLater(menuItem("Applications", "FUA", itemsAndWindows[i]));
            String[] chain = itemsAndWindows[i + 1].split(">");
            for (int w = 0; w < chain.length; w++) {
                JDialog d = waitWindow(chain[w]);
                if (d != null) {
                    // OK in Impersonate AMC stays disabled until an AMC is chosen, so the first
                    // one is selected.
                    if (d.getTitle().equals("Impersonate AMC")) {
                        JComboBox<?> amcs = find(d, JComboBox.class, "unitComboBox");
                        onEdt(() -> {
                            amcs.setSelectedIndex(0);
                            return null;
                        });
                    }
                    // Every dialog but the last is confirmed so the next window opens. The last is
                    // cancelled so nothing is created.
                    answer(d.getTitle(), (w < chain.length - 1) ? "OK" : "Cancel");
                }
            }
            // Waiting here keeps the next menu click from racing the windows still closing.
            waitIdle();
        }
    }

    /** @return the dialog of that title once shown, or null when a frame of that title shows */
    private static JDialog waitWindow(String title) {
        // A one-element array, because the lambda can only capture effectively final locals.
        final Object[] found = new Object[1];
        waitFor("a window titled \"" + title + "\"", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    found[0] = w;
                    return true;
                }
            }
            // A dialog must match the title exactly; a frame only needs to start with it. A
            // matching frame returns null, so the caller answers nothing.
            for (JInternalFrame f : DesktopManager.getInstance().getDesktopPane().getAllFrames()) {
                if (f.isVisible() && f.getTitle() != null && f.getTitle().startsWith(title)) {
                    return true;
                }
            }
            return false;
        });
        return (JDialog) found[0];
    }
}
