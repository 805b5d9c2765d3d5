package selveria.cfmu.chmi.task.ciam.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.ciam.model.ChmiMergedCdrAllocation;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.util.AiracHelper;
import selveria.cfmu.chmi.util.AiracProvider;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.AltitudeRange;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupState;
import selveria.cfmu.cua.domain.ciam.AupStatement;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Client-side plan logic shared by the AUP tasks: building editable plans, the states of a plan (one per
 * data-release slice of its validity), putting statements into the state whose slice holds them, CDR expansion and
 * the CDR merge. Changes are made in place on the given plan; callers end an in-place edit with the stub's
 * <code>editionPerformed()</code>.
 */
public final class AupTaskUtil {

    /** The remark of an implicit CDR2 that an active RSA keeps closed. */
    public static final String NOT_OPENED = "NOT OPENED";

    /**
     * Static helpers only.
     */
    private AupTaskUtil() {
    }

    // ---------------------------------------------------------------------------------------------
    // Editable plans and states

    /**
     * Loads a plan from the server together with the availabilities of its AMC over its validity (see
     * {@link #toEditableAup}).
     *
     * @param uid the plan uid
     * @return a new editable plan
     */
    public static EditableAup loadEditableAup(String uid) {
        return toEditableAup(CiamServer.getInstance().loadAup(uid));
    }

    /**
     * Wraps a plan in hand with the availabilities of its AMC over its validity, and sets the confirmation status
     * of its RSA allocations (see {@link CiamUtil#updateConfirmationStatus}).
     *
     * @param aup the plan (kept, not copied)
     * @return a new editable plan
     */
    public static EditableAup toEditableAup(AbstractAup aup) {
        EditableAup ea = new EditableAup();
        ea.setAup(aup);
        UnitHeader amc = getAmc(aup);
        // A plan without a state has no AMC, so no availabilities are read.
        if (amc != null) {
            ea.setAvailabilities(CiamServer.getInstance().getAvailabilities(amc, aup.getValidity()));
        }
        // Changes the plan itself, which the editable plan holds.
        CiamUtil.updateConfirmationStatus(aup);
        return ea;
    }

    /**
     * @param aup a plan
     * @return the AMC of the plan (the one of its first state), null when it has no state
     */
    public static UnitHeader getAmc(AbstractAup aup) {
        // Only the first state is read; all states of a plan are given the same AMC by
        // createStates.
        return aup.getStates().length == 0 ? null : aup.getStates()[0].getAmcId();
    }

    /**
     * @param aup a plan
     * @return the validities of its states (new periods, in state order): the plan validity split at an AIRAC switch;
     *         the plan validity alone when a state has none
     */
    public static List<Period> getSlices(AbstractAup aup) {
        List<Period> slices = new ArrayList<Period>();
        for (AupState state : aup.getStates()) {
            // One state without a validity discards all slices, and the plan validity is used
            // instead. With no states and no plan validity, the list is empty.
            if (state.getValidity() == null) {
                slices.clear();
                break;
            }
            slices.add(PeriodHelper.createPeriod(state.getValidity().getStart(), state.getValidity().getEnd()));
        }
        if (slices.isEmpty() && aup.getValidity() != null) {
            slices.add(PeriodHelper.createPeriod(aup.getValidity().getStart(), aup.getValidity().getEnd()));
        }
        return slices;
    }

    /**
     * Creates the states of a plan with the host's data releases.
     *
     * @param amc the AMC of the plan
     * @param validity the plan validity
     * @return one state per data-release slice of the validity (two when an AIRAC switch lies inside)
     */
    public static AupState[] createStates(UnitHeader amc, Period validity) {
        List<ChmiDataRelease> releases = ChmiControllerAccess.getChmiControllerImplInstance().getAccessibleDataReleaseList();
        ChmiDataRelease current = ChmiControllerAccess.getChmiControllerImplInstance().getCurrentDataRelease();
        return createStates(amc, validity, AiracHelper.getProvider(releases, current));
    }

