package selveria.cfmu.chmi.view.ciam.monitor;

import selveria.cfmu.chmi.view.ciam.common.AbstractCiamQueryPanel;

/**
 * Panel for managing query-view pair of the AS Monitor.
 * 
 */
public class ASMonitorQueryPanel extends AbstractCiamQueryPanel<ASMonitorPanel> {

    /** generated UID */
    private static final long serialVersionUID = -2353592684546185853L;

    /**
     * Each call returns a new panel, so no reply view is shared between query panels.
     */
    @Override
    protected ASMonitorPanel createReplyView() {
        return new ASMonitorPanel();
    }

}
