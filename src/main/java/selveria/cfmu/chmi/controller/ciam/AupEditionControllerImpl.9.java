package selveria.cfmu.chmi.controller.ciam;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.ciam.model.ChmiMergedCdrAllocation;
import selveria.cfmu.chmi.ciam.model.RsaAvailability;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.ciam.filter.AupFileFilter;
import selveria.cfmu.chmi.controller.ciam.filter.UupFileFilter;
import selveria.cfmu.chmi.controller.ciam.model.AvailabilityTableModel;
import selveria.cfmu.chmi.controller.ciam.model.MergedCdrTableModel;
import selveria.cfmu.chmi.controller.ciam.model.RsaTableModel;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.IMapAUP;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.model.map.MapStateListener;
import selveria.cfmu.chmi.print.PrintService;
import selveria.cfmu.chmi.print.ciam.ACiamPrintable;
import selveria.cfmu.chmi.print.ciam.PrintPreviewDialog;
import selveria.cfmu.chmi.print.ciam.PrintableAup;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.AupRetrieveAvailabilitiesToPlotTask;
import selveria.cfmu.chmi.task.ciam.AupSetMapTimeTask;
import selveria.cfmu.chmi.task.ciam.aup.AupSaveTask;
import selveria.cfmu.chmi.task.ciam.aup.MergeCdrsTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.view.ciam.aup.AupEditionPanel;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class AupEditionControllerImpl
        extends AbstractComposedUIController<AupEditionControllerStub, AbstractUIController<?>>
        implements AupEditionController {

    private final CiamEditionControllerStub manager;

    private final List<CdrAllocation> lastMergedCdrs;
    private WarningErrorListControllerImpl warningErrorListController;

    // Aup unitHeader
    private UnitHeader amc;

    // Map plot action
    private Action plotAction;
    private boolean changed;
    private boolean mergeObsolete;

    // Readonly
    private final boolean readonly;

    // Data
    private EditableAup editedAup;
    private AbstractAup backupAup;

    // View
    private AupEditionPanel view;
    private RsaTableModel allocModel;
    private MergedCdrTableModel mergedCdrModel;
    private AvailabilityTableModel availModel;

    // Task ids
    private long shutdownTaskId;
    private long plotAupTaskId;
    private long mergeCdrTaskId;
    private long globalRefreshTaskId;
    private long addRsaTaskId;
    private long getFuaRsTaskId1;
    private long getFuaRsTaskId2;

    private boolean isMapReady;
    private boolean andPlot;

    private AupGroup aupGroup = null;

    private IMapAUP proxy = null;

    // Selection
    private boolean preventRsaListSelectionListener = false;
    private int[] availModelSelection = null;
    private int[] allocModelSelection = null;
    private int[] linkedCdrModelSelection = null;
    private int[] fuaRsTableModelSelection = null;

    private MapStateListener mapStateListener;

    /**
     * Prompts the user for selecting an AUP to import.
     *
     */
    public File selectImportFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Import File");
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setApproveButtonText("Import");
        chooser.addChoosableFileFilter(new AupFileFilter());
        chooser.addChoosableFileFilter(new UupFileFilter());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);

        int choice = chooser.showOpenDialog(view);
        // Only cancel maps to null. An error result from the dialog falls through to
        // getSelectedFile(), which may also be null.
        if (choice == JFileChooser.CANCEL_OPTION) {
            return null;
        }
        return chooser.getSelectedFile();
    }

    /**
     * Shows the current {@code CdrAllocation} in the RSA tab.
     *
     * @param cdr the selected CdrAllocation from AupEditionView
     */
    public void selectLinkedCdr(CdrAllocation cdr) {
        gotoCdr(cdr);
    }

    /**
     * Shows the current {@code RsaAllocation} in the RSA tab.
     *
     * @param rsa the selected RsaAllocation from AupEditionView
     */
    public void selectRsa(RsaAllocation rsa) {
        gotoRsa(rsa);
    }

    /**
     * Shows the current {@code CdrAllocation} in the CDR tab.
     *
     * @param cdr the selected CdrAllocation from AupEditionView
     */
    public void selectManualCdr(CdrAllocation cdr) {
        gotoCdr(cdr);
    }

    /**
     * Shows the current {@code RsaAvailability} in the RSA tab.
     *
     * @param avail the selected RsaAvailability from AupEditionView
     */
    public void selectAvailability(RsaAvailability avail) {
        view.getTabbedPane().setSelectedIndex(view.getTabbedPane().indexOfTab("RSAs"));

        // Ticks the category filter box that matches the availability's category, through doClick
        // so the normal filter listeners run. Otherwise the row could be hidden and the search
        // below would find nothing. Other categories leave the filters as they are.
        switch (avail.getAvailability().getAupCategory()) {
        case AMA:
            if (!view.getRsaView().getAvailAmaCheckBox().isSelected()) {
                view.getRsaView().getAvailAmaCheckBox().doClick();
            }
            break;
        case NAM:
            if (!view.getRsaView().getAvailNamCheckBox().isSelected()) {
                view.getRsaView().getAvailNamCheckBox().doClick();
            }
            break;
        case RCA:
            if (!view.getRsaView().getAvailRcaCheckBox().isSelected()) {
                view.getRsaView().getAvailRcaCheckBox().doClick();
            }
            break;
        default:
            break;
        }

        // Only visible rows are searched. If the row is still filtered out, nothing is selected
        // and nothing is scrolled.
        for (RsaAvailability inTable : availModel.getVisibleContent()) {
            if (avail.equals(inTable)) {
                availModel.select(inTable);
                scrollToElement(availModel, inTable);
                break;
            }
        }

    }

    /**
     * Displays the merged CDR allocations and keeps the previous selection.
     */
    public void displayMergeResult(List<ChmiMergedCdrAllocation> results, List<CdrAllocation> merged) {
        // remember the selection before clearing it
        List<ChmiMergedCdrAllocation> previousSelection = mergedCdrModel.getSelection();
        mergedCdrModel.getTable().clearSelection();

        mergedCdrModel.setContent(results);

        // lastMergedCdrs is what plot() sends to the map, so it must be refreshed together with
        // the table before mergeObsolete is cleared.
        lastMergedCdrs.clear();
        List<CdrAllocation> res = new ArrayList<CdrAllocation>();
        for (ChmiMergedCdrAllocation alloc : results) {
            res.add(alloc.getMergeResult());
        }

        lastMergedCdrs.addAll(res);

        List<ChmiMergedCdrAllocation> visible = mergedCdrModel.getVisibleContent();
        for (int i = 0; i < visible.size(); i++) {
            if (previousSelection.contains(visible.get(i))) {
                mergedCdrModel.getTable().getSelectionModel().addSelectionInterval(i, i);
            }
        }

        mergeObsolete = false;
        refreshViewState();
    }

    /**
     * Copies the remark text field into the AUP's remark.
     */
    private void remarkChanged() {
        String text = view.getRemarkTextField().getText().trim();
        // Both sides are trimmed, so whitespace-only edits do not count as a change or trigger a
        // view refresh. This assumes the stored remark is never null.
        if (!text.equals(editedAup.getAup().getRemark().trim())) {
            editedAup.getAup().setRemark(text);
            changed = !backupAup.equals(editedAup.getAup());
            refreshViewState();
        }
    }

    /**
     * Set the AUP's note from the note text area.
     */
    private void noteChanged() {
        String text = view.getNoteView().getNoteTextArea().getText().trim();
        // Uses the same trimmed comparison as the remark. A stored null note would throw here.
        if (!text.equals(editedAup.getAup().getNote().trim())) {
            editedAup.getAup().setNote(text);
            changed = !backupAup.equals(editedAup.getAup());
            refreshViewState();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getView() {
        return view;
    }

    /**
     * Sets the AUP to be edited.
     *
     * @param aup AUP to edit.
     * @param aupChanged true is AUP has changed
     */
    public void displayAup(EditableAup aup, boolean aupChanged) {
        // When the AUP is replaced by a changed one, the old row positions would point at
        // unrelated rows, so the selection is neither kept nor restored.
        if (!aupChanged) {
            keepSelection();
        }
        editedAup = aup;
        // The backup is a copy taken when the AUP is loaded. Every later "changed" computation
        // compares the live AUP against it, so edits that are undone bring changed back to false.
        backupAup = copy(editedAup.getAup());
        // The AMC header is taken from the first state. An AUP with no states would throw here.
        amc = editedAup.getAup().getStates()[0].getAmcId();
        changed = aupChanged;

        loadNamDefaultFuaRestrictions();

        refreshViewContent();
        refreshViewState();
        if (!aupChanged) {
            restoreSelection();
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return "AUP editor";
    }

    /**
     * Indicate that the AUP has been edited.
     */
    public void editionPerformed() {
        keepSelection();
        // Any edit that leaves the AUP different from its backup also marks the last merge as out
        // of date. Reverting to the backup clears both flags.
        changed = !backupAup.equals(editedAup.getAup());
        mergeObsolete = changed;
        CiamUtil.updateConfirmationStatus(editedAup.getAup());
        refreshViewContent();
        refreshViewState();
        restoreSelection();
    }

    /**
     * Captures selected row indices, not row objects, so restoring after a content change
     * re-selects by position. This is right only when the row order did not change.
     */
    private void keepSelection() {
        // keep selection
        availModelSelection = view.getRsaView().getAvailTable().getSelectedRows();
        allocModelSelection = view.getRsaView().getRsaTable().getSelectedRows();
        linkedCdrModelSelection = view.getRsaView().getCdrTable().getSelectedRows();
        fuaRsTableModelSelection = view.getRsaView().getFuaRsTable().getSelectedRows();
    }

    private void restoreSelection() {
        // Suppresses the RSA list selection listener while rows are re-selected programmatically,
        // so restoring does not act like a user click. The flag is reset before the view refresh
        // below, which therefore runs with listeners active.
        preventRsaListSelectionListener = true;

        // restore selection
        restoreSelection(view.getRsaView().getAvailTable(), availModelSelection);
        restoreSelection(view.getRsaView().getRsaTable(), allocModelSelection);
        restoreSelection(view.getRsaView().getCdrTable(), linkedCdrModelSelection);
        restoreSelection(view.getRsaView().getFuaRsTable(), fuaRsTableModelSelection);

        preventRsaListSelectionListener = false;

        refreshViewState();
        refreshFuaRsTableContent();
    }

    /**
     * Clamps stored row indices to the current row count, so rows that vanished after a content
     * reload are dropped instead of throwing. The value-is-adjusting bracket lets listeners see
     * one settled change instead of one per added interval. A null selection only clears the
     * table.
     */
    private static void restoreSelection(JTable table, int[] selection) {
        ListSelectionModel model = table.getSelectionModel();
        model.setValueIsAdjusting(true);
        model.clearSelection();

        if (selection != null)
            for (int i : selection) {
                if (i < table.getRowCount()) {
                    model.addSelectionInterval(i, i);
                }
            }

        model.setValueIsAdjusting(false);
    }

    /**
     * Handle end of procedure event, asking whether unsaved changes should be saved.
     */
    @Override
    protected void doPrepareSelfShutdown() {
        // With unsaved changes, shutdown waits for the user's choice. OK starts a background save,
        // and the shutdown status is reported later, when that task finishes, in
        // processTaskStatusChanged. Without changes, the shutdown proceeds at once.
        if (changed) {
            PromptChoices choice = notifyMessage(
                    MessageLevel.INFO,
                    "Save ?",
                    "Do you want to save " + getTitle() + "?",
                    "",
                    PromptOptions.YES_NO_CANCEL
            );

            switch (choice) {
            case CANCEL:
                notifyShutdownStatus(ProcedureStatus.CANCELLED);
                break;
            case OK:
                shutdownTaskId = launchBackgroundTask(new AupSaveTask(getContext(), amc, editedAup, getAccessManager().isFmp(), aupGroup));
                break;
            case NO:
                super.doPrepareSelfShutdown();
                break;
            default:
                break;
            }
        } else {
            super.doPrepareSelfShutdown();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void processTaskStatusChanged(boolean foreground, long taskId, TaskStatus status, String message) {
        super.processTaskStatusChanged(foreground, taskId, status, message);

        // Only success marks the map as ready and leaves the plot toggle selected. Cancel or error
        // deselects the toggle. Intermediate statuses return without any change.
        if (taskId == plotAupTaskId) {
            switch (status) {
            case FINISHED_SUCCESS:
                break;
            case CANCELLED:
            case FINISHED_ERROR:
                plotAction.putValue("Action Selected", false);
                return;
            default:
                return;
            }
            isMapReady = true;
            plotAction.putValue("Action Selected", true);
        } else if (taskId == shutdownTaskId) {
            switch (status) {
            case CANCELLED:
                // The id is reset to -1 on every terminal status, so a later task that reuses the
                // old id is not taken as the save from shutdown.
                shutdownTaskId = -1;
                notifyShutdownStatus(ProcedureStatus.CANCELLED);
                break;
            case FINISHED_ERROR:
                shutdownTaskId = -1;
                notifyShutdownStatus(ProcedureStatus.FAILURE);
                break;
            case FINISHED_SUCCESS:
                shutdownTaskId = -1;
                notifyShutdownStatus(ProcedureStatus.SUCCESS);
                break;
            default:
                break;
            }
        } else if (taskId == mergeCdrTaskId) {
            switch (status) {
            case FINISHED_SUCCESS:
                // The merge result is plotted only when andPlot was requested. On error the plot
                // toggle is deselected either way, and the manager is told about the failure only
                // when plotting was requested.
                if (andPlot) {
                    manager.notifyMergeCDRFinished(editedAup, aupGroup, false);
                    plot();
                }
                break;
            case FINISHED_ERROR:
                plotAction.putValue("Action Selected", false);
                if (andPlot) {
                    manager.notifyMergeCDRFinished(editedAup, aupGroup, true);
                }
                break;
            default:
                return;
            }
        } else if (taskId == globalRefreshTaskId) {
            switch (status) {
            case FINISHED_SUCCESS:
                performRefreshOverviewCdrAction();
                break;
            default:
                break;
            }
        } else if (taskId == addRsaTaskId) {
            switch (status) {
            case FINISHED_SUCCESS:
                // After an RSA is added, the first visible row is selected, if there is one.
                if (allocModel.getVisibleContent().size() > 0) {
                    allocModel.select(allocModel.getVisibleContent().get(0));
                }
                break;
            default:
                return;
            }
        } else if (taskId == getFuaRsTaskId1||taskId == getFuaRsTaskId2) {
            switch (status) {
            case FINISHED_SUCCESS:
                refreshFuaRsTableContent();
                refreshOverviewFuaRsTableContent();
                break;
            default:
                return;
            }
        }
    }

    private static CiamAccessManager getAccessManager() {
        return ChmiControllerAccess.getChmiControllerImplInstance()
                .getCiamApplication()
                .getAccessManager(getContext());
    }

    /**
     * {@inheritDoc}
     */
    public void doSelfStart() {
        CiamAccessManager accessManager = getAccessManager();

        // The required permission depends on the mode: read-only needs the view right, editing
        // needs the edit right. An AUP must have been set through displayAup before start, or
        // startup fails.
        if (readonly && !accessManager.canViewAup()) {
            throw new IllegalStateException("User cannot display AUPs");
        }
        if (!readonly && !accessManager.canEditAup()) {
            throw new IllegalStateException("User cannot create or edit AUPs");
        }

        if (editedAup == null) {
            throw new IllegalStateException("Aup has not been set");
        }
        notifyStartProcedureStatus(ProcedureStatus.SUCCESS);
    }

    /**
     * Handle internal self state change events.
     * <p/>
     * Specialized implementation for launching frame when state change from NEW to RUNNING.
     *
     * @param previousUIState    previous UI state (enabled, selected etc)
     * @param newUIState         new UI state
     * @param previousSelfState  previous self state (NEW, INITIALIZED, RUNNING etc)
     * @param newSelfState       new self state
     */
    protected void doStateChanged(UIControllerState previousUIState, UIControllerState newUIState, ControllerState previousSelfState, ControllerState newSelfState) {
        // The frame, the map listener and the initial CDR merge are set up only on the NEW to
        // RUNNING transition. The merge runs in the background, and its result arrives through
        // displayMergeResult.
        if (previousSelfState == ControllerState.NEW && newSelfState == ControllerState.RUNNING) {
            launchInFrame(WorkspaceComponentOwner.CIAM);

            getFrameAdapter().setActions(getActions());
            getFrameAdapter().setTitle(getTitle());
            // The map is optional. Without the map application or component, isMapReady keeps its
            // prior value and no listener is registered.
            if (ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication() != null) {
                MapComponent mapComponent = ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication().getMapComponent(getContext());
                if (mapComponent != null) {
                    isMapReady = mapComponent.isStarted();

                    mapComponent.addStateListener(mapStateListener);
                    refreshViewState();
                }
            }

            mergeCdrTaskId = launchBackgroundTask(
                    new MergeCdrsTask(
                            getContext(),
                            editedAup.getAup(),
                            getAccessManager().isFmp(),
                            aupGroup
                    )
            );

            loadNamDefaultFuaRestrictions();
        } else if (newSelfState == ControllerState.DISPOSED && (ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication() != null)) {
            MapComponent mapComponent = ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication().getMapComponent(getContext());
            if (mapComponent != null) {
                mapComponent.removeStateListener(mapStateListener);
            }
            mapStateListener = null;
            unplot();
        }
        refreshViewState();
    }

    /**
     * Process child controller state change event.
     * <p/>
     * Specialized implementation for detecting when a {@link WarningErrorListController}
     * is disposed.
     *
     * @param child             controller
     * @param previousUIState   previous UI state
     * @param newUIState        new UI state
     * @param previousSelfState previous self state
     * @param newSelfState      new self state
     */
    protected void processChildControllerStateChange(AbstractUIController<?> child, UIControllerState previousUIState, UIControllerState newUIState, ControllerState previousSelfState, ControllerState newSelfState) {
        if (newSelfState == ControllerState.DISPOSED && child instanceof WarningErrorListController) {
            // Release warning/error list controller reference
            if (child == warningErrorListController) {
                warningErrorListController = null;
            }
        }
    }

    @Override
    public void toFront() {
        if (getFrameAdapter() != null) {
            getFrameAdapter().toFront();
        }
    }

    /**
     * Insert a repetitive statement in an AUP owned by another controller.
     * <p/>
     * The insertion is actually delegated to this controller's manager.
     *
     * @param aupOwner AUP owner unit head.
     * @param statement statement to add to repetitives
     * @param aupGroup the aupGroup if any
     */
    public void addToRepetitives(UnitHeader aupOwner, RepetitiveStatement statement, AupGroup aupGroup) {
        // The manager accepts a list, so the single statement is wrapped in one.
        List<RepetitiveStatement> list = new ArrayList<RepetitiveStatement>();
        list.add(statement);
        manager.addToRepetitives(getContext(), aupOwner, list, aupGroup);
    }

    /**
     * Return {@link UsageContext} referring to this controller.
     *
     * @return a ctx
     */
    private static UsageContext getContext() {
        // A new context is built on every call. Callers therefore rely on the context's value, not
        // its identity.
        return new UsageContext(CiamContext.Ciam)
                .append(CiamContext.Aup)
                .append(CiamContext.Edit);
    }


    /**
     * Print the AUP.
     */
    private void print() {
        print("-awt", getTitle(), 0, null, false);
    }

    /**
     * Preview the printing
     *
     * @see PrintPreviewDialog
     */
    private void printPreview() {
        print("-screen", getTitle(), 0, null, false);
    }

    protected IPrintService initPrintService(String mode, String title, String[][] subTitle, int orientation) {
        ACiamPrintable aupPrintable = new PrintableAup(editedAup, mergedCdrModel.getOriginalContent());
        aupPrintable.setPrintService(new PrintService(mode, aupPrintable.getPrintTitle(), aupPrintable.getSubtitles(), orientation));
        // The preview dialog is modal only in the sense that showDialog runs before the print
        // service is returned. The "-screen" mode is detected by reference comparison with the
        // literal, which holds for the constants passed by printPreview().
        PrintPreviewDialog dialog = new PrintPreviewDialog(DesktopManager.getInstance().getDesktopFrame(), aupPrintable, mode == "-screen");
        dialog.showDialog();
        return aupPrintable.getPrintService();
    }

    private void changeMapTime() {
        // The map time range is set to the AUP validity period, starting at its start time.
        if (editedAup.getAup() != null) {
            DateTime start = editedAup.getAup().getValidity().getStart();
            DateTime end = editedAup.getAup().getValidity().getEnd();
            Period spanPeriod = new Period();
            spanPeriod.setStart(start);
            spanPeriod.setEnd(end);
            launchBackgroundTask(
                    new AupSetMapTimeTask(
                            getContext(),
                            ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(),
                            start.getTime(),
                            spanPeriod
                    )
            );
        }
    }

    protected void plot() {
        // Plots the last merged CDRs, not the live table content, so a stale merge plots stale
        // CDRs.
        UnitHeader amc = editedAup.getAup().getStates()[0].getAmcId();

        plotAupTaskId = launchBackgroundTask(
                new AupRetrieveAvailabilitiesToPlotTask(
                        getContext(),
                        lastMergedCdrs,
                        amc,
                        editedAup,
                        ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(),
                        makeCiamPaintProvider())
        );

    }

    private void unplot() {
        // Nothing is unplotted unless a proxy was recorded. If the map application is absent while
        // a proxy exists, this call throws.
        if (proxy != null) {
            ChmiControllerAccess
                    .getChmiControllerImplInstance()
                    .getMapApplication()
                    .getMapComponent(getContext())
                    .unplot(proxy);
        }
    }
}
