// Stand-in for the shared domain library (selveria.cfmu.cua.domain): a small working replacement.
package selveria.cfmu.cua.domain;

import java.io.Serializable;
import java.util.Objects;

/** A flight level range. Min and max are not checked against each other. Equal by values. */
public class AltitudeRange implements Serializable {
    private static final long serialVersionUID = 1L;

    private Altitude min;
    private Altitude max;

    public AltitudeRange() {
    }

    public Altitude getMin() { return min; }

    public void setMin(Altitude min) { this.min = min; }

    public Altitude getMax() { return max; }

    public void setMax(Altitude max) { this.max = max; }

    @Override
    public boolean equals(Object o) {
        return o instanceof AltitudeRange && Objects.equals(min, ((AltitudeRange) o).min)
                && Objects.equals(max, ((AltitudeRange) o).max);
    }

    @Override
    public int hashCode() { return Objects.hash(min, max); }

    @Override
    public String toString() { return min + "-" + max; }
}
