package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.model.CiamResult;
import selveria.cfmu.cua.domain.DateTime;

import java.util.Set;

/**
 * Stub of a CIAM query controller: the calls its query tasks make to deliver their results.
 *
 * @param <R> the type of the query result
 */
public interface CiamQueryControllerStub<R extends CiamResult> {

    /**
     * Shows the result of a query.
     *
     * @param result the result
     * @param replyTime the time of the reply
     */
    void queryCompleted(R result, DateTime replyTime);

    /**
     * Lets the user choose preferred AMCs among the known ones.
     *
     * @param amcs the AMCs known in the query period (may be empty)
     */
    void updateKnownAmcList(Set<UnitHeader> amcs);

    /**
     * Lets the user choose preferred FMPs among the known ones.
     *
     * @param fmps the FMPs known in the query period (may be empty)
     */
    void updateKnownFmpList(Set<UnitHeader> fmps);
}
