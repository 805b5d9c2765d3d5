package selveria.cfmu.chmi.ciam.model;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AupHeader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Result of an AUP/UUP query: the AUP/UUPs found and the queried AMCs that have no AUP.
 */
public class AupQueryResult implements CiamResult {

    private static final long serialVersionUID = -2890170316049223470L;

    private final List<AupHeader> aups;

    private final List<UnitHeader> missingAups;

    /**
     * Creates a result.
     *
     * @param aups the AUP/UUPs found, <code>null</code> for none
     * @param missingAups the queried AMCs without AUP, <code>null</code> for none
     */
    public AupQueryResult(List<AupHeader> aups, Collection<UnitHeader> missingAups) {
        // Both inputs are copied, so the caller's later changes do not alter the result; null
        // gives an empty list.
        this.aups = (aups != null) ? new ArrayList<AupHeader>(aups) : new ArrayList<AupHeader>();
        // The missing AMCs keep the iteration order of the given collection, duplicates included.
        this.missingAups = (missingAups != null) ? new ArrayList<UnitHeader>(missingAups)
                : new ArrayList<UnitHeader>();
    }

    /**
     * @return the AUP/UUPs found (never <code>null</code>, read-only)
     */
    public List<AupHeader> getAups() {
        return Collections.unmodifiableList(aups);
    }

    /**
     * @return the queried AMCs that have no AUP (never <code>null</code>, read-only)
     */
    public Collection<UnitHeader> getMissingAups() {
        return Collections.unmodifiableList(missingAups);
    }
}
