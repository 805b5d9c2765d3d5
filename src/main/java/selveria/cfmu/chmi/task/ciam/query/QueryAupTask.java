package selveria.cfmu.chmi.task.ciam.query;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.ciam.enumeration.UnitQueryMode;
import selveria.cfmu.chmi.ciam.model.QueryByUnitModel;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AupGroup;

/**
 * Opens an AUP query window: builds its starting query (the next AUP day, or the day of the simulation group,
 * the user's own unit and his preferred and selected units) and asks the edition manager to open the window.
 */
public class QueryAupTask extends AbstractTask<CiamEditionControllerStub> {

    /**
     * The AUP from/until time "HH:mm".
     */
    private final String aupStart;

    /**
     * The preferred and selected units (preferences), each may be null.
     */
    private final UnitHeader[] availableAmcs;

    private final UnitHeader[] availableFmps;

    private final UnitHeader[] selectedAmcs;

    private final UnitHeader[] selectedFmps;

    /**
     * The rights of the user.
     */
    private final CiamAccessManager accessManager;

    /**
     * The simulation group, null for OPS.
     */
    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param aupStart the AUP from/until time "HH:mm"
     * @param availableAmcs the preferred AMCs, may be null
     * @param availableFmps the preferred FMPs, may be null
     * @param selectedAmcs the selected AMCs, may be null
     * @param selectedFmps the selected FMPs, may be null
     * @param accessManager the rights of the user
     * @param aupGroup the simulation group, null for OPS
     */
    public QueryAupTask(UsageContext context, String aupStart, UnitHeader[] availableAmcs, UnitHeader[] availableFmps,
            UnitHeader[] selectedAmcs, UnitHeader[] selectedFmps, CiamAccessManager accessManager, AupGroup aupGroup) {
        super(context);
        this.aupStart = aupStart;
        this.availableAmcs = availableAmcs;
        this.availableFmps = availableFmps;
        this.selectedAmcs = selectedAmcs;
        this.selectedFmps = selectedFmps;
        this.accessManager = accessManager;
        this.aupGroup = aupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // The query is built when the task runs, not when it is created, so "the next AUP day"
        // follows the clock at execution time.
        open(createQuery(aupStart, availableAmcs, availableFmps, selectedAmcs, selectedFmps, accessManager, aupGroup),
                accessManager, aupGroup);
    }

    /**
     * Asks the edition manager to open the query window.
     *
     * @param query the starting query of the window
     * @param accessManager the rights of the user
     * @param aupGroup the simulation group, null for OPS
     */
    protected void open(QueryByUnitModel query, CiamAccessManager accessManager, AupGroup aupGroup) {
        // Only the query and the group reach the manager. A subclass can override this to open
        // another window with the same starting query.
        getControllerStub().launchAupQuery(query, aupGroup);
    }

    /**
     * Builds the starting query of a query window (AUP query and airspace status monitor alike). The period is one
     * AUP day: the next one (tomorrow from the AUP from/until time to the same time the day after), or, in a
     * simulation group, the one of the group's start day. The mode is OWN_UNIT when the user has an own unit and is
     * not an FMP user, else SELECTED_AMCS (the window keeps this first mode as its reset state).
     *
     * @param aupStart the AUP from/until time "HH:mm", null for the default
     * @param availableAmcs the preferred AMCs, may be null
     * @param availableFmps the preferred FMPs, may be null
     * @param selectedAmcs the selected AMCs, may be null
     * @param selectedFmps the selected FMPs, may be null
     * @param accessManager the rights of the user
     * @param aupGroup the simulation group, null for OPS
     * @return the query
     */
    private static QueryByUnitModel createQuery(String aupStart, UnitHeader[] availableAmcs, UnitHeader[] availableFmps,
            UnitHeader[] selectedAmcs, UnitHeader[] selectedFmps, CiamAccessManager accessManager, AupGroup aupGroup) {
        // A null time falls back to the default AUP from/until time. The caller's preference is
        // used only when it is given.
        String time = (aupStart == null) ? CiamUtil.DEFAULT_AUP_FROM_UNTIL_TIME : aupStart;
        DateTime start;
        // A group counts only when both its id and its start time are set. Any other group, like
        // null, gets the next AUP day from the clock.
        if (aupGroup != null && aupGroup.getAupGroupId() != null && aupGroup.getStartTime() != null) {
            // the AUP day holding the group start
            DateTime groupStart = aupGroup.getStartTime();
            // This puts the AUP time on the group's calendar day, so the result can lie after the
            // group start.
            start = DateUtil.getDate(groupStart, time);
            // Example with "06:00": a group starting at 03:00 first maps to 06:00 that day, which
            // is later, so the day steps back to 06:00 the day before. A start at exactly 06:00
            // keeps its own day.
            if (start.getTime() > groupStart.getTime()) {
                start = new DateTime(start.getTime() - DateUtil.DAY_MILLIS);
            }
        } else {
            // Tomorrow's date with the AUP time, e.g. run at any hour today with "06:00" it gives
            // 06:00 tomorrow.
            start = DateUtil.getDate(DateUtil.getDayAfter(DateHelper.createDateTime()), time);
        }
        // The period always spans from the start to the same time on the following day.
        Period period = PeriodHelper.createPeriod(start, DateUtil.getDayAfter(start));

        // With no access manager there is no own unit and no FMP flag, so the mode below is
        // SELECTED_AMCS.
        UnitHeader ownUnit = (accessManager == null) ? null : accessManager.getOwnUnit();
        boolean fmp = accessManager != null && accessManager.isFmp();
        // FMP users never start in OWN_UNIT, even when they have an own unit.
        UnitQueryMode mode = (ownUnit != null && !fmp) ? UnitQueryMode.OWN_UNIT : UnitQueryMode.SELECTED_AMCS;
        // The lists go in the order available AMCs, selected AMCs, available FMPs, selected FMPs,
        // which is not the constructor's order.
        return new QueryByUnitModel(period, mode, ownUnit, fmp, list(availableAmcs), list(selectedAmcs),
                list(availableFmps), list(selectedFmps));
    }

    /**
     * A null array becomes an empty immutable list. Otherwise the list is a fixed-size view backed
     * by the array, and any null elements stay in it.
     */
    private static Collection<UnitHeader> list(UnitHeader[] units) {
        return (units == null) ? Collections.<UnitHeader>emptyList() : Arrays.asList(units);
    }
}
