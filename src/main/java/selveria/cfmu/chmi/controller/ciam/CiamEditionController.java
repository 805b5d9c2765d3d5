package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.cua.domain.ciam.AupGroup;

/**
 * The CIAM edition controller: opens the CIAM windows (queries, editors, monitor, simulation
 * groups) and the dialogs they need. The <code>AupGroup</code> argument is the simulation group,
 * <code>null</code> for operations.
 */
public interface CiamEditionController extends CiamEditionControllerStub {

    /**
     * Starts the job named by the context (Create, Query, Monitor, Rep, SetNextUupTime, PublishUup).
     *
     * @param queryType the job
     * @param aupGroup the simulation group
     */
    void launchQuery(CiamContext queryType, AupGroup aupGroup);
}
