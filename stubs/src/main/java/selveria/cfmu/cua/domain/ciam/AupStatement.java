// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

import java.io.Serializable;

import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.validation.ClassTypeValidationError;
import selveria.cfmu.cua.NMVersion;
import selveria.cfmu.cua.domain.AltitudeRange;
import selveria.cfmu.cua.domain.DateTime;

/**
 * Base of the one-off statements of a plan: a period, a flight level range and an index (the rank in the plan,
 * referred to by validation reports). The index is copied but is not part of equals.
 */
public abstract class AupStatement implements ComplexModelObject, Serializable {
    private static final long serialVersionUID = 1L;

    private int index;
    private DateTime startTime;
    private DateTime endTime;
    private AltitudeRange flRange;

    public AupStatement() {
    }

    /** @return the kind of the statement */
    public static AupStatementType discriminator(AupStatement statement) {
        if (statement instanceof CdrAllocation) {
            return AupStatementType._ciam_CdrAllocation;
        } else if (statement instanceof RsaAllocation) {
            return AupStatementType._ciam_RsaAllocation;
        }
        throw new IllegalArgumentException("No statement kind for " + statement);
    }

    public int getIndex() { return index; }

    public void setIndex(int index) { this.index = index; }

    public DateTime getStartTime() { return startTime; }

    public void setStartTime(DateTime startTime) { this.startTime = startTime; }

    public DateTime getEndTime() { return endTime; }

    public void setEndTime(DateTime endTime) { this.endTime = endTime; }

    public AltitudeRange getFlRange() { return flRange; }

    public void setFlRange(AltitudeRange flRange) { this.flRange = flRange; }

    /** @return null when the period and the level range are set and increasing, else the error */
    public ClassTypeValidationError validate(ValidateContext context, NMVersion version) {
        if (startTime == null || endTime == null || startTime.getTime() >= endTime.getTime()) {
            return new ClassTypeValidationError(getClass().getSimpleName() + ": start must be before end");
        }
        if (flRange == null || flRange.getMin() == null || flRange.getMax() == null
                || flRange.getMax().getValue() <= flRange.getMin().getValue()) {
            return new ClassTypeValidationError(getClass().getSimpleName() + ": max level must be above min level");
        }
        return null;
    }
}
