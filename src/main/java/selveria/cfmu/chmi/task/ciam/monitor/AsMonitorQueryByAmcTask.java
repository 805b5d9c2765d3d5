package selveria.cfmu.chmi.task.ciam.monitor;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.UnitType;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.ciam.model.AirspaceStatusMonitor;
import selveria.cfmu.chmi.ciam.model.AirspaceStatusMonitorResult;
import selveria.cfmu.chmi.controller.ciam.ASMonitorQueryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.AltitudeRange;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AllocationPeriod;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.ciam.Uup;
import selveria.cfmu.cua.server.CiamServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Airspace status monitor query by AMC. For each AMC (all of them when none is given), in business
 * id order, one row for the unit followed by one row per RSA it may allocate. The RSA rows hold
 * the periods the RSA is available and allocated according to the plan in force at each instant
 * of the period: the AUP, overridden from its start by each later UUP. Each period carries the
 * status of its plan; an allocation is "fully allocated" when it covers the RSA's whole flight
 * range. The unit row holds the union of its RSAs' allocations (status: the least advanced).
 * <p>
 * The aggregation is shared with {@link AsMonitorQueryByFmpTask}.
 */
public class AsMonitorQueryByAmcTask extends AbstractTask<ASMonitorQueryControllerStub> {

    private final Set<UnitHeader> amcs;
    private final Period period;
    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amcs the queried AMCs, null for all
     * @param period the queried period
     * @param aupGroup the simulation group, null for OPS
     */
    public AsMonitorQueryByAmcTask(UsageContext context, Set<UnitHeader> amcs, Period period, AupGroup aupGroup) {
        super(context);
        this.amcs = amcs;
        this.period = period;
        this.aupGroup = aupGroup;
    }

    @Override
    protected void execute() throws Exception {
        // An invalid period fails before any server call.
        checkPeriod(period);
        CiamServer server = CiamServer.getInstance();
        List<UnitHeader> units = sortedUnits(server, amcs, UnitType.AMC);
        List<AirspaceStatusMonitor> rows = new ArrayList<AirspaceStatusMonitor>();
        // With no unit there are no server calls, but an empty result is still reported.
        if (!units.isEmpty()) {
            // When every AMC is asked for, null is passed instead of the full unit list.
            List<AupHeader> headers = server.queryAups((amcs == null) ? null : new LinkedHashSet<UnitHeader>(units),
                    period, aupGroup);
            Map<String, List<AbstractAup>> plans = loadPlans(server, headers);
            for (UnitHeader unit : units) {
                // Each unit row lists only the plans of its own AMC.
                rows.addAll(aggregate(unit, headersOf(headers, Collections.singleton(bid(unit))),
                        server.getAvailabilities(unit, period), null, plans, period));
            }
        }
        // The result is stamped with the current time, not with the period.
        getControllerStub().queryCompleted(new AirspaceStatusMonitorResult(rows), DateHelper.createDateTime());
    }

    static void checkPeriod(Period period) {
        // Start must be strictly before end, so an empty or reversed period is rejected, as is one
        // with a null bound.
        if (period == null || period.getStart() == null || period.getEnd() == null
                || period.getStart().getTime() >= period.getEnd().getTime()) {
            throw new IllegalArgumentException("The monitored period is not valid: " + period);
        }
    }

    static String bid(EnvObjectHeader header) {
        return EnvObjectHeaderHelper.getBusinessId(header);
    }

    /**
     * @return the given units in business id order, or all units of the type when none is given
     */
    static List<UnitHeader> sortedUnits(CiamServer server, Set<UnitHeader> units, UnitType type) {
        if (units == null) {
            // The full list is returned in the server's order; only a given set is sorted here.
            return server.getUnits(type);
        }
        List<UnitHeader> sorted = new ArrayList<UnitHeader>(units);
        // Units without a business id come last.
        Collections.sort(sorted, Comparator.comparing(AsMonitorQueryByAmcTask::bid,
                Comparator.nullsLast(Comparator.<String> naturalOrder())));
        return sorted;
    }

