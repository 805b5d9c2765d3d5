// Stand-in for the FUA server the tasks talk to: in-process, reference data from ciam-server-data.txt, plans in memory.
package selveria.cfmu.cua.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.PointHeader;
import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.UnitType;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.airspace.iem.fua.AupValidity;
import selveria.cfmu.airspace.iem.fua.FuaRestrictionHeader;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.AltitudeRange;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ExtSpecialDayTimeTable;
import selveria.cfmu.cua.domain.ExtendedDate;
import selveria.cfmu.cua.domain.ExtendedDateType;
import selveria.cfmu.cua.domain.ExtendedDatesPair;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.TimePattern;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.AupState;
import selveria.cfmu.cua.domain.ciam.AupStatement;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.ManageableRoutes;
import selveria.cfmu.cua.domain.ciam.RepetitiveCdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.AupCategory;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.common.ValidationClassification;
import selveria.cfmu.cua.domain.env.common.ValidationContext;
import selveria.cfmu.cua.domain.env.common.ValidationContextItem;
import selveria.cfmu.cua.domain.env.common.ValidationReport;
import selveria.cfmu.cua.domain.env.common.ValidationReportItem;

/**
 * The FUA server stand-in (singleton, thread-safe: every public method is synchronized). Reference data (units,
 * FIR/UIRs, RSAs, routes and their CDR portions, FUA restrictions, users, settings, initial next UUP times) is read
 * once from the resource {@value #DATA}. Plans, repetitive plans, simulation groups and next UUP times live in memory
 * for the life of the process. Values go in and out as copies. Failures are IllegalArgumentException (unknown or
 * malformed input) and IllegalStateException (the stored state forbids the request), with a message for the user.
 */
public final class CiamServer {

    /** Resource holding the reference data, next to this class. */
    private static final String DATA = "ciam-server-data.txt";

