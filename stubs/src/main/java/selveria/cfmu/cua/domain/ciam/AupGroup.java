// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

import selveria.cfmu.airspace.iem.fua.AUPType;
import selveria.cfmu.cua.domain.DateTime;

/** A simulation group of plans. A null id means the base OPS group; a null type means untyped (OPS). */
public class AupGroup {
    private String aupGroupId;
    private String name;
    private String note;
    private DateTime startTime;
    private DateTime sendTime;
    private AUPType groupType;

    public AupGroup() {
    }

    public String getAupGroupId() { return aupGroupId; }

    public void setAupGroupId(String aupGroupId) { this.aupGroupId = aupGroupId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getNote() { return note; }

    public void setNote(String note) { this.note = note; }

    public DateTime getStartTime() { return startTime; }

    public void setStartTime(DateTime startTime) { this.startTime = startTime; }

    public DateTime getSendTime() { return sendTime; }

    public void setSendTime(DateTime sendTime) { this.sendTime = sendTime; }

    public AUPType getGroupType() { return groupType; }

    public void setGroupType(AUPType groupType) { this.groupType = groupType; }
}
