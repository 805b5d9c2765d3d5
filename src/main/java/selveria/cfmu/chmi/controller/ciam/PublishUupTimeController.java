package selveria.cfmu.chmi.controller.ciam;

/**
 * Controller of the UUP publication window (implemented by <code>PublishUupControllerImpl</code>).
 */
public interface PublishUupTimeController extends PublishUupTimeControllerStub {
}
