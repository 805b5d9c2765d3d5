/*
 * Checks RepSaveTask on the repetitive statements of one AMC in the shared CiamServer. The test
 * loads the stored statements, adds one without applicability and runs the task: the task must
 * call only displayValidationReport, throw IllegalStateException and leave the stored list
 * unchanged. Once applicability is set, a second run of the same task calls displayRepetitives
 * with the container grown by one. The finally block writes the loaded list back, so the store
 * ends as it started even after the successful save.
 */
package selveria.cfmu.chmi.task.ciam.rep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.ciam.RepEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.ExtSpecialDayTimeTable;
import selveria.cfmu.cua.domain.ExtendedDate;
import selveria.cfmu.cua.domain.ExtendedDatesPair;
import selveria.cfmu.cua.domain.ExtendedPeriod;
import selveria.cfmu.cua.domain.TimePattern;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.server.CiamServer;

import java.lang.reflect.Proxy;
import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Saving repetitives: errors keep the saved data and show the report.
 */
public class RepTasksTest {

    /**
     * The AMC whose stored repetitives the test changes and then restores.
     */
    private final UnitHeader amc = new UnitHeader("UNIT-0003", "SVAMCW");
    private final List<String> calls = new ArrayList<String>();
    private final List<Object[]> args = new ArrayList<Object[]>();

    /**
     * Each call on the proxy appends its method name to calls and its argument array to args at
     * the same index; every method returns null.
     */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            calls.add(m.getName());
            args.add(a);
            return null;
        }));
    }

    @Test
    public void saveWithErrorsShowsTheReportAndKeepsTheSavedData() throws Exception {
        CiamServer server = CiamServer.getInstance();
        List<RepetitiveStatement> saved = server.loadRepetitives(amc);
        RepetitiveRsaAllocation statement = new RepetitiveRsaAllocation();
        // Takes the first availability of the AMC on the task's template day, so the AMC needs at
        // least one.
        statement.setRsaAllocation(server.getAvailabilities(amc, RepAddRepRsaTask.getTemplateDay())[0]);
        RepetitiveContainer container = new RepetitiveContainer(amc, saved);
        container.addNewRepetitive(statement);
        RepSaveTask task = new RepSaveTask(new UsageContext(CiamContext.Rep), amc, container, null);
        task.setControllerStub(recorder(RepEditionControllerStub.class));
        try {
            task.execute();
            fail("a statement without applicability must not be saved");
        } catch (IllegalStateException expected) {
            assertEquals(Arrays.asList("displayValidationReport"), calls);
            assertEquals(saved, server.loadRepetitives(amc));
        }

        // Only the names are cleared; args keeps growing, which is why its last entry is read
        // below.
        calls.clear();
        statement.setApplicability(weekdays());
        try {
            task.execute();
            assertEquals(Arrays.asList("displayRepetitives"), calls);
            RepetitiveContainer shown = (RepetitiveContainer) args.get(args.size() - 1)[0];
            assertEquals(saved.size() + 1, shown.getVisibleRepetitives().size());
            // The second argument of displayRepetitives must be Boolean.FALSE.
            assertEquals(Boolean.FALSE, args.get(args.size() - 1)[1]);
        } finally {
            server.saveRepetitives(amc, saved);
        }
    }

    /**
     * Builds an applicability with a concrete frame between the two instants below and a pattern
     * of Monday, Tuesday and Wednesday; with it set, the second save succeeds.
     */
    private static ExtSpecialDayTimeTable weekdays() {
        ExtendedDatesPair pair = new ExtendedDatesPair();
        pair.setWef(new ExtendedDate());
        pair.getWef().setConcrete(DateHelper.createDateTime(1893456000000L)); // 2030-01-01
        pair.setTil(new ExtendedDate());
        pair.getTil().setConcrete(DateHelper.createDateTime(1924992000000L)); // 2031-01-01
        ExtendedPeriod frame = new ExtendedPeriod();
        frame.setExtendedDatesPair(pair);
        TimePattern pattern = new TimePattern();
        pattern.setDaysOfWeek(new DayOfWeek[] {DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY});
        ExtSpecialDayTimeTable table = new ExtSpecialDayTimeTable();
        table.setTimeFrame(frame);
        table.setTimePattern(pattern);
        return table;
    }
}
