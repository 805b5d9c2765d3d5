package selveria.cfmu.chmi.task.ciam.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import javax.swing.JList;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.AupState;
import selveria.cfmu.cua.domain.ciam.AupStatement;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.LinkedCdrConfirmationStatus;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.ciam.Uup;
import selveria.cfmu.cua.domain.env.common.ValidationClassification;
import selveria.cfmu.cua.domain.env.common.ValidationReport;
import selveria.cfmu.cua.domain.env.common.ValidationReportItem;

/**
 * Rules and helpers of the CIAM plans shared by the controllers and the tasks.
 * <p>
 * The AUP day: a plan covers one AUP day, which runs from the AUP from/until time (preference
 * {@link CiamPreferences#CIAM_AUP_FROM_UNTIL_TIME}, "06:00" UTC by default) to the same time on the next
 * calendar day. A time of day earlier than that time belongs to the next calendar day. All times are UTC.
 */
public final class CiamUtil {

    /** The system property that allows creating plans for days in the past ("true"/"false", default false). */
    public static final String CREATE_AUPS_IN_THE_PAST_PROPERTY = "ciam.createAupsInThePast";

    /** The system property that allows promoting a READY plan to RELEASED ("true"/"false", default false). */
    public static final String PROMOTE_TO_RELEASED_PROPERTY = "ciam.promoteToReleased";

    /** The AUP from/until time used when the preference is not set. */
    public static final String DEFAULT_AUP_FROM_UNTIL_TIME = "06:00";

    private static final int MINUTES_PER_DAY = 24 * 60;

    /**
     * Orders domain times of day as they follow each other on the AUP day: the AUP from/until time first,
     * then the later times of that calendar day, then the times of the next calendar day (with "06:00":
     * 06:00 &lt; 23:00 &lt; 00:00 &lt; 05:59). Null comes first.
     */
    public static final Comparator<TimeOfDay> TIMEOFDAY_COMPARATOR = new Comparator<TimeOfDay>() {
        @Override
        public int compare(TimeOfDay o1, TimeOfDay o2) {
            if (o1 == null || o2 == null) {
                // Gives 0 when both are null, -1 when only o1 is null and 1 when only o2 is null,
                // so null sorts first.
                return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
            }
            // The AUP day start is read from the preference on every comparison, so a changed
            // preference applies without rebuilding the comparator. It should not change while a
            // sort is running, or the order becomes inconsistent.
            int start = getAupDayStartMinutes();
            return Integer.compare(rankOnAupDay(DateUtil.minutesOfDay(o1), start),
                    rankOnAupDay(DateUtil.minutesOfDay(o2), start));
        }
    };

    /**
     * Orders the times of day of the CIAM windows (for example the proposed next UUP times) in the same way
     * as {@link #TIMEOFDAY_COMPARATOR}. Null comes first.
     */
    public static final Comparator<selveria.cfmu.chmi.model.ciam.TimeOfDay> CHMI_TIMEOFDAY_COMPARATOR =
        new Comparator<selveria.cfmu.chmi.model.ciam.TimeOfDay>() {
            @Override
            public int compare(selveria.cfmu.chmi.model.ciam.TimeOfDay o1, selveria.cfmu.chmi.model.ciam.TimeOfDay o2) {
                // A null CIAM time, or one holding no domain time, sorts first like null.
                return TIMEOFDAY_COMPARATOR.compare(o1 == null ? null : o1.getCuaTimeOfDay(),
                        o2 == null ? null : o2.getCuaTimeOfDay());
            }
        };

    private CiamUtil() {
    }

    // ---------------------------------------------------------------------------------------------
    // Time of day and the AUP day

    /**
     * @param date an instant, may be null
     * @return the UTC time of day of the instant, null for null
     */
    public static TimeOfDay getTimeOfDay(DateTime date) {
        // Null passes through, so callers can map optional times directly.
        return date == null ? null : getTimeOfDay(date.getTime());
    }