    /**
     * Creates the states of a plan.
     *
     * @param amc the AMC of the plan
     * @param validity the plan validity
     * @param provider the data releases, null for none (one state)
     * @return one state per data-release slice of the validity
     */
    public static AupState[] createStates(UnitHeader amc, Period validity, AiracProvider provider) {
        // Without a provider, the whole validity is one slice.
        List<Period> slices = (provider == null) ? Collections.singletonList(validity) : provider.getSlices(validity);
        AupState[] states = new AupState[slices.size()];
        for (int i = 0; i < states.length; i++) {
            states[i] = new AupState();
            states[i].setAmcId(amc);
            // Each state gets its own new period, never the slice or validity instance.
            states[i].setValidity(PeriodHelper.createPeriod(slices.get(i).getStart(), slices.get(i).getEnd()));
        }
        return states;
    }

    // ---------------------------------------------------------------------------------------------
    // Statements

    /**
     * Puts statements into the plan: each goes to the state whose slice holds it; one that crosses a slice bound is
     * split into clipped copies, one per slice it overlaps. A statement inside one slice is added itself (not a copy).
     * A statement without times or outside every slice goes to the first state (the last when it starts after
     * the validity); validation reports it.
     *
     * @param aup the plan (changed in place)
     * @param statements RSA allocations and/or CDR allocations
     * @param implicit for CDR allocations: true for the implicit (RSA-linked) list, false for the manual list
     */
    public static void addStatements(AbstractAup aup, List<? extends AupStatement> statements, boolean implicit) {
        AupState[] states = aup.getStates();
        // Every statement must land in some state, so a plan without states is refused before
        // anything is added.
        if (states.length == 0) {
            throw new IllegalArgumentException("The plan has no state to put statements in");
        }
        for (AupStatement statement : statements) {
            List<Integer> targets = new ArrayList<Integer>();
            for (int i = 0; i < states.length; i++) {
                // Periods are half-open: a statement that only touches a slice bound is not in
                // that slice. For example, 12:00–14:00 is not in a slice ending at 12:00.
                if (overlaps(statement, states[i].getValidity())) {
                    targets.add(i);
                }
            }
            // A statement missing a time is never split, even if overlaps matched.
            if (statement.getStartTime() == null || statement.getEndTime() == null) {
                targets.clear();
            }
            if (targets.isEmpty()) {
                // Misplaced statements are kept, not dropped, so validation can report them.
                targets.add(isAfterEnd(statement, aup) ? states.length - 1 : 0);
            }
            for (int i : targets) {
                AupStatement piece = statement;
                // Only a split makes copies, and then the original is added nowhere. For example,
                // 10:00–14:00 with a switch at 12:00 becomes 10:00–12:00 and 12:00–14:00.
                if (targets.size() > 1) {
                    piece = clip(copy(statement), states[i].getValidity());
                }
                add(states[i], piece, implicit);
            }
        }
    }

    private static boolean isAfterEnd(AupStatement statement, AbstractAup aup) {
        // The validity end is exclusive, so a start equal to it counts as after.
        return statement.getStartTime() != null && aup.getValidity() != null && aup.getValidity().getEnd() != null
                && statement.getStartTime().getTime() >= aup.getValidity().getEnd().getTime();
    }

    private static void add(AupState state, AupStatement statement, boolean implicit) {
        if (statement instanceof RsaAllocation) {
            state.setRsas(append(state.getRsas(), (RsaAllocation) statement, new RsaAllocation[0]));
        } else if (implicit) {
            state.setImplicitCdrs(append(state.getImplicitCdrs(), (CdrAllocation) statement, new CdrAllocation[0]));
        } else {
            state.setManualCdrs(append(state.getManualCdrs(), (CdrAllocation) statement, new CdrAllocation[0]));
        }
    }

    /**
     * The array is rebuilt on every add. The type array gives the result its runtime element type.
     */
    private static <T> T[] append(T[] array, T element, T[] type) {
        List<T> l = new ArrayList<T>(Arrays.asList(array));
        l.add(element);
        return l.toArray(type);
    }

