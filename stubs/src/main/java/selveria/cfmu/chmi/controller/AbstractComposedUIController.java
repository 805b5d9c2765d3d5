// Stand-in for the host desktop framework (selveria.cfmu.chmi.controller): a small working replacement.
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;

/**
 * A UI controller made of child UI controllers (see {@link AbstractComposedController}). Its own state
 * changes go to {@link #doStateChanged}; child changes (life cycle and UI state) to
 * {@link #processChildControllerStateChange}.
 *
 * @param <S> the stub type of the controller
 * @param <C> the type of the children
 */
public abstract class AbstractComposedUIController<S, C extends AbstractUIController<?>> extends AbstractUIController<S> {

    /**
     * Creates a controller in state NEW.
     */
    protected AbstractComposedUIController() {
    }

    /**
     * Registers a child (prepared and shut down with this controller). Does not start it.
     *
     * @param child the child
     * @param dependent true: every child here is prepared and shut down with this controller
     */
    protected void registerChildController(C child, boolean dependent) {
        fwRegisterChild(child);
    }

    /**
     * Hook told about every change of a registered child.
     *
     * @param child the child
     * @param previousUIState its UI state before
     * @param newUIState its UI state now
     * @param previousSelfState its life-cycle state before
     * @param newSelfState its life-cycle state now
     */
    protected void processChildControllerStateChange(C child, UIControllerState previousUIState,
            UIControllerState newUIState, ControllerState previousSelfState, ControllerState newSelfState) {
    }

    @Override
    @SuppressWarnings("unchecked")
    void fwChildStateChanged(AbstractController<?> child, UIControllerState previousUI, UIControllerState newUI,
            ControllerState previous, ControllerState next) {
        processChildControllerStateChange((C) child, previousUI, newUI, previous, next);
    }

    @Override
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {
        doStateChanged(previousUIState, newUIState, previousState, newState);
    }

    /**
     * Hook of the controller's own state changes (life cycle and UI state).
     *
     * @param previousUIState the UI state before
     * @param newUIState the UI state now
     * @param previousSelfState the life-cycle state before
     * @param newSelfState the life-cycle state now
     */
    protected void doStateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousSelfState, ControllerState newSelfState) {
    }
}
