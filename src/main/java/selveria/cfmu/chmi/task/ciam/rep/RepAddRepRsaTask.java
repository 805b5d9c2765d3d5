package selveria.cfmu.chmi.task.ciam.rep;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.server.CiamServer;

import java.util.Arrays;

/**
 * Adds a repetitive RSA statement: the user picks one of the AMC's RSAs, then defines the
 * statement (applicability, times of the AUP day, levels); it is added to the edited repetitives.
 * Cancelled when the user closes either dialog.
 */
public class RepAddRepRsaTask extends RepStatementTask {

    private final UnitHeader amc;
    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param amc the AMC of the repetitives
     * @param container the edited repetitives
     * @param manager the CIAM manager (dialogs)
     * @param aupGroup the simulation group, null for OPS
     */
    public RepAddRepRsaTask(UsageContext context, UnitHeader amc, RepetitiveContainer container,
            CiamEditionControllerStub manager, AupGroup aupGroup) {
        super(context, container, manager);
        this.amc = amc;
        this.aupGroup = aupGroup;
    }

    @Override
    protected void execute() throws Exception {
        // The RSAs offered are the AMC's availabilities on the template day.
        RsaAllocation[] rsas = CiamServer.getInstance().getAvailabilities(amc, getTemplateDay());
        RsaAllocation rsa = manager.selectRsa(getContext(), Arrays.asList(rsas), true, aupGroup);
        if (rsa == null) {
            cancel("No area chosen");
            return;
        }
        RepetitiveRsaAllocation statement = new RepetitiveRsaAllocation();
        // A copy, so the availability returned by the server stays unchanged when the statement is
        // edited.
        statement.setRsaAllocation(rsa.copy());
        RepetitiveStatement edited = edit(statement, false);
        // A null result means the dialog was closed, and nothing is added.
        if (edited == null) {
            cancel("Edition cancelled");
            return;
        }
        add(edited);
    }

    /**
     * @return the current AUP day: the times a new repetitive statement starts with (only their
     *         times of day count)
     */
    static Period getTemplateDay() {
        // The current AUP day from today's date, unlike the query window, which uses tomorrow.
        // With a day start of 06:00, run at any hour today, it gives 06:00 today to 06:00
        // tomorrow.
        Period day = new Period();
        // The day start comes from the server, not from the user's preference.
        day.setStart(DateUtil.getDate(DateHelper.createDateTime(), CiamServer.getInstance().getAupDayStart()));
        day.setEnd(DateUtil.getDayAfter(day.getStart()));
        return day;
    }
}