    /** Validation error codes (ValidationReportItem.getErrorCode()). */
    private static final int E_PERIOD = 1, E_OUTSIDE_VALIDITY = 2, E_OUTSIDE_SLICE = 3, E_LEVELS = 4, E_OVERLAP = 5,
            E_NOT_CONFIRMED = 6, E_UNKNOWN_RSA = 7, E_RSA_NOT_AVAILABLE = 8, E_RSA_LEVELS = 9, E_UNKNOWN_PORTION = 10,
            E_NOT_MANAGEABLE = 11, E_CDR_LEVELS = 12, E_EMPTY = 13, E_NIL_NOT_EMPTY = 14, E_PLAN = 15,
            E_APPLICABILITY = 16, E_DUPLICATE = 17;

    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter FMT_SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneOffset.UTC);

    private static CiamServer instance;

    // reference data, keyed by business id, in file order
    private final Map<String, String> config = new LinkedHashMap<>();
    private final Map<String, Ref> firs = new LinkedHashMap<>();
    private final Map<String, Unit> units = new LinkedHashMap<>();
    private final Map<String, Rsa> rsas = new LinkedHashMap<>();
    private final Map<String, Ref> points = new LinkedHashMap<>();
    private final Map<String, Ref> routes = new LinkedHashMap<>();
    private final List<Portion> portions = new ArrayList<>();
    private final Map<String, Fua> fuas = new LinkedHashMap<>();
    private final Map<String, UserProfile> users = new LinkedHashMap<>();
    private final LocalTime aupDayStart;

    // state
    private final Map<String, StoredPlan> plans = new LinkedHashMap<>();
    private final Map<String, AupGroup> groups = new LinkedHashMap<>();
    private final Map<String, List<RepetitiveStatement>> repetitives = new LinkedHashMap<>();
    private final List<DateTime> nextUupTimes = new ArrayList<>();
    private final Map<String, RoutesSnapshot> routeCache = new LinkedHashMap<>();
    private long lastStamp;
    private int planCounter;
    private int groupCounter;

    /** The routes an AMC may open and close, and when that list was computed. */
    public static final class RoutesSnapshot {
        private final ManageableRoutes routes;
        private final DateTime lastUpdate;

        RoutesSnapshot(ManageableRoutes routes, DateTime lastUpdate) {
            this.routes = routes;
            this.lastUpdate = lastUpdate;
        }

        /** @return the routes (the caller may reorder the arrays) */
        public ManageableRoutes getRoutes() { return routes; }

        /** @return when the server computed the list */
        public DateTime getLastUpdate() { return lastUpdate; }
    }

    private static class Ref {
        String uid;
        String bid;
    }

    private static final class Unit extends Ref {
        UnitType type;
        List<String> area;
    }

    private static final class Rsa extends Ref {
        AupCategory category;
        String amc;
        int min;
        int max;
        List<String> firs;
        String fbzOwner;
        boolean defaultForActivation;
        boolean p3;
        String respUnit;
    }

    private static final class Portion {
        String route;
        String from;
        String to;
        CdrCategory category;
        int min;
        int max;
        List<String> firs;
        List<String> rsas;
        String amc;
        boolean openable;
        boolean closable;
    }

    private static final class Fua extends Ref {
        String rsa;
        String parent;
        boolean activate;
        boolean p3;
        String remark;
    }

    private static final class StoredPlan {
        AbstractAup aup;
        String groupId;
    }

    private CiamServer(List<String> lines) {
        parse(lines);
        aupDayStart = LocalTime.parse(config.getOrDefault("aupDayStart", "06:00"));
    }

    /** @return the server, reading its data file on first use */
    public static synchronized CiamServer getInstance() {
        if (instance == null) {
            instance = new CiamServer(readData());
        }
        return instance;
    }

    private static List<String> readData() {
        try (InputStream in = CiamServer.class.getResourceAsStream(DATA)) {
            if (in == null) {
                throw new IllegalStateException("Server data file not found: resource " + DATA + " next to " + CiamServer.class.getName());
            }
            List<String> lines = new ArrayList<>();
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String l = r.readLine(); l != null; l = r.readLine()) {
                lines.add(l);
            }
            return lines;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the server data file " + DATA + ": " + e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ data file

    private void parse(List<String> lines) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(";", -1);
            try {
                switch (f[0]) {
                case "CONFIG":
                    fields(f, 3);
                    config.put(f[1], f[2]);
                    break;
                case "FIR":
                    fields(f, 3);
                    put(firs, ref(new Ref(), f), "FIR/UIR");
                    break;
                case "UNIT": {
                    fields(f, 5);
                    Unit u = ref(new Unit(), f);
                    u.type = UnitType.valueOf(f[3]);
                    u.area = refs(f[4], firs, "FIR/UIR");
                    put(units, u, "unit");
                    break;
                }
                case "RSA": {
                    fields(f, 12);
                    Rsa r = ref(new Rsa(), f);
                    r.category = AupCategory.valueOf(f[3]);
                    r.amc = unit(f[4], UnitType.AMC);
                    r.min = Integer.parseInt(f[5]);
                    r.max = Integer.parseInt(f[6]);
                    r.firs = refs(f[7], firs, "FIR/UIR");
                    r.fbzOwner = f[8].equals("-") ? null : refs(f[8], rsas, "RSA").get(0);
                    r.defaultForActivation = yes(f[9]);
                    r.p3 = yes(f[10]);
                    r.respUnit = f[11];
                    put(rsas, r, "RSA");
                    break;
                }
                case "POINT":
                    fields(f, 3);
                    put(points, ref(new Ref(), f), "point");
                    break;
                case "ROUTE":
                    fields(f, 3);
                    put(routes, ref(new Ref(), f), "route");
                    break;
                case "CDR": {
                    fields(f, 11);
                    Portion p = new Portion();
                    p.route = refs(f[1], routes, "route").get(0);
                    p.from = refs(f[2], points, "point").get(0);
                    p.to = refs(f[3], points, "point").get(0);
                    p.category = CdrCategory.values()[Integer.parseInt(f[4])];
                    p.min = Integer.parseInt(f[5]);
                    p.max = Integer.parseInt(f[6]);
                    p.firs = refs(f[7], firs, "FIR/UIR");
                    p.rsas = refs(f[8], rsas, "RSA");
                    p.amc = unit(f[9], UnitType.AMC);
                    p.openable = f[10].contains("O");
                    p.closable = f[10].contains("C");
                    portions.add(p);
                    break;
                }
                case "FUA": {
                    fields(f, 8);
                    Fua u = ref(new Fua(), f);
                    u.rsa = refs(f[3], rsas, "RSA").get(0);
                    u.parent = f[4].equals("-") ? null : refs(f[4], fuas, "FUA restriction").get(0);
                    u.activate = yes(f[5]);
                    u.p3 = yes(f[6]);
                    u.remark = f[7];
                    put(fuas, u, "FUA restriction");
                    break;
                }
                case "USER": {
                    fields(f, 5);
                    Set<UserProfile.Role> roles = EnumSet.noneOf(UserProfile.Role.class);
                    for (String s : list(f[2])) {
                        roles.add(UserProfile.Role.valueOf(s));
                    }
                    Set<UserProfile.Right> rights = EnumSet.noneOf(UserProfile.Right.class);
                    for (String s : list(f[4])) {
                        rights.add(UserProfile.Right.valueOf(s));
                    }
                    UnitHeader own = f[3].equals("-") ? null : unitHeader(units.get(unit(f[3], null)));
                    users.put(f[1], new UserProfile(f[1], roles, rights, own));
                    break;
                }
                case "NEXTUUP":
                    fields(f, 3);
                    nextUupTimes.add(new DateTime(today.plusDays(Integer.parseInt(f[1])).atTime(LocalTime.parse(f[2]))
                            .toInstant(ZoneOffset.UTC).toEpochMilli()));
                    break;
                default:
                    throw new IllegalArgumentException("unknown record type " + f[0]);
                }
            } catch (RuntimeException e) {
                throw new IllegalStateException(DATA + " line " + (n + 1) + ": " + e.getMessage() + ": " + line, e);
            }
        }
        nextUupTimes.sort(Comparator.comparingLong(DateTime::getTime));
    }

    private static void fields(String[] f, int n) {
        if (f.length != n) {
            throw new IllegalArgumentException(n + " fields expected, found " + f.length);
        }
    }

    private static <T extends Ref> T ref(T r, String[] f) {
        r.uid = f[1];
        r.bid = f[2];
        return r;
    }

    private static <T extends Ref> void put(Map<String, T> map, T r, String what) {
        if (map.containsKey(r.bid)) {
            throw new IllegalArgumentException("duplicate " + what + " " + r.bid);
        }
        map.put(r.bid, r);
    }

    private static List<String> list(String field) {
        return field.equals("-") || field.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(field.split(",")));
    }

    private static List<String> refs(String field, Map<String, ?> known, String what) {
        List<String> l = list(field);
        for (String s : l) {
            if (!known.containsKey(s)) {
                throw new IllegalArgumentException("unknown " + what + " " + s);
            }
        }
        return l;
    }

    private String unit(String bid, UnitType type) {
        Unit u = units.get(bid);
        if (u == null || (type != null && u.type != type)) {
            throw new IllegalArgumentException("unknown " + (type == null ? "unit" : type.toString()) + " " + bid);
        }
        return bid;
    }

    private static boolean yes(String s) {
        if (!s.equals("Y") && !s.equals("N")) {
            throw new IllegalArgumentException("Y or N expected, found " + s);
        }
        return s.equals("Y");
    }

    // ------------------------------------------------------------------ headers

    private static UnitHeader unitHeader(Ref r) { return new UnitHeader(r.uid, r.bid); }

    private static AirspaceHeader airspaceHeader(Ref r) { return new AirspaceHeader(r.uid, r.bid); }

    private AirspaceHeader[] airspaceHeaders(List<String> bids, Map<String, ? extends Ref> from) {
        AirspaceHeader[] a = new AirspaceHeader[bids.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = airspaceHeader(from.get(bids.get(i)));
        }
        return a;
    }

    /** Finds a reference by uid, else by business id (for headers built without a uid). */
    private static <T extends Ref> T find(Map<String, T> map, EnvObjectHeader h) {
        if (h == null) {
            return null;
        }
        for (T r : map.values()) {
            if (h.getUid() != null ? h.getUid().equals(r.uid) : r.bid.equals(h.getBusinessId())) {
                return r;
            }
        }
        return null;
    }

    private Unit requireUnit(UnitHeader h, UnitType type) {
        Unit u = find(units, h);
        if (u == null || (type != null && u.type != type)) {
            throw new IllegalArgumentException("Unknown " + (type == null ? "unit" : type.toString()) + ": " + label(h));
        }
        return u;
    }

    private Rsa requireRsa(AirspaceHeader h) {
        Rsa r = find(rsas, h);
        if (r == null) {
            throw new IllegalArgumentException("Unknown RSA: " + label(h));
        }
        return r;
    }

    private static String label(EnvObjectHeader h) {
        return h == null ? "none" : h.getBusinessId() != null ? h.getBusinessId() : h.getUid();
    }

    private static AltitudeRange range(int min, int max) {
        AltitudeRange r = new AltitudeRange();
        r.setMin(new Altitude(min));
        r.setMax(new Altitude(max));
        return r;
    }

    private static DateTime copy(DateTime d) { return d == null ? null : new DateTime(d.getTime()); }

    private static String format(DateTime d) { return d == null ? "none" : FMT.format(Instant.ofEpochMilli(d.getTime())); }

    private static String stampText(DateTime d) { return d == null ? "never" : FMT_SECONDS.format(Instant.ofEpochMilli(d.getTime())); }

    /** A time stamp strictly later than every earlier one (so that a stale copy is always detected). */
    private DateTime stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return new DateTime(lastStamp);
    }

    // ------------------------------------------------------------------ users and settings

    /**
     * @param user the user name (the system property chmi.user)
     * @return the user's profile
     * @throws IllegalArgumentException for no or an unknown user
     */
    public synchronized UserProfile getProfile(String user) {
        UserProfile p = user == null ? null : users.get(user.trim());
        if (p == null) {
            throw new IllegalArgumentException((user == null ? "No user given" : "Unknown user '" + user + "'")
                    + ": set the system property chmi.user to one of " + users.keySet());
        }
        return p;
    }

    /** @return the start of the AUP day, "HH:mm" (06:00) */
    public synchronized String getAupDayStart() { return aupDayStart.toString(); }

    // ------------------------------------------------------------------ reference data

    /** @return the units of that type, in business id order */
    public synchronized List<UnitHeader> getUnits(UnitType type) {
        List<UnitHeader> l = new ArrayList<>();
        for (Unit u : units.values()) {
            if (u.type == type) {
                l.add(unitHeader(u));
            }
        }
        l.sort(Comparator.comparing(UnitHeader::getBusinessId));
        return l;
    }

    /**
     * The areas a unit may allocate (AMC: the RSAs it owns) or watches (FMP: the RSAs in its FIR/UIRs), as allocation
     * templates: RSA, category, levels, FIR/UIRs, FBZ pairing, default for activation, P3, responsible unit, times =
     * the period (null times for a null period); no FUA restrictions (see getDefaultFuaRestrictions).
     */
    public synchronized RsaAllocation[] getAvailabilities(UnitHeader unit, Period period) {
        Unit u = requireUnit(unit, null);
        List<RsaAllocation> l = new ArrayList<>();
        for (Rsa r : rsas.values()) {
            boolean in = u.type == UnitType.AMC ? r.amc.equals(u.bid) : r.firs.stream().anyMatch(u.area::contains);
            if (in) {
                RsaAllocation a = new RsaAllocation();
                a.setRsa(airspaceHeader(r));
                a.setAupCategory(r.category);
                a.setFlRange(range(r.min, r.max));
                a.setFirUirIds(airspaceHeaders(r.firs, firs));
                a.setFbz(r.fbzOwner != null);
                if (r.fbzOwner != null) {
                    a.setOwnerRsaId(rsas.get(r.fbzOwner).uid);
                }
                a.setDefaultForActivation(r.defaultForActivation);
                a.setP3(r.p3);
                a.setRespUnit(r.respUnit);
                if (period != null) {
                    a.setStartTime(copy(period.getStart()));
                    a.setEndTime(copy(period.getEnd()));
                }
                l.add(a);
            }
        }
        return l.toArray(new RsaAllocation[0]);
    }

    /**
     * @return the CDR portions the RSA impacts, as unconfirmed templates (no times) linked to that RSA only
     *         (getRsas() = [rsa])
     */
    public synchronized List<CdrAllocation> getLinkedCdrs(AirspaceHeader rsa) {
        Rsa r = requireRsa(rsa);
        List<CdrAllocation> l = new ArrayList<>();
        for (Portion p : portions) {
            if (p.rsas.contains(r.bid)) {
                CdrAllocation c = cdrTemplate(p);
                c.setRsas(new AirspaceHeader[] {airspaceHeader(r)});
                l.add(c);
            }
        }
        return l;
    }

    /** @return the CDR portions of the route, in route order, as unconfirmed templates (no times, no RSA) */
    public synchronized List<CdrAllocation> getRoutePortions(RouteHeader route) {
        Ref r = find(routes, route);
        if (r == null) {
            throw new IllegalArgumentException("Unknown route: " + label(route));
        }
        List<CdrAllocation> l = new ArrayList<>();
        for (Portion p : portions) {
            if (p.route.equals(r.bid)) {
                l.add(cdrTemplate(p));
            }
        }
        return l;
    }

    private CdrAllocation cdrTemplate(Portion p) {
        CdrAllocation c = new CdrAllocation();
        Ref route = routes.get(p.route);
        c.setRoute(new RouteHeader(route.uid, route.bid));
        c.setFromPoint(new PointHeader(points.get(p.from).uid, p.from));
        c.setToPoint(new PointHeader(points.get(p.to).uid, p.to));
        c.setCdrCategory(p.category);
        c.setFlRange(range(p.min, p.max));
        c.setFirUirIds(airspaceHeaders(p.firs, firs));
        c.setConfirmed(false);
        return c;
    }

    /**
     * The routes the AMC may open (a CDR portion it manages is openable) and close (one is closable), from a per-AMC
     * cache that is computed on first use and again when refresh is true.
     */
    public synchronized RoutesSnapshot getManageableRoutes(UnitHeader amc, boolean refresh) {
        Unit u = requireUnit(amc, UnitType.AMC);
        RoutesSnapshot s = routeCache.get(u.bid);
        if (s == null || refresh) {
            Set<String> opening = new LinkedHashSet<>();
            Set<String> closing = new LinkedHashSet<>();
            for (Portion p : portions) {
                if (p.amc.equals(u.bid)) {
                    if (p.openable) {
                        opening.add(p.route);
                    }
                    if (p.closable) {
                        closing.add(p.route);
                    }
                }
            }
            ManageableRoutes m = new ManageableRoutes();
            m.setOpeningRoutes(routeHeaders(opening));
            m.setClosingRoutes(routeHeaders(closing));
            s = new RoutesSnapshot(m, new DateTime());
            routeCache.put(u.bid, s);
        }
        ManageableRoutes m = new ManageableRoutes();
        m.setOpeningRoutes(s.routes.getOpeningRoutes().clone());
        m.setClosingRoutes(s.routes.getClosingRoutes().clone());
        return new RoutesSnapshot(m, copy(s.lastUpdate));
    }

    private RouteHeader[] routeHeaders(Collection<String> bids) {
        List<RouteHeader> l = new ArrayList<>();
        for (String b : bids) {
            l.add(new RouteHeader(routes.get(b).uid, b));
        }
        return l.toArray(new RouteHeader[0]);
    }

    /** @return the FUA restrictions (trees) of the RSA with their default activation, unconfirmed; empty for none */
    public synchronized FuaRestriction[] getDefaultFuaRestrictions(AirspaceHeader rsa) {
        Rsa r = requireRsa(rsa);
        return fuaChildren(r.bid, null);
    }

    private FuaRestriction[] fuaChildren(String rsa, String parent) {
        List<FuaRestriction> l = new ArrayList<>();
        for (Fua f : fuas.values()) {
            if (f.rsa.equals(rsa) && (parent == null ? f.parent == null : parent.equals(f.parent))) {
                FuaRestriction x = new FuaRestriction();
                x.setFuaRestrictionOrGroup(new FuaRestrictionHeader(f.uid, f.bid));
                x.setActivate(f.activate);
                x.setConfirmed(false);
                x.setP3(f.p3);
                x.setRemark(f.remark);
                x.setChildren(fuaChildren(rsa, f.bid));
                l.add(x);
            }
        }
        return l.toArray(new FuaRestriction[0]);
    }

    // ------------------------------------------------------------------ plans

    /**
     * @param amcs the AMCs, null for all
     * @param period the period the plans must overlap, null for any
     * @param group the simulation group, null (or one with a null id) for OPS
     * @return the headers of the matching plans, by start, AMC, then AUP before UUP
     */
    public synchronized List<AupHeader> queryAups(Set<UnitHeader> amcs, Period period, AupGroup group) {
        String groupId = groupId(group);
        Set<String> amcBids = null;
        if (amcs != null) {
            amcBids = new LinkedHashSet<>();
            for (UnitHeader h : amcs) {
                amcBids.add(requireUnit(h, UnitType.AMC).bid);
            }
        }
        List<AbstractAup> found = new ArrayList<>();
        for (StoredPlan s : plans.values()) {
            if (!Objects.equals(s.groupId, groupId)) {
                continue;
            }
            if (amcBids != null && !amcBids.contains(amcOf(s.aup).getBusinessId())) {
                continue;
            }
            Period v = s.aup.getValidity();
            if (period != null && (period.getEnd() != null && v.getStart().getTime() >= period.getEnd().getTime()
                    || period.getStart() != null && v.getEnd().getTime() <= period.getStart().getTime())) {
                continue;
            }
            found.add(s.aup);
        }
        found.sort(Comparator.<AbstractAup>comparingLong(a -> a.getValidity().getStart().getTime())
                .thenComparing(a -> amcOf(a).getBusinessId()).thenComparing(a -> a instanceof Aup ? 0 : 1)
                .thenComparing(AbstractAup::getUid));
        List<AupHeader> l = new ArrayList<>();
        for (AbstractAup a : found) {
            l.add(header(a));
        }
        return l;
    }

    private static AupHeader header(AbstractAup a) {
        AupHeader h = new AupHeader();
        h.setUid(a.getUid());
        h.setAmcId(amcOf(a));
        AupValidity v = new AupValidity();
        v.setStart(a.getValidity().getStart().getTime());
        v.setEnd(a.getValidity().getEnd().getTime());
        h.setValidity(v);
        h.setStatus(a.getStatus());
        h.setUpdate(!(a instanceof Aup));
        h.setRemark(a.getRemark());
        h.setLastUpdate(a.getLastUpdate() == null ? 0 : a.getLastUpdate().getTime());
        return h;
    }

    private static UnitHeader amcOf(AbstractAup a) {
        return a.getStates().length == 0 ? null : a.getStates()[0].getAmcId();
    }

    /** @return a copy of the plan */
    public synchronized AbstractAup loadAup(String uid) {
        return requirePlan(uid).aup.copy();
    }

    private StoredPlan requirePlan(String uid) {
        StoredPlan s = uid == null ? null : plans.get(uid);
        if (s == null) {
            throw new IllegalArgumentException("Unknown plan uid: " + uid + " (deleted, or never saved)");
        }
        return s;
    }

    /**
     * Saves a plan (INTENT or DRAFT only; status changes go through setAupStatus). A plan without uid is created in
     * the group (its status defaults to INTENT; an AUP must not overlap another AUP of its AMC in the group); a plan
     * with a uid must carry the last update it was loaded with. The saved plan gets its uid, a new last update and its
     * statement indexes (1, 2, ... over the states: RSAs, implicit CDRs, manual CDRs).
     *
     * @param group the simulation group, null (or one with a null id) for OPS
     * @return a copy of the saved plan
     */
    public synchronized AbstractAup saveAup(AbstractAup aup, AupGroup group) {
        if (aup == null) {
            throw new IllegalArgumentException("No plan to save");
        }
        String groupId = groupId(group);
        String kind = aup instanceof Aup ? "AUP" : "UUP";
        if (aup.getStates().length == 0) {
            throw new IllegalArgumentException("The " + kind + " has no state (no AMC)");
        }
        UnitHeader amc = amcOf(aup);
        Unit u = requireUnit(amc, UnitType.AMC);
        for (AupState s : aup.getStates()) {
            if (find(units, s.getAmcId()) != u) {
                throw new IllegalArgumentException("Every state of the " + kind + " must belong to AMC " + u.bid);
            }
        }
        Period v = aup.getValidity();
        if (v == null || v.getStart() == null || v.getEnd() == null || v.getStart().getTime() >= v.getEnd().getTime()) {
            throw new IllegalArgumentException("The validity of the " + kind + " must have a start before its end");
        }
        AbstractAup c = aup.copy();
        if (c.getStatus() == null && c.getUid() == null) {
            c.setStatus(AupStatus.INTENT);
        }
        if (c.getStatus() != AupStatus.INTENT && c.getStatus() != AupStatus.DRAFT) {
            throw new IllegalStateException("A " + kind + " in status " + c.getStatus() + " cannot be saved: only INTENT and DRAFT plans can");
        }
        if (c.getUid() == null) {
            if (c instanceof Aup) {
                for (StoredPlan s : plans.values()) {
                    if (s.aup instanceof Aup && Objects.equals(s.groupId, groupId)
                            && amcOf(s.aup).getBusinessId().equals(u.bid) && overlaps(s.aup.getValidity(), v)) {
                        throw new IllegalStateException("AMC " + u.bid + " already has an AUP for " + format(s.aup.getValidity().getStart())
                                + " - " + format(s.aup.getValidity().getEnd()) + " (" + s.aup.getUid() + ")");
                    }
                }
            }
            c.setUid(String.format("%s-%06d", kind, ++planCounter));
        } else {
            StoredPlan s = requirePlan(c.getUid());
            if (!Objects.equals(s.groupId, groupId)) {
                throw new IllegalArgumentException("The " + kind + " " + c.getUid() + " belongs to another simulation group");
            }
            if (s.aup.getClass() != c.getClass()) {
                throw new IllegalArgumentException(c.getUid() + " is not a" + (c instanceof Aup ? "n AUP" : " UUP"));
            }
            if (!amcOf(s.aup).getBusinessId().equals(u.bid)) {
                throw new IllegalArgumentException("The AMC of " + kind + " " + c.getUid() + " cannot change");
            }
            if (s.aup.getStatus() != AupStatus.INTENT && s.aup.getStatus() != AupStatus.DRAFT) {
                throw new IllegalStateException("The " + kind + " is " + s.aup.getStatus() + " now and can no longer be changed");
            }
            if (s.aup.getStatus() != c.getStatus()) {
                throw new IllegalStateException("The " + kind + " is " + s.aup.getStatus() + " now, not " + c.getStatus()
                        + ": reload it (status changes go through promote/demote)");
            }
            if (!Objects.equals(s.aup.getLastUpdate(), c.getLastUpdate())) {
                throw new IllegalStateException("The " + kind + " was changed by someone else since it was loaded (saved at "
                        + stampText(s.aup.getLastUpdate()) + ", your copy is from " + stampText(c.getLastUpdate()) + "): reload it");
            }
        }
        int index = 0;
        for (AupState s : c.getStates()) {
            for (AupStatement st : s.getRsas()) {
                st.setIndex(++index);
            }
            for (AupStatement st : s.getImplicitCdrs()) {
                st.setIndex(++index);
            }
            for (AupStatement st : s.getManualCdrs()) {
                st.setIndex(++index);
            }
        }
        c.setLastUpdate(stamp());
        StoredPlan s = new StoredPlan();
        s.aup = c;
        s.groupId = groupId;
        plans.put(c.getUid(), s);
        return c.copy();
    }

    private static boolean overlaps(Period a, Period b) {
        return a.getStart().getTime() < b.getEnd().getTime() && b.getStart().getTime() < a.getEnd().getTime();
    }

    /** Deletes a plan in INTENT or DRAFT. */
    public synchronized void deleteAup(String uid) {
        StoredPlan s = requirePlan(uid);
        if (s.aup.getStatus() != AupStatus.INTENT && s.aup.getStatus() != AupStatus.DRAFT) {
            throw new IllegalStateException("A plan in status " + s.aup.getStatus() + " cannot be deleted: only INTENT and DRAFT plans can");
        }
        plans.remove(uid);
    }

    /**
     * Moves a plan one status step: up (INTENT to DRAFT to READY to RELEASED; refused when the validation for the
     * new status finds errors) or down (READY to DRAFT to INTENT). RELEASED is final.
     *
     * @return a copy of the plan with its new status and last update
     */
    public synchronized AbstractAup setAupStatus(String uid, AupStatus status) {
        StoredPlan s = requirePlan(uid);
        AupStatus from = s.aup.getStatus();
        if (status == null) {
            throw new IllegalArgumentException("No status given");
        }
        if (from == AupStatus.RELEASED) {
            throw new IllegalStateException("The plan " + uid + " is RELEASED: its status can no longer change");
        }
        if (Math.abs(status.ordinal() - from.ordinal()) != 1) {
            throw new IllegalStateException("The plan " + uid + " is " + from + ": it can go to "
                    + (from == AupStatus.INTENT ? "" : AupStatus.values()[from.ordinal() - 1] + " or ")
                    + AupStatus.values()[from.ordinal() + 1] + ", not to " + status);
        }
        if (status.ordinal() > from.ordinal()) {
            List<ValidationReportItem> errors = new ArrayList<>();
            for (ValidationReportItem i : validate(s.aup, status).getErrors()) {
                if (i.getClassification() != ValidationClassification.WARNING) {
                    errors.add(i);
                }
            }
            if (!errors.isEmpty()) {
                throw new IllegalStateException("The plan cannot become " + status + ": " + errors.size() + " error(s), first: "
                        + errors.get(0).getErrorMessage());
            }
        }
        s.aup.setStatus(status);
        s.aup.setLastUpdate(stamp());
        return s.aup.copy();
    }

    /**
     * Validates a plan for its next status (INTENT for DRAFT, DRAFT for READY, READY and RELEASED for RELEASED).
     * Each item refers to its statements by rank = AupStatement.getIndex(). Errors (ERROR): WEF not before TIL,
     * outside the validity or outside its state's slice, max FL not above min FL, unknown RSA or one not of the AMC,
     * overlapping allocations of one RSA (time and levels), unknown route portion, manual CDR the AMC may not open
     * (CDR2) or close (ATS/CDR1), a NIL plan with statements, and for READY or RELEASED any unconfirmed CDR or FUA
     * restriction. Warnings (WARNING): levels outside the RSA's or the portion's levels, an empty plan.
     */
    public synchronized ValidationReport validate(AbstractAup aup) {
        if (aup == null) {
            throw new IllegalArgumentException("No plan to validate");
        }
        AupStatus s = aup.getStatus() == null ? AupStatus.INTENT : aup.getStatus();
        return validate(aup, AupStatus.values()[Math.min(s.ordinal() + 1, AupStatus.RELEASED.ordinal())]);
    }

    private ValidationReport validate(AbstractAup aup, AupStatus target) {
        List<ValidationReportItem> items = new ArrayList<>();
        Unit amc = find(units, amcOf(aup));
        if (amc == null || amc.type != UnitType.AMC) {
            items.add(item(E_PLAN, ValidationClassification.ERROR, "The plan has no known AMC: " + label(amcOf(aup))));
        }
        Period v = aup.getValidity();
        boolean validity = v != null && v.getStart() != null && v.getEnd() != null && v.getStart().getTime() < v.getEnd().getTime();
        if (!validity) {
            items.add(item(E_PLAN, ValidationClassification.ERROR, "The plan validity must have a start before its end"));
        }
        boolean confirm = target.ordinal() >= AupStatus.READY.ordinal();
        List<RsaAllocation> allRsas = new ArrayList<>();
        int count = 0;
        for (AupState state : aup.getStates()) {
            for (RsaAllocation r : state.getRsas()) {
                count++;
                checkStatement(items, r, validity ? v : null, state.getValidity());
                checkRsa(items, r, amc);
                allRsas.add(r);
                if (confirm && r.getFuaRestrictions() != null) {
                    checkFuaConfirmed(items, r, r.getFuaRestrictions());
                }
            }
            for (CdrAllocation c : state.getImplicitCdrs()) {
                count++;
                checkStatement(items, c, validity ? v : null, state.getValidity());
                checkCdr(items, c, null);
                if (confirm && !c.getConfirmed()) {
                    items.add(item(E_NOT_CONFIRMED, ValidationClassification.ERROR, label(c) + ": not confirmed", c));
                }
            }
            for (CdrAllocation c : state.getManualCdrs()) {
                count++;
                checkStatement(items, c, validity ? v : null, state.getValidity());
                checkCdr(items, c, amc);
                if (confirm && !c.getConfirmed()) {
                    items.add(item(E_NOT_CONFIRMED, ValidationClassification.ERROR, label(c) + ": not confirmed", c));
                }
            }
        }
        for (int i = 0; i < allRsas.size(); i++) {
            for (int j = i + 1; j < allRsas.size(); j++) {
                RsaAllocation a = allRsas.get(i);
                RsaAllocation b = allRsas.get(j);
                if (a.getRsa() != null && a.getRsa().equals(b.getRsa()) && timesOk(a) && timesOk(b) && levelsOk(a.getFlRange())
                        && levelsOk(b.getFlRange()) && a.getStartTime().getTime() < b.getEndTime().getTime()
                        && b.getStartTime().getTime() < a.getEndTime().getTime()
                        && a.getFlRange().getMin().getValue() < b.getFlRange().getMax().getValue()
                        && b.getFlRange().getMin().getValue() < a.getFlRange().getMax().getValue()) {
                    items.add(item(E_OVERLAP, ValidationClassification.ERROR, label(a) + ": allocations overlap ("
                            + span(a) + " and " + span(b) + ")", a, b));
                }
            }
        }
        if (aup.getNihil() && count > 0) {
            items.add(item(E_NIL_NOT_EMPTY, ValidationClassification.ERROR, "A NIL plan must not contain allocations (" + count + " found)"));
        } else if (!aup.getNihil() && count == 0) {
            items.add(item(E_EMPTY, ValidationClassification.WARNING, "The plan allocates nothing (a NIL plan says so explicitly)"));
        }
        ValidationReport report = new ValidationReport();
        report.setErrors(items.toArray(new ValidationReportItem[0]));
        return report;
    }

    private static boolean timesOk(AupStatement s) {
        return s.getStartTime() != null && s.getEndTime() != null && s.getStartTime().getTime() < s.getEndTime().getTime();
    }

    private static boolean levelsOk(AltitudeRange r) {
        return r != null && r.getMin() != null && r.getMax() != null && r.getMax().getValue() > r.getMin().getValue();
    }

    private static String span(AupStatement s) {
        return format(s.getStartTime()) + "-" + format(s.getEndTime()) + " FL" + s.getFlRange();
    }

    /** Checks the period (against the validity and the slice when given) and the levels of a statement. */
    private void checkStatement(List<ValidationReportItem> items, AupStatement s, Period validity, Period slice) {
        if (!timesOk(s)) {
            items.add(item(E_PERIOD, ValidationClassification.ERROR, label(s) + ": WEF must be before TIL", s));
        } else if (validity != null && (s.getStartTime().getTime() < validity.getStart().getTime()
                || s.getEndTime().getTime() > validity.getEnd().getTime())) {
            items.add(item(E_OUTSIDE_VALIDITY, ValidationClassification.ERROR, label(s) + ": " + format(s.getStartTime()) + " - "
                    + format(s.getEndTime()) + " is outside the plan validity " + format(validity.getStart()) + " - "
                    + format(validity.getEnd()), s));
        } else if (slice != null && slice.getStart() != null && slice.getEnd() != null
                && (s.getStartTime().getTime() < slice.getStart().getTime() || s.getEndTime().getTime() > slice.getEnd().getTime())) {
            items.add(item(E_OUTSIDE_SLICE, ValidationClassification.ERROR, label(s) + ": must lie inside its data-release period "
                    + format(slice.getStart()) + " - " + format(slice.getEnd()) + " (it must not cross the AIRAC switch)", s));
        }
        if (!levelsOk(s.getFlRange())) {
            items.add(item(E_LEVELS, ValidationClassification.ERROR, label(s) + ": max FL must be above min FL", s));
        }
    }

    private void checkRsa(List<ValidationReportItem> items, RsaAllocation a, Unit amc) {
        Rsa r = find(rsas, a.getRsa());
        if (r == null) {
            items.add(item(E_UNKNOWN_RSA, ValidationClassification.ERROR, label(a) + ": unknown RSA", a));
        } else if (amc != null && !r.amc.equals(amc.bid)) {
            items.add(item(E_RSA_NOT_AVAILABLE, ValidationClassification.ERROR, label(a) + ": not an RSA of AMC " + amc.bid
                    + " (it belongs to " + r.amc + ")", a));
        } else if (levelsOk(a.getFlRange()) && (a.getFlRange().getMin().getValue() < r.min || a.getFlRange().getMax().getValue() > r.max)) {
            items.add(item(E_RSA_LEVELS, ValidationClassification.WARNING, label(a) + ": FL" + a.getFlRange()
                    + " goes beyond the levels of the RSA, FL" + range(r.min, r.max), a));
        }
    }

    /** @param manager the AMC that must be able to open/close the portion (manual CDRs), null for a linked CDR */
    private void checkCdr(List<ValidationReportItem> items, CdrAllocation c, Unit manager) {
        Portion p = portion(c);
        if (p == null) {
            items.add(item(E_UNKNOWN_PORTION, ValidationClassification.ERROR, label(c) + ": unknown route portion", c));
            return;
        }
        if (manager != null) {
            boolean opening = c.getCdrCategory() == CdrCategory.TWO;
            if (!p.amc.equals(manager.bid) || (opening ? !p.openable : !p.closable)) {
                items.add(item(E_NOT_MANAGEABLE, ValidationClassification.ERROR, label(c) + ": AMC " + manager.bid + " cannot "
                        + (opening ? "open" : "close") + " this portion", c));
            }
        }
        if (levelsOk(c.getFlRange()) && (c.getFlRange().getMin().getValue() < p.min || c.getFlRange().getMax().getValue() > p.max)) {
            items.add(item(E_CDR_LEVELS, ValidationClassification.WARNING, label(c) + ": FL" + c.getFlRange()
                    + " goes beyond the levels of the portion, FL" + range(p.min, p.max), c));
        }
    }

    private Portion portion(CdrAllocation c) {
        Ref route = find(routes, c.getRoute());
        Ref from = find(points, c.getFromPoint());
        Ref to = find(points, c.getToPoint());
        for (Portion p : portions) {
            if (route != null && from != null && to != null && p.route.equals(route.bid) && p.from.equals(from.bid) && p.to.equals(to.bid)) {
                return p;
            }
        }
        return null;
    }

    private void checkFuaConfirmed(List<ValidationReportItem> items, RsaAllocation r, FuaRestriction[] list) {
        for (FuaRestriction f : list) {
            if (!f.getConfirmed()) {
                items.add(item(E_NOT_CONFIRMED, ValidationClassification.ERROR, label(r) + ": FUA restriction "
                        + label(f.getFuaRestrictionOrGroup()) + " not confirmed", r));
            }
            checkFuaConfirmed(items, r, f.getChildren());
        }
    }

    private static String label(AupStatement s) {
        if (s instanceof RsaAllocation) {
            return "Area " + label(((RsaAllocation) s).getRsa());
        }
        CdrAllocation c = (CdrAllocation) s;
        return "Route " + label(c.getRoute()) + " " + label(c.getFromPoint()) + "-" + label(c.getToPoint());
    }

    private static ValidationReportItem item(int code, ValidationClassification cls, String message, AupStatement... refs) {
        ValidationReportItem i = new ValidationReportItem();
        i.setErrorCode(code);
        i.setClassification(cls);
        i.setErrorMessage(message);
        ValidationContextItem[] ranks = new ValidationContextItem[refs.length];
        for (int k = 0; k < refs.length; k++) {
            ranks[k] = new ValidationContextItem();
            ranks[k].setRank(refs[k].getIndex());
        }
        ValidationContext ctx = new ValidationContext();
        ctx.setItems(ranks);
        i.setErrorContexts(refs.length == 0 ? new ValidationContext[0] : new ValidationContext[] {ctx});
        return i;
    }

    // ------------------------------------------------------------------ repetitive plans

    /** @return copies of the AMC's repetitive statements (empty when it has none) */
    public synchronized List<RepetitiveStatement> loadRepetitives(UnitHeader amc) {
        Unit u = requireUnit(amc, UnitType.AMC);
        List<RepetitiveStatement> l = new ArrayList<>();
        for (RepetitiveStatement s : repetitives.getOrDefault(u.bid, new ArrayList<>())) {
            l.add(s.copy());
        }
        return l;
    }

    /**
     * Validates the AMC's complete new list of repetitive statements and, when it has no error, replaces the stored
     * list with copies of it. The statements' allocations are ranked 1, 2, ... in list order (the stored copies keep
     * these indexes; the caller's objects are not changed). Errors: applicability without time frame or day, time
     * frame WEF not before TIL, WEF not before TIL, max FL not above min FL, unknown RSA or one not of the AMC,
     * unknown route portion or one the AMC cannot open/close. Warnings: levels outside the RSA's or portion's
     * levels, duplicate statements.
     *
     * @return the report (errors mean nothing was saved)
     */
    public synchronized ValidationReport saveRepetitives(UnitHeader amc, List<? extends RepetitiveStatement> statements) {
        Unit u = requireUnit(amc, UnitType.AMC);
        if (statements == null) {
            throw new IllegalArgumentException("No repetitive statements given");
        }
        List<RepetitiveStatement> copies = new ArrayList<>();
        List<ValidationReportItem> items = new ArrayList<>();
        for (RepetitiveStatement s : statements) {
            RepetitiveStatement c = s.copy();
            AupStatement a = allocation(c);
            if (a == null) {
                throw new IllegalArgumentException("A repetitive statement has no allocation");
            }
            a.setIndex(copies.size() + 1);
            for (RepetitiveStatement earlier : copies) {
                if (earlier.equals(c)) {
                    items.add(item(E_DUPLICATE, ValidationClassification.WARNING, label(a) + ": the same repetitive statement is given twice",
                            allocation(earlier), a));
                }
            }
            copies.add(c);
            checkApplicability(items, c.getApplicability(), a);
            checkStatement(items, a, null, null);
            if (a instanceof RsaAllocation) {
                checkRsa(items, (RsaAllocation) a, u);
            } else {
                checkCdr(items, (CdrAllocation) a, u);
            }
        }
        ValidationReport report = new ValidationReport();
        report.setErrors(items.toArray(new ValidationReportItem[0]));
        if (items.stream().allMatch(i -> i.getClassification() == ValidationClassification.WARNING)) {
            repetitives.put(u.bid, copies);
        }
        return report;
    }

    private static AupStatement allocation(RepetitiveStatement s) {
        return s instanceof RepetitiveRsaAllocation ? ((RepetitiveRsaAllocation) s).getRsaAllocation()
                : ((RepetitiveCdrAllocation) s).getCdrAllocation();
    }

    private static void checkApplicability(List<ValidationReportItem> items, ExtSpecialDayTimeTable t, AupStatement a) {
        TimePattern p = t.getTimePattern();
        boolean days = p != null && (p.getDaysOfWeek() != null && p.getDaysOfWeek().length > 0
                || p.getSpecialDays() != null && p.getSpecialDays().length > 0);
        if (t.getTimeFrame() == null || !days) {
            items.add(item(E_APPLICABILITY, ValidationClassification.ERROR, label(a)
                    + ": the applicability needs a time frame and at least one day of the week or special day", a));
            return;
        }
        ExtendedDatesPair pair = t.getTimeFrame().getExtendedDatesPair();
        ExtendedDate wef = pair == null ? null : pair.getWef();
        ExtendedDate til = pair == null ? null : pair.getTil();
        if (wef != null && til != null && wef.getDiscriminant() == ExtendedDateType.Concrete
                && til.getDiscriminant() == ExtendedDateType.Concrete && wef.getConcrete().getTime() >= til.getConcrete().getTime()) {
            items.add(item(E_APPLICABILITY, ValidationClassification.ERROR, label(a) + ": the time frame WEF "
                    + format(wef.getConcrete()) + " must be before its TIL " + format(til.getConcrete()), a));
        }
    }

    // ------------------------------------------------------------------ next UUP times

    /** @return copies of the next UUP times, at most one per AUP day, in time order */
    public synchronized List<DateTime> getNextUupTimes() {
        List<DateTime> l = new ArrayList<>();
        for (DateTime t : nextUupTimes) {
            l.add(copy(t));
        }
        return l;
    }

    /** Sets the next UUP time of the AUP day (aupDayStart to aupDayStart) holding the time, replacing the previous one. */
    public synchronized void setNextUupTime(DateTime time) {
        if (time == null) {
            throw new IllegalArgumentException("No next UUP time given");
        }
        LocalDate day = aupDay(time);
        nextUupTimes.removeIf(t -> aupDay(t).equals(day));
        nextUupTimes.add(copy(time));
        nextUupTimes.sort(Comparator.comparingLong(DateTime::getTime));
    }

    private LocalDate aupDay(DateTime t) {
        return Instant.ofEpochMilli(t.getTime()).atOffset(ZoneOffset.UTC).minusHours(aupDayStart.getHour())
                .minusMinutes(aupDayStart.getMinute()).toLocalDate();
    }

    // ------------------------------------------------------------------ simulation groups

    /** @return copies of the simulation groups, in creation order (not the OPS pseudo-group) */
    public synchronized List<AupGroup> listAupGroups() {
        List<AupGroup> l = new ArrayList<>();
        for (AupGroup g : groups.values()) {
            l.add(copy(g));
        }
        return l;
    }

    /**
     * Creates (null id: a new id is given) or updates a simulation group. The name must be non-empty and unique, the
     * start time set.
     *
     * @return a copy of the stored group
     */
    public synchronized AupGroup saveAupGroup(AupGroup group) {
        if (group == null) {
            throw new IllegalArgumentException("No simulation group given");
        }
        String name = group.getName() == null ? "" : group.getName().trim();
        if (name.isEmpty()) {
            throw new IllegalArgumentException("A simulation group needs a name");
        }
        if (group.getStartTime() == null) {
            throw new IllegalArgumentException("The simulation group " + name + " needs a start time");
        }
        if (group.getAupGroupId() != null) {
            requireGroup(group.getAupGroupId());
        }
        for (AupGroup g : groups.values()) {
            if (g.getName().equalsIgnoreCase(name) && !g.getAupGroupId().equals(group.getAupGroupId())) {
                throw new IllegalArgumentException("A simulation group named " + g.getName() + " already exists");
            }
        }
        AupGroup c = copy(group);
        c.setName(name);
        if (c.getAupGroupId() == null) {
            c.setAupGroupId(String.format("GRP-%04d", ++groupCounter));
        }
        groups.put(c.getAupGroupId(), c);
        return copy(c);
    }

    /** Deletes a simulation group and its plans. */
    public synchronized void deleteAupGroup(AupGroup group) {
        if (group == null || group.getAupGroupId() == null) {
            throw new IllegalArgumentException("The OPS group cannot be deleted");
        }
        requireGroup(group.getAupGroupId());
        groups.remove(group.getAupGroupId());
        plans.values().removeIf(s -> group.getAupGroupId().equals(s.groupId));
    }

    /**
     * Sends a simulation group's plans of the given AMCs for simulation: each AMC must have a plan in the group; the
     * group's send time becomes now.
     *
     * @param amcUids the AMC uids (repeats allowed)
     * @return a copy of the updated group
     */
    public synchronized AupGroup sendAupGroup(AupGroup group, String[] amcUids) {
        if (group == null || group.getAupGroupId() == null) {
            throw new IllegalArgumentException("OPS plans cannot be sent for simulation");
        }
        AupGroup g = requireGroup(group.getAupGroupId());
        if (amcUids == null || amcUids.length == 0) {
            throw new IllegalArgumentException("No AMC to send for simulation");
        }
        for (String uid : amcUids) {
            Unit u = requireUnit(new UnitHeader(uid, null), UnitType.AMC);
            boolean has = plans.values().stream()
                    .anyMatch(s -> g.getAupGroupId().equals(s.groupId) && u.bid.equals(amcOf(s.aup).getBusinessId()));
            if (!has) {
                throw new IllegalStateException("AMC " + u.bid + " has no plan in the simulation group " + g.getName());
            }
        }
        g.setSendTime(new DateTime());
        return copy(g);
    }

    private AupGroup requireGroup(String id) {
        AupGroup g = groups.get(id);
        if (g == null) {
            throw new IllegalArgumentException("Unknown simulation group: " + id + " (deleted?)");
        }
        return g;
    }

    /** @return the id of the group, null for OPS; fails for an unknown group */
    private String groupId(AupGroup group) {
        if (group == null || group.getAupGroupId() == null) {
            return null;
        }
        return requireGroup(group.getAupGroupId()).getAupGroupId();
    }

    private static AupGroup copy(AupGroup g) {
        AupGroup c = new AupGroup();
        c.setAupGroupId(g.getAupGroupId());
        c.setName(g.getName());
        c.setNote(g.getNote());
        c.setStartTime(copy(g.getStartTime()));
        c.setSendTime(copy(g.getSendTime()));
        c.setGroupType(g.getGroupType());
        return c;
    }
}
