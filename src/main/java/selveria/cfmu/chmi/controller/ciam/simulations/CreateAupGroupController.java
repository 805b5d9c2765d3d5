package selveria.cfmu.chmi.controller.ciam.simulations;

/**
 * Controller of the simulation group creation window.
 */
public interface CreateAupGroupController extends CreateAupGroupControllerStub {

    /**
     * Returns the group list window this creation reports to.
     *
     * @return the stub of the group list controller
     */
    AupGroupQueryControllerStub getManager();
}
