// Stand-in for the host desktop framework (selveria.cfmu.chmi.controller): a small working replacement.
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.IProcedureStatusListener;

/**
 * An application of the desktop: a composed controller whose children may be any controllers. Starting it
 * makes it the application the host controller hands out ({@link ChmiControllerImpl#getCiamApplication()}).
 *
 * @param <S> the stub type of the application
 */
public abstract class AbstractApplicationController<S> extends AbstractComposedController<S, AbstractController<?>> {

    /**
     * Creates an application in state NEW.
     */
    protected AbstractApplicationController() {
    }

    @Override
    public void start(IProcedureStatusListener listener) {
        ChmiControllerImpl.getInstance().registerApplication(this);
        super.start(listener);
    }
}
