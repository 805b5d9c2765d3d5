package selveria.cfmu.chmi.ciam.model;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.ciam.comparator.AirspaceHeaderComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The FIR/UIRs crossed by the statements of a plan, collected for printing, and their grouping:
 * a UIR "XXXXUIR" is grouped with the FIR "XXXXFIR" of the same plan, so a statement crossing both
 * (or only the UIR) is printed under the FIR alone.
 */
final class FirUirSet {

    /**
     * Headers with the same business identifier are held once here, and NoFir sorts last.
     */
    private final Set<AirspaceHeader> firUirs = new TreeSet<AirspaceHeader>(new AirspaceHeaderComparator());

    private final Map<String, AirspaceHeader> firsByPrefix = new HashMap<String, AirspaceHeader>();

    /**
     * Adds the FIR/UIRs of one statement; a statement crossing none adds the {@link NoFir}
     * placeholder.
     *
     * @param ids the FIR/UIRs of the statement, may be <code>null</code>
     */
    void add(AirspaceHeader[] ids) {
        if (ids == null || ids.length == 0) {
            firUirs.add(NoFir.getInstance());
            return;
        }
        for (AirspaceHeader id : ids) {
            firUirs.add(id);
            String bid = EnvObjectHeaderHelper.getBusinessId(id);
            // Only the first FIR of a prefix is kept. group sees only FIRs added before it is
            // called, so every statement must be added first.
            if (bid != null && bid.endsWith("FIR") && !firsByPrefix.containsKey(prefix(bid))) {
                firsByPrefix.put(prefix(bid), id);
            }
        }
    }

    /**
     * @return the FIR/UIRs added, sorted, with the placeholder last when present
     */
    Set<AirspaceHeader> getFirUirs() {
        return firUirs;
    }

    /**
     * Returns the FIR/UIRs of a statement with each UIR replaced by the FIR of the same prefix,
     * when the plan crosses that FIR, and duplicates dropped.
     *
     * @param ids the FIR/UIRs of the statement
     * @return the grouped FIR/UIRs, in the same order
     */
    AirspaceHeader[] group(AirspaceHeader[] ids) {
        if (ids == null) {
            return new AirspaceHeader[0];
        }
        List<AirspaceHeader> grouped = new ArrayList<AirspaceHeader>();
        for (AirspaceHeader id : ids) {
            String bid = EnvObjectHeaderHelper.getBusinessId(id);
            // For example, "ABCDUIR" maps to the FIR of prefix "ABCD" when one was added;
            // otherwise the UIR stays.
            AirspaceHeader fir = (bid != null && bid.endsWith("UIR")) ? firsByPrefix.get(prefix(bid)) : null;
            AirspaceHeader target = (fir != null) ? fir : id;
            // A FIR and its UIR map to one target, so [ABCDFIR, ABCDUIR] gives [ABCDFIR].
            if (!grouped.contains(target)) {
                grouped.add(target);
            }
        }
        return grouped.toArray(new AirspaceHeader[grouped.size()]);
    }

    private static String prefix(String bid) {
        // Callers pass only identifiers ending in "FIR" or "UIR", so the length is at least 3.
        return bid.substring(0, bid.length() - 3);
    }
}
