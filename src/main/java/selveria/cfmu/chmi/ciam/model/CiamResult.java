package selveria.cfmu.chmi.ciam.model;

import java.io.Serializable;

/**
 * The result of a CIAM query (AUP/UUP list, airspace status monitor).
 */
public interface CiamResult extends Serializable {
}