    /**
     * Removes statements from every state of the plan: the very objects given, else (for a given statement not found
     * as such) the first equal one.
     *
     * @param aup the plan (changed in place)
     * @param statements RSA and/or CDR allocations (implicit or manual)
     * @return the number of statements removed
     */
    public static int removeStatements(AbstractAup aup, Collection<? extends AupStatement> statements) {
        // Keyed by identity, so two equal statements given both count and each removes one. FALSE
        // means not yet removed.
        Map<AupStatement, Boolean> wanted = new IdentityHashMap<AupStatement, Boolean>();
        for (AupStatement s : statements) {
            wanted.put(s, Boolean.FALSE);
        }
        int removed = 0;
        // first pass: by identity
        for (AupState state : aup.getStates()) {
            // The identity pass goes first, so the very object given is removed rather than an
            // equal sibling.
            removed += removeFrom(state, wanted, true);
        }
        // second pass: by value, for those not found
        if (wanted.containsValue(Boolean.FALSE)) {
            for (AupState state : aup.getStates()) {
                removed += removeFrom(state, wanted, false);
            }
        }
        return removed;
    }

    private static int removeFrom(AupState state, Map<AupStatement, Boolean> wanted, boolean byIdentity) {
        List<RsaAllocation> rsas = new ArrayList<RsaAllocation>(Arrays.asList(state.getRsas()));
        List<CdrAllocation> implicit = new ArrayList<CdrAllocation>(Arrays.asList(state.getImplicitCdrs()));
        List<CdrAllocation> manual = new ArrayList<CdrAllocation>(Arrays.asList(state.getManualCdrs()));
        int n = removeMatching(rsas, wanted, byIdentity) + removeMatching(implicit, wanted, byIdentity)
                + removeMatching(manual, wanted, byIdentity);
        // The state arrays are written back only when something was removed.
        if (n > 0) {
            state.setRsas(rsas.toArray(new RsaAllocation[0]));
            state.setImplicitCdrs(implicit.toArray(new CdrAllocation[0]));
            state.setManualCdrs(manual.toArray(new CdrAllocation[0]));
        }
        return n;
    }

    private static int removeMatching(List<? extends AupStatement> list, Map<AupStatement, Boolean> wanted,
            boolean byIdentity) {
        int n = 0;
        for (Iterator<? extends AupStatement> it = list.iterator(); it.hasNext();) {
            AupStatement s = it.next();
            if (byIdentity) {
                if (wanted.containsKey(s)) {
                    wanted.put(s, Boolean.TRUE);
                    it.remove();
                    n++;
                }
            } else {
                for (Map.Entry<AupStatement, Boolean> e : wanted.entrySet()) {
                    // A wanted entry already marked TRUE is skipped, so one given statement never
                    // removes two.
                    if (!e.getValue() && e.getKey().equals(s)) {
                        e.setValue(Boolean.TRUE);
                        it.remove();
                        n++;
                        break;
                    }
                }
            }
        }
        return n;
    }

    /**
     * Replaces a statement of the plan by new ones (put where their period belongs, split at the slice bounds), in
     * the same list (RSA, implicit or manual CDR) as the replaced one.
     *
     * @param aup the plan (changed in place)
     * @param old the statement to replace (the object of the plan, or an equal one)
     * @param replacements the new statements
     * @throws IllegalStateException when the plan does not hold the old statement
     */
    public static void replaceStatement(AbstractAup aup, AupStatement old, List<? extends AupStatement> replacements) {
        // Read before the removal, since afterwards the old statement can no longer be found in
        // either list.
        boolean implicit = isImplicit(aup, old);
        if (removeStatements(aup, Collections.singletonList(old)) == 0) {
            throw new IllegalStateException("The statement to change is no longer in the plan; refresh and retry");
        }
        // An RSA goes to the RSA list by its type; the flag only picks the CDR list.
        addStatements(aup, replacements, implicit);
    }

    /**
     * @return true when the plan holds the CDR allocation (by identity, else by value) in an implicit list
     */
    private static boolean isImplicit(AbstractAup aup, AupStatement statement) {
        // An identity match decides first. Only then does value equality decide, and a value match
        // counts only in the implicit list.
        if (!(statement instanceof CdrAllocation)) {
            return false;
        }
        List<CdrAllocation> implicit = CiamUtil.getAllImplicitCdrs(aup);
        for (CdrAllocation c : implicit) {
            if (c == statement) {
                return true;
            }
        }
        for (CdrAllocation c : CiamUtil.getAllManualCdrs(aup)) {
            if (c == statement) {
                return false;
            }
        }
        return implicit.contains(statement);
    }

