// Stand-in for the shared domain library (selveria.cfmu.cua.domain.env.common): a small working replacement.
package selveria.cfmu.cua.domain.env.common;

/** One reference of a validation context: the rank (statement index) it refers to, optional. */
public class ValidationContextItem {
    private Integer rank;

    public ValidationContextItem() {
    }

    public boolean isRankNull() { return rank == null; }

    /** @return the rank, 0 when unset */
    public int getRank() { return rank == null ? 0 : rank; }

    public void setRank(int rank) { this.rank = rank; }
}
