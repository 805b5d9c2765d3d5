package selveria.cfmu.chmi.ciam.model;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.cua.domain.ciam.AllocationPeriod;
import selveria.cfmu.cua.domain.env.AupCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One row of the airspace status monitor: a unit (AMC or FMP) or one of its airspaces, with the
 * periods it is allocated and available in the queried period and the AUP/UUPs those come from.
 */
public class AirspaceStatusMonitor {

    private final EnvObjectHeader entity;

    private final UnitHeader parentUnit;

    private final AupCategory category;

    private final List<AllocationPeriod> allocations;

    private final List<AllocationPeriod> availabilities;

    private final List<AupHeader> aups;

    /**
     * Creates a monitor row.
     *
     * @param entity the unit (<code>UnitHeader</code>) or airspace (<code>AirspaceHeader</code>)
     * @param parentUnit the unit owning the airspace, <code>null</code> for a unit row
     * @param category the category of the airspace, <code>null</code> for a unit row
     * @param allocations the allocation periods, <code>null</code> for none
     * @param availabilities the availability periods, <code>null</code> for none
     * @param aups the AUP/UUPs the periods come from, <code>null</code> for none
     */
    public AirspaceStatusMonitor(EnvObjectHeader entity, UnitHeader parentUnit, AupCategory category,
            List<AllocationPeriod> allocations, List<AllocationPeriod> availabilities, List<AupHeader> aups) {
        this.entity = entity;
        this.parentUnit = parentUnit;
        this.category = category;
        // Each list is copied, so later changes to the caller's lists do not reach the row. null
        // becomes an empty list, so the getters and the has methods never meet null.
        this.allocations = copy(allocations);
        this.availabilities = copy(availabilities);
        this.aups = copy(aups);
    }

    private static <T> List<T> copy(List<T> list) {
        // The copy is shallow: the periods and headers themselves are shared with the caller.
        return (list != null) ? new ArrayList<T>(list) : new ArrayList<T>();
    }

    /**
     * @return the unit or airspace of the row
     */
    public EnvObjectHeader getEntity() {
        return entity;
    }

    /**
     * @return the unit owning the airspace, <code>null</code> for a unit row
     */
    public UnitHeader getParentUnit() {
        return parentUnit;
    }

    /**
     * @return the label of the row: the business identifier of its unit or airspace
     */
    public String getName() {
        // A null entity, or one without a business identifier, gives an empty label instead of
        // null.
        String id = (entity != null) ? EnvObjectHeaderHelper.getBusinessId(entity) : null;
        return (id != null) ? id : "";
    }

    /**
     * @return the category of the airspace, <code>null</code> for a unit row
     */
    public AupCategory getCategory() {
        return category;
    }

    /**
     * @return the allocation periods (read-only)
     */
    public List<AllocationPeriod> getAllocations() {
        // This is a read-only view over the private copy, which this class never changes after
        // construction.
        return Collections.unmodifiableList(allocations);
    }

    /**
     * @return the availability periods (read-only)
     */
    public List<AllocationPeriod> getAvailabilities() {
        return Collections.unmodifiableList(availabilities);
    }

    /**
     * @return the AUP/UUPs the periods come from (read-only)
     */
    public List<AupHeader> getAups() {
        return Collections.unmodifiableList(aups);
    }

    /**
     * @return whether this is an AMA or NAM airspace with at least one allocation
     */
    public boolean hasAmaNamAllocations() {
        // A unit row has a null category, so this check and the other category checks are false
        // for it whatever its periods.
        return isAmaNam() && !allocations.isEmpty();
    }

    /**
     * @return whether this is an AMA or NAM airspace with at least one availability
     */
    public boolean hasAmaNamAvailabilities() {
        return isAmaNam() && !availabilities.isEmpty();
    }

    /**
     * @return whether this is an RCA airspace with at least one allocation
     */
    public boolean hasRcaAllocations() {
        return category == AupCategory.RCA && !allocations.isEmpty();
    }

    private boolean isAmaNam() {
        return category == AupCategory.AMA || category == AupCategory.NAM;
    }

    @Override
    public String toString() {
        // The text is the row label and is never null.
        return getName();
    }
}
