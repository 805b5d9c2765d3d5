package selveria.cfmu.chmi.task.ciam.aup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.UnitType;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.chmi.ciam.model.AupQueryResult;
import selveria.cfmu.chmi.controller.ciam.AupQueryControllerStub;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Queries the AUPs and UUPs of AMCs over a period and hands the result to the AUP query window: the plans
 * found, and the queried AMCs that have no AUP (UUPs do not count) overlapping the period.
 */
public class AupQueryByAmcTask extends AbstractTask<AupQueryControllerStub> {

    private final ChmiDataRelease dataRelease;

    private final Set<UnitHeader> amcs;

    private final Period period;

    private final boolean allAmcs;

    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param dataRelease the current data release
     * @param amcs the queried AMCs, null for all AMCs
     * @param period the query period
     * @param allAmcs true when every AMC is queried
     * @param aupGroup the simulation group, null for operations
     */
    public AupQueryByAmcTask(UsageContext context, ChmiDataRelease dataRelease, Set<UnitHeader> amcs,
            Period period, boolean allAmcs, AupGroup aupGroup) {
        super(context);
        this.dataRelease = dataRelease;
        // LinkedHashSet keeps the caller's order, so the list of AMCs without an AUP follows it.
        // Null stays null and means all AMCs.
        this.amcs = (amcs == null) ? null : new LinkedHashSet<UnitHeader>(amcs);
        this.period = period;
        this.allAmcs = allAmcs;
        this.aupGroup = aupGroup;
    }

    /**
     * @return the data release current when the query was asked
     */
    public ChmiDataRelease getDataRelease() {
        return dataRelease;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Checked before any server call. The start and the end are both required.
        if (period == null || period.getStart() == null || period.getEnd() == null) {
            throw new IllegalArgumentException("No query period given");
        }
        CiamServer server = CiamServer.getInstance();
        // Null asks the server for every AMC. allAmcs overrides any set that was given.
        Set<UnitHeader> queried = (allAmcs || amcs == null) ? null : amcs;
        List<AupHeader> aups = new ArrayList<AupHeader>(server.queryAups(queried, period, aupGroup));

        // AMCs are matched by uid or by business id (a header may carry only one of them)
        Set<String> withAup = new HashSet<String>();
        for (AupHeader header : aups) {
            // UUP headers (getUpdate true) are skipped, so an AMC with only UUPs in the period is
            // still listed as having no AUP. Headers without an AMC are skipped too.
            if (!header.getUpdate() && header.getAmcId() != null) {
                // The prefixes keep uids and business ids apart, so a uid equal to some business
                // id never matches. A null value is stored as "uid:null" or "bid:null" but never
                // looked up, because the tests below require non-null values.
                withAup.add("uid:" + header.getAmcId().getUid());
                withAup.add("bid:" + EnvObjectHeaderHelper.getBusinessId(header.getAmcId()));
            }
        }
        List<UnitHeader> missing = new ArrayList<UnitHeader>();
        // When all AMCs are queried, every AMC unit from the server is checked.
        for (UnitHeader amc : (queried == null) ? server.getUnits(UnitType.AMC) : queried) {
            boolean found = (amc.getUid() != null && withAup.contains("uid:" + amc.getUid()))
                    || (amc.getBusinessId() != null && withAup.contains("bid:" + amc.getBusinessId()));
            if (!found) {
                missing.add(amc);
            }
        }
        getControllerStub().queryCompleted(new AupQueryResult(aups, missing), new DateTime());
    }
}
