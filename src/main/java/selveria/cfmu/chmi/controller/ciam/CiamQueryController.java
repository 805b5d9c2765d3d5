package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.ciam.model.CiamResult;

/**
 * Controller of a CIAM query window (query by unit over a period).
 *
 * @param <R> the type of the query result
 */
public interface CiamQueryController<R extends CiamResult> extends CiamQueryControllerStub<R> {
}
