package selveria.cfmu.chmi.task.ciam.rep;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.controller.ciam.RepEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.server.CiamServer;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Adds a repetitive RSA statement: the user picks one of the AMC's RSAs, then defines the
 * statement (applicability, times of the AUP day, levels); it is added to the edited repetitives.
 * Cancelled when the user closes either dialog.
 */
public class RepAddRepRsaTask extends AbstractTask<RepEditionControllerStub> {

    private final UnitHeader amc;
    private final RepetitiveContainer container;
    private final CiamEditionControllerStub manager;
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
        super(context);
        this.amc = amc;
        this.container = container;
        this.manager = manager;
        this.aupGroup = aupGroup;
    }

    @Override
    protected void execute() throws Exception {
        RsaAllocation[] rsas = CiamServer.getInstance().getAvailabilities(amc, getTemplateDay());
        RsaAllocation rsa = manager.selectRsa(getContext(), Arrays.asList(rsas), true, aupGroup);
        if (rsa == null) {
            cancel("No area chosen");
            return;
        }
        RepetitiveRsaAllocation statement = new RepetitiveRsaAllocation();
        statement.setRsaAllocation(rsa.copy());
        RepetitiveRsaAllocation edited = manager.editRepetitiveRsa(statement, false);
        if (edited == null) {
            cancel("Edition cancelled");
            return;
        }
        add(container, edited, getControllerStub());
    }

    /**
     * @return the current AUP day: the times a new repetitive statement starts with (only their
     *         times of day count)
     */
    static Period getTemplateDay() {
        Period day = new Period();
        day.setStart(DateUtil.getDate(DateHelper.createDateTime(), CiamServer.getInstance().getAupDayStart()));
        day.setEnd(DateUtil.getDayAfter(day.getStart()));
        return day;
    }

    /**
     * Adds a statement to the edited repetitives on the Swing thread, then tells the editor.
     */
    static void add(final RepetitiveContainer container, final RepetitiveStatement statement,
            RepEditionControllerStub stub) throws Exception {
        onEdt(new Callable<Void>() {
            public Void call() {
                container.addNewRepetitive(statement);
                return null;
            }
        });
        stub.editionPerformed();
    }

    /**
     * Replaces a statement of the edited repetitives by its edited version on the Swing thread,
     * then tells the editor.
     */
    static void replace(final RepetitiveContainer container, final RepetitiveStatement original,
            final RepetitiveStatement edited, RepEditionControllerStub stub) throws Exception {
        onEdt(new Callable<Void>() {
            public Void call() {
                try {
                    container.replace(original, edited);
                } catch (IllegalArgumentException e) {
                    throw new IllegalStateException("The edited statement is no longer in the repetitive data");
                }
                return null;
            }
        });
        stub.editionPerformed();
    }

    /**
     * Removes statements from the edited repetitives on the Swing thread, then tells the editor.
     *
     * @throws IllegalStateException when none of them is there any more
     */
    static void remove(final RepetitiveContainer container, final RepetitiveStatement[] statements,
            RepEditionControllerStub stub) throws Exception {
        int removed = onEdt(new Callable<Integer>() {
            public Integer call() {
                int count = 0;
                for (RepetitiveStatement statement : statements) {
                    if (statement != null && container.remove(statement)) {
                        count++;
                    }
                }
                return count;
            }
        });
        if (removed == 0) {
            throw new IllegalStateException("The selected statements are no longer in the repetitive data");
        }
        stub.editionPerformed();
    }
}
