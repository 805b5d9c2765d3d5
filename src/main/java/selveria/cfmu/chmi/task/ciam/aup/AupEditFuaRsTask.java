package selveria.cfmu.chmi.task.ciam.aup;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.ciam.CiamEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

/**
 * Edits FUA restrictions of an RSA allocation of the edited plan: the user edits copies (a change is required), which
 * replace the originals in the allocation. Ends CANCELLED when the user cancels the edition.
 */
public class AupEditFuaRsTask extends AbstractAupEditionTask {

    private final RsaAllocation rsa;

    /**
     * Copy of the caller's list, so later changes by the caller do not alter this task. Its order
     * pairs each original with the edited entry at the same index.
     */
    private final List<FuaRestriction> fuaRestrictions;

    private final CiamEditionControllerStub manager;

    /**
     * Creates the task.
     *
     * @param context the usage context
     * @param editedAup the edited plan (not needed: the allocation given is the plan's own object)
     * @param rsa the RSA allocation holding the restrictions (changed in place)
     * @param fuaRestrictions the top-level restrictions to edit
     * @param manager the edition manager (dialogs)
     */
    public AupEditFuaRsTask(UsageContext context, EditableAup editedAup, RsaAllocation rsa,
            List<FuaRestriction> fuaRestrictions, CiamEditionControllerStub manager) {
        super(context);
        this.rsa = rsa;
        this.fuaRestrictions = new ArrayList<FuaRestriction>(fuaRestrictions);
        this.manager = manager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        // Checked before the dialog opens, so an empty selection never shows an empty editor.
        if (fuaRestrictions.isEmpty()) {
            throw new IllegalArgumentException("Select the FUA restrictions to edit first");
        }
        final List<FuaRestriction> edited = manager.editFuaRestrictions(fuaRestrictions, true);
        if (edited == null) {
            cancel("FUA restriction edition cancelled");
            return;
        }
        applyEdition(() -> {
            // This is the allocation's live array. It is cloned below so that a failed lookup
            // leaves the allocation as it was; the new array is set only once every entry is
            // replaced.
            FuaRestriction[] current = rsa.getFuaRestrictions();
            if (current == null) {
                throw new IllegalStateException("The area allocation has no FUA restriction any more; refresh and retry");
            }
            current = current.clone();
            // The i-th original is paired with the i-th edited restriction. Surplus entries on
            // either side are ignored.
            for (int i = 0; i < fuaRestrictions.size() && i < edited.size(); i++) {
                // Looked up in the current array when applying, not when selecting, because the
                // allocation may have changed in the meantime.
                int at = indexOf(current, fuaRestrictions.get(i));
                if (at < 0) {
                    throw new IllegalStateException("The FUA restriction to change is no longer in the area allocation;"
                            + " refresh and retry");
                }
                current[at] = edited.get(i);
            }
            rsa.setFuaRestrictions(current);
        });
    }

    /**
     * Identity is tried first, so the exact object selected is replaced even when an equal one
     * sits earlier. In [a, b] with b equal to a, selecting b gives 1, not 0. Only then does it
     * fall back to equals.
     */
    private static int indexOf(FuaRestriction[] array, FuaRestriction r) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == r) {
                return i;
            }
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(r)) {
                return i;
            }
        }
        return -1;
    }
}
