package selveria.cfmu.chmi.task.ciam.common;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.server.CiamServer;

/**
 * Copies AUP statements into the repetitive data of their AMC: loads the AMC's repetitive data and opens the
 * repetitive editor with the statements added (an editor already open for that AMC receives them instead).
 */
public class AddToRepetitivesTask extends AbstractTask<CiamEditionControllerStub> {

    /**
     * The rights of the user.
     */
    private final CiamAccessManager accessManager;

    /**
     * The AMC owning the repetitive data.
     */
    private final UnitHeader amc;

    /**
     * The statements to add.
     */
    private final List<RepetitiveStatement> statements;

    /**
     * The simulation group, null for OPS.
     */
    private final AupGroup aupGroup;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param accessManager the rights of the user
     * @param amc the AMC owning the repetitive data
     * @param statements the statements to add
     * @param aupGroup the simulation group, null for OPS
     */
    public AddToRepetitivesTask(UsageContext context, CiamAccessManager accessManager, UnitHeader amc,
            List<RepetitiveStatement> statements, AupGroup aupGroup) {
        super(context);
        this.accessManager = accessManager;
        this.amc = amc;
        this.statements = statements;
        this.aupGroup = aupGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        if (amc == null) {
            throw new IllegalArgumentException("No AMC given: the statements cannot be added to repetitive data");
        }
        // A null access manager skips this check.
        if (accessManager != null && !accessManager.canEditRepetitives()) {
            throw new IllegalStateException("You are not allowed to edit repetitive data");
        }
        // The repetitive data is loaded from the server every time, not taken from an open editor.
        RepetitiveContainer container = new RepetitiveContainer(amc, CiamServer.getInstance().loadRepetitives(amc));
        // A null statement list is passed on as an empty one, in a list of the task's own.
        List<RepetitiveStatement> toAdd = new ArrayList<RepetitiveStatement>();
        if (statements != null) {
            toAdd.addAll(statements);
        }
        getControllerStub().launchRepetitiveEdition(getContext(), container, toAdd, false, aupGroup);
    }
}
