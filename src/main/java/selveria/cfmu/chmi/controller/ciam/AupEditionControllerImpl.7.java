package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.ciam.model.ChmiMergedCdrAllocation;
import selveria.cfmu.chmi.ciam.model.RsaAvailability;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.ciam.model.AvailabilityTableModel;
import selveria.cfmu.chmi.controller.ciam.model.CdrTableModel;
import selveria.cfmu.chmi.controller.ciam.model.FuaRsTableModel;
import selveria.cfmu.chmi.controller.ciam.model.MergedCdrTableModel;
import selveria.cfmu.chmi.controller.ciam.model.RsaTableModel;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.chmi.view.ciam.aup.AupEditionPanel;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.AupCategory;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.common.ValidationContext;
import selveria.cfmu.cua.domain.env.common.ValidationContextItem;
import selveria.cfmu.cua.domain.env.common.ValidationReportItem;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.Action;

public class AupEditionControllerImpl extends AbstractComposedUIController<AupEditionControllerStub, AbstractUIController<?>> implements AupEditionController {

    private Action promoteAction;
    private Action demoteAction;
    private Action validateAction;
    private Action saveAction;
    private Action refreshAction;
    private Action deleteAction;
    private Action cleanUpAction;
    private Action importAction;
    private Action exportAction;
    private Action exportAsFmpAction;
    private Action printAction;
    private Action printPreviewAction;
    private Action plotAction;
    private Action compareAction;

    private boolean changed;
    private boolean mergeObsolete;

    private final boolean readonly;

    private EditableAup editedAup;

    private AupEditionPanel view;
    private RsaTableModel allocModel;
    private RsaTableModel allocOverModel;
    private CdrTableModel linkedCdrModel;
    private CdrTableModel manualCdrModel;
    private MergedCdrTableModel mergedCdrModel;
    private AvailabilityTableModel availModel;
    private FuaRsTableModel fuaRsTableModel;

    private boolean isMapReady;

