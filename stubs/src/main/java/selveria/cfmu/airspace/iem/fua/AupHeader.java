// Stand-in for the shared domain library (selveria.cfmu.airspace.iem.fua): a small working replacement.
package selveria.cfmu.airspace.iem.fua;

import selveria.cfmu.airspace.iem.UnitHeader;

/** Lightweight list entry of a plan (AUP or UUP). Times in epoch milliseconds (UTC). */
public class AupHeader {
    private String uid;
    private UnitHeader amcId;
    private AupValidity validity = new AupValidity();
    private AupStatus status;
    private boolean update;
    private String remark = "";
    private long lastUpdate;

    public AupHeader() {
    }

    /** @return the uid of the plan */
    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public UnitHeader getAmcId() { return amcId; }

    public void setAmcId(UnitHeader amcId) { this.amcId = amcId; }

    public AupValidity getValidity() { return validity; }

    public void setValidity(AupValidity validity) { this.validity = validity; }

    public AupStatus getStatus() { return status; }

    public void setStatus(AupStatus status) { this.status = status; }

    /** @return true for a UUP, false for an AUP */
    public boolean getUpdate() { return update; }

    public void setUpdate(boolean update) { this.update = update; }

    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = remark; }

    public long getLastUpdate() { return lastUpdate; }

    public void setLastUpdate(long lastUpdate) { this.lastUpdate = lastUpdate; }
}
