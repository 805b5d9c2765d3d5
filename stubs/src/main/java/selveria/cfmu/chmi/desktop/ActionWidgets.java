// Stand-in for the host desktop framework (selveria.cfmu.chmi.desktop): a small working replacement.
package selveria.cfmu.chmi.desktop;

import selveria.cfmu.chmi.view.action.TActionSeparator;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Builds the menu items and tool bar buttons of actions, honouring the host's Action properties:
 * "Desktop Menu", "Action Publication Destination", "Sub Actions" (a sub-menu), "Toggle Action" (a check
 * item / toggle button) and "Action Selected" (the toggle state, set before {@code actionPerformed} runs and
 * followed when the action changes it). {@link TActionSeparator} entries become separators.
 */
public final class ActionWidgets {

    /** Action property: the {@link DesktopMenu}. */
    public static final String DESKTOP_MENU = "Desktop Menu";
    /** Action property: the {@link ActionPublicationDestination}. */
    public static final String DESTINATION = "Action Publication Destination";
    /** Action property: a {@code List<Action>} shown as a sub-menu. */
    public static final String SUB_ACTIONS = "Sub Actions";
    /** Action property: Boolean, the action is a toggle. */
    public static final String TOGGLE = "Toggle Action";
    /** Action property: Boolean, the toggle state. */
    public static final String SELECTED = "Action Selected";

    private ActionWidgets() {
    }

    /**
     * @param action an action
     * @return whether it stands for a separator
     */
    public static boolean isSeparator(Action action) {
        return action instanceof TActionSeparator;
    }

    /**
     * @param action an action
     * @return its menu, ACTION by default
     */
    public static DesktopMenu getMenu(Action action) {
        Object menu = action.getValue(DESKTOP_MENU);
        return (menu instanceof DesktopMenu) ? (DesktopMenu) menu : DesktopMenu.ACTION;
    }

    /**
     * @param action an action
     * @return whether it also goes into the tool bar
     */
    public static boolean isInToolBar(Action action) {
        return action.getValue(DESTINATION) == ActionPublicationDestination.MENU_AND_TOOLBAR;
    }

    /**
     * Creates the menu item of an action: a sub-menu for "Sub Actions", a check item for a toggle.
     * The accelerator is not installed on the item (the frame binds it, see {@link #bindAccelerator}).
     *
     * @param action the action
     * @param follow whether a toggle item follows later changes of "Action Selected" (false for short-lived
     *            popup menus)
     * @return the item
     */
    public static JMenuItem createMenuItem(Action action, boolean follow) {
        Object subs = action.getValue(SUB_ACTIONS);
        if (subs instanceof List) {
            JMenu menu = new JMenu(action);
            for (Object sub : (List<?>) subs) {
                if (sub instanceof Action) {
                    addTo(menu.getPopupMenu(), (Action) sub, follow);
                }
            }
            trimSeparators(menu.getPopupMenu());
            return menu;
        }
        JMenuItem item;
        if (Boolean.TRUE.equals(action.getValue(TOGGLE))) {
            item = new JCheckBoxMenuItem(action);
            bindToggle(item, action, follow);
        } else {
            item = new JMenuItem(action);
        }
        item.setAccelerator(null);
        return item;
    }

    /**
     * Creates the tool bar button of an action (a toggle button for a toggle), with text and icon.
     *
     * @param action the action
     * @return the button
     */
    public static AbstractButton createToolBarButton(Action action) {
        AbstractButton button;
        if (Boolean.TRUE.equals(action.getValue(TOGGLE))) {
            button = new JToggleButton(action);
            bindToggle(button, action, true);
        } else {
            button = new JButton(action);
        }
        button.setFocusable(false);
        return button;
    }

    /**
     * Appends an action to a menu: a separator (never first, never doubled) or its item.
     *
     * @param menu the menu
     * @param action the action
     * @param follow see {@link #createMenuItem(Action, boolean)}
     */
    public static void addTo(JPopupMenu menu, Action action, boolean follow) {
        if (isSeparator(action)) {
            int n = menu.getComponentCount();
            if ((n > 0) && !(menu.getComponent(n - 1) instanceof JSeparator)) {
                menu.addSeparator();
            }
        } else {
            menu.add(createMenuItem(action, follow));
        }
    }

    /**
     * Appends an action to a tool bar: a separator (never first, never doubled) or its button.
     *
     * @param toolBar the tool bar
     * @param action the action
     */
    public static void addTo(JToolBar toolBar, Action action) {
        if (isSeparator(action)) {
            int n = toolBar.getComponentCount();
            if ((n > 0) && !(toolBar.getComponent(n - 1) instanceof JSeparator)) {
                toolBar.addSeparator();
            }
        } else {
            toolBar.add(createToolBarButton(action));
        }
    }

    /**
     * Removes the trailing separators of a menu.
     *
     * @param menu the menu
     */
    public static void trimSeparators(JPopupMenu menu) {
        while ((menu.getComponentCount() > 0)
                && (menu.getComponent(menu.getComponentCount() - 1) instanceof JSeparator)) {
            menu.remove(menu.getComponentCount() - 1);
        }
    }

    /**
     * Binds the accelerator of an action (if any) to a component, active while the focus is inside it.
     *
     * @param component the component, e.g. the root pane of a frame
     * @param action the action
     */
    public static void bindAccelerator(JComponent component, final Action action) {
        Object key = action.getValue(Action.ACCELERATOR_KEY);
        if (key instanceof KeyStroke) {
            Object name = "action:" + System.identityHashCode(action);
            component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put((KeyStroke) key, name);
            component.getActionMap().put(name, new javax.swing.AbstractAction() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    if (action.isEnabled()) {
                        if (Boolean.TRUE.equals(action.getValue(TOGGLE))) {
                            action.putValue(SELECTED, !Boolean.TRUE.equals(action.getValue(SELECTED)));
                        }
                        action.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED,
                                String.valueOf(action.getValue(Action.NAME))));
                    }
                }
            });
        }
    }

    private static void bindToggle(final AbstractButton button, final Action action, boolean follow) {
        button.setSelected(Boolean.TRUE.equals(action.getValue(SELECTED)));
        // Item events come before the action event, so the action reads the new state.
        button.addItemListener(e -> action.putValue(SELECTED, button.isSelected()));
        if (follow) {
            action.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(java.beans.PropertyChangeEvent evt) {
                    if (SELECTED.equals(evt.getPropertyName())) {
                        boolean selected = Boolean.TRUE.equals(evt.getNewValue());
                        if (button.isSelected() != selected) {
                            button.setSelected(selected);
                        }
                    }
                }
            });
        }
    }
}
