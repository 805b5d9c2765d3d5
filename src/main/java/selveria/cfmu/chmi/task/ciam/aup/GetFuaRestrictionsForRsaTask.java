package selveria.cfmu.chmi.task.ciam.aup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.chmi.controller.ciam.AupEditionControllerStub;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Sets the default FUA restrictions of RSAs on the RSA allocations (or availabilities) themselves, with the given
 * confirmed flag.
 * <ul>
 * <li>For a list of RSAs (the NAM availabilities of a plan, one task per data release when the plan crosses an
 * AIRAC switch, so two may run at once): the defaults are merged by restriction id into those already set, a
 * restriction already there being kept.</li>
 * <li>For one RSA ("update to default"): the defaults replace the restrictions.</li>
 * </ul>
 * The server is asked off the Swing thread; the changes are made on it, so two tasks never interleave. With
 * performEdition the edition is then performed; otherwise the controller refreshes its tables when the task ends.
 */
public class GetFuaRestrictionsForRsaTask extends AbstractTask<AupEditionControllerStub> {

    private final Period period;

    private final List<RsaAllocation> rsas;

    private final boolean merge;

    private final boolean confirmed;

    private final boolean performEdition;

    /**
     * Creates the task for RSAs over a period (merging).
     *
     * @param context the usage context
     * @param dataRelease the data release in force over the period (the server keeps one set of restrictions)
     * @param period the period (part of the plan validity); RSAs whose times lie outside it are left alone
     * @param rsas the RSA allocations or availabilities (changed in place)
     * @param confirmed the confirmed flag of the restrictions set
     * @param performEdition true to perform the edition afterwards
     */
    public GetFuaRestrictionsForRsaTask(UsageContext context, ChmiDataRelease dataRelease, Period period,
            List<RsaAllocation> rsas, boolean confirmed, boolean performEdition) {
        super(context);
        this.period = period;
        // The list is copied, so later changes by the caller to the list do not change what this
        // task goes through; the allocations themselves are shared and changed in place.
        this.rsas = new ArrayList<RsaAllocation>(rsas);
        this.merge = true;
        this.confirmed = confirmed;
        this.performEdition = performEdition;
    }

    /**
     * Creates the task for one RSA (replacing).
     *
     * @param context the usage context
     * @param dataRelease the data release in force at the allocation start (the server keeps one set of restrictions)
     * @param rsa the RSA allocation or availability (changed in place)
     * @param confirmed the confirmed flag of the restrictions set
     * @param performEdition true to perform the edition afterwards
     */
    public GetFuaRestrictionsForRsaTask(UsageContext context, ChmiDataRelease dataRelease, RsaAllocation rsa,
            boolean confirmed, boolean performEdition) {
        super(context);
        // With no period, inPeriod accepts every allocation.
        this.period = null;
        // A null allocation is passed through here and skipped in execute.
        this.rsas = Collections.singletonList(rsa);
        this.merge = false;
        this.confirmed = confirmed;
        this.performEdition = performEdition;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        final List<RsaAllocation> targets = new ArrayList<RsaAllocation>();
        final List<FuaRestriction[]> defaults = new ArrayList<FuaRestriction[]>();
        for (RsaAllocation rsa : rsas) {
            // Null allocations and those without an RSA are skipped. The server is asked once for
            // each remaining allocation, on this task's thread.
            if (rsa != null && rsa.getRsa() != null && inPeriod(rsa)) {
                FuaRestriction[] list = CiamServer.getInstance().getDefaultFuaRestrictions(rsa.getRsa());
                // The confirmed flag is set before the lists are handed to the Swing thread, so
                // only the assignment happens there.
                AupConfirmFuaRsTask.setConfirmed(list, confirmed);
                targets.add(rsa);
                defaults.add(list);
            }
        }
        // targets and defaults are filled together, so index i of one matches index i of the
        // other.
        onEdt(() -> {
            for (int i = 0; i < targets.size(); i++) {
                RsaAllocation rsa = targets.get(i);
                FuaRestriction[] list = defaults.get(i);
                // Merging keeps every restriction already set; replacing drops them for the
                // defaults.
                rsa.setFuaRestrictions(merge ? merge(rsa.getFuaRestrictions(), list) : list);
            }
            return null;
        });
        // Runs after onEdt has returned, so the edition sees the new restrictions.
        if (performEdition) {
            getControllerStub().editionPerformed();
        }
    }

    private boolean inPeriod(RsaAllocation rsa) {
        // A missing bound on either side counts as overlapping, so such an RSA is updated.
        if (period == null || period.getStart() == null || period.getEnd() == null || rsa.getStartTime() == null
                || rsa.getEndTime() == null) {
            return true;
        }
        // The overlap is half-open. An allocation from 10:00 to 12:00 and a period from 12:00 to
        // 18:00 fail the second test (12:00 < 12:00 is false), so an allocation ending where the
        // period starts is left alone.
        return rsa.getStartTime().getTime() < period.getEnd().getTime()
                && period.getStart().getTime() < rsa.getEndTime().getTime();
    }

    /**
     * @return the current restrictions followed by the defaults whose id is not among them (current null: defaults)
     */
    static FuaRestriction[] merge(FuaRestriction[] current, FuaRestriction[] defaults) {
        // The defaults array itself is returned, not a copy.
        if (current == null) {
            return defaults;
        }
        List<FuaRestriction> merged = new ArrayList<FuaRestriction>();
        List<EnvObjectHeader> ids = new ArrayList<EnvObjectHeader>();
        for (FuaRestriction r : current) {
            merged.add(r);
            // Duplicate ids within the current restrictions are all kept as they were.
            ids.add(r.getFuaRestrictionOrGroup());
        }
        for (FuaRestriction r : defaults) {
            if (!ids.contains(r.getFuaRestrictionOrGroup())) {
                merged.add(r);
                // The id is recorded, so a later default with the same id is dropped. For example,
                // current [A, B] and defaults [B, C] give [A, B, C], with B taken from current.
                ids.add(r.getFuaRestrictionOrGroup());
            }
        }
        return merged.toArray(new FuaRestriction[0]);
    }
}