    /**
     * @return the plans of the headers, by business id of their AMC
     */
    static Map<String, List<AbstractAup>> loadPlans(CiamServer server, List<AupHeader> headers) {
        Map<String, List<AbstractAup>> plans = new HashMap<String, List<AbstractAup>>();
        for (AupHeader header : headers) {
            String amc = bid(header.getAmcId());
            // Inside each AMC's list the plans keep the order of the headers.
            if (!plans.containsKey(amc)) {
                plans.put(amc, new ArrayList<AbstractAup>());
            }
            plans.get(amc).add(server.loadAup(header.getUid()));
        }
        return plans;
    }

    /**
     * @return the headers of the plans of the given AMCs, in the given order
     */
    static List<AupHeader> headersOf(List<AupHeader> headers, Collection<String> amcBids) {
        List<AupHeader> result = new ArrayList<AupHeader>();
        for (AupHeader header : headers) {
            // Keeps the order of the given headers, not the order of amcBids.
            if (amcBids.contains(bid(header.getAmcId()))) {
                result.add(header);
            }
        }
        return result;
    }

    /**
     * Builds the monitor rows of one unit: the unit row, then one row per RSA.
     *
     * @param unit the AMC or FMP
     * @param unitAups the plans shown for the unit row
     * @param rsas the RSAs of the unit, as availability templates (times: their available window)
     * @param owners the AMC (business id) of each RSA (business id); null when the unit is their AMC
     * @param plansByAmc the plans overlapping the period, by AMC business id
     * @param period the monitored period
     * @return the rows
     */
    static List<AirspaceStatusMonitor> aggregate(UnitHeader unit, List<AupHeader> unitAups, RsaAllocation[] rsas,
            Map<String, String> owners, Map<String, List<AbstractAup>> plansByAmc, Period period) {
        Map<String, List<Segment>> segmentsByAmc = new HashMap<String, List<Segment>>();
        List<AirspaceStatusMonitor> rsaRows = new ArrayList<AirspaceStatusMonitor>();
        List<AllocationPeriod> unitAllocations = new ArrayList<AllocationPeriod>();
        for (RsaAllocation rsa : rsas) {
            // An RSA whose owner is unknown gets no segments, so its row is empty.
            String amc = (owners == null) ? bid(unit) : owners.get(bid(rsa.getRsa()));
            // Segments are computed once per AMC and shared by all its RSAs.
            if (amc != null && !segmentsByAmc.containsKey(amc)) {
                segmentsByAmc.put(amc, getSegments(plansByAmc.get(amc), period));
            }
            List<Segment> segments = (amc == null) ? new ArrayList<Segment>() : segmentsByAmc.get(amc);
            List<AllocationPeriod> availabilities = new ArrayList<AllocationPeriod>();
            List<AllocationPeriod> allocations = new ArrayList<AllocationPeriod>();
            Map<String, AupHeader> aups = new LinkedHashMap<String, AupHeader>();
            // A missing window bound counts as unbounded on that side.
            long windowStart = (rsa.getStartTime() == null) ? Long.MIN_VALUE : rsa.getStartTime().getTime();
            long windowEnd = (rsa.getEndTime() == null) ? Long.MAX_VALUE : rsa.getEndTime().getTime();
            for (Segment segment : segments) {
                AupStatus status = segment.plan.getStatus();
                // Availability is the segment cut to the RSA window. Segment 10–12 with window
                // 11–14 gives 11–12; a disjoint window gives nothing, since add drops empty
                // periods.
                add(availabilities, Math.max(segment.start, windowStart), Math.min(segment.end, windowEnd), status,
                        true);
                for (RsaAllocation allocation : CiamUtil.getAllRsas(segment.plan)) {
                    // Only allocations of this RSA with both times count; an RSA without a
                    // business id gets none.
                    if (bid(rsa.getRsa()) != null && bid(rsa.getRsa()).equals(bid(allocation.getRsa()))
                            && allocation.getStartTime() != null && allocation.getEndTime() != null) {
                        // Clipping to the segment lets a later UUP hide the part of an AUP
                        // allocation after the UUP starts.
                        add(allocations, Math.max(segment.start, allocation.getStartTime().getTime()),
                                Math.min(segment.end, allocation.getEndTime().getTime()), status,
                                covers(allocation.getFlRange(), rsa.getFlRange()));
                    }
                }
                // Each plan is listed once, in the time order of its first segment.
                if (!aups.containsKey(segment.plan.getUid())) {
                    aups.put(segment.plan.getUid(), CiamUtil.createAupHeader(segment.plan));
                }
            }
            // The unit gathers the unmerged allocations, so union can work out the status for each
            // instant.
            unitAllocations.addAll(allocations);
            rsaRows.add(new AirspaceStatusMonitor(rsa.getRsa(), unit, rsa.getAupCategory(), merge(allocations),
                    merge(availabilities), new ArrayList<AupHeader>(aups.values())));
        }
        List<AirspaceStatusMonitor> rows = new ArrayList<AirspaceStatusMonitor>();
        // The unit row comes first and has no availabilities.
        rows.add(new AirspaceStatusMonitor(unit, null, null, union(unitAllocations), null, unitAups));
        rows.addAll(rsaRows);
        return rows;
    }

