// Stand-in for the host desktop framework (selveria.cfmu.chmi.controller): a small working replacement.
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;

/**
 * A controller made of child controllers. Registered children tell it their life-cycle changes
 * ({@link #processChildControllerStateChange}); they are prepared before it
 * and shut down with it. Its own part goes through the "self" hooks: {@link #doSelfStart()} (the start
 * ends at once if it neither reported a status nor launched a task, else when its tasks have finished),
 * {@link #doPrepareSelfShutdown()}, {@link #doSelfShutdown()}.
 *
 * @param <S> the stub type of the controller
 * @param <C> the type of the children
 */
public abstract class AbstractComposedController<S, C extends AbstractController<?>> extends AbstractController<S> {

    /**
     * Creates a controller in state NEW.
     */
    protected AbstractComposedController() {
    }

    /**
     * Registers a child (prepared and shut down with this controller). Does not start it.
     *
     * @param child the child
     */
    protected void registerChildController(C child) {
        fwRegisterChild(child);
    }

    /**
     * Hook told about every life-cycle change of a registered child (after DISPOSED the child is forgotten).
     *
     * @param child the child
     * @param previousState its state before
     * @param newState its state now
     */
    protected void processChildControllerStateChange(C child, ControllerState previousState,
            ControllerState newState) {
    }

    @Override
    @SuppressWarnings("unchecked")
    void fwChildStateChanged(AbstractController<?> child, UIControllerState previousUI, UIControllerState newUI,
            ControllerState previous, ControllerState next) {
        if (previous != next) {
            processChildControllerStateChange((C) child, previous, next);
        }
    }
}
