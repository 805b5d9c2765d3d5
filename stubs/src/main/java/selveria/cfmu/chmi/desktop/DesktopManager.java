// Stand-in for the host desktop framework (selveria.cfmu.chmi.desktop): a small working replacement.
package selveria.cfmu.chmi.desktop;

import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * The desktop window: a menu bar (File with Preferences... and Exit, Action, Applications) and a tool bar into
 * which the applications register their actions, and a desktop pane holding the frames of the controllers.
 */
public final class DesktopManager {

    private static DesktopManager instance;

    private final JFrame frame = new JFrame("CHMI Desktop");
    private final JDesktopPane desktop = new JDesktopPane();
    private final JToolBar toolBar = new JToolBar();
    private final Map<DesktopMenu, JMenu> menus = new EnumMap<DesktopMenu, JMenu>(DesktopMenu.class);
    private final Map<Action, List<Component>> registered = new IdentityHashMap<Action, List<Component>>();
    private Runnable exitHandler;
    private int frameCount;

    private DesktopManager() {
        JMenuBar bar = new JMenuBar();
        for (DesktopMenu m : DesktopMenu.values()) {
            JMenu menu = new JMenu(m.getLabel());
            menus.put(m, menu);
            bar.add(menu);
        }
        menus.get(DesktopMenu.FILE).add(new JMenuItem(new AbstractAction("Preferences...") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                new PreferencesDialog(frame).setVisible(true);
            }
        }));
        menus.get(DesktopMenu.FILE).add(new JMenuItem(new AbstractAction("Exit") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                exit();
            }
        }));
        frame.setJMenuBar(bar);
        showUsedMenus();
        toolBar.setFloatable(false);
        toolBar.setVisible(false);
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        frame.getContentPane().add(desktop, BorderLayout.CENTER);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        frame.setSize(new Dimension(1280, 900));
        frame.setLocationRelativeTo(null);
    }

    /**
     * @return the desktop (created on the Swing thread at first use, not yet shown)
     */
    public static synchronized DesktopManager getInstance() {
        if (instance == null) {
            if (SwingUtilities.isEventDispatchThread()) {
                instance = new DesktopManager();
            } else {
                try {
                    SwingUtilities.invokeAndWait(() -> instance = new DesktopManager());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("interrupted while creating the desktop", e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("cannot create the desktop", e.getCause());
                }
            }
        }
        return instance;
    }

    /**
     * @return the desktop window (owner of dialogs)
     */
    public Frame getDesktopFrame() {
        return frame;
    }

    /**
     * @return the pane holding the frames
     */
    public JDesktopPane getDesktopPane() {
        return desktop;
    }

    /**
     * Shows the desktop window.
     */
    public void open() {
        if (!frame.isVisible()) {
            frame.setVisible(true);
        }
    }

    /**
     * @param handler what File / Exit and the window's close box do (default: close the window)
     */
    public void setExitHandler(Runnable handler) {
        this.exitHandler = handler;
    }

    /**
     * Runs the exit handler, or closes the window when there is none.
     */
    public void exit() {
        if (exitHandler != null) {
            exitHandler.run();
        } else {
            frame.dispose();
        }
    }

    /**
     * Publishes an application action in the menu its "Desktop Menu" names (APPLICATION by default) and, for
     * MENU_AND_TOOLBAR, in the tool bar. An action with "Sub Actions" becomes a sub-menu.
     *
     * @param action the action
     */
    public void registerAction(Action action) {
        if (registered.containsKey(action)) {
            return;
        }
        Object named = action.getValue(ActionWidgets.DESKTOP_MENU);
        JMenu menu = menus.get((named instanceof DesktopMenu) ? (DesktopMenu) named : DesktopMenu.APPLICATION);
        List<Component> widgets = new ArrayList<Component>();
        if (ActionWidgets.isSeparator(action)) {
            menu.addSeparator();
            widgets.add(menu.getMenuComponent(menu.getMenuComponentCount() - 1));
        } else {
            JMenuItem item = ActionWidgets.createMenuItem(action, true);
            Object key = action.getValue(Action.ACCELERATOR_KEY);
            if (!(item instanceof JMenu) && (key instanceof KeyStroke)) {
                item.setAccelerator((KeyStroke) key);
            }
            int exitIndex = (menu == menus.get(DesktopMenu.FILE)) ? menu.getMenuComponentCount() - 1
                    : menu.getMenuComponentCount();
            menu.insert(item, exitIndex);
            widgets.add(item);
            if (ActionWidgets.isInToolBar(action)) {
                Component button = ActionWidgets.createToolBarButton(action);
                toolBar.add(button);
                toolBar.setVisible(true);
                widgets.add(button);
            }
        }
        registered.put(action, widgets);
        showUsedMenus();
        frame.getJMenuBar().revalidate();
    }

    /**
     * Removes an action published by {@link #registerAction(Action)}.
     *
     * @param action the action
     */
    public void unregisterAction(Action action) {
        List<Component> widgets = registered.remove(action);
        if (widgets == null) {
            return;
        }
        for (Component c : widgets) {
            if (c.getParent() != null) {
                c.getParent().remove(c);
            }
        }
        for (JMenu menu : menus.values()) {
            menu.getPopupMenu().revalidate();
        }
        toolBar.setVisible(toolBar.getComponentCount() > 0);
        showUsedMenus();
        toolBar.revalidate();
        frame.getJMenuBar().revalidate();
        frame.repaint();
    }

    /**
     * Opens a frame holding a view in the desktop: packed, kept inside the desktop, cascaded, shown and
     * selected. The close box runs the handler.
     *
     * @param view the view
     * @param title the title
     * @param owner the owning application
     * @param closeHandler run when the user asks to close the frame
     * @return the frame adapter
     */
    public FrameAdapter createFrame(JComponent view, String title, WorkspaceComponentOwner owner,
            Runnable closeHandler) {
        open();
        FrameAdapter adapter = new FrameAdapter(view, title, closeHandler);
        JInternalFrame f = adapter.getInternalFrame();
        int offset = 30 * (frameCount++ % 10);
        f.setLocation(offset, offset);
        desktop.add(f);
        fitInDesktop(f);
        f.setVisible(true);
        try {
            f.setSelected(true);
        } catch (PropertyVetoException e) {
            // not selected: it stays behind
        }
        return adapter;
    }

    /**
     * Shrinks and moves a frame so that it lies inside the desktop pane.
     *
     * @param f the frame
     */
    void fitInDesktop(JInternalFrame f) {
        int dw = Math.max(desktop.getWidth(), 400);
        int dh = Math.max(desktop.getHeight(), 300);
        int w = Math.min(f.getWidth(), dw);
        int h = Math.min(f.getHeight(), dh);
        int x = Math.max(0, Math.min(f.getX(), dw - w));
        int y = Math.max(0, Math.min(f.getY(), dh - h));
        f.setBounds(x, y, w, h);
    }

    /**
     * Shows a modal message box; with YES_NO_CANCEL, "Yes" answers OK, "No" NO, "Cancel" or closing CANCEL.
     * Callable from any thread.
     *
     * @param parent the parent component, or null for the desktop window
     * @param level the level (icon)
     * @param title the title
     * @param primary the main text, may be null
     * @param secondary the details, may be null
     * @param options the buttons
     * @return the answer
     */
    public static PromptChoices notifyMessage(final Component parent, final MessageLevel level, final String title,
            final String primary, final String secondary, final PromptOptions options) {
        if (!SwingUtilities.isEventDispatchThread()) {
            final PromptChoices[] answer = new PromptChoices[1];
            try {
                SwingUtilities.invokeAndWait(
                        () -> answer[0] = notifyMessage(parent, level, title, primary, secondary, options));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return PromptChoices.CANCEL;
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
            return answer[0];
        }
        List<Object> message = new ArrayList<Object>();
        if ((primary != null) && (primary.length() > 0)) {
            JLabel label = new JLabel(primary);
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            message.add(label);
        }
        if ((secondary != null) && (secondary.length() > 0)) {
            JTextArea text = new JTextArea(secondary);
            text.setEditable(false);
            text.setOpaque(false);
            text.setFont(UIManager.getFont("Label.font"));
            message.add(text);
        }
        int type = (level == MessageLevel.ERROR) ? JOptionPane.ERROR_MESSAGE
                : (level == MessageLevel.WARNING) ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
        Component owner = (parent != null) ? parent : ((instance != null) ? instance.frame : null);
        if (options == PromptOptions.YES_NO_CANCEL) {
            Object[] buttons = {"Yes", "No", "Cancel"};
            int choice = JOptionPane.showOptionDialog(owner, message.toArray(), (title == null) ? "" : title,
                    JOptionPane.YES_NO_CANCEL_OPTION, type, null, buttons, buttons[0]);
            return (choice == 0) ? PromptChoices.OK : (choice == 1) ? PromptChoices.NO : PromptChoices.CANCEL;
        }
        JOptionPane.showOptionDialog(owner, message.toArray(), (title == null) ? "" : title,
                JOptionPane.DEFAULT_OPTION, type, null, new Object[] {"OK"}, "OK");
        return PromptChoices.OK;
    }

    /** Hides the menus without items (File always has Exit). */
    private void showUsedMenus() {
        for (JMenu menu : menus.values()) {
            menu.setVisible(menu.getMenuComponentCount() > 0);
        }
    }
}