    /** A part of the period and the plan in force during it. */
    static final class Segment {
        final long start;
        /**
         * Not final: it is extended while the following parts keep the same plan.
         */
        long end;
        final AbstractAup plan;

        Segment(long start, long end, AbstractAup plan) {
            this.start = start;
            this.end = end;
            this.plan = plan;
        }
    }

    /**
     * Cuts the period into the parts where one plan is in force: at each instant, among the plans
     * valid then, the one starting last (a UUP before an AUP starting at the same time, then the
     * last updated).
     *
     * @param plans the plans of one AMC, may be null
     * @param period the period
     * @return the parts, in time order, without the parts no plan covers
     */
    static List<Segment> getSegments(List<AbstractAup> plans, Period period) {
        List<Segment> segments = new ArrayList<Segment>();
        if (plans == null) {
            return segments;
        }
        long from = period.getStart().getTime();
        long to = period.getEnd().getTime();
        TreeSet<Long> bounds = new TreeSet<Long>();
        bounds.add(from);
        bounds.add(to);
        for (AbstractAup plan : plans) {
            // Plan bounds outside the period are not added, so segments never leave the period.
            for (long bound : new long[] {start(plan), end(plan)}) {
                if (bound > from && bound < to) {
                    bounds.add(bound);
                }
            }
        }
        Long previous = null;
        for (Long bound : bounds) {
            if (previous != null) {
                AbstractAup best = null;
                for (AbstractAup plan : plans) {
                    // Every plan bound is a cut, so a plan covers either the whole part or none of
                    // it. On a tie overrides is false, so the earlier plan in the list stays.
                    if (start(plan) <= previous && end(plan) >= bound && (best == null || overrides(plan, best))) {
                        best = plan;
                    }
                }
                Segment last = segments.isEmpty() ? null : segments.get(segments.size() - 1);
                // Adjacent parts with the same plan object are joined. Cuts 10, 11, 12 with one
                // plan give a single 10–12 segment; a part with no plan leaves a gap.
                if (best != null && last != null && last.plan == best && last.end == previous) {
                    last.end = bound;
                } else if (best != null) {
                    segments.add(new Segment(previous, bound, best));
                }
            }
            previous = bound;
        }
        return segments;
    }

    private static boolean overrides(AbstractAup plan, AbstractAup other) {
        // The plan starting later wins whatever its kind.
        if (start(plan) != start(other)) {
            return start(plan) > start(other);
        }
        if ((plan instanceof Uup) != (other instanceof Uup)) {
            return plan instanceof Uup;
        }
        // A missing last update counts as 0, so any dated plan wins over it.
        long update = (plan.getLastUpdate() == null) ? 0 : plan.getLastUpdate().getTime();
        long otherUpdate = (other.getLastUpdate() == null) ? 0 : other.getLastUpdate().getTime();
        return update > otherUpdate;
    }

    private static long start(AbstractAup plan) {
        return plan.getValidity().getStart().getTime();
    }

    private static long end(AbstractAup plan) {
        return plan.getValidity().getEnd().getTime();
    }

