/*
 * Checks AupCreationTask in FROM_REPETITIVES mode against the test server for unit SVAMCW. The
 * test saves three repetitive area statements built by repetitive and runs the task for one AUP
 * day from 06:00 to 06:00 UTC. A proxy controller stub catches the created AUP. The test then
 * checks which statements were kept, the days their times landed on, the CDR expansion, and the
 * uid.
 */
package selveria.cfmu.chmi.task.ciam.aup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.UnitType;
import selveria.cfmu.chmi.ciam.enumeration.AupCreationMode;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.ciam.AupCreationControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ExtSpecialDayTimeTable;
import selveria.cfmu.cua.domain.ExtendedDate;
import selveria.cfmu.cua.domain.ExtendedDatesPair;
import selveria.cfmu.cua.domain.ExtendedPeriod;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.TimePattern;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.common.ValidationReport;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Creating an AUP from the repetitives takes the statements that apply on the AUP day, with their times put
 * on that day.
 */
public class AupCreationTaskTest {

    private static long utc(LocalDate day, int hour) {
        // The given hour of the day as UTC epoch milliseconds; day 2031-05-13 at hour 8 gives
        // 2031-05-13T08:00Z.
        return day.atTime(hour, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    private static RepetitiveRsaAllocation repetitive(RsaAllocation template, DayOfWeek day, int from, int to) {
        // Copies the template so each statement has its own allocation.
        RsaAllocation rsa = template.copy();
        // The allocation's times sit on 2030-01-01; the test expects the task to keep their hours
        // and put them on the AUP day.
        rsa.setStartTime(new DateTime(utc(LocalDate.of(2030, 1, 1), from)));
        // When to is not after from, the end falls on the next day, so 22 to 2 runs from 22:00 to
        // 02:00 on 2030-01-02.
        rsa.setEndTime(new DateTime(utc(LocalDate.of(2030, 1, to > from ? 1 : 2), to)));
        ExtendedDatesPair pair = new ExtendedDatesPair();
        pair.setWef(new ExtendedDate());
        // The applicability covers 2031, which contains the AUP day 2031-05-13, and repeats on the
        // single given weekday.
        pair.getWef().setConcrete(new DateTime(utc(LocalDate.of(2031, 1, 1), 0)));
        pair.setTil(new ExtendedDate());
        pair.getTil().setConcrete(new DateTime(utc(LocalDate.of(2031, 12, 31), 0)));
        ExtendedPeriod frame = new ExtendedPeriod();
        frame.setExtendedDatesPair(pair);
        TimePattern pattern = new TimePattern();
        pattern.setDaysOfWeek(new DayOfWeek[] {day});
        ExtSpecialDayTimeTable applicability = new ExtSpecialDayTimeTable();
        applicability.setTimeFrame(frame);
        applicability.setTimePattern(pattern);
        RepetitiveRsaAllocation repetitive = new RepetitiveRsaAllocation();
        repetitive.setRsaAllocation(rsa);
        repetitive.setApplicability(applicability);
        return repetitive;
    }

    @Test
    public void fromRepetitivesKeepsTheStatementsOfTheAupDay() throws Exception {
        CiamServer server = CiamServer.getInstance();
        UnitHeader amc = null;
        // amc stays null if SVAMCW is missing, and the test then fails with an exception.
        for (UnitHeader u : server.getUnits(UnitType.AMC)) {
            if (u.getBusinessId().equals("SVAMCW")) {
                amc = u;
            }
        }
        LocalDate day = LocalDate.of(2031, 5, 13);
        // The unit's first availability serves as the template area.
        RsaAllocation template = server.getAvailabilities(amc, null)[0];
        // Statements: the AUP day's weekday 08-10, the following weekday 11-12, and the AUP day's
        // weekday 22-02; only the first and third belong to the AUP day.
        ValidationReport report = server.saveRepetitives(amc, Arrays.asList(
                repetitive(template, day.getDayOfWeek(), 8, 10), repetitive(template, day.getDayOfWeek().plus(1), 11, 12),
                repetitive(template, day.getDayOfWeek(), 22, 2)));
        assertFalse(CiamUtil.isErrors(report));

        final List<EditableAup> created = new ArrayList<EditableAup>();
        // The AUP day runs from 06:00 on the day to 06:00 the next day.
        Period period = PeriodHelper.createPeriod(utc(day, 6), utc(day, 6) + DateUtil.DAY_MILLIS);
        AupCreationTask task = new AupCreationTask(new UsageContext(CiamContext.Ciam).append(CiamContext.Aup), amc,
                period, AupCreationMode.FROM_REPETITIVES, null);
        // The proxy records each aupCreated argument and answers every call with null, or with -1
        // where an int is returned, since a proxy cannot return null for a primitive.
        task.setControllerStub((AupCreationControllerStub) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AupCreationControllerStub.class}, (proxy, method, args) -> {
                    if (method.getName().equals("aupCreated")) {
                        created.add((EditableAup) args[0]);
                    }
                    return (method.getReturnType() == int.class) ? -1 : null;
                }));
        task.execute();

        // One AUP is created for the one unit.
        assertEquals(1, created.size());
        List<RsaAllocation> rsas = CiamUtil.getAllRsas(created.get(0).getAup());
        assertEquals("the statement of the next day is left out", 2, rsas.size());
        assertEquals(utc(day, 8), rsas.get(0).getStartTime().getTime());
        assertEquals(utc(day, 10), rsas.get(0).getEndTime().getTime());
        // The 22-02 statement starts at 22:00 on the day; its end, 02:00, is before the 06:00 day
        // start, so it lands on 2031-05-14.
        assertEquals("a time before the AUP day start falls on the next day", utc(day.plusDays(1), 2),
                rsas.get(1).getEndTime().getTime());
        assertTrue("the CDRs of the allocated area are expanded",
                CiamUtil.getAllImplicitCdrs(created.get(0).getAup()).size() > 0);
        // The created AUP carries a uid.
        assertTrue(created.get(0).getAup().getUid() != null);
    }
}
