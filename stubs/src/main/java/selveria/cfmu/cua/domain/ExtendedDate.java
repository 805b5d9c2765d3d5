// Stand-in for the shared domain library (selveria.cfmu.cua.domain): a small working replacement.
package selveria.cfmu.cua.domain;

import java.util.Objects;

/** A date given as a concrete instant (union with one variant). Equal by values. */
public class ExtendedDate {
    private ExtendedDateType discriminant;
    private DateTime concrete;

    public ExtendedDate() {
    }

    /** @return the variant held, null while unset */
    public ExtendedDateType getDiscriminant() { return discriminant; }

    public DateTime getConcrete() { return concrete; }

    /**
     * Stores a copy of the instant.
     *
     * @throws IllegalArgumentException if the instant is null or outside [EPOCH, ETERNITY]
     */
    public void setConcrete(DateTime concrete) {
        if (concrete == null || concrete.getTime() < DateHelper.EPOCH.getTime()
                || concrete.getTime() > DateHelper.ETERNITY.getTime()) {
            throw new IllegalArgumentException("Not a valid concrete date: " + concrete);
        }
        this.concrete = new DateTime(concrete.getTime());
        this.discriminant = ExtendedDateType.Concrete;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExtendedDate && discriminant == ((ExtendedDate) o).discriminant
                && Objects.equals(concrete, ((ExtendedDate) o).concrete);
    }

    @Override
    public int hashCode() { return Objects.hash(discriminant, concrete); }

    @Override
    public String toString() { return String.valueOf(concrete); }
}
