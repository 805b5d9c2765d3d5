/*
 * Checks the static choosePredecessor on headers alone. For the INTENT UUP from 16:00, the DRAFT
 * UUP is skipped, yesterday's plan has already ended at 06:00, and of the released plans valid at
 * 16:00 the UUP from 10:00 starts latest. With only yesterday's plan and a later UUP to choose
 * from, the UUP from 10:00 gets none.
 */
package selveria.cfmu.chmi.task.ciam.uup;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;

/**
 * The predecessor of a UUP: the RELEASED plan of its AMC valid when it starts that starts last before it.
 */
public class CompareWithPredecessorTaskTest {

    /**
     * One hour in milliseconds; validities are hours counted from the epoch, so -18 lies before
     * it.
     */
    private static final long H = 3600000L;

    /**
     * Sets start and end on the validity that a new AupHeader already holds.
     */
    private static AupHeader plan(String uid, boolean uup, int from, int to, AupStatus status) {
        AupHeader h = new AupHeader();
        h.setUid(uid);
        h.setUpdate(uup);
        h.getValidity().setStart(from * H);
        h.getValidity().setEnd(to * H);
        h.setStatus(status);
        return h;
    }

    @Test
    public void predecessorIsTheLatestReleasedPlanBeforeTheUup() {
        AupHeader aup = plan("AUP-1", false, 6, 30, AupStatus.RELEASED);
        AupHeader uup10 = plan("UUP-1", true, 10, 30, AupStatus.RELEASED);
        AupHeader uup12Draft = plan("UUP-2", true, 12, 30, AupStatus.DRAFT);
        AupHeader uup16 = plan("UUP-3", true, 16, 30, AupStatus.INTENT);
        AupHeader yesterday = plan("AUP-0", false, -18, 6, AupStatus.RELEASED);

        assertSame(uup10, CompareWithPredecessorTask.choosePredecessor(uup16,
                Arrays.asList(yesterday, aup, uup10, uup12Draft, uup16)));
        assertSame(aup, CompareWithPredecessorTask.choosePredecessor(uup10, Arrays.asList(aup, uup10, uup16)));
        assertNull(CompareWithPredecessorTask.choosePredecessor(uup10, Arrays.asList(yesterday, uup16)));
    }
}
