package selveria.cfmu.chmi.ciam.model;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.enumeration.UnitQueryMode;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A CIAM query by unit: the queried period, which units are queried and the units the user chose
 * as preferred (offered in the selection table) and as selected. The query window edits it in
 * place; the period and the unit sets returned are the live ones.
 */
public class QueryByUnitModel {

    private final Period queryPeriod;

    private UnitQueryMode queryMode;

    private final UnitHeader ownUnit;

    private final boolean ownUnitFmp;

    private final Set<UnitHeader> preferredAmcs;

    private final Set<UnitHeader> selectedAmcs;

    private final Set<UnitHeader> preferredFmps;

    private final Set<UnitHeader> selectedFmps;

    /**
     * Creates a query.
     *
     * @param queryPeriod the queried period (kept, not copied)
     * @param queryMode which units are queried
     * @param ownUnit the unit of the user, <code>null</code> when the user has none
     * @param ownUnitFmp whether the unit of the user is an FMP
     * @param preferredAmcs the AMCs offered for selection, <code>null</code> for none
     * @param selectedAmcs the selected AMCs, <code>null</code> for none
     * @param preferredFmps the FMPs offered for selection, <code>null</code> for none
     * @param selectedFmps the selected FMPs, <code>null</code> for none
     */
    public QueryByUnitModel(Period queryPeriod, UnitQueryMode queryMode, UnitHeader ownUnit, boolean ownUnitFmp,
            Collection<UnitHeader> preferredAmcs, Collection<UnitHeader> selectedAmcs,
            Collection<UnitHeader> preferredFmps, Collection<UnitHeader> selectedFmps) {
        // Kept by reference, so the query window's edits of the bounds change this model. Only
        // makeQueryBackup detaches a period.
        this.queryPeriod = queryPeriod;
        this.queryMode = queryMode;
        this.ownUnit = ownUnit;
        this.ownUnitFmp = ownUnitFmp;
        // Each set is a new LinkedHashSet, so later changes to the caller's collections do not
        // reach the model. It keeps the given order, drops duplicates by equals and turns null
        // into an empty set.
        this.preferredAmcs = newSet(preferredAmcs);
        this.selectedAmcs = newSet(selectedAmcs);
        this.preferredFmps = newSet(preferredFmps);
        this.selectedFmps = newSet(selectedFmps);
    }

    private static Set<UnitHeader> newSet(Collection<UnitHeader> units) {
        Set<UnitHeader> set = new LinkedHashSet<UnitHeader>();
        if (units != null) {
            set.addAll(units);
        }
        return set;
    }

    /**
     * @return the queried period (live; its bounds are set by the query window)
     */
    public Period getQueryPeriod() {
        return queryPeriod;
    }

    /**
     * @return which units are queried
     */
    public UnitQueryMode getQueryMode() {
        return queryMode;
    }

    /**
     * @param queryMode which units are queried
     */
    public void setQueryMode(UnitQueryMode queryMode) {
        this.queryMode = queryMode;
    }

    /**
     * @return the unit of the user, <code>null</code> when the user has none
     */
    public UnitHeader getOwnUnit() {
        return ownUnit;
    }

    /**
     * @return whether the unit of the user is an FMP
     */
    public boolean isOwnUnitFmp() {
        return ownUnitFmp;
    }

    /**
     * @return the AMCs offered for selection (live set)
     */
    public Set<UnitHeader> getPreferredAmcs() {
        return preferredAmcs;
    }

    /**
     * @return the selected AMCs (live set)
     */
    public Set<UnitHeader> getSelectedAmcs() {
        return selectedAmcs;
    }

    /**
     * @return the FMPs offered for selection (live set)
     */
    public Set<UnitHeader> getPreferredFmps() {
        return preferredFmps;
    }

    /**
     * @return the selected FMPs (live set)
     */
    public Set<UnitHeader> getSelectedFmps() {
        return selectedFmps;
    }

    /**
     * Returns a copy of this query that later edits of either one leave untouched: a new period
     * with new bounds and new unit sets.
     *
     * @return the copy
     */
    public QueryByUnitModel makeQueryBackup() {
        // A null period stays null in the backup.
        Period period = null;
        if (queryPeriod != null) {
            period = new Period();
            // Each bound is rebuilt from its getTime value, so the backup shares no DateTime with
            // this query. A null bound stays null.
            period.setStart(copy(queryPeriod.getStart()));
            period.setEnd(copy(queryPeriod.getEnd()));
        }
        // The constructor copies the four unit sets into new sets. The UnitHeader objects
        // themselves are shared.
        return new QueryByUnitModel(period, queryMode, ownUnit, ownUnitFmp, preferredAmcs, selectedAmcs,
                preferredFmps, selectedFmps);
    }

    private static DateTime copy(DateTime time) {
        return (time != null) ? DateHelper.createDateTime(time.getTime()) : null;
    }

    /**
     * Tells whether another query asks the same as this one: same period bounds, same mode and same
     * selected units. The preferred units do not matter.
     *
     * @param other the other query
     * @return whether both queries ask the same
     */
    public boolean isSameQuery(QueryByUnitModel other) {
        // No query asks the same as null.
        if (other == null) {
            return false;
        }
        // Bounds are compared by getTime, not by identity. Set equality ignores order, so the same
        // units selected in another order still match. The own unit and the preferred sets are not
        // compared.
        return sameTime(start(queryPeriod), start(other.queryPeriod)) && sameTime(end(queryPeriod), end(other.queryPeriod))
                && queryMode == other.queryMode && selectedAmcs.equals(other.selectedAmcs)
                && selectedFmps.equals(other.selectedFmps);
    }

    private static DateTime start(Period period) {
        return (period != null) ? period.getStart() : null;
    }

    private static DateTime end(Period period) {
        return (period != null) ? period.getEnd() : null;
    }

    private static boolean sameTime(DateTime t1, DateTime t2) {
        // Two null bounds match, a null and a non-null bound never do, and otherwise the getTime
        // values must be equal.
        return (t1 == null || t2 == null) ? t1 == t2 : t1.getTime() == t2.getTime();
    }
}
