// Stand-in for the host desktop framework (selveria.cfmu.chmi.model): a small working replacement.
package selveria.cfmu.chmi.model;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;

/**
 * An environment data release (one AIRAC cycle): its name (e.g. "2403") and the date it comes into force,
 * reached as {@code getMdr().getReleaseId().getReleaseDate()}. Equal when both name and date are equal.
 */
public final class ChmiDataRelease {

    private final Mdr mdr;

    /**
     * @param name the release name, e.g. "2403"
     * @param releaseDate the time (ms, UTC) the release comes into force
     */
    public ChmiDataRelease(String name, long releaseDate) {
        this.mdr = new Mdr(new ReleaseId(name, releaseDate));
    }

    /**
     * @return the release description
     */
    public Mdr getMdr() {
        return mdr;
    }

    /**
     * @return the release name
     */
    public String getName() {
        return mdr.getReleaseId().getName();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChmiDataRelease)) {
            return false;
        }
        ReleaseId a = mdr.getReleaseId();
        ReleaseId b = ((ChmiDataRelease) o).mdr.getReleaseId();
        return a.name.equals(b.name) && (a.date == b.date);
    }

    @Override
    public int hashCode() {
        return mdr.getReleaseId().name.hashCode() * 31 + Long.hashCode(mdr.getReleaseId().date);
    }

    @Override
    public String toString() {
        return "AIRAC " + getName();
    }

    /**
     * Description of a data release.
     */
    public static final class Mdr {
        private final ReleaseId releaseId;

        private Mdr(ReleaseId releaseId) {
            this.releaseId = releaseId;
        }

        /**
         * @return the identification of the release
         */
        public ReleaseId getReleaseId() {
            return releaseId;
        }
    }

    /**
     * Identification of a data release: name and date of coming into force.
     */
    public static final class ReleaseId {
        private final String name;
        private final long date;

        private ReleaseId(String name, long date) {
            this.name = name;
            this.date = date;
        }

        /**
         * @return the release name
         */
        public String getName() {
            return name;
        }

        /**
         * @return a new DateTime: when the release comes into force
         */
        public DateTime getReleaseDate() {
            return DateHelper.createDateTime(date);
        }
    }
}