    /**
     * @param aup a plan
     * @param statement an RSA or CDR allocation
     * @return the plan's own object: the given one when the plan holds it, else the first equal one, else null
     */
    @SuppressWarnings("unchecked")
    public static <T extends AupStatement> T findInPlan(AbstractAup aup, T statement) {
        List<AupStatement> all = new ArrayList<AupStatement>(CiamUtil.getAllRsas(aup));
        all.addAll(CiamUtil.getAllImplicitCdrs(aup));
        all.addAll(CiamUtil.getAllManualCdrs(aup));
        // The identity pass covers all lists before any value comparison. The value fallback
        // returns the first equal statement in the order RSAs, implicit CDRs, manual CDRs.
        for (AupStatement s : all) {
            if (s == statement) {
                return statement;
            }
        }
        for (AupStatement s : all) {
            if (s.equals(statement)) {
                return (T) s;
            }
        }
        return null;
    }

    /**
     * Unlinks the implicit CDRs derived from an RSA allocation that is gone: those linked to its RSA and lying
     * within its period lose that RSA; those left with no RSA are removed.
     *
     * @param aup the plan (changed in place)
     * @param removed the removed RSA allocation
     */
    public static void unlinkImplicitCdrs(AbstractAup aup, RsaAllocation removed) {
        // The removed allocation's period limits the unlink, so CDRs of other allocations of the
        // same RSA are kept.
        unlink(aup, removed.getRsa(), removed);
    }

    /**
     * Removes an RSA from the implicit CDRs linked to it (only those within a period when one is given); those
     * linked to it alone are removed.
     */
    private static void unlink(AbstractAup aup, AirspaceHeader rsa, AupStatement period) {
        for (AupState state : aup.getStates()) {
            List<CdrAllocation> kept = new ArrayList<CdrAllocation>();
            for (CdrAllocation c : state.getImplicitCdrs()) {
                List<AirspaceHeader> linked = new ArrayList<AirspaceHeader>(Arrays.asList(c.getRsas()));
                // Without a period, every implicit CDR linked to the RSA is unlinked. remove drops
                // one equal occurrence.
                if ((period == null || within(c, period)) && linked.remove(rsa)) {
                    // A CDR whose last RSA is removed is dropped from the state.
                    if (linked.isEmpty()) {
                        continue;
                    }
                    // The plan's own CDR object is changed.
                    c.setRsas(linked.toArray(new AirspaceHeader[0]));
                }
                kept.add(c);
            }
            state.setImplicitCdrs(kept.toArray(new CdrAllocation[0]));
        }
    }

    private static boolean within(AupStatement inner, AupStatement outer) {
        // A missing time on either side counts as within.
        if (inner.getStartTime() == null || inner.getEndTime() == null || outer.getStartTime() == null
                || outer.getEndTime() == null) {
            return true;
        }
        return outer.getStartTime().getTime() <= inner.getStartTime().getTime()
                && inner.getEndTime().getTime() <= outer.getEndTime().getTime();
    }

    private static AupStatement copy(AupStatement s) {
        return (s instanceof RsaAllocation) ? ((RsaAllocation) s).copy() : ((CdrAllocation) s).copy();
    }

    private static boolean overlaps(AupStatement s, Period p) {
        // A null slice or a statement without times never overlaps, which sends the statement to
        // the fallback state.
        if (p == null || s.getStartTime() == null || s.getEndTime() == null) {
            return false;
        }
        return s.getStartTime().getTime() < p.getEnd().getTime() && p.getStart().getTime() < s.getEndTime().getTime();
    }

    /**
     * Changes the statement given; it is only called on copies.
     */
    private static AupStatement clip(AupStatement s, Period p) {
        if (s.getStartTime() != null && s.getStartTime().getTime() < p.getStart().getTime()) {
            s.setStartTime(new DateTime(p.getStart().getTime()));
        }
        if (s.getEndTime() != null && s.getEndTime().getTime() > p.getEnd().getTime()) {
            s.setEndTime(new DateTime(p.getEnd().getTime()));
        }
        return s;
    }

