// Stand-in for the shared domain library (selveria.cfmu.cua.domain): a small working replacement.
package selveria.cfmu.cua.domain;

import java.io.Serializable;

/** A point in time in epoch milliseconds (UTC). */
public abstract class AbstractDate implements Serializable {
    private static final long serialVersionUID = 1L;

    protected long time;

    /** @return epoch milliseconds */
    public long getTime() { return time; }
}
