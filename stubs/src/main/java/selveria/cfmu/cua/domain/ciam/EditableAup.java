// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

/** A plan being edited together with the RSA availabilities of its AMC (never null). Deep copy. */
public class EditableAup {
    private AbstractAup aup;
    private RsaAllocation[] availabilities = new RsaAllocation[0];

    public EditableAup() {
    }

    public AbstractAup getAup() { return aup; }

    public void setAup(AbstractAup aup) { this.aup = aup; }

    /** @return the areas the AMC may allocate (never null) */
    public RsaAllocation[] getAvailabilities() { return availabilities; }

    public void setAvailabilities(RsaAllocation[] availabilities) {
        this.availabilities = availabilities == null ? new RsaAllocation[0] : availabilities;
    }

    /** @return a deep copy (plan, states and availabilities) */
    public EditableAup copy() {
        EditableAup c = new EditableAup();
        c.aup = aup == null ? null : aup.copy();
        c.availabilities = Values.copy(availabilities, RsaAllocation::copy);
        return c;
    }
}
