package selveria.cfmu.chmi.task.ciam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.controller.ciam.AupEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Plots a plan on the map under the name "AUP-" or "UUP-" followed by its AMC: the availabilities of the AMC
 * over the plan validity (fetched again), the allocated areas and the given merged CDRs. The map then
 * raises its "plotted" event, by which the editor keeps the map proxy; the task makes no callback. Without a
 * map the task ends FINISHED_ERROR.
 */
public class AupRetrieveAvailabilitiesToPlotTask extends AbstractTask<AupEditionControllerStub> {

    private final List<CdrAllocation> mergedCdrs;

    private final UnitHeader amc;

    private final EditableAup editedAup;

    private final MapApplicationControllerStub map;

    private final MonitorPaintProvider paintProvider;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param mergedCdrs the merged CDR allocations of the plan
     * @param amc the AMC of the plan
     * @param editedAup the plan
     * @param map the map application, may be null
     * @param paintProvider the colours
     */
    public AupRetrieveAvailabilitiesToPlotTask(UsageContext context, List<CdrAllocation> mergedCdrs,
            UnitHeader amc, EditableAup editedAup, MapApplicationControllerStub map,
            MonitorPaintProvider paintProvider) {
        super(context);
        // A null list plots no CDRs. The copy keeps later changes to the caller's list out of the
        // plot.
        this.mergedCdrs = (mergedCdrs == null) ? new ArrayList<CdrAllocation>()
                : new ArrayList<CdrAllocation>(mergedCdrs);
        this.amc = amc;
        this.editedAup = editedAup;
        this.map = map;
        this.paintProvider = paintProvider;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // A missing map application and a map application without a component both end the task
        // FINISHED_ERROR through the exception below.
        final MapComponent component = (map == null) ? null : map.getMapComponent(getContext());
        if (component == null) {
            throw new IllegalStateException("There is no map to plot on");
        }
        // Checked after the map, so with neither a map nor a plan the error names the map.
        if (editedAup == null || editedAup.getAup() == null || amc == null) {
            throw new IllegalStateException("No plan to plot");
        }
        AbstractAup aup = editedAup.getAup();
        // The plot takes availabilities, RSA allocations and CDR allocations mixed in one list.
        final List<Object> content = new ArrayList<Object>();
        // Availabilities are fetched from the server on every run, over the plan validity, and
        // added as returned.
        for (RsaAllocation availability : CiamServer.getInstance().getAvailabilities(amc, aup.getValidity())) {
            content.add(availability);
        }
        // The plan's RSA allocations are added as copies, not as the objects the editor keeps
        // changing.
        for (RsaAllocation rsa : CiamUtil.getAllRsas(aup)) {
            content.add(rsa.copy());
        }
        // The merged CDRs are copied again, because the list copy made in the constructor shares
        // its elements with the caller.
        for (CdrAllocation cdr : mergedCdrs) {
            content.add(cdr.copy());
        }
        // Only an Aup is named "AUP-"; any other AbstractAup is named "UUP-". For example, an AMC
        // with business id X gives "AUP-X" or "UUP-X".
        final String name = ((aup instanceof Aup) ? "AUP-" : "UUP-") + EnvObjectHeaderHelper.getBusinessId(amc);
        // the map tells its listeners (the editors) on the thread it is called from
        onEdt(new Callable<Void>() {
            public Void call() {
                component.plot(name, content, paintProvider);
                return null;
            }
        });
    }
}