    private static boolean covers(AltitudeRange allocated, AltitudeRange whole) {
        if (allocated == null || whole == null || allocated.getMin() == null || allocated.getMax() == null
                || whole.getMin() == null || whole.getMax() == null) {
            // An allocation counts as full when either range or any of its bounds is missing.
            return true;
        }
        // The allocation must reach both ends of the RSA range: 100–300 covers 150–250, but
        // 200–300 does not.
        return allocated.getMin().getValue() <= whole.getMin().getValue()
                && allocated.getMax().getValue() >= whole.getMax().getValue();
    }

    private static void add(List<AllocationPeriod> periods, long start, long end, AupStatus status, boolean full) {
        // Empty or reversed periods are dropped.
        if (start < end) {
            AllocationPeriod period = new AllocationPeriod();
            period.setPeriod(PeriodHelper.createPeriod(start, end));
            period.setStatus(status);
            period.setFlightRangeFullyAllocated(full);
            periods.add(period);
        }
    }

    /**
     * @return the periods in time order, touching or overlapping ones of the same kind joined
     */
    private static List<AllocationPeriod> merge(List<AllocationPeriod> periods) {
        List<AllocationPeriod> sorted = new ArrayList<AllocationPeriod>(periods);
        // Sorted by start, then by end, so one pass can join neighbours.
        Collections.sort(sorted, Comparator.comparingLong((AllocationPeriod p) -> p.getPeriod().getStart().getTime())
                .thenComparingLong(p -> p.getPeriod().getEnd().getTime()));
        List<AllocationPeriod> merged = new ArrayList<AllocationPeriod>();
        for (AllocationPeriod period : sorted) {
            AllocationPeriod last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
            // Only periods of the same status and full flag are joined; touching counts, as in
            // 10–11 and 11–12.
            if (last != null && last.getStatus() == period.getStatus()
                    && last.getFlightRangeFullyAllocated() == period.getFlightRangeFullyAllocated()
                    && last.getPeriod().getEnd().getTime() >= period.getPeriod().getStart().getTime()) {
                long end = Math.max(last.getPeriod().getEnd().getTime(), period.getPeriod().getEnd().getTime());
                last.setPeriod(PeriodHelper.createPeriod(last.getPeriod().getStart().getTime(), end));
            } else {
                // A new period is stored, so the later extension never changes the caller's
                // objects.
                add(merged, period.getPeriod().getStart().getTime(), period.getPeriod().getEnd().getTime(),
                        period.getStatus(), period.getFlightRangeFullyAllocated());
            }
        }
        return merged;
    }

    /**
     * @return the times covered by at least one period, with the least advanced status of the
     *         periods covering them (fully allocated when one of them is)
     */
    private static List<AllocationPeriod> union(List<AllocationPeriod> periods) {
        // Every start and end is a cut, so each part lies wholly inside or wholly outside each
        // period.
        TreeSet<Long> bounds = new TreeSet<Long>();
        for (AllocationPeriod period : periods) {
            bounds.add(period.getPeriod().getStart().getTime());
            bounds.add(period.getPeriod().getEnd().getTime());
        }
        List<AllocationPeriod> result = new ArrayList<AllocationPeriod>();
        Long previous = null;
        for (Long bound : bounds) {
            if (previous != null) {
                AupStatus status = null;
                boolean covered = false;
                boolean full = false;
                for (AllocationPeriod period : periods) {
                    if (period.getPeriod().getStart().getTime() <= previous
                            && period.getPeriod().getEnd().getTime() >= bound) {
                        // The first covering period sets the status; a lower status replaces it. A
                        // null status is ignored when it comes later and kept when it comes first.
                        if (!covered || (status != null && period.getStatus() != null
                                && period.getStatus().compareTo(status) < 0)) {
                            status = period.getStatus();
                        }
                        covered = true;
                        // The part is full if any covering period is full.
                        full |= period.getFlightRangeFullyAllocated();
                    }
                }
                // Times no period covers give no period.
                if (covered) {
                    add(result, previous, bound, status, full);
                }
            }
            previous = bound;
        }
        // Neighbouring parts with the same status and flag become one period.
        return merge(result);
    }
}
