// Stand-in for the host framework's AIRAC provider (selveria.cfmu.chmi.util): the data releases seen from the current one.
package selveria.cfmu.chmi.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.DataReleaseType;

/**
 * The accessible data releases and the current one, as handed to tasks by {@link AiracHelper#getProvider}.
 * Answers which release is in force at an instant and how a period splits at the AIRAC switch.
 */
public class AiracProvider {
    private final List<ChmiDataRelease> releases;
    private final ChmiDataRelease current;

    public AiracProvider(List<ChmiDataRelease> releases, ChmiDataRelease current) {
        this.releases = releases == null ? new ArrayList<ChmiDataRelease>() : new ArrayList<ChmiDataRelease>(releases);
        this.current = current;
    }

    /** @return the accessible releases (a copy) */
    public List<ChmiDataRelease> getDataReleases() {
        return Collections.unmodifiableList(releases);
    }

    /** @return the current (OPS) release */
    public ChmiDataRelease getCurrentDataRelease() {
        return current;
    }

    /** @return the release in force at the given time */
    public ChmiDataRelease getDataRelease(DateTime time) {
        return AiracHelper.getDataRelease(releases, time);
    }

    /** @return the AIRAC switch instant after the current release, or null */
    public DateTime getSwitchTime() {
        return AiracHelper.getSwitchTime(releases, current);
    }

    /** @return true when the AIRAC switch lies strictly inside the period */
    public boolean isAiracSwitch(Period period) {
        return AiracHelper.isAiracSwitch(releases, current, period);
    }

    /** @return the OPS (before the switch) or PREOPS (from the switch) part of the period, or null when empty */
    public Period getPeriodForDRType(Period period, DataReleaseType type) {
        return AiracHelper.getPeriodForDRType(releases, current, period, type);
    }

    /** @return the period cut at the AIRAC switch: one slice, or two when the switch lies inside */
    public List<Period> getSlices(Period period) {
        List<Period> slices = new ArrayList<Period>();
        if (isAiracSwitch(period)) {
            slices.add(getPeriodForDRType(period, DataReleaseType.OPS));
            slices.add(getPeriodForDRType(period, DataReleaseType.PREOPS));
        } else {
            slices.add(PeriodHelper.createPeriod(period.getStart(), period.getEnd()));
        }
        return slices;
    }
}
