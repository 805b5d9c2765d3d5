package selveria.cfmu.chmi.task.ciam.simulations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import selveria.cfmu.airspace.iem.fua.AUPType;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.controller.ciam.simulations.CreateAupGroupControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.query.SendAupToAmeTask;
import selveria.cfmu.chmi.task.ciam.query.ViewAupTask;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.AupStatement;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Creates a simulation group from a reference (OPS or another group): an AUP group (BASELINE) copies the
 * reference's AUPs of the reference AUP day, a UUP group (UPDATE) copies its AUPs and UUPs of that day. The copies
 * are moved to the target AUP day (every time shifted by the same whole days), keep their content and take their
 * status again (INTENT, DRAFT, READY or RELEASED). The group starts at the target start. A copy that cannot take its
 * status back is reported as a warning; a copy that cannot be saved undoes the whole creation.
 */
public class CreateAupGroupTask extends AbstractTask<CreateAupGroupControllerStub> {

    private final AupGroup reference;

    private final String name;

    private final String note;

    private final DateTime referenceStart;

    private final DateTime targetStart;

    private final boolean isAupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param manager the edition manager (not used: the dialog hands the new list to the group list window)
     * @param accessManager the rights of the user
     * @param reference the reference group, OPS when null or without id
     * @param name the name of the new group
     * @param note the note of the new group
     * @param referenceStart a time of the reference AUP day (its start)
     * @param targetStart the start of the new group (its AUP day receives the copies)
     * @param isAupGroup true for an AUP group (BASELINE), false for a UUP group (UPDATE)
     */
    public CreateAupGroupTask(UsageContext context, CiamEditionControllerStub manager, CiamAccessManager accessManager,
            AupGroup reference, String name, String note, DateTime referenceStart, DateTime targetStart,
            boolean isAupGroup) {
        super(context);
        this.reference = reference;
        this.name = name;
        this.note = note;
        this.referenceStart = referenceStart;
        this.targetStart = targetStart;
        this.isAupGroup = isAupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Checked before anything is created on the server, so bad input leaves no empty group
        // behind.
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("Please give the new group a name");
        }
        if (referenceStart == null || targetStart == null) {
            throw new IllegalArgumentException("Please give the reference start and the target start");
        }
        CiamServer server = CiamServer.getInstance();
        AupGroup group = new AupGroup();
        group.setName(name.trim());
        group.setNote(note == null ? "" : note);
        // A new DateTime, so the group does not share the caller's instance.
        group.setStartTime(new DateTime(targetStart.getTime()));
        group.setGroupType(isAupGroup ? AUPType.BASELINE : AUPType.UPDATE);
        // The group is saved first and the returned one is kept: the copies are saved into it, and
        // the rollback deletes it.
        group = server.saveAupGroup(group);

