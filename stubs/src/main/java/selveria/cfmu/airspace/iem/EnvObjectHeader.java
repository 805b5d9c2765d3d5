// Stand-in for the shared domain library (selveria.cfmu.airspace.iem): a small working replacement.
package selveria.cfmu.airspace.iem;

import java.io.Serializable;
import java.util.Objects;

/**
 * Reference to an environment object. Two headers are equal when they are of the same kind and have the same uid
 * (or, when neither has a uid, the same business id), so separately loaded instances are equal. Immutable.
 */
public abstract class EnvObjectHeader implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String uid;
    private final String businessId;

    protected EnvObjectHeader(String uid, String businessId) {
        this.uid = uid;
        this.businessId = businessId;
    }

    public String getUid() { return uid; }

    public String getBusinessId() { return businessId; }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EnvObjectHeader)) {
            return false;
        }
        EnvObjectHeader h = (EnvObjectHeader) o;
        return EnvObjectHeaderHelper.getType(this) == EnvObjectHeaderHelper.getType(h)
                && (uid != null ? uid.equals(h.uid) : h.uid == null && Objects.equals(businessId, h.businessId));
    }

    @Override
    public int hashCode() { return Objects.hash(EnvObjectHeaderHelper.getType(this), uid != null ? uid : businessId); }

    @Override
    public String toString() { return businessId; }
}
