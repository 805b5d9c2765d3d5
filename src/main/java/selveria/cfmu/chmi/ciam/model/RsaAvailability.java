package selveria.cfmu.chmi.ciam.model;

import selveria.cfmu.cua.domain.ciam.RsaAllocation;

/**
 * An RSA the AMC may allocate, and whether the edited AUP/UUP already allocates it. Two
 * availabilities are equal when they wrap equal RSA allocations, so a selection survives the
 * rebuilding of the wrappers.
 */
public class RsaAvailability {

    private final RsaAllocation availability;

    private final boolean allocated;

    /**
     * Creates an availability.
     *
     * @param availability the allocatable RSA
     * @param allocated whether the AUP/UUP allocates it
     */
    public RsaAvailability(RsaAllocation availability, boolean allocated) {
        this.availability = availability;
        this.allocated = allocated;
    }

    /**
     * @return the allocatable RSA
     */
    public RsaAllocation getAvailability() {
        return availability;
    }

    /**
     * @return whether the AUP/UUP allocates it
     */
    public boolean isAllocated() {
        return allocated;
    }

    @Override
    public boolean equals(Object obj) {
        // The allocated flag is left out of equality, so wrappers of equal RSAs are equal whatever
        // their flags. A null obj is never equal.
        if (!(obj instanceof RsaAvailability)) {
            return false;
        }
        RsaAllocation other = ((RsaAvailability) obj).availability;
        return (availability == null) ? other == null : availability.equals(other);
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, so equal availabilities have equal hash codes.
        return (availability == null) ? 0 : availability.hashCode();
    }
}
