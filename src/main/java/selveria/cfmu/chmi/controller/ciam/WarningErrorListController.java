package selveria.cfmu.chmi.controller.ciam;

/**
 * Controller of the warning/error list window.
 */
public interface WarningErrorListController extends WarningErrorListControllerStub {
}