    // ---------------------------------------------------------------------------------------------
    // Expansion

    /**
     * CDR expansion: for each given RSA, replaces the implicit CDRs linked to it by those computed from the CDR
     * portions the server links to it (getLinkedCdrs).
     * <ul>
     * <li>An allocated RSA closes, for each of its allocations, the linked portions at the levels it impacts: the
     * overlap of the portion's levels with the allocation's, widened to the portion's top with expand-above and to
     * its bottom with expand-below; a portion with no impacted level is left out. ATS and CDR1 portions are closed,
     * a CDR2 portion is "not opened".</li>
     * <li>An unallocated RSA lets its CDR2 portions open at their levels for its availability window (clipped to
     * the plan validity).</li>
     * </ul>
     * New implicit CDRs are unconfirmed, linked to that RSA only, timed like the allocation (or window) and put in
     * the state whose slice holds them (split at an AIRAC switch).
     *
     * @param aup the plan (changed in place)
     * @param availabilities the AMC's availabilities (for the window of an unallocated RSA), may be null
     * @param rsas the RSAs to expand
     */
    public static void expand(AbstractAup aup, RsaAllocation[] availabilities, Collection<AirspaceHeader> rsas) {
        CiamServer server = CiamServer.getInstance();
        // Duplicate RSAs are expanded once, in the order given.
        for (AirspaceHeader rsa : new LinkedHashSet<AirspaceHeader>(rsas)) {
            List<CdrAllocation> portions = server.getLinkedCdrs(rsa);
            // All implicit CDRs of this RSA are unlinked first, whatever their period. Expanding
            // twice therefore replaces them instead of adding duplicates.
            unlink(aup, rsa, null);
            List<RsaAllocation> allocations = new ArrayList<RsaAllocation>();
            for (RsaAllocation a : CiamUtil.getAllRsas(aup)) {
                if (rsa.equals(a.getRsa())) {
                    allocations.add(a);
                }
            }
            // Sorted by start, with a missing start first, so the new CDRs come in time order.
            allocations.sort(Comparator.comparingLong((RsaAllocation a) -> time(a.getStartTime())));
            List<CdrAllocation> implicit = new ArrayList<CdrAllocation>();
            for (RsaAllocation a : allocations) {
                for (CdrAllocation p : portions) {
                    AltitudeRange impacted = impactedLevels(p.getFlRange(), a);
                    if (impacted != null) {
                        CdrAllocation c = implicitCdr(p, rsa, a.getStartTime(), a.getEndTime());
                        c.setFlRange(impacted);
                        if (c.getCdrCategory() == CdrCategory.TWO) {
                            c.setCdr2NotOpened(true);
                            c.setRemark(NOT_OPENED);
                        }
                        implicit.add(c);
                    }
                }
            }
            // Only an RSA with no allocation in the plan opens its CDR2 portions.
            if (allocations.isEmpty()) {
                Period window = availabilityWindow(aup, availabilities, rsa);
                if (window != null) {
                    for (CdrAllocation p : portions) {
                        if (p.getCdrCategory() == CdrCategory.TWO) {
                            implicit.add(implicitCdr(p, rsa, window.getStart(), window.getEnd()));
                        }
                    }
                }
            }
            // Added per RSA, so the CDRs of an RSA expanded later do not go through its unlink.
            addStatements(aup, implicit, true);
        }
    }

    /** @return the levels of the portion the allocation impacts, null for none (or the portion's when unknown) */
    private static AltitudeRange impactedLevels(AltitudeRange portion, RsaAllocation a) {
        AltitudeRange rsa = a.getFlRange();
        // When either range has a missing bound, the portion's own range object is returned
        // unchanged.
        if (portion == null || portion.getMin() == null || portion.getMax() == null || rsa == null
                || rsa.getMin() == null || rsa.getMax() == null) {
            return portion;
        }
        // Example with portion 100–300 and allocation 150–250: no expand gives 150–250.
        // Expand-below gives 100–250, expand-above gives 150–300, and both give 100–300.
        int min = a.getExpandBelow() ? portion.getMin().getValue()
                : Math.max(portion.getMin().getValue(), rsa.getMin().getValue());
        int max = a.getExpandAbove() ? portion.getMax().getValue()
                : Math.min(portion.getMax().getValue(), rsa.getMax().getValue());
        // Ranges that only touch leave no impacted level. For example, portion 100–300 and
        // allocation 300–400 give min = max = 300, so null.
        if (min >= max) {
            return null;
        }
        AltitudeRange r = new AltitudeRange();
        r.setMin(new Altitude(min));
        r.setMax(new Altitude(max));
        return r;
    }

