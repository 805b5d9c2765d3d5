package selveria.cfmu.chmi.controller.ciam.simulations;

import selveria.cfmu.cua.domain.ciam.AupGroup;

/**
 * Controller of the simulation group list window.
 */
public interface AupGroupQueryController extends AupGroupQueryControllerStub {

    /**
     * Returns the selected group.
     *
     * @return the selected group, the OPS row included
     */
    AupGroup getSelectedAupGroup();

    /** Brings the window to front. */
    void toFront();
}
