package selveria.cfmu.chmi.task.ciam.rep;

import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.controller.ciam.RepEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.ciam.RepetitiveCdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;

/**
 * Base of the tasks that change the edited repetitives: the statements are edited in the manager's dialogs
 * ({@link #edit}); the repetitives are changed on the Swing thread, where the editor reads them, and the editor is
 * then told.
 */
abstract class RepStatementTask extends AbstractTask<RepEditionControllerStub> {

    /** The CIAM manager (dialogs), null when no dialog is needed. */
    final CiamEditionControllerStub manager;

    private final RepetitiveContainer container;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param container the edited repetitives
     * @param manager the CIAM manager (dialogs), null when no dialog is needed
     */
    RepStatementTask(UsageContext context, RepetitiveContainer container, CiamEditionControllerStub manager) {
        super(context);
        this.container = container;
        this.manager = manager;
    }

    /**
     * Edits a repetitive RSA or CDR statement in its dialog.
     *
     * @param statement the statement
     * @param mustChange true when OK needs a change
     * @return the edited statement, null when the user closed the dialog
     */
    final RepetitiveStatement edit(RepetitiveStatement statement, boolean mustChange) {
        // Anything that is not an RSA allocation is cast to a CDR allocation, so another statement
        // type throws ClassCastException. The manager must not be null here.
        return (statement instanceof RepetitiveRsaAllocation)
                ? manager.editRepetitiveRsa((RepetitiveRsaAllocation) statement, mustChange)
                : manager.editRepetitiveCdr((RepetitiveCdrAllocation) statement, mustChange);
    }

    /**
     * Edits a statement in a dialog (OK needs a change) and puts the edited version in its place; to duplicate, a
     * copy is edited and added. Cancelled when the user closes the dialog.
     *
     * @param statement the statement
     * @param duplicate true to duplicate it, false to edit it
     * @throws Exception when the statement is no longer in the repetitives
     */
    final void editOrDuplicate(final RepetitiveStatement statement, boolean duplicate) throws Exception {
        if (statement == null) {
            throw new IllegalArgumentException("No statement selected");
        }
        // For a duplicate, a copy goes to the dialog, so the original is left unchanged whatever
        // the user does. OK needs a change in both cases.
        final RepetitiveStatement edited = edit(duplicate ? statement.copy() : statement, true);
        if (edited == null) {
            cancel(duplicate ? "Duplication cancelled" : "Edition cancelled");
        } else if (duplicate) {
            add(edited);
        } else {
            // The change is made on the Swing thread, where the editor reads the container.
            onEdt(() -> {
                try {
                    container.replace(statement, edited);
                } catch (IllegalArgumentException e) {
                    throw new IllegalStateException("The edited statement is no longer in the repetitive data");
                }
                return null;
            });
            // The editor is told only after the container change has finished on the Swing thread.
            getControllerStub().editionPerformed();
        }
    }

    /**
     * Adds a statement to the edited repetitives, then tells the editor.
     *
     * @param statement the statement
     * @throws Exception on failure
     */
    final void add(final RepetitiveStatement statement) throws Exception {
        onEdt(() -> {
            container.addNewRepetitive(statement);
            return null;
        });
        getControllerStub().editionPerformed();
    }

    /**
     * Removes statements from the edited repetitives, then tells the editor.
     *
     * @param statements the statements
     * @throws IllegalStateException when none of them is there any more
     * @throws Exception on failure
     */
    final void remove(final RepetitiveStatement[] statements) throws Exception {
        // The removal is counted on the Swing thread. Null entries and statements no longer held
        // are skipped.
        int removed = onEdt(() -> {
            int count = 0;
            for (RepetitiveStatement statement : statements) {
                if (statement != null && container.remove(statement)) {
                    count++;
                }
            }
            return count;
        });
        // Fails only when nothing was removed. A partial removal still counts as an edit and the
        // editor is told.
        if (removed == 0) {
            throw new IllegalStateException("The selected statements are no longer in the repetitive data");
        }
        getControllerStub().editionPerformed();
    }
}
