package selveria.cfmu.chmi.ciam.format;

import selveria.cfmu.chmi.format.EnvObjectRefFormat;

/**
 * Formats a route header as its business identifier. Parsing is not possible without the
 * environment, so it always fails.
 */
public class RtRefFormat extends EnvObjectRefFormat {

    /**
     * Pinned so serialised formats stay compatible when this class changes.
     */
    private static final long serialVersionUID = 2398167409625337795L;
}
