package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.cua.domain.ciam.Aup;

/**
 * Controller of the modal dialog asking the note and remark of a NIL AUP.
 */
public interface NilAupInfoController extends NilAupInfoControllerStub {

    /**
     * Shows the dialog and returns once it has closed.
     *
     * @return an AUP carrying only the note and remark, <code>null</code> when cancelled
     */
    Aup getNilAupInfos();
}