    private static CdrAllocation implicitCdr(CdrAllocation portion, AirspaceHeader rsa, DateTime start, DateTime end) {
        // The portion's own remark, confirmation and not-opened flag are reset, so an implicit CDR
        // starts from none of them. The times are new DateTime instances.
        CdrAllocation c = portion.copy();
        c.setRsas(new AirspaceHeader[] {rsa});
        c.setStartTime(start == null ? null : new DateTime(start.getTime()));
        c.setEndTime(end == null ? null : new DateTime(end.getTime()));
        c.setConfirmed(false);
        c.setCdr2NotOpened(false);
        c.setRemark("");
        return c;
    }

    private static Period availabilityWindow(AbstractAup aup, RsaAllocation[] availabilities, AirspaceHeader rsa) {
        Period validity = aup.getValidity();
        long start = validity.getStart().getTime();
        long end = validity.getEnd().getTime();
        if (availabilities != null) {
            // Only the first availability of the RSA with both times counts, intersected with the
            // plan validity. The plan validity must have a start and an end.
            for (RsaAllocation a : availabilities) {
                if (rsa.equals(a.getRsa()) && a.getStartTime() != null && a.getEndTime() != null) {
                    start = Math.max(start, a.getStartTime().getTime());
                    end = Math.min(end, a.getEndTime().getTime());
                    break;
                }
            }
        }
        // A window that is empty after clipping opens nothing.
        return start < end ? PeriodHelper.createPeriod(start, end) : null;
    }

    // ---------------------------------------------------------------------------------------------
    // Merge

