package selveria.cfmu.chmi.controller.ciam;

/**
 * Controller of the AUP creation window.
 */
public interface AupCreationController extends AupCreationControllerStub {
}