    /**
     * @param time an instant in epoch milliseconds
     * @return the UTC time of day of the instant
     */
    public static TimeOfDay getTimeOfDay(long time) {
        // floorMod keeps instants before the epoch in range. For example -60000 ms is DAY_MILLIS -
        // 60000, which gives 1439 minutes, that is 23:59, not a negative time.
        int minutes = (int) (Math.floorMod(time, DateUtil.DAY_MILLIS) / 60000L);
        // minutes is in 0..1439, so the hour is in 0..23.
        return new TimeOfDay(minutes / 60, minutes % 60);
    }

    /**
     * Puts a time of day on the AUP day that starts at the given instant. A time earlier than the time of day
     * of the start falls on the next calendar day; so does an end time equal to it (the end of the AUP day).
     * With a day start of Monday 06:00: start 08:00 gives Monday 08:00, start 03:00 gives Tuesday 03:00, start
     * 06:00 gives Monday 06:00, end 06:00 gives Tuesday 06:00.
     *
     * @param aupDayStart the start of the AUP day (or of the plan)
     * @param timeOfDay the time of day
     * @param isStart true for a start time (WEF), false for an end time (TIL)
     * @return the instant
     */
    public static DateTime setTimeOfDay(DateTime aupDayStart, TimeOfDay timeOfDay, boolean isStart) {
        if (aupDayStart == null || timeOfDay == null) {
            throw new IllegalArgumentException("No AUP day start or no time of day given");
        }
        long result = DateUtil.getDate(aupDayStart, timeOfDay).getTime();
        // Only one day is ever added. The equality test on end times makes a TIL equal to the day
        // start mean the end of the AUP day, not an empty period.
        if (result < aupDayStart.getTime() || (!isStart && result == aupDayStart.getTime())) {
            result += DateUtil.DAY_MILLIS;
        }
        return new DateTime(result);
    }

    /**
     * Finds the start of the AUP day a statement belongs to: the last AUP from/until time at or before the
     * statement's start (or, for a statement without a start, strictly before its end).
     *
     * @param statement the statement (RSA or CDR allocation)
     * @param aupFromUntilTime the AUP from/until time "HH:mm"; null means {@link #DEFAULT_AUP_FROM_UNTIL_TIME}
     * @return the start of the AUP day
     */
    public static DateTime getAupStart(AupStatement statement, String aupFromUntilTime) {
        // A null from/until time means the default, not the preference.
        String time = (aupFromUntilTime == null) ? DEFAULT_AUP_FROM_UNTIL_TIME : aupFromUntilTime;
        DateTime ref = statement.getStartTime();
        boolean fromEnd = false;
        if (ref == null) {
            ref = statement.getEndTime();
            fromEnd = true;
        }
        if (ref == null) {
            throw new IllegalArgumentException("The statement has no time");
        }
        long start = DateUtil.getDate(ref, time).getTime();
        // A start exactly at the from/until time opens that AUP day. An end exactly at that time
        // closes the previous one. With 06:00, an end-only statement ending Tuesday 06:00 gives
        // Monday 06:00, while a start at Tuesday 06:00 gives Tuesday 06:00.
        if (start > ref.getTime() || (fromEnd && start == ref.getTime())) {
            start -= DateUtil.DAY_MILLIS;
        }
        return new DateTime(start);
    }

    // ---------------------------------------------------------------------------------------------
    // Settings

    /**
     * @return whether plans may be created for days before tomorrow (system property
     *         {@value #CREATE_AUPS_IN_THE_PAST_PROPERTY}, default false)
     */
    public static boolean canCreateAupsInThePast() {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case. A
        // missing or other value gives false.
        return Boolean.getBoolean(CREATE_AUPS_IN_THE_PAST_PROPERTY);
    }

    /**
     * @return whether a READY plan may be promoted to RELEASED (system property
     *         {@value #PROMOTE_TO_RELEASED_PROPERTY}, default false)
     */
    public static boolean canPromoteToReleased() {
        return Boolean.getBoolean(PROMOTE_TO_RELEASED_PROPERTY);
    }

    // ---------------------------------------------------------------------------------------------
    // Rights

