package selveria.cfmu.chmi.controller.ciam.simulations;

/**
 * Controller of the simulation group creation window.
 */
public interface CreateAupGroupController extends CreateAupGroupControllerStub {
}
