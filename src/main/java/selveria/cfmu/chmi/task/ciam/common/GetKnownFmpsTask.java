package selveria.cfmu.chmi.task.ciam.common;

import java.util.LinkedHashSet;
import java.util.Set;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.UnitType;
import selveria.cfmu.chmi.controller.ciam.CiamQueryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Reads the FMPs known to the server and hands them to the query window, which lets the user choose his
 * preferred FMPs among them.
 */
public class GetKnownFmpsTask extends AbstractTask<CiamQueryControllerStub<?>> {

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param period the queried period (the server's units have no validity of their own: every unit qualifies)
     */
    public GetKnownFmpsTask(UsageContext context, Period period) {
        // The period is not kept, because every unit qualifies.
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // The LinkedHashSet drops duplicate units and keeps the server's order.
        Set<UnitHeader> fmps = new LinkedHashSet<UnitHeader>(CiamServer.getInstance().getUnits(UnitType.FMP));
        getControllerStub().updateKnownFmpList(fmps);
    }
}
