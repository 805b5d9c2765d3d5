// Stand-in for the shared domain library (selveria.cfmu.cua.domain): a small working replacement.
package selveria.cfmu.cua.domain;

import java.util.Objects;

/** A pair of extended dates: with effect from (wef) and until (til). Equal by values. */
public class ExtendedDatesPair {
    private ExtendedDate wef;
    private ExtendedDate til;

    public ExtendedDatesPair() {
    }

    public ExtendedDate getWef() { return wef; }

    public void setWef(ExtendedDate wef) { this.wef = wef; }

    public ExtendedDate getTil() { return til; }

    public void setTil(ExtendedDate til) { this.til = til; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExtendedDatesPair && Objects.equals(wef, ((ExtendedDatesPair) o).wef)
                && Objects.equals(til, ((ExtendedDatesPair) o).til);
    }

    @Override
    public int hashCode() { return Objects.hash(wef, til); }

    @Override
    public String toString() { return wef + " - " + til; }
}
