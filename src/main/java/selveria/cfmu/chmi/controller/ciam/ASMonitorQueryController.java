package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.ciam.model.AirspaceStatusMonitorResult;

/**
 * Controller of the airspace status monitor window.
 */
public interface ASMonitorQueryController extends CiamQueryController<AirspaceStatusMonitorResult>,
        ASMonitorQueryControllerStub {
}
