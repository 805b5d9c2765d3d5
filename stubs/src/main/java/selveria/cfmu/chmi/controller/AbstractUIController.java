// Stand-in for the host desktop framework (selveria.cfmu.chmi.controller): a small working replacement.
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.desktop.ActionWidgets;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.FrameAdapter;
import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.print.PrintService;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.AbstractTask;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Base of the controllers with a view. Besides the life cycle of {@link AbstractController} it has a UI state
 * (ACTIVE, or WAITING while foreground tasks run) and reports every life-cycle or UI-state change to
 * {@link #stateChanged(UIControllerState, UIControllerState, ControllerState, ControllerState)}. The view
 * goes into a frame of the desktop ({@link #launchInFrame}) or a modal dialog ({@link #launchInDialog()}),
 * closed when the controller is disposed; the close box of either asks {@link #prepareShutdown} and shuts
 * the controller down on SUCCESS.
 *
 * @param <S> the stub type of the controller
 */
public abstract class AbstractUIController<S> extends AbstractController<S> {

    private UIControllerState uiState = UIControllerState.ACTIVE;
    private int fwForegroundTasks;
    private FrameAdapter fwFrame;
    private JDialog fwDialog;
    private final List<PopupEntry> fwPopupEntries = new ArrayList<PopupEntry>();
    private static final Set<AbstractUIController<?>> POPUP_OWNERS =
            Collections.newSetFromMap(new IdentityHashMap<AbstractUIController<?>, Boolean>());
    private static boolean popupWatcherInstalled;

    /**
     * Creates a controller in state NEW, UI state ACTIVE.
     */
    protected AbstractUIController() {
    }

    /**
     * @return the view of the controller
     */
    public abstract JComponent getView();

    /**
     * State hook, called on every life-cycle change and every UI-state change.
     *
     * @param previousUIState the UI state before
     * @param newUIState the UI state now
     * @param previousState the life-cycle state before
     * @param newState the life-cycle state now
     */
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {
    }

    @Override
    void fwFireStateChanged(ControllerState previous, ControllerState next) {
        stateChanged(uiState, uiState, previous, next);
    }

    @Override
    UIControllerState fwUIState() {
        return uiState;
    }

    /**
     * @return the UI state
     */
    public UIControllerState getUIState() {
        return uiState;
    }

    /**
     * Changes the UI state and reports it; back to ACTIVE from WAITING also calls {@link #resume()}.
     *
     * @param newUIState the new UI state
     */
    protected void setUIState(UIControllerState newUIState) {
        UIControllerState previous = uiState;
        if ((previous == newUIState) || (newUIState == null)) {
            return;
        }
        uiState = newUIState;
        stateChanged(previous, newUIState, getState(), getState());
        fwTellParent(previous, newUIState, getState(), getState());
        if ((previous == UIControllerState.WAITING) && (newUIState == UIControllerState.ACTIVE)) {
            resume();
        }
    }

    /**
     * @return whether the controller is RUNNING and its UI ACTIVE
     */
    public boolean isActive() {
        return (getState() == ControllerState.RUNNING) && (uiState == UIControllerState.ACTIVE);
    }

    /**
     * Hook called when the UI is ACTIVE again after waiting.
     */
    protected void resume() {
    }

    /**
     * Hook to bring the view in line with the states (enabled widgets, wait cursor). Default: nothing.
     */
    protected void refreshViewState() {
    }

    // ------------------------------------------------------------------------------------------------------
    // tasks

    /**
     * Launches a task in the foreground: the UI state is WAITING until every foreground task has ended.
     *
     * @param task the task
     * @return the task id (unique, positive)
     */
    protected long launchForegroundTask(AbstractTask<?> task) {
        return fwLaunch(task, true);
    }

    /**
     * Launches a task in the background (the UI state does not change).
     *
     * @param task the task
     * @return the task id (unique, positive)
     */
    protected long launchBackgroundTask(AbstractTask<?> task) {
        return fwLaunch(task, false);
    }

    @Override
    void fwForegroundStarted() {
        if (fwForegroundTasks++ == 0) {
            setUIState(UIControllerState.WAITING);
        }
    }

    @Override
    void fwForegroundEnded() {
        if ((fwForegroundTasks > 0) && (--fwForegroundTasks == 0) && (getState() != ControllerState.DISPOSED)) {
            setUIState(UIControllerState.ACTIVE);
        }
    }

    // ------------------------------------------------------------------------------------------------------
    // windows

    /**
     * Opens the view in a new frame of the desktop, shown, titled with the controller's name.
     *
     * @param owner the owning application
     */
    protected void launchInFrame(WorkspaceComponentOwner owner) {
        if (fwFrame != null) {
            fwFrame.toFront();
            return;
        }
        fwFrame = DesktopManager.getInstance().createFrame(getView(), getName(), owner, new Runnable() {
            public void run() {
                fwCloseRequested();
            }
        });
    }

    /**
     * @return the frame opened by {@link #launchInFrame}, or null
     */
    protected FrameAdapter getFrameAdapter() {
        return fwFrame;
    }

    /**
     * Creates the modal dialog holding the view (owner: the desktop window), not yet shown; the caller sets
     * it up and shows it ({@code setVisible(true)} returns when the controller is disposed). It is packed and
     * centred when first shown.
     */
    protected void launchInDialog() {
        if (fwDialog != null) {
            return;
        }
        fwDialog = new JDialog(DesktopManager.getInstance().getDesktopFrame(), getName(), true) {
            private static final long serialVersionUID = 1L;

            @Override
            public void setVisible(boolean visible) {
                if (visible && !isDisplayable()) {
                    pack();
                    setLocationRelativeTo(getOwner());
                }
                super.setVisible(visible);
            }
        };
        fwDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        fwDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                fwCloseRequested();
            }
        });
        fwDialog.getContentPane().add(getView(), BorderLayout.CENTER);
    }

    /**
     * @return the dialog created by {@link #launchInDialog()}, or null
     */
    protected JDialog getDialog() {
        return fwDialog;
    }

    private void fwCloseRequested() {
        prepareShutdown(new IProcedureStatusListener() {
            public void procedureCompleted(ProcedureStatus status) {
                if (status == ProcedureStatus.SUCCESS) {
                    shutdown();
                }
            }
        });
    }

    @Override
    void fwDisposed() {
        synchronized (AbstractUIController.class) {
            POPUP_OWNERS.remove(this);
        }
        if (fwFrame != null) {
            fwFrame.dispose();
        }
        if (fwDialog != null) {
            fwDialog.dispose();
        }
    }

    @Override
    Component fwMessageParent() {
        if ((fwDialog != null) && fwDialog.isShowing()) {
            return fwDialog;
        }
        return ((fwFrame != null) && fwFrame.getInternalFrame().isShowing()) ? fwFrame.getInternalFrame() : null;
    }

    /**
     * Brings the frame of the controller to the front, if any.
     */
    public void toFront() {
        if (fwFrame != null) {
            fwFrame.toFront();
        } else if (fwDialog != null) {
            fwDialog.toFront();
        }
    }

    // ------------------------------------------------------------------------------------------------------
    // popup menus

    /**
     * Registers an action for the right-click menu of a component (and, with {@code descendants}, of every
     * component inside it). Entries appear in registration order; a {@code TActionSeparator} gives a separator;
     * disabled actions are shown disabled.
     *
     * @param action the action
     * @param component the component
     * @param descendants whether the components inside it get the entry too
     */
    protected void registerPopupActionForComponent(Action action, JComponent component, boolean descendants) {
        fwPopupEntries.add(new PopupEntry(action, component, descendants));
        fwWatchPopupTriggers(this);
    }

    /**
     * Appends to a menu the actions registered for a component or its ancestors (see
     * {@link #registerPopupActionForComponent}).
     *
     * @param invoker the component clicked
     * @param point where (in the invoker)
     * @param menu the menu to fill
     */
    public void fillPopup(Component invoker, Point point, JPopupMenu menu) {
        List<Action> done = new ArrayList<Action>();
        for (PopupEntry entry : fwPopupEntries) {
            boolean applies = (entry.component == invoker)
                    || (entry.descendants && (invoker != null) && SwingUtilities.isDescendingFrom(invoker, entry.component));
            if (applies && (ActionWidgets.isSeparator(entry.action) || !done.contains(entry.action))) {
                done.add(entry.action);
                ActionWidgets.addTo(menu, entry.action, false);
            }
        }
        ActionWidgets.trimSeparators(menu);
        for (Component c : menu.getComponents()) {
            if (c instanceof JMenuItem) {
                ((JMenuItem) c).setToolTipText(null);
            }
        }
    }

    private static synchronized void fwWatchPopupTriggers(AbstractUIController<?> controller) {
        POPUP_OWNERS.add(controller);
        if (!popupWatcherInstalled) {
            popupWatcherInstalled = true;
            Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
                public void eventDispatched(AWTEvent event) {
                    if ((event instanceof MouseEvent) && ((MouseEvent) event).isPopupTrigger()) {
                        fwPopupTriggered((MouseEvent) event);
                    }
                }
            }, AWTEvent.MOUSE_EVENT_MASK);
        }
    }

    /**
     * A right-click anywhere: shown after the listeners of the click have run, and only if none of them opened
     * a menu (such a menu already holds these entries through fillPopup).
     */
    private static void fwPopupTriggered(MouseEvent e) {
        Component source = e.getComponent();
        final Component invoker = SwingUtilities.getDeepestComponentAt(source, e.getX(), e.getY());
        if (!(invoker instanceof JComponent)) {
            return;
        }
        final Point point = SwingUtilities.convertPoint(source, e.getPoint(), invoker);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if ((MenuSelectionManager.defaultManager().getSelectedPath().length > 0) || !invoker.isShowing()) {
                    return;
                }
                JPopupMenu menu = new JPopupMenu();
                List<AbstractUIController<?>> owners;
                synchronized (AbstractUIController.class) {
                    owners = new ArrayList<AbstractUIController<?>>(POPUP_OWNERS);
                }
                for (AbstractUIController<?> owner : owners) {
                    if (owner.getState() == ControllerState.DISPOSED) {
                        synchronized (AbstractUIController.class) {
                            POPUP_OWNERS.remove(owner);
                        }
                    } else {
                        owner.fillPopup(invoker, point, menu);
                    }
                }
                if (menu.getComponentCount() > 0) {
                    menu.show(invoker, point.x, point.y);
                }
            }
        });
    }

    private static final class PopupEntry {
        final Action action;
        final JComponent component;
        final boolean descendants;

        PopupEntry(Action action, JComponent component, boolean descendants) {
            this.action = action;
            this.component = component;
            this.descendants = descendants;
        }
    }

    // ------------------------------------------------------------------------------------------------------
    // printing

    /**
     * Prints: {@code initPrintService} (null: cancelled, nothing more), then {@code doPrint}, then the job is
     * sent to the printer ("-awt") or shown in a preview window ("-screen").
     *
     * @param type "-awt" or "-screen"
     * @param title the title
     * @param orientation 0 portrait, 1 landscape
     * @param subtitles label/value rows under the title, may be null
     * @param flag unused
     */
    protected void print(String type, String title, int orientation, String[][] subtitles, boolean flag) {
        IPrintService service = initPrintService(type, title, subtitles, orientation);
        if (service == null) {
            return;
        }
        doPrint(service);
        service.endJob();
    }

    /**
     * Print hook: creates the print service. Default: a new {@link PrintService}.
     *
     * @param type "-awt" or "-screen"
     * @param title the title
     * @param subtitles label/value rows, may be null
     * @param orientation 0 portrait, 1 landscape
     * @return the service, or null to cancel
     */
    protected IPrintService initPrintService(String type, String title, String[][] subtitles, int orientation) {
        return new PrintService(type, title, subtitles, orientation);
    }

    /**
     * Print hook: writes the content into the service. Default: nothing.
     *
     * @param printService the service
     */
    protected void doPrint(IPrintService printService) {
    }
}
