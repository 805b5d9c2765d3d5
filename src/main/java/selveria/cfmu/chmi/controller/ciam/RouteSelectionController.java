package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.ciam.model.ManualRouteSelection;

/**
 * Controller of the modal route selection dialog.
 */
public interface RouteSelectionController extends RouteSelectionControllerStub {

    /**
     * Shows the dialog and returns once it has closed.
     *
     * @return the chosen route, <code>null</code> when cancelled
     */
    ManualRouteSelection selectRoute();
}
