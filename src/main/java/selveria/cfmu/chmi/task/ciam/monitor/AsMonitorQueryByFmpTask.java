package selveria.cfmu.chmi.task.ciam.monitor;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.UnitType;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.chmi.ciam.model.AirspaceStatusMonitor;
import selveria.cfmu.chmi.ciam.model.AirspaceStatusMonitorResult;
import selveria.cfmu.chmi.controller.ciam.ASMonitorQueryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.server.CiamServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Airspace status monitor query by FMP: as {@link AsMonitorQueryByAmcTask}, with one row per FMP
 * (all of them when none is given) followed by the RSAs in its area, whatever AMC owns them; each
 * RSA follows the plans of its own AMC.
 */
public class AsMonitorQueryByFmpTask extends AbstractTask<ASMonitorQueryControllerStub> {

    private final Set<UnitHeader> fmps;
    private final Period period;
    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param fmps the queried FMPs, null for all
     * @param period the queried period
     * @param aupGroup the simulation group, null for OPS
     */
    public AsMonitorQueryByFmpTask(UsageContext context, Set<UnitHeader> fmps, Period period, AupGroup aupGroup) {
        super(context);
        this.fmps = fmps;
        this.period = period;
        this.aupGroup = aupGroup;
    }

    @Override
    protected void execute() throws Exception {
        AsMonitorQueryByAmcTask.checkPeriod(period);
        CiamServer server = CiamServer.getInstance();
        List<UnitHeader> units = AsMonitorQueryByAmcTask.sortedUnits(server, fmps, UnitType.FMP);
        List<AirspaceStatusMonitor> rows = new ArrayList<AirspaceStatusMonitor>();
        if (!units.isEmpty()) {
            // Maps RSA business id to AMC business id. An RSA listed by several AMCs keeps the
            // last AMC visited.
            Map<String, String> owners = new HashMap<String, String>();
            for (UnitHeader amc : server.getUnits(UnitType.AMC)) {
                for (RsaAllocation rsa : server.getAvailabilities(amc, period)) {
                    owners.put(AsMonitorQueryByAmcTask.bid(rsa.getRsa()), AsMonitorQueryByAmcTask.bid(amc));
                }
            }
            // All plans of the period are loaded once for every AMC, since an FMP's RSAs may
            // belong to any AMC.
            List<AupHeader> headers = server.queryAups(null, period, aupGroup);
            Map<String, List<AbstractAup>> plans = AsMonitorQueryByAmcTask.loadPlans(server, headers);
            for (UnitHeader fmp : units) {
                RsaAllocation[] rsas = server.getAvailabilities(fmp, period);
                // Owning AMCs of this FMP's RSAs, without duplicates; they pick the plans shown on
                // the FMP row.
                Set<String> amcs = new LinkedHashSet<String>();
                for (RsaAllocation rsa : rsas) {
                    String amc = owners.get(AsMonitorQueryByAmcTask.bid(rsa.getRsa()));
                    // An RSA with no known owner adds no plan.
                    if (amc != null) {
                        amcs.add(amc);
                    }
                }
                // owners makes each RSA follow the plans of its own AMC rather than the FMP's.
                rows.addAll(AsMonitorQueryByAmcTask.aggregate(fmp, AsMonitorQueryByAmcTask.headersOf(headers, amcs),
                        rsas, owners, plans, period));
            }
        }
        getControllerStub().queryCompleted(new AirspaceStatusMonitorResult(rows), DateHelper.createDateTime());
    }
}
