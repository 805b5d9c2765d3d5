// Stand-in for the host framework's AIRAC helper (selveria.cfmu.chmi.util): data releases by their AIRAC effective date.
package selveria.cfmu.chmi.util;

import java.util.List;

import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.DataReleaseType;

/**
 * Data release arithmetic. A release is in force from its release date (the AIRAC effective date,
 * {@code getMdr().getReleaseId().getReleaseDate()}) until the next release's date. The AIRAC switch seen from the
 * current release is the date of the first release after it: the part of a period before it is OPS, the part from
 * it on is PREOPS.
 */
public final class AiracHelper {

    private AiracHelper() {
    }

    static long releaseTime(ChmiDataRelease release) {
        return release.getMdr().getReleaseId().getReleaseDate().getTime();
    }

    /** @return the release in force at the given time (the latest starting at or before it; the earliest if none) */
    public static ChmiDataRelease getDataRelease(List<ChmiDataRelease> releases, DateTime time) {
        ChmiDataRelease best = null;
        ChmiDataRelease earliest = null;
        for (ChmiDataRelease r : releases) {
            long start = releaseTime(r);
            if (earliest == null || start < releaseTime(earliest)) {
                earliest = r;
            }
            if (start <= time.getTime() && (best == null || start > releaseTime(best))) {
                best = r;
            }
        }
        return best != null ? best : earliest;
    }

    /** @return the start of the first release after the current one, or null when there is none */
    static DateTime getSwitchTime(List<ChmiDataRelease> releases, ChmiDataRelease current) {
        if (current == null) {
            return null;
        }
        long currentStart = releaseTime(current);
        ChmiDataRelease next = null;
        for (ChmiDataRelease r : releases) {
            long start = releaseTime(r);
            if (start > currentStart && (next == null || start < releaseTime(next))) {
                next = r;
            }
        }
        return next == null ? null : next.getMdr().getReleaseId().getReleaseDate();
    }

    /** @return true when the AIRAC switch after the current release lies strictly inside the period */
    public static boolean isAiracSwitch(List<ChmiDataRelease> releases, ChmiDataRelease current, Period period) {
        DateTime sw = getSwitchTime(releases, current);
        return sw != null && period.getStart().getTime() < sw.getTime() && sw.getTime() < period.getEnd().getTime();
    }

    /**
     * @return for OPS the part of the period before the AIRAC switch, for PREOPS the part from the switch on
     *         (a new Period), or null when that part is empty
     */
    public static Period getPeriodForDRType(List<ChmiDataRelease> releases, ChmiDataRelease current, Period period,
            DataReleaseType type) {
        DateTime sw = getSwitchTime(releases, current);
        long start = period.getStart().getTime();
        long end = period.getEnd().getTime();
        long cut = sw == null ? Long.MAX_VALUE : sw.getTime();
        long from = type == DataReleaseType.PREOPS ? Math.max(start, cut) : start;
        long to = type == DataReleaseType.PREOPS ? end : Math.min(end, cut);
        return from < to ? PeriodHelper.createPeriod(from, to) : null;
    }

    /** @return the AIRAC provider handed to the AUP tasks */
    public static AiracProvider getProvider(List<ChmiDataRelease> releases, ChmiDataRelease current) {
        return new AiracProvider(releases, current);
    }
}
