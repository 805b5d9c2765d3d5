/*
 * Checks a round trip through the AUP file. A plan holding an expanded area allocation, a TSA
 * allocation and a manual route allocation is exported to a temporary file, imported into a new
 * empty plan, and compared by its area, implicit-route and manual-route sets. A second test writes
 * a hand-made file with one good and two bad statement lines and checks what the import report
 * lists. Both tasks use a proxy controller that answers every File-returning call with the
 * temporary file. The import report reaches the test only through the shared reports list.
 */
package selveria.cfmu.chmi.task.ciam.aup.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.UnitType;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.ciam.model.ImportReport;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.ciam.AupEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.AltitudeRange;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupStatement;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.server.CiamServer;

/**
 * A plan exported to a file and imported into an empty plan gives back the same statements; a line that
 * cannot be imported is reported and the others are imported.
 */
public class AupExportImportTaskTest {

    private static final UsageContext CONTEXT = new UsageContext(CiamContext.Ciam).append(CiamContext.Aup);

    /**
     * 06:00 UTC on 2031-06-03 in epoch milliseconds. Every statement time in these tests is a
     * whole-hour offset from it.
     */
    private static final long START = LocalDate.of(2031, 6, 3).atTime(6, 0).toInstant(ZoneOffset.UTC).toEpochMilli();

    private static final long HOUR = 3600000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final CiamServer server = CiamServer.getInstance();

    /**
     * Import reports in the order they are displayed. importFile returns the last one or null, so
     * null means no report was displayed.
     */
    private final List<ImportReport> reports = new ArrayList<ImportReport>();

