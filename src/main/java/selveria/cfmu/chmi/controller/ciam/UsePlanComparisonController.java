package selveria.cfmu.chmi.controller.ciam;

/**
 * Controller of the use-plan comparison window.
 */
public interface UsePlanComparisonController extends UsePlanComparisonControllerStub {
}
