// Stand-in for the shared domain library (selveria.cfmu.cua.domain): a small working replacement.
package selveria.cfmu.cua.domain;

import java.io.Serializable;

/** A flight level (immutable: the same instance may be shared by several ranges). Equal by value. */
public class Altitude implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int value;

    public Altitude(int value) { this.value = value; }

    /** @return the flight level number, e.g. 350 */
    public int getValue() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof Altitude && ((Altitude) o).value == value; }

    @Override
    public int hashCode() { return value; }

    @Override
    public String toString() { return String.format("%03d", value); }
}
