/*
 * Builds a one-day unit query, copies it with makeQueryBackup, then changes the original and
 * compares it with isSameQuery. Editing the period's end date in place or the selected-AMC list
 * must break equality, so the backup has to hold its own copies of both. Clearing the preferred
 * AMCs must not break equality, while changing the query mode must.
 */
package selveria.cfmu.chmi.ciam.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.enumeration.UnitQueryMode;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.Period;

import java.util.Arrays;

import org.junit.Test;

/**
 * Query backups and the "same query" rule.
 */
public class QueryByUnitModelTest {

    private final UnitHeader amc1 = new UnitHeader("1", "AMC1");

    private final UnitHeader amc2 = new UnitHeader("2", "AMC2");

    private QueryByUnitModel newQuery() {
        Period period = new Period();
        period.setStart(DateHelper.createDateTime(0L));
        // The period runs from epoch 0 to 86400000 ms, exactly one day later.
        period.setEnd(DateHelper.createDateTime(86400000L));
        return new QueryByUnitModel(period, UnitQueryMode.SELECTED_AMCS, null, false, Arrays.asList(amc1, amc2),
                Arrays.asList(amc1), null, null);
    }

    @Test
    public void backupIsIndependent() {
        QueryByUnitModel query = newQuery();
        QueryByUnitModel backup = query.makeQueryBackup();
        assertTrue(query.isSameQuery(backup));

        // This changes the live Date object returned by the getters. It is reset right after, so
        // the next check only tests the AMC list.
        query.getQueryPeriod().getEnd().setTime(2 * 86400000L);
        assertFalse(query.isSameQuery(backup));
        query.getQueryPeriod().getEnd().setTime(86400000L);

        query.getSelectedAmcs().add(amc2);
        assertFalse(query.isSameQuery(backup));
        // The backup still has one selected AMC after amc2 was added to the original, so the two
        // lists are not shared.
        assertTrue(backup.getSelectedAmcs().size() == 1);
    }

    @Test
    public void preferredUnitsDoNotChangeTheQuery() {
        QueryByUnitModel query = newQuery();
        QueryByUnitModel backup = query.makeQueryBackup();
        query.getPreferredAmcs().clear();
        assertTrue(query.isSameQuery(backup));
        query.setQueryMode(UnitQueryMode.ALL_AMCS);
        assertFalse(query.isSameQuery(backup));
    }
}