    /**
     * Tells whether a user may open a plan for edition. The user needs the edit right, then:
     * <ul>
     * <li>a MILO user edits only the plans of a simulation group (a group with an id), whatever their status;</li>
     * <li>nobody else edits a RELEASED plan (INTENT and DRAFT plans are edited, READY ones promoted or demoted);</li>
     * <li>a CADF operator edits the plans of every AMC;</li>
     * <li>an AMC operator edits the plans of his own AMC only;</li>
     * <li>an FMP user (or any other user) never edits.</li>
     * </ul>
     *
     * @param aupRef the plan
     * @param accessManager the rights of the user
     * @param aupGroup the simulation group of the plan, null for the OPS plans
     * @return true when the user may edit the plan
     */
    public static boolean canEditUsePlan(AupHeader aupRef, CiamAccessManager accessManager, AupGroup aupGroup) {
        // MILO users skip the RELEASED restriction, because their plans are always simulation
        // plans.
        return canEditPlansOfAmc(aupRef, accessManager, aupGroup)
                && (accessManager.isMilo() || aupRef.getStatus() != AupStatus.RELEASED);
    }

    /**
     * Tells whether a user may edit the plans of the AMC of a plan, whatever the plan's status: the rules of
     * {@link #canEditUsePlan} but the one on RELEASED plans (which are changed by creating a UUP from them).
     *
     * @param aupRef the plan
     * @param accessManager the rights of the user
     * @param aupGroup the simulation group of the plan, null for the OPS plans
     * @return true when the user may edit the plans of that AMC
     */
    public static boolean canEditPlansOfAmc(AupHeader aupRef, CiamAccessManager accessManager, AupGroup aupGroup) {
        if (aupRef == null || accessManager == null || !accessManager.canEditAup()) {
            return false;
        }
        if (accessManager.isMilo()) {
            // A MILO user may edit simulation plans only. For OPS plans (no group) or a group that
            // is not yet saved (no id), the answer is always false.
            return aupGroup != null && aupGroup.getAupGroupId() != null;
        }
        if (accessManager.isCadf()) {
            return true;
        }
        if (accessManager.isAmc()) {
            // An AMC operator with no own unit, or a plan with no AMC, gets false.
            return isSameUnit(accessManager.getOwnUnit(), aupRef.getAmcId());
        }
        return false;
    }

