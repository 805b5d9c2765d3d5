package selveria.cfmu.chmi.controller.ciam;

/**
 * Controller of the window setting the next UUP time.
 */
public interface NextUupTimeController extends NextUupTimeControllerStub {
}
