package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.controller.ControllerStubs;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;

import java.util.List;

/**
 * Stub of the use-plan comparison controller: the call the comparison refresh task makes.
 */
public interface UsePlanComparisonControllerStub {

    /**
     * Compares two use plans.
     *
     * @param originalUsePlan the predecessor
     * @param originatedUsePlan the plan derived from it
     * @param mergedCdrList1 the merged CDRs of the predecessor
     * @param mergedCdrList2 the merged CDRs of the derived plan
     */
    void compare(EditableAup originalUsePlan, EditableAup originatedUsePlan, List<CdrAllocation> mergedCdrList1,
            List<CdrAllocation> mergedCdrList2);

    /**
     * Creates the stubs of use-plan comparison controllers.
     */
    final class Factory {
        /**
         * No instances: the class only holds the factory method.
         */
        private Factory() {
        }

        /**
         * Returns a stub forwarding its calls to the given controller on the Swing thread.
         *
         * @param controller the controller
         * @return the stub
         */
        public static UsePlanComparisonControllerStub newInstance(UsePlanComparisonController controller) {
            // The proxy implements only UsePlanComparisonControllerStub, so the comparison refresh
            // task can reach compare and nothing else of the controller. compare returns nothing.
            return ControllerStubs.forward(UsePlanComparisonControllerStub.class, controller);
        }
    }
}
