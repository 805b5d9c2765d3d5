package selveria.cfmu.chmi.task.ciam.aup;

import selveria.cfmu.chmi.controller.ciam.AupEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.util.AupTaskUtil;
import selveria.cfmu.cua.domain.ciam.AbstractAup;

/**
 * Base of the tasks of the AUP editor. The edited plan is changed in place on the Swing thread, where the editor
 * reads it, and the editor is then told ({@link #applyEdition}); a plan from the server is shown as saved
 * ({@link #showSaved}).
 */
public abstract class AbstractAupEditionTask extends AbstractTask<AupEditionControllerStub> {

    /**
     * Creates the task.
     *
     * @param context the usage context
     */
    protected AbstractAupEditionTask(UsageContext context) {
        super(context);
    }

    /**
     * Changes the edited plan on the Swing thread, then tells the editor (<code>editionPerformed()</code>).
     *
     * @param change the change
     * @throws Exception what the change threw
     */
    protected final void applyEdition(final Runnable change) throws Exception {
        // The change runs on the Swing thread, where the editor reads the plan, so the editor
        // never sees it half done.
        onEdt(() -> {
            change.run();
            return null;
        });
        // Sent only after the change has run. If the change throws, the exception propagates and
        // the editor is not told.
        getControllerStub().editionPerformed();
    }

    /**
     * Shows a plan from the server in the editor, as saved (not changed), with the availabilities of its AMC.
     *
     * @param aup the plan
     */
    protected final void showSaved(AbstractAup aup) {
        // false marks the plan as not changed, because it is the server's copy.
        getControllerStub().displayAup(AupTaskUtil.toEditableAup(aup), false);
    }
}
