// Stand-in for the host desktop framework (selveria.cfmu.chmi.desktop): a small working replacement.
package selveria.cfmu.chmi.desktop;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.beans.PropertyVetoException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * A frame of the desktop window holding a controller's view (see
 * {@code AbstractUIController.launchInFrame}). Its close box runs the close handler given at creation.
 */
public class FrameAdapter {

    private final JInternalFrame frame;
    private final JPanel content = new JPanel(new BorderLayout());
    private final JComponent glass = new JPanel();

    FrameAdapter(JComponent view, String title, final Runnable closeHandler) {
        frame = new JInternalFrame(title, true, true, true, true);
        frame.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosing(InternalFrameEvent e) {
                closeHandler.run();
            }
        });
        content.add(view, BorderLayout.CENTER);
        frame.setContentPane(content);
        glass.setOpaque(false);
        glass.addMouseListener(new MouseAdapter() { });
        glass.addMouseMotionListener(new MouseAdapter() { });
        glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        frame.setGlassPane(glass);
        frame.pack();
    }

    /**
     * @return the internal frame
     */
    public JInternalFrame getInternalFrame() {
        return frame;
    }

    /**
     * @param title the frame title
     */
    public void setTitle(String title) {
        frame.setTitle(title);
    }

    /**
     * @return the frame title
     */
    public String getTitle() {
        return frame.getTitle();
    }

    /**
     * Publishes actions in the frame: each in the menu its "Desktop Menu" names (ACTION by default), and in
     * the tool bar when its destination is MENU_AND_TOOLBAR; separators where {@code TActionSeparator}s
     * stand; accelerators active while the focus is in the frame. Replaces the actions set before.
     *
     * @param actions the actions in order
     */
    public void setActions(List<Action> actions) {
        Map<DesktopMenu, JMenu> menus = new EnumMap<DesktopMenu, JMenu>(DesktopMenu.class);
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        DesktopMenu lastMenu = DesktopMenu.ACTION;
        boolean lastInToolBar = false;
        for (Action action : actions) {
            if (action == null) {
                continue;
            }
            if (ActionWidgets.isSeparator(action)) {
                Object named = action.getValue(ActionWidgets.DESKTOP_MENU);
                DesktopMenu target = (named instanceof DesktopMenu) ? (DesktopMenu) named : lastMenu;
                if (menus.containsKey(target)) {
                    ActionWidgets.addTo(menus.get(target).getPopupMenu(), action, true);
                }
                if (lastInToolBar) {
                    ActionWidgets.addTo(toolBar, action);
                }
                continue;
            }
            lastMenu = ActionWidgets.getMenu(action);
            JMenu menu = menus.get(lastMenu);
            if (menu == null) {
                menu = new JMenu(lastMenu.getLabel());
                menus.put(lastMenu, menu);
            }
            ActionWidgets.addTo(menu.getPopupMenu(), action, true);
            ActionWidgets.bindAccelerator(frame.getRootPane(), action);
            lastInToolBar = ActionWidgets.isInToolBar(action);
            if (lastInToolBar) {
                ActionWidgets.addTo(toolBar, action);
            }
        }
        JMenuBar bar = new JMenuBar();
        for (JMenu menu : menus.values()) {
            ActionWidgets.trimSeparators(menu.getPopupMenu());
            bar.add(menu);
        }
        frame.setJMenuBar(menus.isEmpty() ? null : bar);
        BorderLayout layout = (BorderLayout) content.getLayout();
        if (layout.getLayoutComponent(BorderLayout.NORTH) != null) {
            content.remove(layout.getLayoutComponent(BorderLayout.NORTH));
        }
        if (toolBar.getComponentCount() > 0) {
            content.add(toolBar, BorderLayout.NORTH);
        }
        frame.pack();
        DesktopManager.getInstance().fitInDesktop(frame);
    }

    /**
     * @param resizable whether the user can resize the frame
     */
    public void setResizable(boolean resizable) {
        frame.setResizable(resizable);
    }

    /**
     * @param closable whether the frame has a close box
     */
    public void setClosable(boolean closable) {
        frame.setClosable(closable);
    }

    /**
     * @param maximizable whether the frame can be maximised
     */
    public void setMaximizable(boolean maximizable) {
        frame.setMaximizable(maximizable);
    }

    /**
     * @param visible whether the frame is shown
     */
    public void setVisible(boolean visible) {
        frame.setVisible(visible);
    }

    /**
     * @param button the button pressed by Enter in the frame
     */
    public void setDefaultButton(JButton button) {
        frame.getRootPane().setDefaultButton(button);
    }

    /**
     * Shows a wait cursor over the frame and blocks mouse input while waiting.
     *
     * @param waiting whether the frame waits
     */
    public void setWaiting(boolean waiting) {
        glass.setVisible(waiting);
        frame.setCursor(waiting ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
    }

    /**
     * Brings the frame (de-iconified) and the desktop window to the front and selects the frame.
     */
    public void toFront() {
        try {
            if (frame.isIcon()) {
                frame.setIcon(false);
            }
            frame.setVisible(true);
            frame.toFront();
            frame.setSelected(true);
        } catch (PropertyVetoException e) {
            // the frame refused the selection: it stays where it is
        }
        Frame top = getTopmostFrame();
        if (top != null) {
            top.toFront();
        }
    }

    /**
     * @param iconified whether the frame is iconified
     */
    public void setIconified(boolean iconified) {
        try {
            frame.setIcon(iconified);
        } catch (PropertyVetoException e) {
            // the frame refused: it stays as it is
        }
    }

    /**
     * @return the desktop window holding the frame (owner for dialogs)
     */
    public Frame getTopmostFrame() {
        return DesktopManager.getInstance().getDesktopFrame();
    }

    /**
     * Closes the frame for good.
     */
    public void dispose() {
        frame.dispose();
    }
}
