// Stand-in for the shared domain library (selveria.cfmu.cua.domain): a small working replacement.
package selveria.cfmu.cua.domain;

import java.util.Objects;

/** A period given as a pair of extended dates (union with one variant). Equal by values. */
public class ExtendedPeriod {
    private ExtendedPeriodType discriminant;
    private ExtendedDatesPair extendedDatesPair;

    public ExtendedPeriod() {
    }

    /** @return the variant held, null while unset */
    public ExtendedPeriodType getDiscriminant() { return discriminant; }

    public ExtendedDatesPair getExtendedDatesPair() { return extendedDatesPair; }

    public void setExtendedDatesPair(ExtendedDatesPair pair) {
        this.extendedDatesPair = pair;
        this.discriminant = ExtendedPeriodType.ExtendedDatesPair;
    }

    /** @return a deep copy */
    public ExtendedPeriod copy() {
        ExtendedPeriod c = new ExtendedPeriod();
        c.discriminant = discriminant;
        if (extendedDatesPair != null) {
            c.extendedDatesPair = new ExtendedDatesPair();
            c.extendedDatesPair.setWef(copy(extendedDatesPair.getWef()));
            c.extendedDatesPair.setTil(copy(extendedDatesPair.getTil()));
        }
        return c;
    }

    private static ExtendedDate copy(ExtendedDate d) {
        if (d == null) {
            return null;
        }
        ExtendedDate c = new ExtendedDate();
        if (d.getDiscriminant() == ExtendedDateType.Concrete) {
            c.setConcrete(d.getConcrete());
        }
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExtendedPeriod && discriminant == ((ExtendedPeriod) o).discriminant
                && Objects.equals(extendedDatesPair, ((ExtendedPeriod) o).extendedDatesPair);
    }

    @Override
    public int hashCode() { return Objects.hash(discriminant, extendedDatesPair); }

    @Override
    public String toString() { return String.valueOf(extendedDatesPair); }
}
