package selveria.cfmu.chmi.controller.ciam;

/**
 * Controller of the repetitive edition window of one AMC.
 */
public interface RepEditionController extends RepEditionControllerStub {
}
