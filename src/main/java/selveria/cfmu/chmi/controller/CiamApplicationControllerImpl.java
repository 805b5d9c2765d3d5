/*
 * Runs the CIAM ("FUA") application as a single live controller. The constructor claims a static
 * singleton slot, which is refused while an earlier instance is not DISPOSED. setAccessManager
 * stores the access manager, registers CIAM preferences and starts a child edition controller.
 * When the controller moves from NEW to RUNNING, it builds a permission-filtered menu container
 * and registers it with the DesktopManager. Every menu item forwards to the edition controller,
 * and doSelfShutdown unregisters the same actions.
 */
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerImpl;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.ciam.common.InitializationTask;
import selveria.cfmu.chmi.view.action.TActionSeparator;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Implementation of <code>CiamApplicationController</code>.
 */
public class CiamApplicationControllerImpl extends
        AbstractApplicationController<CiamApplicationControllerStub> implements CiamApplicationController {

    /**
     * Access manager.
     */
    private CiamAccessManager accessManager = null;

    /**
     * Holds the menu containers registered with the DesktopManager on start and unregistered on
     * shutdown; initActions adds at most one entry per call.
     */
    private final List<Action> actions = new ArrayList<Action>();

    /**
     * Edition controller.
     */
    private CiamEditionControllerImpl editionController;

    /**
     * Singleton instance.
     */
    private static CiamApplicationControllerImpl instance;

    /**
     * Creates a new instance of CiamApplicationControllerImpl.
     */
    public CiamApplicationControllerImpl() {
        // Claims the singleton slot, so constructing a second controller while an earlier one is
        // not DISPOSED throws IllegalStateException.
        setInstance(this);
    }

    /**
     * Returns the singleton instance of CIAM application.
     *
     * @return the unique instance of CIAM application, if it has been created
     *         and not disposed; <code>null</code> otherwise
     */
    public static CiamApplicationControllerImpl getInstance() {
        // Only setInstance writes this private field and nothing in this class clears it, so a
        // disposed instance is still returned until a new controller replaces it.
        return instance;
    }

    /**
     * Sets the singleton instance of CIAM application.
     *
     * @param newInstance the instance to set
     * @throws IllegalStateException if there is already an active CIAM application
     */
    private static synchronized void setInstance(CiamApplicationControllerImpl newInstance) {
        // The method is synchronized, so two constructors cannot both pass this check; replacement
        // is allowed only when the slot is empty or its holder reached DISPOSED.
        if ((instance == null) || (instance.getState() == ControllerState.DISPOSED)) {
            instance = newInstance;
        } else {
            throw new IllegalStateException("CIAM application already set");
        }
    }

    /**
     * Creates and starts the edition controller.
     */
    private void initEditionController() {
        // The edition controller is given this controller's access manager, so setAccessManager
        // must have stored it first.
        editionController = new CiamEditionControllerImpl(accessManager);
        CiamEditionControllerStub stub = CiamEditionControllerStub.Factory.newInstance(editionController);
        editionController.setControllerStub(stub);
        // Registering it as a child lets processChildControllerStateChange see it reach DISPOSED
        // and drop the reference.
        registerChildController(editionController);
        editionController.start(null);
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public void setAccessManager(UsageContext context, CiamAccessManager accessManager) {
        // getAllowedActions dereferences this field when the controller goes from NEW to RUNNING,
        // so it must be set before that transition.
        this.accessManager = accessManager;

        // Register CIAM preferences
        if (accessManager.hasAccessToCiam()) {
            // Preferences are registered only for users with CIAM access, and the set chosen
            // depends on isCadf; the edition controller below is started either way.
            PreferenceService.registerPreferences(
                    CiamPreferences.getPreferences(accessManager.isCadf()));
        }

        // Start initial controllers
        initEditionController();
    }

    /**
     * {@inheritdoc}
     */
    @Override
    protected void processChildControllerStateChange(AbstractController<?> controller, ControllerState previousState,
            ControllerState newState) {
        // Once the edition child is disposed the field becomes null, so getEditionController
        // returns null from then on.
        if ((newState == ControllerState.DISPOSED) && (controller == editionController)) {
            editionController = null;
        }
    }

    /**
     * Initializes the actions that will be registered when this controller is
     * active.
     */
    private void initActions() {
        List<Action> subActions = getAllowedActions();

        // With no allowed action, no container is built and nothing is registered in the menu.
        if (subActions.size() > 0) {
            // The container's own actionPerformed does nothing; it only groups the allowed actions
            // under the "FUA" application menu entry.
            Action container = new AbstractAction("FUA") {
                private static final long serialVersionUID = -1590509831695540164L;

                public void actionPerformed(java.awt.event.ActionEvent e) {
                }
            };

            container.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
            container.putValue("Desktop Menu", DesktopMenu.APPLICATION);
            container.putValue("Sub Actions", subActions);
            actions.add(container);
        }
    }

    /**
     * Returns the list of allowed actions according to the access manager.
     *
     * @return the list of allowed actions as a modifiable list
     */
    private List<Action> getAllowedActions() {
        // Actions are grouped with separators that are added only after a non-empty group.
        // Example: with only canViewAup and canViewASMonitor, the list becomes [Open, sep, ASM
        // Monitor, sep], the check at the repetitive group adds nothing, and the trailing
        // separator is removed, leaving [Open, sep, ASM Monitor].
        List<Action> actionList = new ArrayList<Action>();

        // MILO users never get "New AUP..." even if canCreateAup is true.
        if (accessManager.canCreateAup() && !accessManager.isMilo()) {
            actionList.add(new AbstractAction("New AUP...") {
                private static final long serialVersionUID = -6491860498519865889L;

                public void actionPerformed(ActionEvent e) {
                    // The editionController field is read at click time, not captured when the
                    // action is built.
                    editionController.newAup(null);
                }
            });
        }

        if (accessManager.canViewAup()) {
            actionList.add(new AbstractAction("Open AUP/UUP...") {
                private static final long serialVersionUID = 7466626565892238391L;

                public void actionPerformed(ActionEvent e) {
                    editionController.openAup(null);
                }
            });
        }

        // Only actions can be in the list at this point, so a non-empty list never ends in a
        // separator and no instanceof check is needed.
        if (actionList.size() > 0) {
            actionList.add(new TActionSeparator());
        }

        if (accessManager.canViewASMonitor()) {
            actionList.add(new AbstractAction("ASM Monitor") {
                private static final long serialVersionUID = -915715800327099003L;

                public void actionPerformed(ActionEvent e) {
                    editionController.airspaceStatusMonitor(null);
                }
            });
        }

        if ((actionList.size() > 0) && !(actionList.get(actionList.size() - 1) instanceof TActionSeparator)) {
            actionList.add(new TActionSeparator());
        }

        // As with AUP creation, MILO users are excluded from repetitive editing.
        if (accessManager.canEditRepetitives() && !accessManager.isMilo()) {
            actionList.add(new AbstractAction("Open Repetitive...") {
                private static final long serialVersionUID = -2358542975571448330L;

                public void actionPerformed(ActionEvent e) {
                    editionController.openRepetitives(null);
                }
            });
        }

        if ((actionList.size() > 0) && !(actionList.get(actionList.size() - 1) instanceof TActionSeparator)) {
            actionList.add(new TActionSeparator());
        }

        if (accessManager.isCadf()) {
            actionList.add(new AbstractAction("Set Next UUP Time") {
                private static final long serialVersionUID = -826383181374732284L;

                public void actionPerformed(ActionEvent e) {
                    editionController.setNextUupTime(null);
                }
            });
        }

        if (accessManager.isCadf()) {
            actionList.add(new AbstractAction("Publish UUPs") {
                private static final long serialVersionUID = 7363328417503320213L;

                public void actionPerformed(ActionEvent e) {
                    editionController.publishUups(null);
                }
            });
        }

        // Only MILO users get "Simulations", placed after a separator unless the list already ends
        // with one.
        if (accessManager.isMilo()) {
            if ((actionList.size() > 0) && !(actionList.get(actionList.size() - 1) instanceof TActionSeparator)) {
                actionList.add(new TActionSeparator());
            }

            actionList.add(new AbstractAction("Simulations") {
                private static final long serialVersionUID = 2458050216652632998L;

                public void actionPerformed(ActionEvent e) {
                    editionController.simulations();
                }
            });
        }

        // Remove trailing separator if any
        if ((actionList.size() > 0) && (actionList.get(actionList.size() - 1) instanceof TActionSeparator)) {
            actionList.remove(actionList.size() - 1);
        }

        // Sub actions are tagged with the same publication destination as their container.
        for (Action action : actionList) {
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        }

        return actionList;
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public CiamAccessManager getAccessManager(UsageContext context) {
        // The context argument is ignored; every caller gets the same access manager.
        return accessManager;
    }

    /**
     * {@inheritdoc}
     */
    @Override
    protected void doSelfShutdown() {
        for (Action action : actions) {
            DesktopManager.getInstance().unregisterAction(action);
        }
    }

    /**
     * {@inheritdoc}
     */
    @Override
    protected void doSelfStart() {
        // Initialization runs as a task under the Ciam/Init usage context with the current
        // profile.
        InitializationTask task = new InitializationTask(new UsageContext(CiamContext.Ciam).append(CiamContext.Init),
                ChmiAccess.getProfile());
        launch(task);
    }

    /**
     * {@inheritdoc}
     */
    @Override
    protected void stateChanged(ControllerState previousState, ControllerState newState) {
        // Actions are built and registered only on the first NEW to RUNNING transition; every
        // other state change is ignored here.
        if ((previousState == ControllerState.NEW) && (newState == ControllerState.RUNNING)) {
            initActions();

            // register actions into menu
            for (Action action : actions) {
                DesktopManager.getInstance().registerAction(action);
            }
        }
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public CiamEditionControllerImpl getEditionController() {
        return editionController;
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public String getName() {
        return "FUA application";
    }
}