    /**
     * Any controller method that returns File gets the given file, which is how the export task
     * gets its target and the import task its source. Every other call returns null, and only
     * displayImportReport is recorded.
     */
    private AupEditionControllerStub stub(final File file) {
        return (AupEditionControllerStub) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AupEditionControllerStub.class}, (proxy, method, args) -> {
                    if (method.getName().equals("displayImportReport")) {
                        reports.add((ImportReport) args[0]);
                    }
                    return method.getReturnType() == File.class ? file : null;
                });
    }

    /**
     * Finds SVAMCN among the AMC units and throws at once if it is absent, so no plan is built for
     * a null unit.
     */
    private UnitHeader amc() {
        for (UnitHeader u : server.getUnits(UnitType.AMC)) {
            if (u.getBusinessId().equals("SVAMCN")) {
                return u;
            }
        }
        throw new IllegalStateException("no SVAMCN");
    }

    /**
     * A one-day INTENT plan with states for SVAMCN and no statements. Each call builds a new
     * object, so the exported plan and the imported plan share no state.
     */
    private AbstractAup emptyPlan() {
        Aup aup = new Aup();
        aup.setStatus(AupStatus.INTENT);
        aup.setValidity(PeriodHelper.createPeriod(START, START + DateUtil.DAY_MILLIS));
        aup.setStates(AupTaskUtil.createStates(amc(), aup.getValidity(), null));
        return aup;
    }

    /**
     * Sets the time window from hour offsets and the flight-level range. For example, from 2 and
     * to 6 give 08:00 to 12:00 UTC on START's day.
     */
    private static <T extends AupStatement> T timed(T s, int from, int to, int min, int max) {
        s.setStartTime(new DateTime(START + from * HOUR));
        s.setEndTime(new DateTime(START + to * HOUR));
        AltitudeRange fl = new AltitudeRange();
        fl.setMin(new Altitude(min));
        fl.setMax(new Altitude(max));
        s.setFlRange(fl);
        return s;
    }

    /**
     * Returns the availability whose area has the given business id, or throws if none does.
     */
    private RsaAllocation availability(RsaAllocation[] availabilities, String id) {
        for (RsaAllocation a : availabilities) {
            if (a.getRsa().getBusinessId().equals(id)) {
                return a;
            }
        }
        throw new IllegalStateException("no " + id);
    }

    /**
     * Imports file into aup against the given availabilities and returns the last displayed
     * report, or null if the task displayed none.
     */
    private ImportReport importFile(AbstractAup aup, RsaAllocation[] availabilities, File file) throws Exception {
        AupImportTask task = new AupImportTask(CONTEXT, aup, availabilities, "06:00", null);
        task.setControllerStub(stub(file));
        task.execute();
        return reports.isEmpty() ? null : reports.get(reports.size() - 1);
    }

    @Test
    public void exportThenImportGivesBackTheSameStatements() throws Exception {
        AbstractAup original = emptyPlan();
        RsaAllocation[] availabilities = server.getAvailabilities(amc(), original.getValidity());
        RsaAllocation range = timed(availability(availabilities, "SVD13").copy(), 2, 6, 10, 100);
        // The remark holds a comma and double quotes, so the round trip also covers free text that
        // contains the line's field separator.
        range.setRemark("north, \"hot\"");
        range.setFuaRestrictions(server.getDefaultFuaRestrictions(range.getRsa()));
        // One child of the first default FUA restriction is activated and confirmed, so a
        // non-default restriction state has to survive the file.
        range.getFuaRestrictions()[0].getChildren()[1].setActivate(true);
        range.getFuaRestrictions()[0].getChildren()[1].setConfirmed(true);
        // SVTSA12 runs from 13:00 to 15:00 UTC at levels 200 to 300 and is marked expandAbove.
        RsaAllocation tsa = timed(availability(availabilities, "SVTSA12").copy(), 7, 9, 200, 300);
        tsa.setExpandAbove(true);
        AupTaskUtil.addStatements(original, Arrays.asList(range, tsa), false);
        // Expansion runs after both areas are added and covers both of them. The implicit route
        // allocations compared at the end exist on the original only after this step.
        AupTaskUtil.expand(original, availabilities, Arrays.<AirspaceHeader>asList(range.getRsa(), tsa.getRsa()));
        CdrAllocation manual = null;
        // Takes the SV101 portion whose from-point is BORIX, or the last one if several match, and
        // times it from 16:00 to 02:00 the next day (06:00 plus 10 and plus 20 hours). manual
        // stays null if nothing matches.
        for (CdrAllocation p : server.getRoutePortions(new RouteHeader(null, "SV101"))) {
            if (p.getFromPoint().getBusinessId().equals("BORIX")) {
                manual = timed(p.copy(), 10, 20, 250, 300);
            }
        }
        manual.setConfirmed(true);
        manual.setRemark("open");
        AupTaskUtil.addStatements(original, Arrays.asList(manual), false);

        File file = folder.newFile("SVAMCN.AUP");
        AupExportTask export = new AupExportTask(CONTEXT, original, true, null, null);
        export.setControllerStub(stub(file));
        export.execute();
        AbstractAup imported = emptyPlan();
        // A null result means the import displayed no report, which the assertion message reads as
        // every line imported.
        assertNull("every line is imported", importFile(imported, availabilities, file));

        // Confirmation status is recomputed on both plans before they are compared, so both sides
        // go through the same derivation.
        CiamUtil.updateConfirmationStatus(original);
        CiamUtil.updateConfirmationStatus(imported);
        // Two RSAs are expected, SVD13 and SVTSA12, and two implicit route allocations come from
        // the expansion.
        assertEquals(2, CiamUtil.getAllRsas(imported).size());
        assertEquals(CiamUtil.getAllRsas(original), CiamUtil.getAllRsas(imported));
        assertEquals(2, CiamUtil.getAllImplicitCdrs(imported).size());
        assertEquals(CiamUtil.getAllImplicitCdrs(original), CiamUtil.getAllImplicitCdrs(imported));
        assertEquals(CiamUtil.getAllManualCdrs(original), CiamUtil.getAllManualCdrs(imported));
    }

    @Test
    public void importReportsTheLinesItCannotRead() throws Exception {
        File file = folder.newFile("bad.AUP");
        // Five lines: a comment, the plan header, a valid SVTSA11 line, a line for an area the
        // remark calls unknown, and a route line whose start time is 25:00.
        Files.write(file.toPath(), Arrays.asList("# test", "AUP,SVAMCN,2031-06-03 06:00,2031-06-04 06:00,INTENT,N,",
                "RSA,SVTSA11,AMA,08:00,10:00,060,100,,,fine", "RSA,SVNONE,AMA,08:00,10:00,060,100,,,unknown area",
                "CDR,SV102,ELGOR,FIRAX,CDR2,25:00,10:00,100,200,N,N,N,,bad time"), StandardCharsets.UTF_8);
        AbstractAup aup = emptyPlan();
        ImportReport report = importFile(aup, server.getAvailabilities(amc(), aup.getValidity()), file);

        assertEquals(2, report.getNotImportedStatements().size());
        assertEquals("4", report.getNotImportedStatements().get(0).getLineNumber());
        assertEquals("5", report.getNotImportedStatements().get(1).getLineNumber());
        assertEquals(1, CiamUtil.getAllRsas(aup).size());
        assertEquals(START + 2 * HOUR, CiamUtil.getAllRsas(aup).get(0).getStartTime().getTime());
    }
}