    /**
     * The CDR merge: groups the implicit and manual CDR allocations of the plan (all states) that are on one route
     * portion (route, from, to, category) and in one time window (start, end). The merge result of a group is a new
     * allocation: levels = the envelope of the contributors, linked RSAs and FIR/UIRs = their union, confirmed when
     * all are, excluded from publication when all are, P3 when one is, a CDR2 "not opened" when one is, remarks
     * joined. For an FMP user the allocations excluded from publication are left out. Sorted by route, from point,
     * start, to point.
     *
     * @param aup the plan (not changed)
     * @param isFmp true for an FMP user
     * @return the merged allocations (a new mutable list)
     */
    public static List<ChmiMergedCdrAllocation> mergeCdrs(AbstractAup aup, boolean isFmp) {
        // The key is a list, so grouping uses the equals of the route, points, category and times.
        // The LinkedHashMap keeps the first-seen order until the sort.
        Map<List<Object>, List<CdrAllocation>> groups = new LinkedHashMap<List<Object>, List<CdrAllocation>>();
        List<CdrAllocation> all = new ArrayList<CdrAllocation>(CiamUtil.getAllImplicitCdrs(aup));
        all.addAll(CiamUtil.getAllManualCdrs(aup));
        for (CdrAllocation c : all) {
            // FMP-hidden allocations are dropped before grouping, so they neither contribute to
            // nor create a group.
            if (isFmp && c.getExcludeFromPublication()) {
                continue;
            }
            List<Object> key = Arrays.<Object>asList(c.getRoute(), c.getFromPoint(), c.getToPoint(),
                    c.getCdrCategory(), c.getStartTime(), c.getEndTime());
            List<CdrAllocation> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<CdrAllocation>();
                groups.put(key, group);
            }
            group.add(c);
        }
        List<ChmiMergedCdrAllocation> merged = new ArrayList<ChmiMergedCdrAllocation>();
        for (List<CdrAllocation> group : groups.values()) {
            merged.add(new ChmiMergedCdrAllocation(mergeGroup(group), group));
        }
        // A missing business id sorts as "" and a missing time as Long.MIN_VALUE, so missing
        // values come first and never throw.
        merged.sort(Comparator.comparing((ChmiMergedCdrAllocation m) -> bid(m.getMergeResult().getRoute()))
                .thenComparing(m -> bid(m.getMergeResult().getFromPoint()))
                .thenComparingLong(m -> time(m.getMergeResult().getStartTime()))
                .thenComparing(m -> bid(m.getMergeResult().getToPoint()))
                .thenComparingLong(m -> time(m.getMergeResult().getEndTime())));
        return merged;
    }

    private static CdrAllocation mergeGroup(List<CdrAllocation> group) {
        // Never empty: a group is created with its first allocation.
        CdrAllocation first = group.get(0);
        // Everything not merged below comes from the first contributor. This includes the range
        // when no contributor has both bounds.
        CdrAllocation r = first.copy();
        r.setIndex(0);
        Integer min = null;
        Integer max = null;
        Set<AirspaceHeader> rsas = new LinkedHashSet<AirspaceHeader>();
        Set<AirspaceHeader> firs = new LinkedHashSet<AirspaceHeader>();
        Set<String> remarks = new LinkedHashSet<String>();
        boolean confirmed = true;
        boolean excluded = true;
        boolean notOpened = false;
        Boolean p3 = null;
        for (CdrAllocation c : group) {
            AltitudeRange fl = c.getFlRange();
            if (fl != null && fl.getMin() != null && fl.getMax() != null) {
                min = (min == null) ? fl.getMin().getValue() : Math.min(min, fl.getMin().getValue());
                max = (max == null) ? fl.getMax().getValue() : Math.max(max, fl.getMax().getValue());
            }
            rsas.addAll(Arrays.asList(c.getRsas()));
            firs.addAll(Arrays.asList(c.getFirUirIds()));
            // Remarks are trimmed and blank ones skipped; the set drops repeats. Every contributor
            // must have a non-null remark.
            if (!c.getRemark().trim().isEmpty()) {
                remarks.add(c.getRemark().trim());
            }
            confirmed &= c.getConfirmed();
            excluded &= c.getExcludeFromPublication();
            notOpened |= c.getCdr2NotOpened();
            // P3 stays unset when no contributor sets it. Otherwise it is true as soon as one set
            // P3 is true.
            if (!c.isP3Null()) {
                p3 = (p3 != null && p3) || c.getP3();
            }
        }
        if (min != null) {
            AltitudeRange fl = new AltitudeRange();
            fl.setMin(new Altitude(min));
            fl.setMax(new Altitude(max));
            r.setFlRange(fl);
        }
        r.setRsas(rsas.toArray(new AirspaceHeader[0]));
        r.setFirUirIds(firs.toArray(new AirspaceHeader[0]));
        r.setConfirmed(confirmed);
        r.setExcludeFromPublication(excluded);
        // The not-opened flag is kept only for a CDR2 result.
        r.setCdr2NotOpened(notOpened && r.getCdrCategory() == CdrCategory.TWO);
        if (r.getCdr2NotOpened()) {
            // The NOT OPENED remark is moved to the front once. For example, remarks "A" and "NOT
            // OPENED" give "NOT OPENED; A".
            remarks.remove(NOT_OPENED);
            List<String> l = new ArrayList<String>(remarks);
            l.add(0, NOT_OPENED);
            remarks = new LinkedHashSet<String>(l);
        }
        r.setRemark(String.join("; ", remarks));
        // When no contributor sets P3, the result keeps the first contributor's value from the
        // copy.
        if (p3 != null) {
            r.setP3(p3);
        }
        return r;
    }

    private static String bid(EnvObjectHeader h) {
        return (h == null || h.getBusinessId() == null) ? "" : h.getBusinessId();
    }

    private static long time(DateTime t) {
        return (t == null) ? Long.MIN_VALUE : t.getTime();
    }

    /**
     * @param merged merged allocations
     * @return their merge results, in the same order (a new mutable list)
     */
    public static List<CdrAllocation> getMergeResults(List<ChmiMergedCdrAllocation> merged) {
        List<CdrAllocation> l = new ArrayList<CdrAllocation>();
        for (ChmiMergedCdrAllocation m : merged) {
            l.add(m.getMergeResult());
        }
        return l;
    }
}