        // The shift is the difference of two AUP day starts, so it is always whole days. A target
        // day three days after the reference gives shift = 3 × DAY_MILLIS.
        long refDayStart = getAupDayStart(referenceStart);
        long shift = getAupDayStart(targetStart) - refDayStart;
        // A reference without an id stands for OPS, which the server query takes as null.
        AupGroup source = (reference == null || reference.getAupGroupId() == null) ? null : reference;
        try {
            // Exactly one AUP day of the reference is read: [refDayStart, refDayStart +
            // DAY_MILLIS].
            for (AupHeader header : server.queryAups(null,
                    PeriodHelper.createPeriod(refDayStart, refDayStart + DateUtil.DAY_MILLIS), source)) {
                // An AUP group copies only AUPs, so update plans (UUPs) are skipped. A UUP group
                // copies both.
                if (isAupGroup && header.getUpdate()) {
                    continue;
                }
                copy(server, header, shift, group);
            }
        } catch (RuntimeException e) {
            server.deleteAupGroup(group);
            throw new IllegalStateException("The group " + group.getName() + " was not created: " + e.getMessage(), e);
        }
        getControllerStub().refreshAupGroupList(new ArrayList<AupGroup>(server.listAupGroups()));
    }

    /**
     * Copies a plan into the group, shifted, and gives the copy the status of the plan.
     */
    private void copy(CiamServer server, AupHeader header, long shift, AupGroup group) {
        AbstractAup plan = server.loadAup(header.getUid());
        AbstractAup copy = shiftedCopy(plan, shift);
        // The copy is first saved as INTENT or DRAFT. It is then stepped one status at a time up
        // to the original's status. For a RELEASED plan that is DRAFT → READY → RELEASED. This
        // relies on the AupStatus declaration order being the status order.
        AupStatus status = plan.getStatus();
        copy.setStatus(status == AupStatus.INTENT ? AupStatus.INTENT : AupStatus.DRAFT);
        AbstractAup saved = server.saveAup(copy, group);
        try {
            // No step runs when the saved status is already at or past the original's. A failed
            // step stops the steps, and the copy is kept at the status it reached.
            for (int step = saved.getStatus().ordinal() + 1; step <= status.ordinal(); step++) {
                server.setAupStatus(saved.getUid(), AupStatus.values()[step]);
            }
        } catch (RuntimeException e) {
            // The copy is read again so the warning names the status it actually reached.
            addWarning("The copy of the " + ViewAupTask.label(header) + " stays "
                    + server.loadAup(saved.getUid()).getStatus() + ": " + e.getMessage());
        }
    }

    /**
     * Copies a plan to another AUP day: validity and statements moved by the shift, states made again for the new
     * validity (one per data-release slice), no uid, never saved.
     *
     * @param plan the plan (not changed)
     * @param shift the move in milliseconds (whole days)
     * @return the copy
     */
    static AbstractAup shiftedCopy(AbstractAup plan, long shift) {
        AbstractAup copy = plan.copy();
        // Without uid and last update, the server saves the copy as a new plan.
        copy.setUid(null);
        copy.setLastUpdate(null);
        Period validity = PeriodHelper.createPeriod(plan.getValidity().getStart().getTime() + shift,
                plan.getValidity().getEnd().getTime() + shift);
        copy.setValidity(validity);
        // The statements are taken out before setStates replaces the states with empty ones for
        // the new validity; otherwise they would be lost.
        List<RsaAllocation> rsas = CiamUtil.getAllRsas(copy);
        List<CdrAllocation> implicit = CiamUtil.getAllImplicitCdrs(copy);
        List<CdrAllocation> manual = CiamUtil.getAllManualCdrs(copy);
        // The states are made again because the new validity can cross a different AIRAC switch
        // than the original.
        copy.setStates(AupTaskUtil.createStates(AupTaskUtil.getAmc(plan), validity));
        for (List<? extends AupStatement> statements : Arrays.asList(rsas, implicit, manual)) {
            for (AupStatement statement : statements) {
                statement.setStartTime(move(statement.getStartTime(), shift));
                statement.setEndTime(move(statement.getEndTime(), shift));
            }
        }
        // Each list goes back into the list it came from; only the implicit CDRs use true.
        // Statements crossing a new slice bound are split.
        AupTaskUtil.addStatements(copy, rsas, false);
        AupTaskUtil.addStatements(copy, implicit, true);
        AupTaskUtil.addStatements(copy, manual, false);
        return copy;
    }

    private static DateTime move(DateTime time, long shift) {
        // Missing times stay missing and are never given a time.
        return (time == null) ? null : new DateTime(time.getTime() + shift);
    }

    /**
     * @param time an instant
     * @return the start of the AUP day holding it (the AUP from/until time at or before it)
     */
    static long getAupDayStart(DateTime time) {
        // This is the from/until time on the instant's date. When that is later than the instant,
        // the AUP day began on the previous date. For an instant just before that time, the result
        // is that time on the day before.
        long start = DateUtil.getDate(time, SendAupToAmeTask.getAupFromUntilTime()).getTime();
        return (start > time.getTime()) ? start - DateUtil.DAY_MILLIS : start;
    }
}
