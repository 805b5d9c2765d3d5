// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

import java.util.Arrays;
import java.util.Objects;

import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

/**
 * A plan: an Aup or a Uup. Holds one AupState per data-release slice of its validity (index 0 first). Remark and
 * note are never null. Deep copy; equals compares every nested value and the class.
 */
public abstract class AbstractAup {
    private String uid;
    private AupState[] states = new AupState[0];
    private Period validity = new Period();
    private AupStatus status;
    private String remark = "";
    private String note = "";
    private DateTime lastUpdate;
    private boolean nihil;

    protected AbstractAup() {
    }

    /** @return a deep copy */
    public abstract AbstractAup copy();

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public AupState[] getStates() { return states; }

    public void setStates(AupState[] states) { this.states = states == null ? new AupState[0] : states; }

    public Period getValidity() { return validity; }

    public void setValidity(Period validity) { this.validity = validity; }

    public AupStatus getStatus() { return status; }

    public void setStatus(AupStatus status) { this.status = status; }

    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = Values.nonNull(remark); }

    public String getNote() { return note; }

    public void setNote(String note) { this.note = Values.nonNull(note); }

    /** @return the time of the last save, null if never saved */
    public DateTime getLastUpdate() { return lastUpdate; }

    public void setLastUpdate(DateTime lastUpdate) { this.lastUpdate = lastUpdate; }

    /** @return true for a NIL plan */
    public boolean getNihil() { return nihil; }

    public void setNihil(boolean nihil) { this.nihil = nihil; }

    <T extends AbstractAup> T copyTo(T c) {
        AbstractAup a = c;
        a.uid = uid;
        a.states = Values.copy(states, AupState::copy);
        a.validity = Values.copy(validity);
        a.status = status;
        a.remark = remark;
        a.note = note;
        a.lastUpdate = Values.copy(lastUpdate);
        a.nihil = nihil;
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        AbstractAup a = (AbstractAup) o;
        return Objects.equals(uid, a.uid) && Arrays.equals(states, a.states) && Objects.equals(validity, a.validity)
                && status == a.status && remark.equals(a.remark) && note.equals(a.note)
                && Objects.equals(lastUpdate, a.lastUpdate) && nihil == a.nihil;
    }

    @Override
    public int hashCode() { return Objects.hash(uid, Arrays.hashCode(states), validity, status, remark, note, lastUpdate, nihil); }
}
