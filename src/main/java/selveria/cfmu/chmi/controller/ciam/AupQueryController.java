package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.ciam.model.AupQueryResult;

/**
 * Controller of the AUP/UUP query window.
 */
public interface AupQueryController extends CiamQueryController<AupQueryResult>, AupQueryControllerStub {
}
