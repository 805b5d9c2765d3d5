// Stand-in for the host framework's AIRAC provider (selveria.cfmu.chmi.util): the data releases seen from the current one.
package selveria.cfmu.chmi.util;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.DataReleaseType;

/**
 * The accessible data releases and the current one, as handed to tasks by {@link AiracHelper#getProvider}.
 * Tells how a period splits at the AIRAC switch.
 */
public class AiracProvider {
    private final List<ChmiDataRelease> releases;
    private final ChmiDataRelease current;

    public AiracProvider(List<ChmiDataRelease> releases, ChmiDataRelease current) {
        this.releases = releases == null ? new ArrayList<ChmiDataRelease>() : new ArrayList<ChmiDataRelease>(releases);
        this.current = current;
    }

    /** @return the period cut at the AIRAC switch: one slice, or two when the switch lies inside */
    public List<Period> getSlices(Period period) {
        List<Period> slices = new ArrayList<Period>();
        if (AiracHelper.isAiracSwitch(releases, current, period)) {
            slices.add(AiracHelper.getPeriodForDRType(releases, current, period, DataReleaseType.OPS));
            slices.add(AiracHelper.getPeriodForDRType(releases, current, period, DataReleaseType.PREOPS));
        } else {
            slices.add(PeriodHelper.createPeriod(period.getStart(), period.getEnd()));
        }
        return slices;
    }
}
