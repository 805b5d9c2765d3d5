package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.controller.ciam.CiamEditionController;

/**
 * The CIAM (FUA) application: holds the rights of the user and the edition controller that opens
 * every CIAM window.
 */
public interface CiamApplicationController extends CiamApplicationControllerStub {

    /**
     * Returns the edition controller.
     *
     * @return the edition controller, or <code>null</code> before the access manager is set or after
     *         it has been disposed
     */
    CiamEditionController getEditionController();
}