    /**
     * Recomputes the enabled, editable and visible state of every button, check box, table-model
     * flag and action from the AUP status, the user's rights and the current table selections, so
     * it must be called again after any of these change.
     */
    protected void refreshViewState() {

        CiamAccessManager accessManager = getAccessManager();

        boolean isNil = editedAup.getAup().getNihil();
        boolean isCadf = accessManager.isCadf();
        boolean isAmc = accessManager.isAmc();
        boolean isFmp = accessManager.isFmp();
        boolean isMilo = accessManager.isMilo();
        boolean isActive = isActive();
        // Every editing control below is gated on this flag, so a read-only controller or an
        // inactive one offers no edit, whatever the status or rights.
        boolean isEditable = isActive && !readonly && accessManager.canEditAup();
        boolean isIntent = editedAup.getAup().getStatus() == AupStatus.INTENT;
        boolean isDraft = editedAup.getAup().getStatus() == AupStatus.DRAFT;
        boolean isIntentOrDraft = isIntent || isDraft;
        boolean isReady = editedAup.getAup().getStatus() == AupStatus.READY;
        boolean canExport = accessManager.canViewAup();
        boolean canEditRepetitives = accessManager.canEditRepetitives();
        boolean canPromote = accessManager.canEditAup();
        boolean canDemote = accessManager.canEditAup();
        boolean isAup = editedAup.getAup() instanceof Aup;

        List<RsaAvailability> selectedAvails = availModel.getSelection();

        boolean anyAvailAllocated = false;
        for (RsaAvailability avail : selectedAvails) {
            if (avail.isAllocated()) {
                anyAvailAllocated = true;
                break;
            }
        }

        // A selected linked CDR counts as not opened only when it is category TWO and either is
        // flagged not opened or has the remark "NOT OPENED" once blanks are trimmed. Any such CDR
        // in the selection blocks editing the linked CDR.
        boolean containNotOpened = false;
        for (int i = 0; i < linkedCdrModel.getSelection().size(); i++) {
            CdrAllocation cdr = linkedCdrModel.getSelection().get(i);
            boolean notOpened = (cdr.getCdrCategory() == CdrCategory.TWO) && (cdr.getCdr2NotOpened() || cdr.getRemark().trim().equals("NOT OPENED"));
            containNotOpened = containNotOpened || notOpened;
        }

        int availSelected = selectedAvails.size();
        int linkedCdrSelected = view.getRsaView().getCdrTable().getSelectedRowCount();
        int rsaSelected = view.getRsaView().getRsaTable().getSelectedRowCount();
        int fuaRsSelected = fuaRsTableModel.getTopLevelSelection().size();
        int unlinkedCdrSelected = view.getCdrView().getCdrTable().getSelectedRowCount();
        int overviewRsaSelected = view.getOverviewView().getRsaTable().getSelectedRowCount();
        int overviewCdrSelected = view.getOverviewView().getCdrTable().getSelectedRowCount();
        int overviewFuaRsSelected = view.getOverviewView().getFuaRsTable().getSelectedRowCount();
        // Only a single selected RSA whose category is RCA counts here. With several rows selected
        // this stays false, so expanding a mixed selection that includes an RCA is still allowed.
        boolean rcaSelected = (rsaSelected == 1) && (allocModel.getObjectAtVisibleRow(view.getRsaView().getRsaTable().getSelectedRow())).getAupCategory() == AupCategory.RCA;

        // An RSA counts as in the past when its start time is outside the AUP validity period. One
        // such RSA in the selection is enough to disable delete, duplicate and edit.
        boolean hasRsaSelectedInPast = false;
        for(RsaAllocation alloc : allocModel.getSelection()) {
            if (!PeriodHelper.contains(editedAup.getAup().getValidity(), alloc.getStartTime())) {
                hasRsaSelectedInPast = true;
                break;
            }
        }

        view.getCdrView().getAddCdrButton().setEnabled(isEditable && isIntentOrDraft);
        view.getCdrView().getAddCdrToRepetitiveButton().setEnabled(isEditable && unlinkedCdrSelected == 1 && canEditRepetitives);
        // The exceptable and confirmable flags use neither isActive nor isEditable, so the table
        // models keep their state while the controller is inactive.
        manualCdrModel.setExceptable(!readonly && accessManager.canEditAup() && isIntentOrDraft);
        manualCdrModel.setConfirmable(!readonly && accessManager.canEditAup() && isDraft);
        view.getCdrView().getDeleteCdrButton().setEnabled(isEditable && isIntentOrDraft && unlinkedCdrSelected > 0);
        view.getCdrView().getDuplicateCdrButton().setEnabled(isEditable && isIntentOrDraft && unlinkedCdrSelected == 1);
        view.getCdrView().getEditCdrButton().setEnabled(isEditable && isIntentOrDraft && unlinkedCdrSelected == 1);
        view.getCdrView().getConfirmManualCdrButton().setEnabled(isEditable && manualCdrModel.getRowCount() > 0 && isDraft);
        view.getCdrView().getAtsCheckBox().setEnabled(!isNil);
        view.getCdrView().getCdr1CheckBox().setEnabled(!isNil);
        view.getCdrView().getCdr2CheckBox().setEnabled(!isNil);
        view.getOverviewView().getGotoFuaRsButton().setEnabled(overviewFuaRsSelected == 1 && !getAccessManager().isFmp());
        view.getOverviewView().getGotoCdrButton().setEnabled(overviewCdrSelected == 1 && !mergeObsolete && !getAccessManager().isFmp());
        view.getOverviewView().getGotoRsaButton().setEnabled(overviewRsaSelected == 1 && !getAccessManager().isFmp());
        view.getOverviewView().getMergeButton().setEnabled(isActive && !getAccessManager().isFmp());
        view.getOverviewView().getObsoleteLabel().setVisible(mergeObsolete);
        view.getOverviewView().getAtsCheckBox().setEnabled(!isNil);
        view.getOverviewView().getCdr1CheckBox().setEnabled(!isNil);
        view.getOverviewView().getCdr2CheckBox().setEnabled(!isNil);
        view.getOverviewView().getAmaCheckBox().setEnabled(!isNil);
        view.getOverviewView().getNamCheckBox().setEnabled(!isNil);
        view.getOverviewView().getRcaCheckBox().setEnabled(!isNil);
        view.getRsaView().getAllocateRsaButton().setEnabled(isEditable && isIntentOrDraft && availSelected >= 1);
        view.getRsaView().getExpandUnallocatedRsaButton().setEnabled(isEditable && isIntentOrDraft && !anyAvailAllocated);
        view.getRsaView().getConfirmImplicitCdrButton().setEnabled(isEditable && isDraft);

        view.getRsaView().getExpandAllUnallocatedRsaButton().setEnabled(isEditable && isIntentOrDraft);
        view.getRsaView().getAddRsaToRepetitiveButton().setEnabled(isEditable && rsaSelected == 1 && canEditRepetitives);
        linkedCdrModel.setExceptable(!readonly && accessManager.canEditAup() && isIntentOrDraft);
        linkedCdrModel.setConfirmable(!readonly && accessManager.canEditAup() && isDraft);
        view.getRsaView().getConfirmLinkedCdrButton().setEnabled(isEditable && linkedCdrModel.getRowCount() > 0 && isDraft);
        view.getRsaView().getDeleteLinkedCdrButton().setEnabled(isEditable && linkedCdrSelected > 0 && isIntentOrDraft);
        view.getRsaView().getDeleteRsaButton().setEnabled(isEditable && rsaSelected > 0 && isIntentOrDraft && !hasRsaSelectedInPast);
        view.getRsaView().getDuplicateRsaButton().setEnabled(isEditable && rsaSelected == 1 && isIntentOrDraft && !hasRsaSelectedInPast);
        view.getRsaView().getEditLinkedCdrButton().setEnabled(isEditable && linkedCdrSelected == 1 && isIntentOrDraft && !containNotOpened);
        view.getRsaView().getEditRsaButton().setEnabled(isEditable && rsaSelected == 1 && isIntentOrDraft && !hasRsaSelectedInPast);
        view.getRsaView().getExpandRsaButton().setEnabled(isEditable && rsaSelected > 0 && isIntentOrDraft && !rcaSelected);
        view.getRsaView().getConfirmFuaRsButton().setEnabled(rsaSelected == 1 && fuaRsTableModel.getRowCount() > 0 && isEditable && isDraft);
        view.getRsaView().getEditFuaRsButton().setEnabled(rsaSelected == 1 && fuaRsSelected >= 1 && isEditable && isIntentOrDraft);

        // The refresh FUA RS button needs either an implicit NAM selection or exactly one selected
        // RSA allocation. In the implicit NAM case the rows can be neither confirmed nor
        // activated. If neither case applies, the model's confirmable and activable flags keep
        // their previous values.
        boolean refreshFuaRsButtonEnabled = false;
        if (isImplicitNamSelection()) {
            refreshFuaRsButtonEnabled = true;
            fuaRsTableModel.setConfirmable(false);
            fuaRsTableModel.setActivable(false);
        } else if (allocModel.getSelection().size() == 1) {
            refreshFuaRsButtonEnabled = true;
            fuaRsTableModel.setConfirmable(!readonly && isEditable && isDraft);
            fuaRsTableModel.setActivable(!readonly && isEditable && isIntentOrDraft);
        }
        view.getRsaView().getRefreshFuaRsButton().setEnabled(refreshFuaRsButtonEnabled && isEditable && isIntentOrDraft);

        view.getRsaView().getAtsCheckBox().setEnabled(!isNil);
        view.getRsaView().getCdr1CheckBox().setEnabled(!isNil);
        view.getRsaView().getCdr2CheckBox().setEnabled(!isNil);
        view.getRsaView().getNotOpenedCheckBox().setEnabled(!isNil);
        view.getRsaView().getAmaCheckBox().setEnabled(!isNil);
        view.getRsaView().getNamCheckBox().setEnabled(!isNil);
        view.getRsaView().getRcaCheckBox().setEnabled(!isNil);
        view.getRsaView().getAvailAmaCheckBox().setEnabled(!isNil);
        view.getRsaView().getAvailNamCheckBox().setEnabled(!isNil);
        view.getRsaView().getAvailRcaCheckBox().setEnabled(!isNil);

        view.getRemarkTextField().setEditable(isEditable && isIntentOrDraft);
        view.getNoteView().getNoteTextArea().setEditable(isEditable && isIntentOrDraft);

        // An intent or draft can always be promoted. A READY AUP can be promoted only when
        // CiamUtil allows promotion to released.
        promoteAction.setEnabled(isEditable && ((isIntentOrDraft) || (isReady && CiamUtil.canPromoteToReleased())) && canPromote);
        // Demotion depends on the role. CADF may demote a READY AUP, or a DRAFT when it is an Aup.
        // AMC may demote only a READY Aup. MILO may demote in any status. Each case still needs
        // isEditable and canDemote.
        demoteAction.setEnabled(isEditable && ((isCadf && ((isDraft && isAup) || isReady)) ||
                                                (isAmc && isReady && isAup) ||
                                                isMilo) && canDemote);
        validateAction.setEnabled(isEditable && isIntentOrDraft);

        // the following actions depend on active really
        saveAction.setEnabled(isEditable && changed && isIntentOrDraft);
        refreshAction.setEnabled(isActive);
        deleteAction.setEnabled(isEditable && (isIntentOrDraft));
        cleanUpAction.setEnabled(isEditable && isIntentOrDraft);
        // Import is allowed for an Aup in INTENT status, or for a draft that is not an Aup. &&
        // binds tighter than ||, so each status check pairs with its own type check.
        importAction.setEnabled(isEditable && (isIntent && isAup || isDraft && !isAup));
        exportAction.setEnabled(isActive && canExport);
        exportAsFmpAction.setEnabled(isActive && canExport && !isFmp);
        compareAction.setEnabled(isActive && !isAup);
        printAction.setEnabled(isActive);
        printPreviewAction.setEnabled(isActive);
        // Plotting also needs the map to be ready, and it is never offered for an intent.
        plotAction.setEnabled(isActive && isMapReady && !isIntent);

        // The frame shows its waiting state for as long as the controller is inactive.
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!isActive);
        }

        // The counts are refreshed in their unfiltered form, e.g. "12 CDRs", not "5/12 CDRs".
        refreshRsaLabelNoFilterApplied();
        refreshCdrLabelNoFilterApplied();
        view.getRsaView().getAvailTable().repaint();

    }

    /**
     * The label shows only the total number of CDRs. The guard skips the update if the model
     * reports more visible rows than original ones.
     */
    private void refreshCdrLabelNoFilterApplied() {
        // Refresh overview
        int totalCdr = mergedCdrModel.getOriginalContent().size();
        int shownCdr = mergedCdrModel.getVisibleContent().size();
        if (shownCdr <= totalCdr) {
            view.getOverviewView().getCdrCountLabel().setText(String.valueOf(totalCdr) + " CDRs");
        }
    }

    private void refreshRsaLabelNoFilterApplied() {
        // Refresh overview
        int totalRsa = allocOverModel.getOriginalContent().size();
        int shownRsa = allocOverModel.getVisibleContent().size();
        if (shownRsa <= totalRsa) {
            view.getOverviewView().getRsaCountLabel().setText(String.valueOf(totalRsa) + " RSAs");
        }
    }

    /**
     * Shows the number shown against the total, e.g. "3/10 RSAs" when 3 of 10 allocations pass the
     * filter.
     */
    private void refreshRsaLabelFilterApplied() {
        // Refresh overview
        int total = allocOverModel.getOriginalContent().size();
        int shown = allocOverModel.getVisibleContent().size();
        if (shown <= total) {
            view.getOverviewView().getRsaCountLabel().setText(String.valueOf(shown) + "/" + String.valueOf(total) + " RSAs");
        }
    }

    private void refreshCdrLabelFilterApplied() {
        // Refresh overview
        int total = mergedCdrModel.getOriginalContent().size();
        int shown = mergedCdrModel.getVisibleContent().size();
        if (shown <= total) {
            view.getOverviewView().getCdrCountLabel().setText(String.valueOf(shown) + "/" + String.valueOf(total) + " CDRs");
        }
    }

    /**
     * Shows every RSA allocation and merged CDR that the validation error refers to by rank in the
     * Overview tab, selects them and scrolls to them.
     */
    @Override
    public void gotoError(ValidationReportItem error) {

        Set<Integer> indices = new HashSet<Integer>();
        for (ValidationContext ctxt : error.getErrorContexts()) {
            for (ValidationContextItem ctxtItem : ctxt.getItems()) {
                // A null rank is mapped to -1, so context items without a rank, and any negative
                // rank, are ignored.
                int rank = ctxtItem.isRankNull() ? -1 : ctxtItem.getRank();
                if (rank >= 0)
                    indices.add(new Integer(rank));
            }
        }

        // If no item carries a rank, the method returns here and changes neither the tab nor the
        // filters.
        if (indices.size() == 0)
            return;

        // Each filter box that is not selected is clicked on, so its listeners run. With all
        // filters on, the referenced rows are in the visible content that is searched below.
        if (!view.getOverviewView().getAmaCheckBox().isSelected())
            view.getOverviewView().getAmaCheckBox().doClick();
        if (!view.getOverviewView().getNamCheckBox().isSelected())
            view.getOverviewView().getNamCheckBox().doClick();
        if (!view.getOverviewView().getRcaCheckBox().isSelected())
            view.getOverviewView().getRcaCheckBox().doClick();
        if (!view.getOverviewView().getAtsCheckBox().isSelected())
            view.getOverviewView().getAtsCheckBox().doClick();
        if (!view.getOverviewView().getCdr1CheckBox().isSelected())
            view.getOverviewView().getCdr1CheckBox().doClick();
        if (!view.getOverviewView().getCdr2CheckBox().isSelected())
            view.getOverviewView().getCdr2CheckBox().doClick();

        view.getTabbedPane().setSelectedIndex(view.getTabbedPane().indexOfTab("Overview"));

        List<RsaAllocation> rsas = new ArrayList<RsaAllocation>();
        // The ranks are matched against each row's index. Only visible rows are searched.
        for (RsaAllocation rsa : allocOverModel.getVisibleContent()) {
            if (indices.contains(new Integer(rsa.getIndex())))
                rsas.add(rsa);
        }

        List<ChmiMergedCdrAllocation> cdrs = new ArrayList<ChmiMergedCdrAllocation>();
        // A merged CDR is selected when any one of its contributors matches an error index.
        for (ChmiMergedCdrAllocation mergedCdr : mergedCdrModel.getVisibleContent()) {
            boolean found = false;
            for (CdrAllocation cdr : mergedCdr.getContributors()) {
                if (indices.contains(new Integer(cdr.getIndex()))) {
                    found = true;
                    break;
                }
            }

            if (found) {
                cdrs.add(mergedCdr);
            }
        }

        allocOverModel.select(rsas);
        mergedCdrModel.select(cdrs);

        scrollToSelection(allocOverModel.getTable());
        scrollToSelection(mergedCdrModel.getTable());
    }

    /**
     * A merged CDR with a single contributor goes straight to that CDR. Otherwise a dialog is
     * launched so one can be chosen, and true is returned without waiting for that choice.
     */
    private boolean gotoCdr(ChmiMergedCdrAllocation cdr) {

        if (cdr.getContributors().size() == 1)
            return gotoCdr(cdr.getContributors().get(0));
        else {
            launchGotoDialog(cdr);
            return true;
        }
    }

}
