/*
 * Checks two static steps of UupCreationTask for a plan valid from 06:00 to 06:00 the next day.
 * getUupStart picks, from the UUP times, the one inside that plan, and a group with an id
 * overrides them with its own start. deriveUup copies the plan into a new INTENT Uup without uid
 * that starts at the given time: allocations ending before that time are dropped, those across it
 * are clipped, and the plan keeps its own allocations.
 */
package selveria.cfmu.chmi.task.ciam.uup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.AupState;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.ciam.Uup;

/**
 * Deriving a UUP: it starts at the next UUP time inside the plan (the group's start in a simulation group) and
 * keeps the plan's statements cut to its validity.
 */
public class UupCreationTaskTest {

    /**
     * Hours from midnight UTC of one day; 30 is 06:00 the next day.
     */
    private static long at(int hour) {
        return LocalDate.parse("2040-05-06").atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
                + hour * 3600000L;
    }

    private static RsaAllocation rsa(int from, int to) {
        RsaAllocation rsa = new RsaAllocation();
        rsa.setRsa(new AirspaceHeader("RSA-0101", "SVTSA11"));
        rsa.setStartTime(new DateTime(at(from)));
        rsa.setEndTime(new DateTime(at(to)));
        return rsa;
    }

    @Test
    public void uupStartsAtTheNextUupTimeAndKeepsTheRestOfThePlan() {
        Period day = PeriodHelper.createPeriod(at(6), at(30));
        DateTime noon = new DateTime(at(12));
        // -12 and 36 lie outside the plan, so noon is the only candidate.
        assertEquals(noon, UupCreationTask.getUupStart(day, null,
                Arrays.asList(new DateTime(at(-12)), noon, new DateTime(at(36)))));
        // A UUP time equal to the plan's start is not taken, so no start is found.
        assertNull(UupCreationTask.getUupStart(day, null, Collections.singletonList(new DateTime(at(6)))));
        AupGroup group = new AupGroup();
        group.setAupGroupId("GRP-1");
        group.setStartTime(new DateTime(at(18)));
        // The group's 18:00 start wins over the noon UUP time.
        assertEquals(new DateTime(at(18)), UupCreationTask.getUupStart(day, group, Arrays.asList(noon)));

        Aup aup = new Aup();
        aup.setValidity(day);
        aup.setStatus(AupStatus.RELEASED);
        aup.setRemark("base");
        AupState state = new AupState();
        state.setAmcId(new UnitHeader("UNIT-0001", "SVAMCN"));
        state.setValidity(PeriodHelper.createPeriod(at(6), at(30)));
        state.setRsas(new RsaAllocation[] {rsa(7, 9), rsa(10, 14), rsa(15, 16)});
        aup.setStates(new AupState[] {state});

        // From noon on, 07:00 to 09:00 ends before the start and is dropped, 10:00 to 14:00
        // becomes 12:00 to 14:00, and 15:00 to 16:00 is kept equal.
        Uup uup = UupCreationTask.deriveUup(aup, noon);
        assertEquals(PeriodHelper.createPeriod(at(12), at(30)), uup.getValidity());
        assertEquals(AupStatus.INTENT, uup.getStatus());
        assertNull(uup.getUid());
        assertEquals("base", uup.getRemark());
        RsaAllocation[] kept = uup.getStates()[0].getRsas();
        assertEquals(2, kept.length);
        assertEquals(at(12), kept[0].getStartTime().getTime());
        assertEquals(at(14), kept[0].getEndTime().getTime());
        assertEquals(rsa(15, 16), kept[1]);
        assertEquals("the plan is not changed", 3, aup.getStates()[0].getRsas().length);
    }
}
