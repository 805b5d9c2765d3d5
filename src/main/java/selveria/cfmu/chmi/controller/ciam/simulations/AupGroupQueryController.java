package selveria.cfmu.chmi.controller.ciam.simulations;

/**
 * Controller of the simulation group list window.
 */
public interface AupGroupQueryController extends AupGroupQueryControllerStub {
}
