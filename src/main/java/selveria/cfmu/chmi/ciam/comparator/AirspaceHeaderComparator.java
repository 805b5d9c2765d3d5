package selveria.cfmu.chmi.ciam.comparator;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.ciam.model.NoFir;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders airspace headers by business identifier (see {@link BidComparator}), with the "no FIR/UIR"
 * placeholder {@link NoFir} last. Two headers with the same business identifier compare equal, so a
 * sorted map keyed with this comparator holds one entry per airspace.
 */
public class AirspaceHeaderComparator implements Comparator<AirspaceHeader>, Serializable {

    private static final long serialVersionUID = 6032416178858926416L;

    private static final BidComparator BID_COMPARATOR = new BidComparator();

    /**
     * Compares two airspace headers.
     *
     * @param o1 the first header
     * @param o2 the second header
     * @return a negative number, zero or a positive number as o1 sorts before, with or after o2
     */
    public int compare(AirspaceHeader o1, AirspaceHeader o2) {
        boolean noFir1 = o1 instanceof NoFir;
        boolean noFir2 = o2 instanceof NoFir;
        if (noFir1 || noFir2) {
            // A single placeholder gives 1 - 0 = 1 and sorts after any header. Two placeholders
            // give 0 and compare equal, so a sorted set keeps only one.
            return (noFir1 ? 1 : 0) - (noFir2 ? 1 : 0);
        }
        // Headers whose business identifier is null sort first.
        return BID_COMPARATOR.compare(EnvObjectHeaderHelper.getBusinessId(o1), EnvObjectHeaderHelper.getBusinessId(o2));
    }
}