    /**
     * Tells whether a user may view plans: he needs the view right, and the list must hold at least one plan.
     *
     * @param aupRefs the plans
     * @param accessManager the rights of the user
     * @return true when the user may view every plan of the list
     */
    public static boolean canViewUsePlan(List<AupHeader> aupRefs, CiamAccessManager accessManager) {
        // An empty list gives false, so a user with the view right still cannot "view" nothing.
        if (aupRefs == null || aupRefs.isEmpty() || accessManager == null || !accessManager.canViewAup()) {
            return false;
        }
        for (AupHeader ref : aupRefs) {
            // A single null entry refuses the whole list.
            if (ref == null) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSameUnit(UnitHeader a, UnitHeader b) {
        if (a == null || b == null) {
            return false;
        }
        // Uids are compared only when both units have one. Otherwise the business ids are
        // compared, and two missing business ids never match.
        if (a.getUid() != null && b.getUid() != null) {
            return a.getUid().equals(b.getUid());
        }
        String bid = EnvObjectHeaderHelper.getBusinessId(a);
        return bid != null && bid.equals(EnvObjectHeaderHelper.getBusinessId(b));
    }

    // ---------------------------------------------------------------------------------------------
    // Plan content

    /**
     * Projects a plan onto its list entry.
     *
     * @param aup the plan
     * @return the entry: uid, AMC (of the first state), validity, status, update flag (true for a UUP),
     *         remark and last update (0 when never saved)
     */
    public static AupHeader createAupHeader(AbstractAup aup) {
        AupHeader header = new AupHeader();
        header.setUid(aup.getUid());
        // A plan without states has no AMC in its entry.
        header.setAmcId(aup.getStates().length > 0 ? aup.getStates()[0].getAmcId() : null);
        Period validity = aup.getValidity();
        if (validity != null) {
            // A missing bound is stored as 0 in the header. The header's own validity is kept when
            // the plan has none.
            header.getValidity().setStart(validity.getStart() == null ? 0L : validity.getStart().getTime());
            header.getValidity().setEnd(validity.getEnd() == null ? 0L : validity.getEnd().getTime());
        }
        header.setStatus(aup.getStatus());
        header.setUpdate(aup instanceof Uup);
        header.setRemark(aup.getRemark());
        // 0 marks a plan that was never saved.
        header.setLastUpdate(aup.getLastUpdate() == null ? 0L : aup.getLastUpdate().getTime());
        return header;
    }

    /**
     * @param aup the plan
     * @return the RSA allocations of every state (the plan's own objects), in state order
     */
    public static List<RsaAllocation> getAllRsas(AbstractAup aup) {
        return collect(aup, AupState::getRsas);
    }

    /**
     * @param aup the plan
     * @return the implicit (linked) CDR allocations of every state (the plan's own objects), in state order
     */
    public static List<CdrAllocation> getAllImplicitCdrs(AbstractAup aup) {
        return collect(aup, AupState::getImplicitCdrs);
    }

    /**
     * @param aup the plan
     * @return the manual (unlinked) CDR allocations of every state (the plan's own objects), in state order
     */
    public static List<CdrAllocation> getAllManualCdrs(AbstractAup aup) {
        return collect(aup, AupState::getManualCdrs);
    }

    /**
     * @param aup the plan
     * @return the FUA restrictions of every RSA allocation (the plan's own objects), each followed by its
     *         children, depth first
     */
    public static List<FuaRestriction> getAllFuaRs(AbstractAup aup) {
        List<FuaRestriction> result = new ArrayList<FuaRestriction>();
        for (RsaAllocation rsa : getAllRsas(aup)) {
            if (rsa.getFuaRestrictions() != null) {
                for (FuaRestriction fuaR : rsa.getFuaRestrictions()) {
                    addFuaR(result, fuaR);
                }
            }
        }
        return result;
    }

    /**
     * Each state must return a non-null array for the part; Arrays.asList on a null array throws
     * NullPointerException. The order is the state order and then the array order.
     */
    private static <T> List<T> collect(AbstractAup aup, Function<AupState, T[]> part) {
        List<T> result = new ArrayList<T>();
        for (AupState state : aup.getStates()) {
            result.addAll(Arrays.asList(part.apply(state)));
        }
        return result;
    }

    private static void addFuaR(List<FuaRestriction> result, FuaRestriction fuaR) {
        if (fuaR == null) {
            return;
        }
        result.add(fuaR);
        // Pre-order: a restriction comes before its children. Null children are skipped by the
        // check above, but getChildren itself must not return null.
        for (FuaRestriction child : fuaR.getChildren()) {
            addFuaR(result, child);
        }
    }

    /**
     * @param rsaBusinessId the business id of an RSA
     * @param aup the plan
     * @return true when the plan allocates that RSA (in any state)
     */
    public static boolean isRsaAllocated(String rsaBusinessId, AbstractAup aup) {
        if (rsaBusinessId == null) {
            return false;
        }
        for (RsaAllocation rsa : getAllRsas(aup)) {
            // Allocations are matched by the business id of their RSA header, not by uid.
            if (rsaBusinessId.equals(EnvObjectHeaderHelper.getBusinessId(rsa.getRsa()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes the confirmation status of every RSA allocation of the plan from its linked CDRs: the
     * implicit CDR allocations of the plan that list the allocation's RSA and overlap its period. All of them
     * confirmed (or none linked) gives ALL_CONFIRMED, some gives SOME_CONFIRMED, none gives NONE_CONFIRMED.
     *
     * @param aup the plan, changed in place
     */
    public static void updateConfirmationStatus(AbstractAup aup) {
        List<CdrAllocation> implicitCdrs = getAllImplicitCdrs(aup);
        for (RsaAllocation rsa : getAllRsas(aup)) {
            int linked = 0;
            int confirmed = 0;
            for (CdrAllocation cdr : implicitCdrs) {
                if (isLinked(cdr, rsa)) {
                    linked++;
                    if (cdr.getConfirmed()) {
                        confirmed++;
                    }
                }
            }
            LinkedCdrConfirmationStatus status;
            // This is checked before confirmed > 0 so that 0 linked and 0 confirmed gives
            // ALL_CONFIRMED.
            if (confirmed == linked) {
                status = LinkedCdrConfirmationStatus.ALL_CONFIRMED;
            } else if (confirmed > 0) {
                status = LinkedCdrConfirmationStatus.SOME_CONFIRMED;
            } else {
                status = LinkedCdrConfirmationStatus.NONE_CONFIRMED;
            }
            rsa.setConfirmationStatus(status);
        }
    }

    private static boolean isLinked(CdrAllocation cdr, RsaAllocation rsa) {
        if (rsa.getRsa() == null) {
            return false;
        }
        boolean listed = false;
        for (AirspaceHeader header : cdr.getRsas()) {
            // An RSA is listed when a header of the CDR is equal to the allocation's RSA header.
            if (rsa.getRsa().equals(header)) {
                listed = true;
                break;
            }
        }
        if (!listed) {
            return false;
        }
        // A missing time on either side counts as overlapping, so such a listed CDR is always
        // linked.
        if (cdr.getStartTime() == null || cdr.getEndTime() == null || rsa.getStartTime() == null
                || rsa.getEndTime() == null) {
            return true;
        }
        // The periods are half-open, so a CDR that ends exactly when the RSA starts is not linked.
        // For example, CDR 08:00-10:00 and RSA 10:00-12:00 do not overlap.
        return cdr.getStartTime().getTime() < rsa.getEndTime().getTime()
                && rsa.getStartTime().getTime() < cdr.getEndTime().getTime();
    }

    // ---------------------------------------------------------------------------------------------
    // Splitting at a period

    /**
     * Keeps the parts of CDR allocations that lie in a period (for example one side of an AIRAC switch):
     * copies clipped to the period; allocations outside it are left out. The given allocations are not changed.
     *
     * @param cdrs the allocations, may be null
     * @param period the period; null keeps every allocation whole
     * @return the clipped copies, in the given order
     */
    public static CdrAllocation[] getSplittedCdrAllocations(CdrAllocation[] cdrs, Period period) {
        List<CdrAllocation> result = new ArrayList<CdrAllocation>();
        if (cdrs != null) {
            for (CdrAllocation cdr : cdrs) {
                if (cdr != null && overlaps(cdr, period)) {
                    // The copy is clipped, so the caller's arrays and allocations stay unchanged.
                    result.add(clip(cdr.copy(), period));
                }
            }
        }
        return result.toArray(new CdrAllocation[result.size()]);
    }

    /**
     * Keeps the parts of RSA allocations that lie in a period (for example one side of an AIRAC switch):
     * copies clipped to the period; allocations outside it are left out. The given allocations are not changed.
     *
     * @param rsas the allocations, may be null
     * @param period the period; null keeps every allocation whole
     * @return the clipped copies, in the given order
     */
    public static RsaAllocation[] getSplittedRsaAllocations(RsaAllocation[] rsas, Period period) {
        List<RsaAllocation> result = new ArrayList<RsaAllocation>();
        if (rsas != null) {
            for (RsaAllocation rsa : rsas) {
                if (rsa != null && overlaps(rsa, period)) {
                    result.add(clip(rsa.copy(), period));
                }
            }
        }
        return result.toArray(new RsaAllocation[result.size()]);
    }

    private static boolean overlaps(AupStatement statement, Period period) {
        if (period == null || statement.getStartTime() == null || statement.getEndTime() == null) {
            return true;
        }
        // A period without a start or an end is open on that side.
        long start = (period.getStart() == null) ? Long.MIN_VALUE : period.getStart().getTime();
        long end = (period.getEnd() == null) ? Long.MAX_VALUE : period.getEnd().getTime();
        // The comparison is strict. At a switch instant T, a statement ending exactly at T is kept
        // only on the side before T, and one starting at T only on the side after.
        return statement.getStartTime().getTime() < end && start < statement.getEndTime().getTime();
    }

    private static <T extends AupStatement> T clip(T statement, Period period) {
        // Statements lacking a start or an end are kept unclipped; overlaps also lets them
        // through.
        if (period == null || statement.getStartTime() == null || statement.getEndTime() == null) {
            return statement;
        }
        if (period.getStart() != null && statement.getStartTime().getTime() < period.getStart().getTime()) {
            statement.setStartTime(new DateTime(period.getStart().getTime()));
        }
        if (period.getEnd() != null && statement.getEndTime().getTime() > period.getEnd().getTime()) {
            statement.setEndTime(new DateTime(period.getEnd().getTime()));
        }
        return statement;
    }

    // ---------------------------------------------------------------------------------------------
    // Validation reports

    /**
     * @param report a validation report, may be null
     * @return true when it holds an error: an item classified ERROR or FATAL (or not classified)
     */
    public static boolean isErrors(ValidationReport report) {
        if (report != null) {
            // getErrors holds the warnings as well as the errors.
            for (ValidationReportItem item : report.getErrors()) {
                // Any item that is not WARNING counts as an error, including an item with no
                // classification.
                if (item != null && item.getClassification() != ValidationClassification.WARNING) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param report a validation report, may be null
     * @return true when it holds an item classified WARNING
     */
    public static boolean isWarnings(ValidationReport report) {
        if (report != null) {
            for (ValidationReportItem item : report.getErrors()) {
                if (item != null && item.getClassification() == ValidationClassification.WARNING) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // Swing

    /**
     * Selects in a list the elements of a set. The list shows the elements of <code>all</code> in its
     * iteration order (as built from <code>all.toArray()</code>).
     *
     * @param list the list
     * @param all the elements the list shows, in list order
     * @param selected the elements to select; null selects nothing
     * @param <T> the element type
     */
    public static <T> void setSelectedElements(JList<T> list, Set<T> all, Set<T> selected) {
        List<Integer> indices = new ArrayList<Integer>();
        if (all != null && selected != null) {
            int size = list.getModel().getSize();
            int i = 0;
            for (T element : all) {
                // Stops at the model size, so the list model is never asked to select an index
                // past its end. The indices are only right when the set iterates in the order the
                // model was built from.
                if (i >= size) {
                    break;
                }
                if (selected.contains(element)) {
                    indices.add(i);
                }
                i++;
            }
        }
        int[] array = new int[indices.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = indices.get(i);
        }
        // An empty array clears any previous selection, so a null set deselects everything.
        list.setSelectedIndices(array);
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * @return the AUP from/until time in minutes since midnight, from the preference (default 06:00)
     */
    private static int getAupDayStartMinutes() {
        Object value = PreferenceService.getValue(CiamPreferences.CIAM_AUP_FROM_UNTIL_TIME);
        selveria.cfmu.chmi.model.ciam.TimeOfDay time = selveria.cfmu.chmi.model.ciam.TimeOfDay.parse(
                (value == null) ? null : value.toString());
        // If the preference is unset or cannot be parsed, the default 06:00 is used.
        if (time == null) {
            time = selveria.cfmu.chmi.model.ciam.TimeOfDay.parse(DEFAULT_AUP_FROM_UNTIL_TIME);
        }
        return DateUtil.minutesOfDay(time.getCuaTimeOfDay());
    }

    private static int rankOnAupDay(int minutes, int aupDayStartMinutes) {
        // With a 06:00 start (360 minutes), 06:00 ranks 0, 23:00 ranks 1020, 00:00 ranks 1080 and
        // 05:59 ranks floorMod(-1, 1440) = 1439. The rank is always in 0..1439.
        return Math.floorMod(minutes - aupDayStartMinutes, MINUTES_PER_DAY);
    }
}
