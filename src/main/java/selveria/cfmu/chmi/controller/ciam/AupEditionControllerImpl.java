/*
 * Runs the window that edits or views one AUP or UUP. It builds the panel and its tables, turns
 * buttons and menu actions into foreground or background tasks, and rebuilds the tables whenever a
 * task result or an in-table edit changes the plan. Data flows from the EditableAup into the table
 * models through the refresh…Content methods, and the availability selection decides which
 * allocations, linked CDRs and FUA restrictions the RSA tab shows. A copy of the plan taken at
 * load time is compared with the live plan after each edit; the resulting changed flag gates
 * saving and blocks printing, exporting and plotting until the plan is saved. refreshViewState
 * recomputes the enabled state of buttons and actions after nearly every change, while task
 * completions come back through processTaskStatusChanged and are matched against stored task ids.
 */
package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AUPType;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.ciam.model.ChmiMergedCdrAllocation;
import selveria.cfmu.chmi.ciam.model.ImportReport;
import selveria.cfmu.chmi.ciam.model.RsaAvailability;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.IEditionListener;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.controller.ciam.filter.AupFileFilter;
import selveria.cfmu.chmi.controller.ciam.filter.UupFileFilter;
import selveria.cfmu.chmi.controller.ciam.model.AvailabilityTableModel;
import selveria.cfmu.chmi.controller.ciam.model.CdrTableModel;
import selveria.cfmu.chmi.controller.ciam.model.FuaRsTableModel;
import selveria.cfmu.chmi.controller.ciam.model.MergedCdrTableModel;
import selveria.cfmu.chmi.controller.ciam.model.RsaTableModel;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.desktop.action.ChmiPrintAction;
import selveria.cfmu.chmi.desktop.action.ChmiPrintPreviewAction;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.model.ChmiDataRelease;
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
import selveria.cfmu.chmi.model.map.MapStateEvent;
import selveria.cfmu.chmi.model.map.MapStateListener;
import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.chmi.model.map.StatePaintProvider;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.print.PrintService;
import selveria.cfmu.chmi.print.ciam.ACiamPrintable;
import selveria.cfmu.chmi.print.ciam.PrintPreviewDialog;
import selveria.cfmu.chmi.print.ciam.PrintableAup;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.ciam.AupRetrieveAvailabilitiesToPlotTask;
import selveria.cfmu.chmi.task.ciam.AupSetMapTimeTask;
import selveria.cfmu.chmi.task.ciam.aup.AupAddManualCdrTask;
import selveria.cfmu.chmi.task.ciam.aup.AupAddManualCdrToRepetitiveTask;
import selveria.cfmu.chmi.task.ciam.aup.AupAddRsaTask;
import selveria.cfmu.chmi.task.ciam.aup.AupAddRsaToRepetitiveTask;
import selveria.cfmu.chmi.task.ciam.aup.AupCleanupTask;
import selveria.cfmu.chmi.task.ciam.aup.AupConfirmAllTask;
import selveria.cfmu.chmi.task.ciam.aup.AupConfirmCdrsTask;
import selveria.cfmu.chmi.task.ciam.aup.AupConfirmFuaRsTask;
import selveria.cfmu.chmi.task.ciam.aup.AupDeleteLinkedCdrsTask;
import selveria.cfmu.chmi.task.ciam.aup.AupDeleteManualCdrsTask;
import selveria.cfmu.chmi.task.ciam.aup.AupDeleteRsasTask;
import selveria.cfmu.chmi.task.ciam.aup.AupDeleteTask;
import selveria.cfmu.chmi.task.ciam.aup.AupDemoteTask;
import selveria.cfmu.chmi.task.ciam.aup.AupDuplicateManualCdrTask;
import selveria.cfmu.chmi.task.ciam.aup.AupDuplicateRsaTask;
import selveria.cfmu.chmi.task.ciam.aup.AupEditFuaRsTask;
import selveria.cfmu.chmi.task.ciam.aup.AupEditLinkedCdrTask;
import selveria.cfmu.chmi.task.ciam.aup.AupEditManualCdrTask;
import selveria.cfmu.chmi.task.ciam.aup.AupEditRsaTask;
import selveria.cfmu.chmi.task.ciam.aup.AupExpandAllRsaTask;
import selveria.cfmu.chmi.task.ciam.aup.AupExpandRsaTask;
import selveria.cfmu.chmi.task.ciam.aup.AupPromoteTask;
import selveria.cfmu.chmi.task.ciam.aup.AupRefreshTask;
import selveria.cfmu.chmi.task.ciam.aup.AupSaveTask;
import selveria.cfmu.chmi.task.ciam.aup.AupValidateTask;
import selveria.cfmu.chmi.task.ciam.aup.GetFuaRestrictionsForRsaTask;
import selveria.cfmu.chmi.task.ciam.aup.MergeCdrsTask;
import selveria.cfmu.chmi.task.ciam.aup.export.AupExportTask;
import selveria.cfmu.chmi.task.ciam.aup.export.AupImportTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.uup.CompareWithPredecessorTask;
import selveria.cfmu.chmi.util.AiracHelper;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.OperatorFilterDialog;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.chmi.view.ciam.aup.AupEditionPanel;
import selveria.cfmu.chmi.view.ciam.aup.GotoCdrDialog;
import selveria.cfmu.chmi.view.ciam.aup.ImportWarningDialog;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.ciam.Uup;
import selveria.cfmu.cua.domain.env.AupCategory;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.DataReleaseType;
import selveria.cfmu.cua.domain.env.common.ValidationContext;
import selveria.cfmu.cua.domain.env.common.ValidationContextItem;
import selveria.cfmu.cua.domain.env.common.ValidationReport;
import selveria.cfmu.cua.domain.env.common.ValidationReportItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * AUP Edition controller
 * 
 * Implementation of AupEditionController interface.
 * 
 */
public class AupEditionControllerImpl extends AbstractComposedUIController<AupEditionControllerStub, AbstractUIController<?>>
        implements AupEditionController {
// constants --------------------------------------------------------------------------------------------------------

    private static final String MAP_AMA_NAM_AVAIL_DESC = "AMA NAM available";
    /**
     * Legend texts handed to the map's state paint providers in makeCiamPaintProvider. Their order
     * must match the colour arrays built there: index 0 of the allocation arrays is RCA and index
     * 1 is AMA/NAM, so reordering one array without the other mislabels the map legend.
     */
    private static final String MAP_RCA_ALLOC_DESC = "RCA alocated";
    private static final String MAP_AMA_NAM_ALLOC_DESC = "AMA NAM allocated";

// member fields ----------------------------------------------------------------------------------------------------

    private final DateTimeFormat dateFormat;
    /** the parent CIAM Edition manager */
    private final CiamEditionControllerStub manager;
    /**
     * Merge results from the last displayMergeResult call, kept as plain CdrAllocation objects so
     * that plot can hand them to the availability plotting task. The field is final, so it is
     * cleared and refilled in place rather than replaced, and it stays empty until the first merge
     * result arrives.
     */
    private final List<CdrAllocation> lastMergedCdrs;
    /**
     * Created lazily by getWarningErrorListController and set back to null in
     * processChildControllerStateChange when that child is disposed, so the next validation report
     * builds a fresh list controller instead of reusing a dead one.
     */
    private WarningErrorListControllerImpl warningErrorListController;
    // Aup unitHeader
    /** the AMC owning the AUP */
    private UnitHeader amc;

    /**
     * Plan-level actions created in initActions. Their enabled state is recomputed in
     * refreshViewState, and refreshViewContent renames validateAction, so all of them must exist
     * before the constructor's first refresh calls.
     */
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
    // Map plot action
    private Action plotAction;
    private Action compareAction;
    /**
     * Toggle actions behind the overview filter buttons. Unlike the actions above they are built
     * in initOverview, and a property change on them switches the overview count labels between
     * the total form and the shown/total form.
     */
    private Action filterRsaAction;
    private Action filterCdrAction;

    /**
     * True while the live plan differs from backupAup. It is recomputed by equals after every
     * edition, remark change and note change, and it blocks print, preview, export and plot and
     * triggers the save prompt at shutdown.
     */
    private boolean changed;
    /**
     * Set by every edition and cleared when a merge is launched from the overview or a merge
     * result is displayed. While set, the overview shows its obsolete label and disables the CDR
     * Goto button, because the merged rows may no longer match the plan.
     */
    private boolean mergeObsolete;
    // Readonly
    private final boolean readonly;

    // Data
    /** the edited AUP */
    private EditableAup editedAup;
    /**
     * Snapshot of the plan made by copy() whenever a plan is loaded; it is the reference that the
     * changed flag is computed against.
     */
    private AbstractAup backupAup;

    // View
    /** the main view */
    private AupEditionPanel view;
    /** the RSA allocation table model */
    private RsaTableModel allocModel;
    // Overview pane
    private RsaTableModel allocOverModel;
    /** the linked CDRs table model */
    private CdrTableModel linkedCdrModel;
    /**
     * Model of the Manual CDRs tab: the CDRs of the plan that are not linked to an RSA, filtered
     * only by CDR category.
     */
    private CdrTableModel manualCdrModel;
    /**
     * Overview table of merged CDRs, filled only by displayMergeResult. Its full content is also
     * what the print output and both export actions take as merged CDRs when they pass any.
     */
    private MergedCdrTableModel mergedCdrModel;
    /** the availability table model */
    private AvailabilityTableModel availModel;
    /** the FUA restriction table model */
    private FuaRsTableModel fuaRsTableModel;
    /**
     * Overview list of activated FUA restrictions from every allocation and every implicit NAM
     * availability. Its selection is kept in step with allocOverModel by the two overview
     * selection listeners.
     */
    private FuaRsTableModel fuaRsOverTableModel;

    // Task ids
    private long shutdownTaskId;
    /**
     * Ids of the plot task, the merge launched at start-up and the global refresh task.
     * processTaskStatusChanged compares an incoming id with these fields to route the result.
     * Merges launched from the overview Refresh button are not recorded in mergeCdrTaskId.
     */
    private long plotAupTaskId;
    private long mergeCdrTaskId;
    private long globalRefreshTaskId;
    /** the id of the add RSA task */
    private long addRsaTaskId;
    /** The FUA RS task id */
    private long getFuaRsTaskId1;
    /**
     * Set only when an AIRAC switch splits the plan validity, so that the second half of the NAM
     * default restrictions also refreshes the FUA tables on completion. getFuaRsTaskId1 is also
     * overwritten by the Update to default button.
     */
    private long getFuaRsTaskId2;
    /** the id of the delete task: the window closes once the plan is deleted */
    private long deleteTaskId;

    /**
     * Colours read from preferences by getPreferenceValues and used by the row colour providers
     * and the map paint provider. A preference change rereads all of them and repaints the tables.
     */
    private Color availColor;
    private Color availFbzColor;
    private Color atsCdr1Color;
    private Color cdr2Color;
    private Color notOpenedColor;
    private Color amaNamColor;
    private Color rcaColor;
    private Color indirectSelectionBgColor;
    private Color borderColor;
    private Color p3Color;

    /**
     * Whether the map component is started. It is set at start from the map component, by map
     * state events and after a successful plot, and the plot action is enabled only while it is
     * true.
     */
    private boolean isMapReady;
    /**
     * Set through setAndPlot. When the start-up merge task ends, it makes the controller notify
     * the manager of the result and, on success, plot the plan at once.
     */
    private boolean andPlot;

    /** the parent AUP group */
    private AupGroup aupGroup = null;

    /**
     * Order of the steps matters: colours are read before the view exists so the renderers have
     * them, the view builds every table model, initActions must run before refreshViewContent
     * renames validateAction, and the map listener is only created here; doStateChanged registers
     * it once the controller is running.
     */
    public AupEditionControllerImpl(EditableAup aup, boolean changed, boolean readonly,
                                    CiamEditionControllerStub manager, AupGroup aupGroup) {

        this.manager = manager;
        this.aupGroup = aupGroup;
        this.dateFormat = new DateTimeFormat("dd/MM/yyyy HH:mm");
        this.shutdownTaskId = -1;
        this.lastMergedCdrs = new ArrayList<>();

        this.editedAup = aup;
        // Reference state for the changed flag; each edit compares the live plan with it by
        // equals.
        this.backupAup = copy(editedAup.getAup());
        // The AMC comes from the first state of the plan, so a plan with an empty states array
        // fails here with an index exception.
        this.amc = editedAup.getAup().getStates()[0].getAmcId();
        this.changed = changed;
        this.readonly = readonly;

        DateTime aupPeriodStart = aup.getAup().getValidity().getStart();

        getPreferenceValues();
        initViewProperties(aupPeriodStart);
        applyPreferences();

        initActions();

        refreshViewContent();
        refreshViewState();
        // STARTED and STOPPED toggle isMapReady. PLOTTED keeps the event source as proxy only when
        // its name matches this plan, and UNPLOTTED drops the proxy only if it is the one kept.
        // Every event ends in refreshViewState, so the plot action follows the map's readiness.
        mapStateListener = new MapStateListener() {
            public void stateChanged(MapStateEvent event) {
                switch (event.getType()) {
                    case MapStateEvent.STARTED:
                        isMapReady = true;
                        break;

                    case MapStateEvent.STOPPED:
                        isMapReady = false;
                        break;
                    case MapStateEvent.PLOTTED:
                        // keep a reference to the map proxy plotting this AUP/UUP
                        String bid = (editedAup.getAup() instanceof Aup ? "AUP-" : "UUP-") + EnvObjectHeaderHelper.getBusinessId(editedAup.getAup().getStates()[0].getAmcId());
                        IMapAUP plottedAup = (IMapAUP) event.getSource();
                        if (plottedAup.getName().equals(bid)) {
                            proxy = (IMapAUP) event.getSource();
                        }
                        break;
                    case MapStateEvent.UNPLOTTED:
                        // Identity comparison: only the exact proxy object this controller kept is
                        // released.
                        if (proxy == event.getSource()) {
                            proxy = null;
                        }
                        break;

                }
                refreshViewState();
            }
        };
    }

    /**
     * Map proxy of this plan's plot, taken from PLOTTED events; unplot acts only when it is
     * non-null.
     */
    private IMapAUP proxy = null;
    /**
     * Guard shared by the overview RSA and FUA selection listeners. Each one sets it while pushing
     * its selection into the other table, so the echo event from that table does not push a
     * selection back and loop.
     */
    private boolean preventOverSelectionListener = false;
    // Selection
    /** when set, the RSA table selection listener does nothing */
    private boolean preventRsaListSelectionListener = false;
    /**
     * Row indices saved by keepSelection and reapplied by restoreSelection. They are view row
     * indices, not objects, so after a content change the same index may point at a different row.
     */
    private int[] availModelSelection = null;
    private int[] allocModelSelection = null;
    private int[] linkedCdrModelSelection = null;
    private int[] fuaRsTableModelSelection = null;

    /**
     * Creates the panel and wires the remark and note editors. Insertions and removals reach
     * remarkChanged and noteChanged; changedUpdate reports attribute changes only and is ignored.
     */
    private void initViewProperties(DateTime aupPeriodStart) {
        this.view = new AupEditionPanel();
        view.getRemarkTextField().getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
            }

            public void insertUpdate(DocumentEvent e) {
                remarkChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                remarkChanged();
            }
        });
        view.getNoteView().getNoteTextArea().getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
            }

            public void insertUpdate(DocumentEvent e) {
                noteChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                noteChanged();
            }
        });

        // Each tab initialiser creates its table models; the constructor's refreshViewContent
        // reads all of them, so none may be left unbuilt.
        initRsaView(aupPeriodStart);
        initCdrView(aupPeriodStart);
        initOverview(aupPeriodStart);
    }

    /**
     * Keys whose change triggers handlePreferenceEvent. A colour added to getPreferenceValues must
     * also be listed here, or a change of it only shows after the window is reopened.
     */
    @Override
    protected PreferenceKey<?>[] getPreferencesOfInterest() {
        return new PreferenceKey<?>[]{
                CiamPreferences.AMA_NAM_ALLOC_COLOUR,
                CiamPreferences.RCA_ALLOC_COLOUR,
                CiamPreferences.ATS_CDR1_TEXT_COLOR,
                CiamPreferences.CDR2_TEXT_COLOR,
                CiamPreferences.AMA_NAM_AVAIL_COLOUR,
                CiamPreferences.AMA_NAM_AVAIL_FBZ_COLOUR,
                CommonPreferences.FOCUS_BACKGROUND_COLOR,
                CiamPreferences.NOTOPENED_TEXT_COLOR,
                CiamPreferences.UUP_BORDER_COLOUR,
                CiamPreferences.P3_COLOR
        };
    }

    /**
     * Ignores which key changed and its values: every colour is reread and every table repainted.
     */
    @Override
    protected <T> void handlePreferenceEvent(PreferenceKey<T> id, T oldValue, T newValue) {
        getPreferenceValues();
        applyPreferences();
    }

    /**
     * Reads every colour at once. It runs before the view exists, so it must not touch the view.
     */
    private void getPreferenceValues() {
        amaNamColor = PreferenceService.getValue(CiamPreferences.AMA_NAM_ALLOC_COLOUR);
        rcaColor = PreferenceService.getValue(CiamPreferences.RCA_ALLOC_COLOUR);
        atsCdr1Color = PreferenceService.getValue(CiamPreferences.ATS_CDR1_TEXT_COLOR);
        cdr2Color = PreferenceService.getValue(CiamPreferences.CDR2_TEXT_COLOR);
        notOpenedColor = PreferenceService.getValue(CiamPreferences.NOTOPENED_TEXT_COLOR);
        availColor = PreferenceService.getValue(CiamPreferences.AMA_NAM_AVAIL_COLOUR);
        availFbzColor = PreferenceService.getValue(CiamPreferences.AMA_NAM_AVAIL_FBZ_COLOUR);
        indirectSelectionBgColor = PreferenceService.getValue(CommonPreferences.FOCUS_BACKGROUND_COLOR);
        borderColor = PreferenceService.getValue(CiamPreferences.UUP_BORDER_COLOUR);
        p3Color = PreferenceService.getValue(CiamPreferences.P3_COLOR);
    }

    /**
     * Repaints the six tables so the renderers use the new colours, then sets the panel border:
     * blue for a baseline group, green for an update group, and otherwise none for an AUP and the
     * UUP border preference colour for a UUP.
     */
    private void applyPreferences() {
        view.getRsaView().getAvailTable().repaint();
        view.getRsaView().getRsaTable().repaint();
        view.getRsaView().getCdrTable().repaint();
        view.getCdrView().getCdrTable().repaint();
        view.getOverviewView().getRsaTable().repaint();
        view.getOverviewView().getCdrTable().repaint();
        if (aupGroup != null && aupGroup.getGroupType() == AUPType.BASELINE) {
            view.setBorder(BorderFactory.createLineBorder(Color.BLUE, 3));
        } else if (aupGroup != null && aupGroup.getGroupType() == AUPType.UPDATE) {
            view.setBorder(BorderFactory.createLineBorder(Color.GREEN, 3));
        } else {
            view.setBorder(editedAup.getAup() instanceof Aup ? null : BorderFactory.createLineBorder(borderColor, 3));
        }
    }

    // selected cells swap foreground and background colours
    private static void configureRenderer(Component renderer, JTable table, boolean isSelected, boolean hasFocus, Color fg, Color bg) {
        // A null background, for example an unset colour preference, falls back to the table
        // background before the swap. A selected row with foreground red and background white is
        // therefore painted white on red.
        if (bg == null) {
            bg = table.getBackground();
        }
        Color fore = isSelected ? bg : fg;
        Color back = isSelected ? fg : bg;
        renderer.setForeground(fore);
        renderer.setBackground(back);
    }

    private MapStateListener mapStateListener;

    /**
     * FUA Restriction color provider.
     */
    private class FuaRestrictionColorProvider implements RowColorProvider<FuaRestriction> {
        /**
         * {@inheritDoc}
         */
        @Override
        public void configure(Component renderer,
                              FuaRestriction value,
                              JTable table,
                              int row,
                              int column,
                              boolean isSelected,
                              boolean hasFocus) {

            // Starts from the table's own colours; only the background can change, and only to the
            // P3 colour.
            Color bg = table.getBackground();
            Color fg = table.getForeground();

            // The P3 colour applies only when the P3 flag is set and is true; a null flag keeps
            // the table background.
            // This applies the same P3 rule as the merged CDR rows, with the null check before the
            // value is read.
            if (!value.isP3Null() && value.getP3()) {
                bg = p3Color;
            }

            // configure the renderer
            configureRenderer(renderer, table, isSelected, hasFocus, fg, bg);
        }
    }

    /**
     * Initializes the RSA view.
     * 
     * @param aupPeriodStart the start of the AUP for which the view is being initialized
     */
    private void initRsaView(final DateTime aupPeriodStart) {
        // Only the tab is removed; the RSA tables and models below are still built and refreshed
        // for FMP users, so the refresh code can rely on them existing.
        if (getAccessManager().isFmp()) {
            // remove the RSA view for FMP users
            view.getTabbedPane().remove(view.getRsaView());
        }

        JTable availTable = view.getRsaView().getAvailTable();

        // Availability rows pass through acceptAvail, which reads the three availability category
        // check boxes; filterAndSort must be rerun after any of them changes.
        availModel = new AvailabilityTableModel(new ArrayList<RsaAvailability>(), availTable, new TableFilter<AupCategory>() {
            public boolean accept(AupCategory object) {
                return acceptAvail(object);
            };
        }, new AvailColorProvider());

        // Fixed column order in all tables of this controller.
        availTable.getTableHeader().setReorderingAllowed(false);

        availTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // register a listener for selection changed
        availTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Adjusting events are skipped, so the dependent tables rebuild once per completed
                // selection change. The previous RSA and CDR selections are passed to the refresh
                // methods, which reselect equal rows after replacing the content.
                if (!e.getValueIsAdjusting()) {
                    // if the list of active RSAs has changed -> update the RSA list
                    List<RsaAllocation> previousRsas = allocModel.getSelection();
                    List<CdrAllocation> previousCdrs = linkedCdrModel.getSelection();
                    refreshRsaTableContent(previousRsas);
                    refreshLinkedCdrTableContent(previousCdrs);
                    // The FUA table depends on the RSA selection, so it is refreshed after the RSA
                    // and CDR tables, and before the view state that reads its rows.
                    refreshFuaRsTableContent();
                    refreshViewState();

                    // Only when nothing survived the refresh and the allocation table has content.
                    // Selecting row 0 fires the RSA table listener, which refreshes the FUA table
                    // and the view state for that row.
                    if ((allocModel.getTable().getSelectedRowCount() == 0) && (allocModel.getOriginalContent().size() > 0)) {
                        // select first row by default
                        allocModel.getTable().getSelectionModel().setSelectionInterval(0, 0);
                    }
                }
            }
        });

        // The same detail popup is attached to the scroll pane and to the table. It maps the RSA
        // and every FIR/UIR of the selected availability to the availability's start–end period; a
        // header occurring twice keeps one map entry.
        view.getRsaView().getAvailScrollPane().addMouseListener(new ShowDetailPopupManager<RsaAvailability>(getContext(),
                                                                                                            availModel,
                                                                                                            this) {
            @Override
            protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(RsaAvailability selection) {
                Period period = PeriodHelper.createPeriod(selection.getAvailability().getStartTime(),
                                                          selection.getAvailability().getEndTime());

                Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();

                objects.put(selection.getAvailability().getRsa(), period);

                for (int i = 0; i < selection.getAvailability().getFirUirIds().length; i++) {
                    objects.put(selection.getAvailability().getFirUirIds()[i], period);
                }

                return objects;
            }
        });

        availTable.addMouseListener(new ShowDetailPopupManager<RsaAvailability>(getContext(), availModel, this) {
            @Override
            protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(RsaAvailability selection) {
                Period period = PeriodHelper.createPeriod(selection.getAvailability().getStartTime(),
                                                          selection.getAvailability().getEndTime());

                Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();

                objects.put(selection.getAvailability().getRsa(), period);

                for (int i = 0; i < selection.getAvailability().getFirUirIds().length; i++) {
                    objects.put(selection.getAvailability().getFirUirIds()[i], period);
                }

                return objects;
            }
        });

        // add the change listener
        ActionListener availFilterListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // refresh display
                availModel.filterAndSort();
                refreshViewState();
            }
        };
        // All three availability categories start checked, so every availability is shown at
        // first.
        view.getRsaView().getAvailAmaCheckBox().setSelected(true);
        view.getRsaView().getAvailNamCheckBox().setSelected(true);
        view.getRsaView().getAvailRcaCheckBox().setSelected(true);
        view.getRsaView().getAvailAmaCheckBox().addActionListener(availFilterListener);
        view.getRsaView().getAvailNamCheckBox().addActionListener(availFilterListener);
        view.getRsaView().getAvailRcaCheckBox().addActionListener(availFilterListener);

        // Allocates every selected availability in one AupAddRsaTask. The expand-after-update
        // preference is read at each click, the AIRAC provider comes from the accessible and
        // current data releases, and the task id is kept so that on success
        // processTaskStatusChanged selects the first visible allocation.
        view.getRsaView().getAllocateRsaButton().setAction(new AbstractAction("Allocate", //$NON-NLS-1$
                                                                              ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/add_att.gif")) { //$NON-NLS-1$
            private static final long serialVersionUID = 9116314864593795476L;

            public void actionPerformed(ActionEvent e) {
                // expansion mode
                boolean doExpand = PreferenceService.getValue(CiamPreferences.CIAM_AUP_EXPAND_AFTER_RSA_UPDATE);

                // Add RSA
                List<RsaAllocation> rsas = new ArrayList<RsaAllocation>();
                for (RsaAvailability avail : availModel.getSelection()) {
                    rsas.add(avail.getAvailability());
                }

                // get the accessible DR and the current DR.
                List<ChmiDataRelease> drList = ChmiControllerAccess.getChmiControllerImplInstance()
                        .getAccessibleDataReleaseList();
                ChmiDataRelease currentDr = ChmiControllerAccess.getChmiControllerImplInstance().getCurrentDataRelease();

                // launch the task
                AupAddRsaTask task = new AupAddRsaTask(getContext(), editedAup, rsas, manager, aupPeriodStart, doExpand,
                        aupGroup, AiracHelper.getProvider(drList, currentDr));
                addRsaTaskId = launchForegroundTask(task);
            }
        });

        // Expands the RSAs behind the selected availabilities. refreshViewState enables it only
        // when at least one availability is selected and none of them is already allocated.
        view.getRsaView().getExpandUnallocatedRsaButton().setAction(new AbstractAction("Expand", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/expand.gif")) { //$NON-NLS-1$ //$NON-NLS-2$
            private static final long serialVersionUID = 3411307896370156651L;

            public void actionPerformed(ActionEvent e) {
                List<AirspaceHeader> rsas = new ArrayList<AirspaceHeader>();
                for (RsaAvailability avail : availModel.getSelection()) {
                    rsas.add(avail.getAvailability().getRsa());
                }

                launchForegroundTask(new AupExpandRsaTask(getContext(), amc, editedAup, rsas));
            }
        });

        // Confirms every implicit CDR and every FUA restriction of the plan, whatever the table
        // filters hide; refreshViewState enables it only for an editable draft.
        view.getRsaView().getConfirmImplicitCdrButton().setAction(new AbstractAction("Confirm All",
                                                                                     ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/tasks_tsk.gif")) { //$NON-NLS-1$
            private static final long serialVersionUID = -3742588534007407427L;

            public void actionPerformed(ActionEvent e) {
                List<CdrAllocation> implicitCdrs = CiamUtil.getAllImplicitCdrs(editedAup.getAup());
                List<FuaRestriction> fuaRestrictions = CiamUtil.getAllFuaRs(editedAup.getAup());
                launchForegroundTask(new AupConfirmAllTask(getContext(), editedAup.getAup(), implicitCdrs, fuaRestrictions));
            }
        });

        // Works on the whole plan rather than the selection, so it needs no selected row.
        view.getRsaView().getExpandAllUnallocatedRsaButton().setAction(new AbstractAction("Expand All", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/expand.gif")) { //$NON-NLS-1$ //$NON-NLS-2$
            private static final long serialVersionUID = 5826291580951264746L;

            public void actionPerformed(ActionEvent e) {
                launchForegroundTask(new AupExpandAllRsaTask(getContext(), amc, editedAup.getAup(), aupGroup));
            }
        });

        JTable rsaTable = view.getRsaView().getRsaTable();
        // Allocations shown under the selected availabilities. The content is set only by
        // refreshRsaTableContent; this model gets no edition listener, unlike the CDR, FUA and
        // overview models.
        allocModel = new RsaTableModel(new ArrayList<RsaAllocation>(), // init empty contents
            RsaTableModel.RsaTableMode.MODE_DISPLAY_RSA_FOR_AUP,
            null,
            rsaTable,
            new TableFilter<AupCategory>() {
                public boolean accept(AupCategory object) {
                    return acceptAlloc(object);
                }
            },
            null,
            new RsaColorProvider(),
            aupPeriodStart);

        rsaTable.getTableHeader().setReorderingAllowed(false);

        rsaTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // register a listener to refresh the view state and the FUA restrictions
        // when the selected RSAs change
        rsaTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // preventRsaListSelectionListener is set by restoreSelection, so reapplying saved
                // rows does not refresh the FUA table on every row; restoreSelection refreshes it
                // once at the end.
                if (!e.getValueIsAdjusting() && !preventRsaListSelectionListener) {
                    refreshFuaRsTableContent();
                    refreshViewState();
                }
            }
        });
        // Popup data for an allocation: its RSA and every FIR/UIR, all keyed to the allocation's
        // own period.
        rsaTable.addMouseListener(new ShowDetailPopupManager<RsaAllocation>(getContext(), allocModel, this) {

            @Override
            protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(RsaAllocation selection) {
                Period period = PeriodHelper.createPeriod(selection.getStartTime(), selection.getEndTime());

                Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();

                objects.put(selection.getRsa(), period);

                for (int i = 0; i < selection.getFirUirIds().length; i++) {
                    objects.put(selection.getFirUirIds()[i], period);
                }

                return objects;
            }
        });

        // add the change listener
        ActionListener allocFilterListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // refresh display
                allocModel.filterAndSort();
                refreshViewState();
            }
        };
        // All three allocation categories start checked; the listener reruns the filter on each
        // click.
        view.getRsaView().getAmaCheckBox().setSelected(true);
        view.getRsaView().getNamCheckBox().setSelected(true);
        view.getRsaView().getRcaCheckBox().setSelected(true);
        view.getRsaView().getAmaCheckBox().addActionListener(allocFilterListener);
        view.getRsaView().getNamCheckBox().addActionListener(allocFilterListener);
        view.getRsaView().getRcaCheckBox().addActionListener(allocFilterListener);

        // button listeners
        view.getRsaView().getAddRsaToRepetitiveButton().setAction(new AbstractAction("Add to Repetitive") { //$NON-NLS-1$
            private static final long serialVersionUID = 8618535290741454977L;

            public void actionPerformed(ActionEvent e) {
                // Uses the first selected allocation. refreshViewState enables this button only
                // with exactly one selected row and repetitive-edit rights, so get(0) always has
                // an element when it runs.
                RsaAllocation rsa = allocModel.getSelection().get(0);
                launchForegroundTask(new AupAddRsaToRepetitiveTask(getContext(), amc, rsa, manager, aupGroup));
            }
        });

        // Passes the whole selection, although the button is enabled only when exactly one row is
        // selected and that allocation starts within the plan validity.
        view.getRsaView().getEditRsaButton().setAction(new AbstractAction("Edit", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/from_list.gif")) { //$NON-NLS-1$ //$NON-NLS-2$
            private static final long serialVersionUID = 6886760121319377938L;

            public void actionPerformed(ActionEvent e) {
                List<RsaAllocation> rsas = allocModel.getSelection();

                // expansion mode
                boolean doExpand = PreferenceService.getValue(CiamPreferences.CIAM_AUP_EXPAND_AFTER_RSA_UPDATE);

                launchForegroundTask(new AupEditRsaTask(getContext(), editedAup, rsas, manager, aupPeriodStart, doExpand,
                        aupGroup));
            }
        });

        // Duplicates the single selected allocation with the same expand preference and AIRAC
        // provider as Allocate; disabled for an allocation starting outside the plan validity.
        view.getRsaView().getDuplicateRsaButton().setAction(new AbstractAction("Duplicate",
                                                                               ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/copy_edit.gif")) { //$NON-NLS-1$
            private static final long serialVersionUID = -6115039946012494689L;

            public void actionPerformed(ActionEvent e) {
                RsaAllocation rsa = allocModel.getSelection().get(0);
                boolean doExpand = PreferenceService.getValue(CiamPreferences.CIAM_AUP_EXPAND_AFTER_RSA_UPDATE);

                // get the accessible DR and the current DR.
                List<ChmiDataRelease> drList = ChmiControllerAccess.getChmiControllerImplInstance()
                        .getAccessibleDataReleaseList();
                ChmiDataRelease currentDr = ChmiControllerAccess.getChmiControllerImplInstance().getCurrentDataRelease();

                launchForegroundTask(new AupDuplicateRsaTask(getContext(), editedAup, rsa, manager, aupPeriodStart, doExpand,
                        aupGroup, AiracHelper.getProvider(drList, currentDr)));
            }
        });

        view.getRsaView().getDeleteRsaButton().setAction(new AbstractAction("Delete",
                                                                            ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/delete_obj.gif")) { //$NON-NLS-1$
            private static final long serialVersionUID = -433141897329695746L;

            public void actionPerformed(ActionEvent e) {
                // The task receives every linked CDR loaded in the CDR table, not only the
                // selected ones, together with the selected allocations. Deleting is disabled when
                // any selected allocation starts outside the plan validity.
                List<CdrAllocation> cdrs = linkedCdrModel.getOriginalContent();

                // expansion mode
                boolean doExpand = PreferenceService.getValue(CiamPreferences.CIAM_AUP_EXPAND_AFTER_RSA_UPDATE);

                launchForegroundTask(new AupDeleteRsasTask(getContext(), editedAup, allocModel.getSelection(), cdrs, doExpand,
                        aupGroup));
            }
        });

        // Expands the RSAs of the selected allocations; refreshViewState disables it when the
        // single selected allocation is an RCA.
        view.getRsaView().getExpandRsaButton().setAction(new AbstractAction("Expand", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/expand.gif")) { //$NON-NLS-1$ //$NON-NLS-2$
            private static final long serialVersionUID = 4438340437092648986L;

            public void actionPerformed(ActionEvent e) {
                List<RsaAllocation> selection = allocModel.getSelection();
                List<AirspaceHeader> rsas = new ArrayList<AirspaceHeader>();

                for (RsaAllocation rsa : selection) {
                    rsas.add(rsa.getRsa());
                }

                launchForegroundTask(new AupExpandRsaTask(getContext(), amc, editedAup, rsas));
            }
        });

        JTable cdrTable = view.getRsaView().getCdrTable();
        // Implicit CDRs linked to the selected availabilities. In-table edits call
        // editionPerformed, and rows are filtered both by category and by the NOT OPENED remark.
        linkedCdrModel = new CdrTableModel(new ArrayList<CdrAllocation>(), // init empty contents
            CdrTableModel.CdrTableMode.MODE_DISPLAY_CDRS_FOR_RSA,
            new IEditionListener() {
                public void editionPerformed() {
                    AupEditionControllerImpl.this.editionPerformed();
                }
            },
            cdrTable,
            new TableFilter<CdrCategory>() {
                public boolean accept(CdrCategory object) {
                    return acceptLinkedCdrCategory(object);
                }
            },
            new TableFilter<String>() {
                public boolean accept(String object) {
                    return acceptLinkedCdrRemark(object);
                }
            },
            new CdrColorProvider(),
            aupPeriodStart);

        cdrTable.getTableHeader().setReorderingAllowed(false);

        // register a listener to display detailed information about selected
        // CDRs
        cdrTable.addMouseListener(new ShowDetailPopupManager<CdrAllocation>(getContext(), linkedCdrModel, this) {
            @Override
            protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(CdrAllocation selection) {
                // Popup data for a linked CDR: route, both end points, every FIR/UIR and every RSA
                // the CDR is linked to, all keyed to the CDR's own period.
                Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();

                Period period = PeriodHelper.createPeriod(selection.getStartTime(), selection.getEndTime());

                objects.put(selection.getRoute(), period);
                objects.put(selection.getFromPoint(), period);
                objects.put(selection.getToPoint(), period);

                for (int i = 0; i < selection.getFirUirIds().length; i++) {
                    objects.put(selection.getFirUirIds()[i], period);
                }

                for (AirspaceHeader rsa : selection.getRsas()) {
                    objects.put(rsa, period);
                }

                return objects;
            }
        });

        cdrTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // register a listener to update the state of the view when the selected
        // CDR(s) changes
        cdrTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    refreshViewState();
                }
            }
        });

        // add the change listener
        ActionListener cdrFilterListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A row must pass both the category filter and the remark filter, so the boxes are
                // coupled: ticking Not Opened forces CDR2 on and unticking CDR2 forces Not Opened
                // off. setSelected fires no action event, so the coupling does not recurse.
                if (e.getSource() == view.getRsaView().getNotOpenedCheckBox() &&
                    ((JCheckBox) e.getSource()).isSelected()) {
                    // showing not opened CDRs also shows CDR2
                    view.getRsaView().getCdr2CheckBox().setSelected(true);

                } else if (e.getSource() == view.getRsaView().getCdr2CheckBox() &&
                           !((JCheckBox) e.getSource()).isSelected()) {
                    // hiding CDR2 also hides not opened CDRs
                    view.getRsaView().getNotOpenedCheckBox().setSelected(false);
                }

                // refresh display
                linkedCdrModel.filterAndSort();
                refreshViewState();
            }
        };
        // Not Opened starts unchecked, so linked CDRs whose trimmed remark is NOT OPENED are
        // hidden at first.
        view.getRsaView().getAtsCheckBox().setSelected(true);
        view.getRsaView().getCdr1CheckBox().setSelected(true);
        view.getRsaView().getCdr2CheckBox().setSelected(true);
        view.getRsaView().getNotOpenedCheckBox().setSelected(false);
        view.getRsaView().getAtsCheckBox().addActionListener(cdrFilterListener);
        view.getRsaView().getCdr1CheckBox().addActionListener(cdrFilterListener);
        view.getRsaView().getCdr2CheckBox().addActionListener(cdrFilterListener);
        view.getRsaView().getNotOpenedCheckBox().addActionListener(cdrFilterListener);

        view.getRsaView().getEditLinkedCdrButton().setAction(new AbstractAction("Edit",
                                                                               ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/from_list.gif")) { //$NON-NLS-1$
            private static final long serialVersionUID = 852732513556198976L;

            public void actionPerformed(ActionEvent e) {
                // Edits the first selected linked CDR; disabled unless exactly one is selected and
                // none of the selection is a not-opened CDR2.
                CdrAllocation cdr = linkedCdrModel.getSelection().get(0);
                launchForegroundTask(new AupEditLinkedCdrTask(getContext(),
                                                              editedAup.getAup(),
                                                              cdr,
                                                              manager,
                                                              aupPeriodStart,
                                                              aupGroup));
            }
        });

        view.getRsaView().getDeleteLinkedCdrButton().setAction(new AbstractAction("Delete",
                                                                                  ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/delete_obj.gif")) { //$NON-NLS-1$
            private static final long serialVersionUID = 174384636690964577L;

            public void actionPerformed(ActionEvent e) {
                List<CdrAllocation> cdrs = linkedCdrModel.getSelection();

                launchForegroundTask(new AupDeleteLinkedCdrsTask(getContext(), editedAup.getAup(), cdrs, aupGroup));
            }
        });

        view.getRsaView().getConfirmLinkedCdrButton().setAction(new AbstractAction("Confirm Visible",
                                                                                   ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/tasks_tsk.gif")) { //$NON-NLS-1$
            private static final long serialVersionUID = -5790302121084633865L;

            public void actionPerformed(ActionEvent e) {
                // Only rows passing the current filters are confirmed, so hidden categories stay
                // as they were.
                List<CdrAllocation> visibleCdrs = linkedCdrModel.getVisibleContent();

                launchForegroundTask(new AupConfirmCdrsTask(getContext(), editedAup.getAup(), visibleCdrs));
            }
        });

        JTable fuaRsTable = view.getRsaView().getFuaRsTable();
        // FUA restrictions of the single selected allocation or of the single selected implicit
        // NAM availability, filled by refreshFuaRsTableContent; edits in the table call
        // editionPerformed.
        fuaRsTableModel = new FuaRsTableModel(new ArrayList<FuaRestriction>(),
            FuaRsTableModel.FuaRsTableMode.MODE_DISPLAY_FUA_FOR_RSA,
            new IEditionListener() {
                public void editionPerformed() {
                    AupEditionControllerImpl.this.editionPerformed();
                }
            },
            fuaRsTable,
            new FuaRestrictionColorProvider());

        fuaRsTable.getTableHeader().setReorderingAllowed(false);

        fuaRsTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // register a listener to enable/disable buttons when the selection
        // changes
        fuaRsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    refreshViewState();
                }
            }
        });

        // Both popups resolve the owning allocation through getRestrictionEnvObjectsForSelection.
        view.getRsaView().getFuaRsScrollPane().addMouseListener(new ShowDetailPopupManager<FuaRestriction>(getContext(),
                                                                                                           fuaRsTableModel,
                                                                                                           this) {
            @Override
            protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(FuaRestriction selection) {
                return getRestrictionEnvObjectsForSelection(selection);
            }
        });
        fuaRsTable.addMouseListener(new ShowDetailPopupManager<FuaRestriction>(getContext(), fuaRsTableModel, this) {
            @Override
            protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(FuaRestriction selection) {
                return getRestrictionEnvObjectsForSelection(selection);
            }
        });

        view.getRsaView().getEditFuaRsButton().setAction(new AbstractAction("Edit",
                                                                            ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/from_list.gif")) { //$NON-NLS-1$
            private static final long serialVersionUID = -7738973809456942953L;

            public void actionPerformed(ActionEvent e) {
                // Edits the top-level selected restrictions of the first selected allocation.
                // Enabled only with exactly one allocation selected, so a selection of an implicit
                // NAM availability alone leaves it disabled.
                RsaAllocation rsaAllocation = allocModel.getSelection().get(0);
                List<FuaRestriction> fuaRs = fuaRsTableModel.getTopLevelSelection();
                launchForegroundTask(new AupEditFuaRsTask(getContext(), editedAup, rsaAllocation, fuaRs, manager));
            }
        });

        view.getRsaView().getConfirmFuaRsButton().setAction(new AbstractAction("Confirm Visible",
                                                                               ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/tasks_tsk.gif")) { //$NON-NLS-1$
            private static final long serialVersionUID = 1468719813518020451L;

            public void actionPerformed(ActionEvent e) {
                List<FuaRestriction> visibleFuaRs = fuaRsTableModel.getVisibleContent();

                launchForegroundTask(new AupConfirmFuaRsTask(getContext(), editedAup.getAup(), visibleFuaRs));
            }
        });

        // Reloads the default restrictions of one RSA. For an implicit NAM availability they are
        // requested as confirmed and without an edition; for a single selected allocation, as
        // unconfirmed and with an edition.
        view.getRsaView().getRefreshFuaRsButton().setAction(new AbstractAction("Update to default") {

            private static final long serialVersionUID = 6482590022445776022L;

            public void actionPerformed(ActionEvent e) {

                RsaAllocation rsa;
                boolean confirmed;
                boolean performEdition;
                if (isImplicitNamSelection()) {
                    rsa = availModel.getSelection().get(0).getAvailability();
                    confirmed = true;
                    performEdition = false;
                } else {
                    // Any other selection, zero or several allocations, makes the click do
                    // nothing.
                    if (allocModel.getSelection().size() != 1) {
                        return;
                    }
                    rsa = allocModel.getSelection().get(0);
                    confirmed = false;
                    performEdition = true;
                }

                // get the accessible DR
                List<ChmiDataRelease> drList = ChmiControllerAccess.getChmiControllerImplInstance()
                        .getAccessibleDataReleaseList();

                // The data release is picked by the RSA's start time, and the id goes into
                // getFuaRsTaskId1 so that a success refreshes both FUA tables.
                GetFuaRestrictionsForRsaTask task = new GetFuaRestrictionsForRsaTask(getContext(),
                        AiracHelper.getDataRelease(drList, rsa.getStartTime()),
                        rsa,
                        confirmed,
                        performEdition);
                getFuaRsTaskId1 = launchForegroundTask(task);
            }

        });

    }

    /**
     * get the FUA network restrictions for the NAM RSA allocations of the edited AUP, split into OPS (for the begin)
     * and PREOPS (for the end) when an AIRAC switch falls within the AUP validity
     */
    private void loadNamDefaultFuaRestrictions() {
        // Runs only while the controller is RUNNING and ACTIVE or WAITING, so a call before start
        // does nothing; doStateChanged calls it again once the controller runs.
        boolean isActive = (getState() == ControllerState.RUNNING)
                && ((getUIState() == UIControllerState.ACTIVE) || (getUIState() == UIControllerState.WAITING));

        if ((editedAup.getAvailabilities() != null) && isActive) {

            // Only NAM availabilities are queried. The list may be empty and the task is launched
            // anyway.
            List<RsaAllocation> rsas = new ArrayList<RsaAllocation>();
            for (RsaAllocation avail : editedAup.getAvailabilities()) {
                if (avail.getAupCategory() == AupCategory.NAM) {
                    rsas.add(avail);
                }
            }

            List<ChmiDataRelease> drList = ChmiControllerAccess.getChmiControllerImplInstance().getAccessibleDataReleaseList();
            ChmiDataRelease currentDr = ChmiControllerAccess.getChmiControllerImplInstance().getCurrentDataRelease();

            // if there is no airac switch within the AUP validity then get the restrictions with only one task
            if (!AiracHelper.isAiracSwitch(drList, currentDr, editedAup.getAup().getValidity())) {
                // One task covers the whole validity with the current data release.
                GetFuaRestrictionsForRsaTask task =
                        new GetFuaRestrictionsForRsaTask(getContext(), currentDr, editedAup.getAup().getValidity(), rsas, true,
                                false);
                getFuaRsTaskId1 = launchBackgroundTask(task);

            } else {
                // if airac switch to be considered then get the restrictions with 2 tasks
                GetFuaRestrictionsForRsaTask task =
                        new GetFuaRestrictionsForRsaTask(getContext(),
                                AiracHelper.getDataRelease(drList, editedAup.getAup().getValidity().getStart()),
                                AiracHelper.getPeriodForDRType(drList, currentDr, editedAup.getAup().getValidity(),
                                        DataReleaseType.OPS), rsas, true, false);
                // The first task takes the release at the validity start for the OPS part of the
                // validity and the second the release at the validity end for the PREOPS part.
                // Both ids route their completion to the FUA table refresh.
                getFuaRsTaskId1 = launchBackgroundTask(task);

                task =
                        new GetFuaRestrictionsForRsaTask(getContext(),
                                AiracHelper.getDataRelease(drList, editedAup.getAup().getValidity().getEnd()),
                                AiracHelper.getPeriodForDRType(drList, currentDr, editedAup.getAup().getValidity(),
                                        DataReleaseType.PREOPS), rsas, true, false);
                getFuaRsTaskId2 = launchBackgroundTask(task);
            }
        }
    }

    /**
     * Builds the Manual CDRs tab: one model over all manual CDRs with category filters only and no
     * remark filter, plus the add, repetitive, edit, duplicate, delete and confirm actions. FMP
     * users lose the tab, but the model is still built and refreshed.
     */
    private void initCdrView(final DateTime aupPeriodStart) {

        // remove the CDR view for FMP users
        if (getAccessManager().isFmp()) {
            view.getTabbedPane().remove(view.getCdrView());
        }

        final JTable cdrTable = view.getCdrView().getCdrTable();
        manualCdrModel =
                new CdrTableModel(new ArrayList<CdrAllocation>(),
                        CdrTableModel.CdrTableMode.MODE_DISPLAY_UNLINKED_CDR_FOR_AUP, new IEditionListener() {
                            @Override
                            public void editionPerformed() {
                                AupEditionControllerImpl.this.editionPerformed();
                            }
                        }, cdrTable, new TableFilter<CdrCategory>() {

                            @Override
                            public boolean accept(CdrCategory object) {
                                return acceptManualCdr(object);
                            }
                        }, null, new CdrColorProvider(), aupPeriodStart);

        cdrTable.getTableHeader().setReorderingAllowed(false);
        // Unlike linked CDRs, manual CDRs contribute no RSAs to the popup; only the route, end
        // points and FIR/UIRs are keyed to the CDR's period.
        view.getCdrView().getCdrScrollPane().addMouseListener(new ShowDetailPopupManager<CdrAllocation>(getContext(), manualCdrModel,
                this) {

            /** {@inheritDoc} */
            @Override
            protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(CdrAllocation selection) {
                Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();
                Period period = PeriodHelper.createPeriod(selection.getStartTime(), selection.getEndTime());
                objects.put(selection.getRoute(), period);
                objects.put(selection.getFromPoint(), period);
                objects.put(selection.getToPoint(), period);
                for (int i = 0; i < selection.getFirUirIds().length; i++) {
                    objects.put(selection.getFirUirIds()[i], period);
                }
                return objects;
            }
        });
        cdrTable.addMouseListener(new ShowDetailPopupManager<CdrAllocation>(getContext(), manualCdrModel, this) {

            /** {@inheritDoc} */
            @Override
            protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(CdrAllocation selection) {
                Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();
                Period period = PeriodHelper.createPeriod(selection.getStartTime(), selection.getEndTime());
                objects.put(selection.getRoute(), period);
                objects.put(selection.getFromPoint(), period);
                objects.put(selection.getToPoint(), period);
                for (int i = 0; i < selection.getFirUirIds().length; i++) {
                    objects.put(selection.getFirUirIds()[i], period);
                }
                return objects;
            }
        });

        cdrTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        cdrTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    refreshViewState();
                }
            }
        });

        // Reruns the category filter and the enable rules after a check box click.
        ActionListener cdrFilterListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                manualCdrModel.filterAndSort();
                refreshViewState();
            }
        };

        view.getCdrView().getAtsCheckBox().setSelected(true);
        view.getCdrView().getCdr1CheckBox().setSelected(true);
        view.getCdrView().getCdr2CheckBox().setSelected(true);

        view.getCdrView().getAtsCheckBox().addActionListener(cdrFilterListener);
        view.getCdrView().getCdr1CheckBox().addActionListener(cdrFilterListener);
        view.getCdrView().getCdr2CheckBox().addActionListener(cdrFilterListener);

        view.getCdrView().getAddCdrToRepetitiveButton().setAction(new AbstractAction("Add to Repetitive") {
            private static final long serialVersionUID = 866784833423366580L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Needs exactly one selected row and repetitive-edit rights, per refreshViewState.
                CdrAllocation cdr = manualCdrModel.getSelection().get(0);
                launchForegroundTask(new AupAddManualCdrToRepetitiveTask(getContext(), amc, cdr, manager, aupGroup));
            }
        });

        view.getCdrView().getAddCdrButton()
                .setAction(new AbstractAction("Add",
                        ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/add_att.gif")) {
                    private static final long serialVersionUID = -1019653831387064967L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Adds a CDR to the whole plan; enabled for an editable intent or draft
                        // plan with no selection needed.
                        launchForegroundTask(new AupAddManualCdrTask(getContext(), amc, editedAup.getAup(), manager,
                                aupPeriodStart, aupGroup));
                    }
                });

        view.getCdrView().getEditCdrButton()
                .setAction(new AbstractAction("Edit",
                        ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/from_list.gif")) {
                    private static final long serialVersionUID = 3850879332338068205L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Edit and Duplicate both need exactly one selected manual CDR in an
                        // editable intent or draft plan.
                        CdrAllocation cdr = manualCdrModel.getSelection().get(0);
                        launchForegroundTask(new AupEditManualCdrTask(getContext(), editedAup.getAup(), cdr, manager, aupPeriodStart, aupGroup));
                    }
                });

        view.getCdrView().getDuplicateCdrButton()
                .setAction(new AbstractAction("Duplicate",
                        ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/copy_edit.gif")) {
                    private static final long serialVersionUID = 3231391599345179047L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        CdrAllocation cdr = manualCdrModel.getSelection().get(0);
                        launchForegroundTask(new AupDuplicateManualCdrTask(getContext(), editedAup.getAup(), cdr, manager,
                                aupPeriodStart, aupGroup));
                    }
                });

        view.getCdrView().getDeleteCdrButton()
                .setAction(new AbstractAction("Delete",
                        ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/delete_obj.gif")) {
                    private static final long serialVersionUID = -4791580088877968553L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Deletes every selected manual CDR in one task.
                        launchForegroundTask(new AupDeleteManualCdrsTask(getContext(), editedAup.getAup(), manualCdrModel.getSelection(),
                                aupGroup));
                    }
                });

        view.getCdrView().getConfirmManualCdrButton()
                .setAction(new AbstractAction("Confirm Visible",
                        ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/tasks_tsk.gif")) {
                    private static final long serialVersionUID = 6205268551821852853L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Confirms only the rows visible under the current category filters;
                        // enabled for an editable draft with at least one visible row.
                        List<CdrAllocation> visibleCdrs = manualCdrModel.getVisibleContent();
                        launchForegroundTask(new AupConfirmCdrsTask(getContext(), editedAup.getAup(), visibleCdrs));
                    }
                });
    }

    /**
     * Colours a merged row from its merge result: P3 background, and ATS or CDR1 versus CDR2
     * foreground. Unlike CdrColorProvider it has no not-opened colour.
     */
    private class MergedCdrColorProvider implements RowColorProvider<ChmiMergedCdrAllocation> {

        @Override
        public void configure(Component renderer, ChmiMergedCdrAllocation value, JTable table,
                              int row, int column, boolean isSelected, boolean hasFocus) {
            Color fg = table.getForeground();
            Color bg = table.getBackground();
            if (!value.getMergeResult().isP3Null() && value.getMergeResult().getP3()) {
                bg = p3Color;
            }
            switch (value.getMergeResult().getCdrCategory()) {
                case ZERO:
                case ONE:
                    fg = atsCdr1Color;
                    break;
                case TWO:
                    fg = cdr2Color;
                    break;
            }
            configureRenderer(renderer, table, isSelected, hasFocus, fg, bg);
        }

    }

    private void initOverview(DateTime aupPeriodStart) {
        // Builds the Overview tab: all allocations, merged CDRs and activated FUA restrictions,
        // cross-selection between the RSA and FUA tables, operator filter dialogs, and Goto
        // buttons that jump to the matching row on the other tabs.
        final JTable rsaTable = view.getOverviewView().getRsaTable();
        // Init RSA table model
        this.allocOverModel =
                new RsaTableModel(new ArrayList<RsaAllocation>(), RsaTableModel.RsaTableMode.MODE_DISPLAY_RSA_FOR_AUP, new IEditionListener() {
                    @Override
                    public void editionPerformed() {
                        AupEditionControllerImpl.this.editionPerformed();
                    }
                }, rsaTable, new TableFilter<AupCategory>() {
                    @Override
                    public boolean accept(AupCategory object) {
                        return acceptOverviewRsa(object);
                    }
                },
                        // TimeOfDay filter on display start hour
                        new TableFilter<TimeOfDay>() {
                            @Override
                            public boolean accept(TimeOfDay object) {
                                // accept returns false for times earlier in the day than the
                                // plan's validity start: with a start of 06:00, 05:00 is rejected
                                // and 06:00 or 07:00 accepted. The start is reread on every call,
                                // so a newly loaded plan applies without rebuilding the filter.
                                TimeOfDay aupStart = CiamUtil.getTimeOfDay(editedAup.getAup().getValidity().getStart());
                                if (CiamUtil.TIMEOFDAY_COMPARATOR.compare(object, aupStart) < 0) {
                                    return false;
                                }
                                return true;
                            }
                        }, new RsaColorProvider(), aupPeriodStart);
        // Overview popups key the RSA and its FIR/UIRs to the allocation's period, as on the RSA
        // tab.
        rsaTable.getTableHeader().setReorderingAllowed(false);

        // Set Detail popup manager on RSA table and its viewport
        view.getOverviewView().getRsaScrollPane().addMouseListener(
                new ShowDetailPopupManager<RsaAllocation>(getContext(), allocOverModel, this) {
                    @Override
                    protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(RsaAllocation selection) {
                        Period period = PeriodHelper.createPeriod(selection.getStartTime(), selection.getEndTime());
                        Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();
                        objects.put(selection.getRsa(), period);
                        for (int i = 0; i < selection.getFirUirIds().length; i++) {
                            objects.put(selection.getFirUirIds()[i], period);
                        }
                        return objects;
                    }
                });
        rsaTable.addMouseListener(new ShowDetailPopupManager<RsaAllocation>(getContext(), allocOverModel, this) {

            @Override
            protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(RsaAllocation selection) {
                Period period = PeriodHelper.createPeriod(selection.getStartTime(), selection.getEndTime());
                Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();
                objects.put(selection.getRsa(), period);
                for (int i = 0; i < selection.getFirUirIds().length; i++) {
                    objects.put(selection.getFirUirIds()[i], period);
                }
                return objects;
            }

        });
        rsaTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        rsaTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {

                    // First select the corresponding FUA_RS
                    List<FuaRestriction> fuaRsList = new ArrayList<FuaRestriction>();
                    // Restrictions are gathered from the selected allocations whatever the guard
                    // says; only pushing them into the FUA table is guarded.
                    for (RsaAllocation rsa : allocOverModel.getSelection()) {
                        if (rsa.getFuaRestrictions() != null) {
                            fuaRsList.addAll(Arrays.asList(rsa.getFuaRestrictions()));
                        }
                    }
                    // While this push runs, the FUA table's listener sees the guard set and does
                    // not push its own selection back into this table.
                    if (!preventOverSelectionListener) {
                        preventOverSelectionListener = true;
                        fuaRsOverTableModel.select(fuaRsList);
                        preventOverSelectionListener = false;
                    }
                    // Refresh buttons
                    refreshViewState();
                }
            }

        });
        ActionListener filterListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                allocOverModel.filterAndSort();
                refreshViewState();
            }
        };
        view.getOverviewView().getAmaCheckBox().setSelected(true);
        view.getOverviewView().getNamCheckBox().setSelected(true);
        view.getOverviewView().getRcaCheckBox().setSelected(true);
        view.getOverviewView().getAmaCheckBox().addActionListener(filterListener);
        view.getOverviewView().getNamCheckBox().addActionListener(filterListener);
        view.getOverviewView().getRcaCheckBox().addActionListener(filterListener);
        // Opens the operator filter dialog on the overview RSA model; the dialog receives this
        // action together with the model.
        this.filterRsaAction =
                new AbstractAction("", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/filter.gif")) {
                    private static final long serialVersionUID = -8717989975659084940L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        OperatorFilterDialog dlg =
                                new OperatorFilterDialog(filterRsaAction, getFrameAdapter().getTopmostFrame(),
                                        allocOverModel);
                        dlg.setVisible(true);
                    }
                };
        this.filterRsaAction.putValue("Toggle Action", true);
        // A new value whose text ends with the plain filter icon name means no operator filter, so
        // the label shows the total count; any other new value shows the shown/total form.
        this.filterRsaAction.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (String.valueOf(evt.getNewValue()).endsWith("filter.gif")) {
                    refreshRsaLabelNoFilterApplied();
                } else {
                    refreshRsaLabelFilterApplied();
                }

            }
        });
        this.view.getOverviewView().getFilterRsaButton().setAction(this.filterRsaAction);
        this.view.getOverviewView().getFilterRsaButton().setToolTipText("Filter RSA Table");

        // Go to the first selected RSA
        this.view.getOverviewView().getGotoRsaButton().setAction(new AbstractAction("Goto") {
            private static final long serialVersionUID = 1754309530548271540L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Jumps to the first selected overview RSA on the RSAs tab; enabled only for
                // exactly one selected row and for non-FMP users.
                RsaAllocation rsa = allocOverModel.getSelection().get(0);
                gotoRsa(rsa);
            }

        });

        // CDR Table
        final JTable cdrTable = view.getOverviewView().getCdrTable();
        // Init CDR table model
        this.mergedCdrModel = new MergedCdrTableModel(new ArrayList<ChmiMergedCdrAllocation>(), cdrTable,
                new TableFilter<CdrCategory>() {
                    @Override
                    public boolean accept(CdrCategory object) {
                        return acceptOverviewCdr(object);
                    }
                }, new MergedCdrColorProvider());
        cdrTable.getTableHeader().setReorderingAllowed(false);
        // Set Detail popup manager on CDR table and its viewport
        view.getOverviewView().getCdrScrollPane().addMouseListener(
                new ShowDetailPopupManager<ChmiMergedCdrAllocation>(getContext(), mergedCdrModel, this) {
                    @Override
                    protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(
                                                                                     ChmiMergedCdrAllocation selection) {
                        // Popup data for a merged CDR: the merge result's route, end points and
                        // FIR/UIRs, plus the RSAs of every contributor, all with the merge
                        // result's period.
                        Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();
                        Period period =
                                PeriodHelper.createPeriod(selection.getMergeResult().getStartTime(),
                                        selection.getMergeResult().getEndTime());
                        objects.put(selection.getMergeResult().getRoute(), period);
                        objects.put(selection.getMergeResult().getFromPoint(), period);
                        objects.put(selection.getMergeResult().getToPoint(), period);
                        for (int i = 0; i < selection.getMergeResult().getFirUirIds().length; i++) {
                            objects.put(selection.getMergeResult().getFirUirIds()[i], period);
                        }
                        for (CdrAllocation contrib : selection.getContributors()) {
                            for (AirspaceHeader rsa : contrib.getRsas()) {
                                objects.put(rsa, period);
                            }
                        }

                        return objects;
                    }
                });
        cdrTable.addMouseListener(new ShowDetailPopupManager<ChmiMergedCdrAllocation>(getContext(), mergedCdrModel, this) {
            @Override
            protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(
                                                                             ChmiMergedCdrAllocation selection) {
                Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();
                Period period =
                        PeriodHelper.createPeriod(selection.getMergeResult().getStartTime(),
                                selection.getMergeResult().getEndTime());
                objects.put(selection.getMergeResult().getRoute(), period);
                objects.put(selection.getMergeResult().getFromPoint(), period);
                objects.put(selection.getMergeResult().getToPoint(), period);
                for (int i = 0; i < selection.getMergeResult().getFirUirIds().length; i++) {
                    objects.put(selection.getMergeResult().getFirUirIds()[i], period);
                }
                for (CdrAllocation contrib : selection.getContributors()) {
                    for (AirspaceHeader rsa : contrib.getRsas()) {
                        objects.put(rsa, period);
                    }
                }

                return objects;
            }

        });
        cdrTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        cdrTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    // Refresh buttons
                    refreshViewState();
                }
            }

        });
        // Reruns the category filter of the merged CDR table and the enable rules.
        ActionListener cdrFilterListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                mergedCdrModel.filterAndSort();
                refreshViewState();
            }
        };
        view.getOverviewView().getAtsCheckBox().setSelected(true);
        view.getOverviewView().getCdr1CheckBox().setSelected(true);
        view.getOverviewView().getCdr2CheckBox().setSelected(true);
        view.getOverviewView().getAtsCheckBox().addActionListener(cdrFilterListener);
        view.getOverviewView().getCdr1CheckBox().addActionListener(cdrFilterListener);
        view.getOverviewView().getCdr2CheckBox().addActionListener(cdrFilterListener);
        this.filterCdrAction =
                new AbstractAction("", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/filter.gif")) {
                    private static final long serialVersionUID = -8391183309615585057L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        OperatorFilterDialog dlg =
                                new OperatorFilterDialog(filterCdrAction, getFrameAdapter().getTopmostFrame(), mergedCdrModel);
                        dlg.setVisible(true);
                    }
                };
        this.filterCdrAction.putValue("Toggle Action", true);
        // Same label switching as the RSA filter action, for the overview CDR count.
        this.filterCdrAction.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (String.valueOf(evt.getNewValue()).endsWith("filter.gif")) {
                    refreshCdrLabelNoFilterApplied();
                } else {
                    refreshCdrLabelFilterApplied();
                }

            }
        });
        this.view.getOverviewView().getFilterCdrButton().setAction(this.filterCdrAction);
        this.view.getOverviewView().getFilterCdrButton().setToolTipText("Filter CDR Table");
        // Go to the first selected merged CDR
        this.view.getOverviewView().getGotoCdrButton().setAction(new AbstractAction("Goto") {
            private static final long serialVersionUID = 7901259655255848896L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Goes through gotoCdr(ChmiMergedCdrAllocation), which either jumps directly or
                // asks which contributor to show.
                gotoCdr(mergedCdrModel.getSelection().get(0));
            }

        });
        // Refresh merged cdr
        this.view.getOverviewView().getMergeButton().setAction(new AbstractAction("Refresh") {
            private static final long serialVersionUID = 2959751900083645970L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Relaunches the merge for the current plan and clears mergeObsolete at launch,
                // before any result arrives.
                performRefreshOverviewCdrAction();

            }

        });

        final JTable fuaRsTable = view.getOverviewView().getFuaRsTable();
        // Restrictions in this table are the same objects held by the allocations, which the
        // identity comparisons in the listener below and in gotoFuaRs rely on.
        fuaRsOverTableModel =
                new FuaRsTableModel(new ArrayList<FuaRestriction>(), FuaRsTableModel.FuaRsTableMode.MODE_DISPLAY_FUA_FOR_OVERVIEW,
                        new IEditionListener() {
                            @Override
                            public void editionPerformed() {
                                AupEditionControllerImpl.this.editionPerformed();

                            }
                        }, fuaRsTable, new FuaRestrictionColorProvider());
        fuaRsTable.getTableHeader().setReorderingAllowed(false);
        fuaRsTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        fuaRsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    // First select the corresponding RSA
                    List<RsaAllocation> rsaSelectionList = new ArrayList<RsaAllocation>();
                    // For each selected restriction, finds the first overview allocation holding
                    // that very object (identity, not equals); the labelled continue moves on to
                    // the next restriction once a match is found. Restrictions owned by implicit
                    // NAM availabilities have no allocation and add nothing.
                    nextSelected: for (FuaRestriction selectedRs : fuaRsOverTableModel.getSelection()) {
                        List<RsaAllocation> rsaAllocationList = allocOverModel.getOriginalContent();
                        for (RsaAllocation rsa : rsaAllocationList) {
                            if (rsa.getFuaRestrictions() != null) {
                                for (FuaRestriction r : rsa.getFuaRestrictions()) {
                                    if (r == selectedRs) {
                                        rsaSelectionList.add(rsa);
                                        continue nextSelected;
                                    }
                                }
                            }
                        }
                    }
                    if (!preventOverSelectionListener) {
                        preventOverSelectionListener = true;
                        allocOverModel.select(rsaSelectionList);
                        preventOverSelectionListener = false;
                    }
                    // Refresh buttons
                    refreshViewState();
                }
            }

        });
        view.getOverviewView().getFuaRsScrollPane().addMouseListener(
                new ShowDetailPopupManager<FuaRestriction>(getContext(), fuaRsOverTableModel, this) {
                    @Override
                    protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(FuaRestriction selection) {
                        return getRestrictionEnvObjectsForSelection(selection);
                    };
                });
        fuaRsTable.addMouseListener(new ShowDetailPopupManager<FuaRestriction>(getContext(), fuaRsOverTableModel, this) {
            @Override
            protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(FuaRestriction selection) {
                return getRestrictionEnvObjectsForSelection(selection);
            }

        });
        // Go to the first selected FUA_RS
        this.view.getOverviewView().getGotoFuaRsButton().setAction(new AbstractAction("Goto") {
            private static final long serialVersionUID = 5613046082530701310L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Jumps to the owner of the first selected overview restriction; enabled only for
                // one selected row and for non-FMP users.
                gotoFuaRs(fuaRsOverTableModel.getSelection().get(0));
            }

        });
    }

	/**
	 * Popup data for a restriction: the restriction or its group, keyed to the period of the
	 * allocation that owns it. A restriction owned only by an availability has no allocation, so
	 * the map comes back empty.
	 */
	private Map<EnvObjectHeader,Period> getRestrictionEnvObjectsForSelection(FuaRestriction selection) {
		RsaAllocation rsa = getRsaAllocationFromFuaRs(selection);
		Map<EnvObjectHeader,Period> objects = new HashMap<EnvObjectHeader,Period>();
		if(rsa!=null) {
			Period period = PeriodHelper.createPeriod(rsa.getStartTime(), rsa.getEndTime());
			objects.put(selection.getFuaRestrictionOrGroup(), period);
		}
		return objects;
	}
	
	/**
	 * The task id is not stored, so this merge's completion does not take the mergeCdrTaskId
	 * branch of processTaskStatusChanged; it is also what a successful global refresh triggers.
	 */
	protected void performRefreshOverviewCdrAction(){
		launchForegroundTask(new MergeCdrsTask(getContext(), editedAup.getAup(), getAccessManager().isFmp(), aupGroup));
		mergeObsolete=false;
	}

	
	/**
	 * Pushes the plan into every widget: header labels, remark, note, Note tab title, validate
	 * action name and all tables. The remark is rewritten only when its trimmed text differs, but
	 * the note is always rewritten; noteChanged then updates the plan only if the trimmed text
	 * really differs. A null remark or note fails with an exception.
	 */
	private void refreshViewContent(){
		//Header panel
		 view.getAmcLabel().setText(EnvObjectHeaderHelper.getBusinessId(amc));
		 view.getFromDateLabel().setText(dateFormat.format(editedAup.getAup().getValidity().getStart()));
		 view.getToDateLabel().setText(dateFormat.format(editedAup.getAup().getValidity().getEnd()));
		 view.getStatusLabel().setText(editedAup.getAup().getStatus().toString());
		 view.getObjectTypeLabel().setText(editedAup.getAup() instanceof Aup ? "AUP" : "UUP");
		 
		 //Remark panel
		 if(!view.getRemarkTextField().getText().trim().equals(editedAup.getAup().getRemark().trim())) view.getRemarkTextField().setText(editedAup.getAup().getRemark().trim());
		 
		 //Note panel
		 view.getNoteView().getNoteTextArea().setText(editedAup.getAup().getNote());
		 // The Note tab title becomes bold HTML once the note has any non-blank text.
		 view.setNoteTabTitle(editedAup.getAup().getNote().trim().length()==0 ? "Note" : "<html><body><b>Note</b></body></html>");

		 //validate action label depends on the AUP status
		String validateName;
		 // The validate label follows the status: an intent plan shows "Validate for Draft", a
		 // draft "Validate for Ready", any other status plain "Validate".
		 switch (editedAup.getAup().getStatus()){
			 case INTENT: validateName="Validate for Draft"; break;
			 case DRAFT: validateName="Validate for Ready"; break;
			 default: validateName="Validate";
		 }
		 validateAction.putValue(Action.NAME, validateName);
		 validateAction.putValue(Action.SHORT_DESCRIPTION, validateName);

		//Tables
		List<RsaAllocation> previousRsas = allocModel.getSelection();
		List<CdrAllocation> previousCdrs = linkedCdrModel.getSelection();
		// The RSA and linked CDR selections were captured before this call, because clearing and
		// reselecting availabilities fires the availability listener, which can rebuild those two
		// tables.
		refreshAvailTableContent();
		refreshRsaTableContent(previousRsas);
		refreshLinkedCdrTableContent(previousCdrs);
		refreshManualCdrTableContent();
		refreshOverviewRsaTableContent();
		refreshFuaRsTableContent();
		refreshOverviewFuaRsTableContent();

	}

	/**
	 * Each category maps to its check box; any category outside AMA, NAM and RCA is always hidden.
	 */
	private boolean acceptAvail(AupCategory cat){
		switch (cat){
			case AMA: return view.getRsaView().getAvailAmaCheckBox().isSelected();
			case NAM: return view.getRsaView().getAvailNamCheckBox().isSelected();
			case RCA: return view.getRsaView().getAvailRcaCheckBox().isSelected();
			default: return false;
		}
	}
	private boolean acceptAlloc(AupCategory cat){
		switch (cat){
			case AMA: return view.getRsaView().getAmaCheckBox().isSelected();
			case NAM: return view.getRsaView().getNamCheckBox().isSelected();
			case RCA: return view.getRsaView().getRcaCheckBox().isSelected();
			default: return false;
		}
	}
	private boolean acceptOverviewRsa(AupCategory cat){
		switch (cat){
			case AMA: return view.getOverviewView().getAmaCheckBox().isSelected();
			case NAM: return view.getOverviewView().getNamCheckBox().isSelected();
			case RCA: return view.getOverviewView().getRcaCheckBox().isSelected();
			default: return false;
		}
	}


	/**
	 * CdrCategory ZERO is filtered by the ATS check box in this method and in the two below.
	 */
	private boolean acceptOverviewCdr(CdrCategory cat){
		switch (cat){
			case ZERO: return view.getOverviewView().getAtsCheckBox().isSelected();
			case ONE: return view.getOverviewView().getCdr1CheckBox().isSelected();
			case TWO: return view.getOverviewView().getCdr2CheckBox().isSelected();
			default: return false;
		}
	}
	private boolean acceptManualCdr(CdrCategory cat){
		switch (cat){
			case ZERO: return view.getCdrView().getAtsCheckBox().isSelected();
			case ONE: return view.getCdrView().getCdr1CheckBox().isSelected();
			case TWO: return view.getCdrView().getCdr2CheckBox().isSelected();
			default: return false;
		}
	}


	private boolean acceptLinkedCdrCategory(CdrCategory cat){
		switch (cat){
			case ZERO: return view.getRsaView().getAtsCheckBox().isSelected();
			case ONE: return view.getRsaView().getCdr1CheckBox().isSelected();
			case TWO: return view.getRsaView().getCdr2CheckBox().isSelected();
			default: return false;
		}
	}
	/**
	 * Only a remark that is exactly NOT OPENED after trimming depends on the Not Opened box; every
	 * other remark passes. The CDR2 not-opened flag plays no part in this filter.
	 */
	private boolean acceptLinkedCdrRemark(String remark){
		if(remark.trim().equals("NOT OPENED")) return view.getRsaView().getNotOpenedCheckBox().isSelected();
		return true;
	}

	/**
	 * Rebuilds the availability rows, each tagged with whether its RSA business id is already
	 * allocated in the plan, then reselects rows whose underlying allocation was selected before.
	 * Matching goes through the RsaAllocation because the RsaAvailability wrappers are new objects
	 * on each call.
	 */
	private void refreshAvailTableContent(){
		List<RsaAvailability> previousSelection = availModel.getSelection();
		List<RsaAllocation> previousAllocSelection = new ArrayList<RsaAllocation>();
		for(RsaAvailability avail:previousSelection) previousAllocSelection.add(avail.getAvailability());
		// Clearing the selection fires the availability listener once if anything was selected, so
		// the allocation and CDR tables are rebuilt for an empty selection before the old rows are
		// reselected below.
		availModel.getTable().clearSelection();
		if (editedAup.getAvailabilities() != null) {
			List<RsaAvailability> avails = new ArrayList<RsaAvailability>();
			for (RsaAllocation avail: editedAup.getAvailabilities()) {
				boolean allocated = CiamUtil.isRsaAllocated(EnvObjectHeaderHelper.getBusinessId(avail.getRsa()), editedAup.getAup());
				avails.add(new RsaAvailability(avail, allocated));
			}
			// Reached only with availabilities; a plan without them keeps the old rows and is left
			// with no selection.
			availModel.setContent(avails);
			List<RsaAvailability> visible = availModel.getVisibleContent();
			// Each reselected row fires its own selection event, rebuilding the dependent tables
			// as the selection grows.
			for(int i = 0;i<visible.size();i++){
				if(previousAllocSelection.contains(visible.get(i).getAvailability()))availModel.getTable().getSelectionModel().addSelectionInterval(i, i);
			}
		}
	}
	/**
	 * Chooses which allocations to show. With availabilities selected, it lists allocations whose
	 * RSA business id matches a selected one; with none selected and no availability hidden by
	 * filters, it lists orphans whose RSA has no availability at all. Example: availabilities for
	 * A and B, allocations of A, B and C; selecting A shows A's allocations, selecting nothing
	 * shows C's.
	 */
	private void refreshRsaTableContent(List<RsaAllocation> previousSelection){
		allocModel.getTable().clearSelection();
		List<RsaAllocation> allRsas = CiamUtil.getAllRsas(editedAup.getAup());
		List<RsaAllocation> linkedRsas = new ArrayList<RsaAllocation>();
		List<RsaAllocation> orphanRsas = new ArrayList<RsaAllocation>();

		List<RsaAvailability> selectedAvails = availModel.getSelection();
		List<RsaAvailability> allAvails = availModel.getOriginalContent();

		Set<String> selectedRsaBids = new HashSet<String>();
		Set<String> availableRsaBids = new HashSet<String>();

		for(RsaAvailability avail:selectedAvails) selectedRsaBids.add(EnvObjectHeaderHelper.getBusinessId(avail.getAvailability().getRsa()));
		for(RsaAvailability avail:allAvails) availableRsaBids.add(EnvObjectHeaderHelper.getBusinessId(avail.getAvailability().getRsa()));

		for(RsaAllocation alloc:allRsas){
			String bid = EnvObjectHeaderHelper.getBusinessId(alloc.getRsa());
			if(selectedRsaBids.contains(bid)) linkedRsas.add(alloc);
			else if(!availableRsaBids.contains(bid)) orphanRsas.add(alloc);
		}

		// When nothing is selected but a filter hides some availabilities, neither branch runs and
		// the table keeps its previous content.
		if(selectedAvails.size()>0) allocModel.setContent(linkedRsas);
		else if(availModel.getRowCount()==availModel.getOriginalContent().size())allocModel.setContent(orphanRsas);

		// Reselection is by equals on the newly visible rows, so a previously selected allocation
		// hidden by a filter stays unselected.
		List<RsaAllocation> visible = allocModel.getVisibleContent();
		for(int i = 0;i<visible.size();i++){
			if(previousSelection.contains(visible.get(i)))allocModel.getTable().getSelectionModel().addSelectionInterval(i, i);
		}

	}

	/**
	 * Same selection rule for implicit CDRs. For each CDR the scan stops at its first RSA that has
	 * an availability: if that RSA is selected the CDR is listed, otherwise it is neither listed
	 * nor orphan. Example: a CDR over RSAs A then B with both available and only B selected is not
	 * listed.
	 */
	private void refreshLinkedCdrTableContent(List<CdrAllocation> previousSelection){
		linkedCdrModel.getTable().clearSelection();
		List<CdrAllocation> allCdrs =  CiamUtil.getAllImplicitCdrs(editedAup.getAup());
		List<CdrAllocation> linkedCdrs = new ArrayList<CdrAllocation>();
		List<CdrAllocation> orphanCdrs = new ArrayList<CdrAllocation>();
		List<RsaAvailability> selectedAvails = availModel.getSelection();
		List<RsaAvailability> allAvails = availModel.getOriginalContent();
		Set<String> selectedRsaBids = new HashSet<String>();
		Set<String> availableRsaBids = new HashSet<String>();
		for(RsaAvailability avail:selectedAvails) selectedRsaBids.add(EnvObjectHeaderHelper.getBusinessId(avail.getAvailability().getRsa()));
		for(RsaAvailability avail:allAvails) availableRsaBids.add(EnvObjectHeaderHelper.getBusinessId(avail.getAvailability().getRsa()));
		for(CdrAllocation cdr:allCdrs){
			boolean orphan = true;
			// The labelled break ends the RSA scan of the current CDR only.
			search:
			for(AirspaceHeader rsa:cdr.getRsas()){
				String bid = EnvObjectHeaderHelper.getBusinessId(rsa);
				if(selectedRsaBids.contains(bid)){
					linkedCdrs.add(cdr);
					orphan=false;
					break search;
				}else if(availableRsaBids.contains(bid)){
					orphan=false;
					break search;
				}
			}
			if(orphan)orphanCdrs.add(cdr);
		}

		// As for allocations, orphans appear only when nothing is selected and no availability row
		// is filtered out.
		if(selectedAvails.size()>0) linkedCdrModel.setContent(linkedCdrs);
		else if(availModel.getRowCount()==availModel.getOriginalContent().size())linkedCdrModel.setContent(orphanCdrs);

		List<CdrAllocation> visible = linkedCdrModel.getVisibleContent();
		for(int i = 0;i<visible.size();i++){
			if(previousSelection.contains(visible.get(i)))linkedCdrModel.getTable().getSelectionModel().addSelectionInterval(i, i);
		}

	}
	/**
	 * Shows every manual CDR of the plan and reselects the previously selected ones by equals.
	 */
	private void refreshManualCdrTableContent(){
		List<CdrAllocation> previousSelection = manualCdrModel.getSelection();
		manualCdrModel.getTable().clearSelection();
		List<CdrAllocation> allCdrs =  CiamUtil.getAllManualCdrs(editedAup.getAup());
		manualCdrModel.setContent(allCdrs);
		List<CdrAllocation> visible = manualCdrModel.getVisibleContent();
		for(int i = 0;i<visible.size();i++){
			if(previousSelection.contains(visible.get(i)))manualCdrModel.getTable().getSelectionModel().addSelectionInterval(i, i);
		}

	}

	/**
	 * Shows every allocation of the plan, whatever the RSA tab selects, and reselects previous
	 * rows by equals.
	 */
	private void refreshOverviewRsaTableContent(){
		List<RsaAllocation> previousSelection = allocOverModel.getSelection();
		allocOverModel.getTable().clearSelection();
		List<RsaAllocation> allRsas = CiamUtil.getAllRsas(editedAup.getAup());

		allocOverModel.setContent(allRsas);
		List<RsaAllocation> visible = allocOverModel.getVisibleContent();
		for(int i = 0;i<visible.size();i++){
			if(previousSelection.contains(visible.get(i)))allocOverModel.getTable().getSelectionModel().addSelectionInterval(i, i);
		}
	}

   /**
    * Implements the printing to be used by some actions
    * 
    */
   private class PrintPreviewAction extends ChmiPrintPreviewAction {
      
      private static final long serialVersionUID = 5836259923953753698L;
      
      public PrintPreviewAction() {}
      
      @Override
      public void actionPerformed(final ActionEvent e) {
         // Printing is refused while the edited AUP has unsaved changes, so the preview only ever
         // shows the saved state. The user gets an information prompt with a single OK option
         // instead.
         // Printing is refused while there are unsaved edits, so the printed output matches the
         // stored AUP.
         if (AupEditionControllerImpl.this.changed) {
            AupEditionControllerImpl.this.notifyMessage(MessageLevel.INFO,
                          "Print Preview",
                          "Please Save AUP before printing",
                          "",
                          PromptOptions.OK);
         } else {
            AupEditionControllerImpl.this.printPreview();
         }
      }
   }
   
   /**
    * Same rule as the preview: with unsaved changes a message with a single OK option replaces
    * printing.
    */
   private class PrintAction extends ChmiPrintAction {
      
      private static final long serialVersionUID = 1600615293226539583L;
      
      public PrintAction() {}
      
      @Override
      public void actionPerformed(final ActionEvent e) {
         if (AupEditionControllerImpl.this.changed) {
            AupEditionControllerImpl.this.notifyMessage(MessageLevel.INFO,
                          "Print",
                          "Please Save AUP before printing",
                          "",
                          PromptOptions.OK);
         } else {
            AupEditionControllerImpl.this.print();
         }
      }
   }
   
   /**
    * Creates the plan-level actions with the keys the desktop uses to publish them; delete,
    * cleanup and export as FMP go to the menu only, the rest to menu and toolbar. Each action only
    * launches a task, leaving enabling to refreshViewState. Cleanup, export as FMP and plot are
    * not registered in the view popup.
    */
   private void initActions() {
      promoteAction =
            new AbstractAction(
                               "Promote",
                               ChmiIconManager
                                     .getIcon("/selveria/cfmu/chmi/view/icon/promote.png")) {
               
               private static final long serialVersionUID = -7092581851122320446L;
               
               @Override
               public void actionPerformed(final ActionEvent e) {
                  launchForegroundTask(new AupPromoteTask(getContext(),
                                                          amc,
                                                          editedAup,
                                                          aupGroup));
               }
            };
      promoteAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      promoteAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Promote");
      promoteAction.putValue("Action Publication Destination",
                             ActionPublicationDestination.MENU_AND_TOOLBAR);
      demoteAction =
            new AbstractAction(
                               "Demote",
                               ChmiIconManager
                                     .getIcon("/selveria/cfmu/chmi/view/icon/demote.png")) {
               
               private static final long serialVersionUID = 3872319633095163009L;
               
               @Override
               public void actionPerformed(final ActionEvent e) {
                  // Passes whether the user is an AMC, which the demote rules in refreshViewState
                  // also distinguish.
                  launchForegroundTask(new AupDemoteTask(getContext(),
                                                         amc,
                                                         editedAup,
                                                         getAccessManager().isAmc(),
                                                         aupGroup));
               }
            };
      demoteAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      demoteAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Demote");
      demoteAction.putValue("Action Publication Destination",
                            ActionPublicationDestination.MENU_AND_TOOLBAR);
      
      ImageIcon validateIcon =
            ChmiIconManager
                  .getIcon("/selveria/cfmu/chmi/view/icon/menu_validate_16.gif");
      
      // Its name is replaced in refreshViewContent according to the plan status.
      validateAction = new AbstractAction("Validate", validateIcon) {
         
         private static final long serialVersionUID = -6370559798571957731L;
         
         @Override
         public void actionPerformed(final ActionEvent e) {
            launchForegroundTask(new AupValidateTask(getContext(),
                                                     editedAup.getAup(),
                                                     aupGroup));
         }
      };
      validateAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      validateAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Validate");
      validateAction.putValue("Action Publication Destination",
                              ActionPublicationDestination.MENU_AND_TOOLBAR);
      
      ImageIcon saveIcon =
            ChmiIconManager
                  .getIcon("/selveria/cfmu/chmi/view/icon/menu_save_16.gif");
      
      // Saves the plan for the AMC with the user's FMP flag; Ctrl+S is set as accelerator below.
      // The same task is launched in the background by the save-on-close prompt.
      saveAction = new AbstractAction("Save", saveIcon) {
         
         private static final long serialVersionUID = 6131609010265361698L;
         
         @Override
         public void actionPerformed(final ActionEvent e) {
            launchForegroundTask(new AupSaveTask(getContext(),
                                                 amc,
                                                 editedAup,
                                                 getAccessManager().isFmp(),
                                                 aupGroup));
         }
      };
      saveAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      saveAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Save (Ctrl+S)");
      saveAction.putValue("Action Publication Destination",
                          ActionPublicationDestination.MENU_AND_TOOLBAR);
      saveAction.putValue(AbstractAction.ACCELERATOR_KEY,
                          KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK, false));
      
      // The label names the plan kind, "Delete AUP" or "Delete UUP"; the task id is stored in
      // deleteTaskId.
      deleteAction =
            new AbstractAction(
                               "Delete " + (editedAup.getAup() instanceof Aup ? "AUP" : "UUP"),
                               ChmiIconManager
                                     .getIcon("/selveria/cfmu/chmi/view/icon/delete_obj.gif")) {
               
               private static final long serialVersionUID = 6422668980988383502L;
               
               @Override
               public void actionPerformed(final ActionEvent e) {
                  deleteTaskId = launchForegroundTask(new AupDeleteTask(getContext(),
                                                         amc,
                                                         editedAup,
                                                         aupGroup));
               }
            };
      deleteAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      deleteAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Delete");
      deleteAction.putValue("Action Publication Destination",
                            ActionPublicationDestination.MENU);
      
      cleanUpAction =
            new AbstractAction(
                               "Cleanup " + (editedAup.getAup() instanceof Aup ? "AUP" : "UUP"),
                               ChmiIconManager
                                     .getIcon("/selveria/cfmu/chmi/view/icon/clear16.gif")) {
               
               private static final long serialVersionUID = 8332966404056998887L;
               
               @Override
               public void actionPerformed(final ActionEvent e) {
                  launchForegroundTask(new AupCleanupTask(getContext(),
                                                          editedAup.getAup(),
                                                          aupGroup));
               }
            };
      cleanUpAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      cleanUpAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Clean Up");
      cleanUpAction.putValue("Action Publication Destination",
                             ActionPublicationDestination.MENU);
      
      importAction =
            new AbstractAction(
                               "Import",
                               ChmiIconManager
                                     .getIcon("/selveria/cfmu/chmi/view/icon/import.gif")) {
               
               private static final long serialVersionUID = -4688929241863563874L;
               
               @Override
               public void actionPerformed(final ActionEvent e) {
                  // Passes the plan, its availabilities, the from/until time preference and an
                  // AIRAC provider; refreshViewState enables import only for an intent AUP or a
                  // draft UUP.
                  List<ChmiDataRelease> drList =
                        ChmiControllerAccess
                              .getChmiControllerImplInstance()
                              .getAccessibleDataReleaseList();
                  ChmiDataRelease currentDr =
                        ChmiControllerAccess
                              .getChmiControllerImplInstance()
                              .getCurrentDataRelease();
                  
                  launchForegroundTask(new AupImportTask(
                                                         getContext(),
                                                         editedAup.getAup(),
                                                         editedAup
                                                               .getAvailabilities(),
                                                         PreferenceService
                                                               .getValue(CiamPreferences.CIAM_AUP_FROM_UNTIL_TIME),
                                                         AiracHelper
                                                               .getProvider(drList,
                                                                            currentDr)));
               }
            };
      importAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      importAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Import");
      importAction.putValue("Action Publication Destination",
                            ActionPublicationDestination.MENU_AND_TOOLBAR);
      
      exportAction =
            new AbstractAction(
                               "Export",
                               ChmiIconManager
                                     .getIcon("/selveria/cfmu/chmi/view/icon/checkout.gif")) {
               
               private static final long serialVersionUID = 499581393860236359L;
               
               @Override
               public void actionPerformed(final ActionEvent e) {
                  // Unsaved changes block export with an OK-only message.
                  if (changed) {
                     notifyMessage(MessageLevel.INFO,
                                   "Export",
                                   "Please Save AUP before exporting",
                                   "",
                                   PromptOptions.OK);
                  } else {
                     final boolean fullExport =
                           PreferenceService
                                 .getValue(CiamPreferences.CIAM_EXPORT_WITH_FULL_DATA)
                                 .booleanValue();
                     // Non-FMP users export without merged CDRs (null); FMP users export the
                     // overview's full merged CDR list.
                     if (!getAccessManager().isFmp()) {
                        launchForegroundTask(new AupExportTask(
                                                               getContext(),
                                                               editedAup
                                                                     .getAup(),
                                                               fullExport,
                                                               null,
                                                               aupGroup));
                     } else {
                        List<ChmiMergedCdrAllocation> mergedCdrAllocations =
                              mergedCdrModel.getOriginalContent();
                        launchForegroundTask(new AupExportTask(
                                                               getContext(),
                                                               editedAup
                                                                     .getAup(),
                                                               fullExport,
                                                               mergedCdrAllocations,
                                                               aupGroup));
                     }
                  }
               }
            };
      exportAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      exportAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Export");
      exportAction.putValue("Action Publication Destination",
                            ActionPublicationDestination.MENU_AND_TOOLBAR);
      
      exportAsFmpAction =
            new AbstractAction(
                               "Export as FMP",
                               ChmiIconManager
                                     .getIcon("/selveria/cfmu/chmi/view/icon/checkout.gif")) {
               
               private static final long serialVersionUID = -5781911302659531634L;
               
               @Override
               public void actionPerformed(final ActionEvent e) {
                  if (changed) {
                     notifyMessage(MessageLevel.INFO,
                                   "Export as FMP",
                                   "Please Save AUP before exporting",
                                   "",
                                   PromptOptions.OK);
                  } else {
                     final boolean fullExport =
                           PreferenceService
                                 .getValue(CiamPreferences.CIAM_EXPORT_WITH_FULL_DATA)
                                 .booleanValue();
                     // Always passes the overview's merged CDR list; refreshViewState disables
                     // this action for FMP users, who use the plain export.
                     List<ChmiMergedCdrAllocation> mergedCdrAllocations =
                           mergedCdrModel.getOriginalContent();
                     launchForegroundTask(new AupExportTask(
                                                            getContext(),
                                                            editedAup.getAup(),
                                                            fullExport,
                                                            mergedCdrAllocations,
                                                            aupGroup));
                  }
               }
            };
      exportAsFmpAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      exportAsFmpAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Export as FMP");
      exportAsFmpAction.putValue("Action Publication Destination",
                                 ActionPublicationDestination.MENU);
      
      ImageIcon refreshIcon =
            ChmiIconManager
                  .getIcon("/selveria/cfmu/chmi/view/icon/menu_refresh_16.gif");
      // Refresh is bound to F5 with R as mnemonic and relaunches the plan load through
      // doRefreshAup.
      refreshAction = new AbstractAction("Refresh", refreshIcon) {
         
         private static final long serialVersionUID = -9181018436805256698L;
         
         @Override
         public void actionPerformed(final ActionEvent e) {
            doRefreshAup();
         }
      };
      refreshAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      refreshAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Refresh (F5)");
      refreshAction.putValue("Action Publication Destination",
                             ActionPublicationDestination.MENU_AND_TOOLBAR);
      refreshAction.putValue(AbstractAction.ACCELERATOR_KEY,
                             KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false));
      
      refreshAction.putValue(AbstractAction.MNEMONIC_KEY,
                             new Integer(KeyEvent.VK_R));
      
      // Print, preview and plot use their own classes so they can check the changed flag or keep
      // toggle state.
      printAction = new PrintAction();
      printPreviewAction = new PrintPreviewAction();
      plotAction = new PlotAction();
      
      ImageIcon compareIcon =
            ChmiIconManager
                  .getIcon("/selveria/cfmu/chmi/view/icon/compare.png");
      compareAction =
            new AbstractAction("Compare with Predecessor", compareIcon) {
               private static final long serialVersionUID = 7762284127634757564L;
               
               @Override
               public void actionPerformed(final ActionEvent e) {
                  // Builds a header from the plan; the task is launched only when the header marks
                  // an update, and refreshViewState enables the action only for a plan that is not
                  // an Aup.
                  AupHeader uupRef =
                        CiamUtil.createAupHeader(editedAup.getAup());
                  // Only an update (UUP) has a predecessor to compare with
                  if (uupRef.getUpdate()) {
                     launchForegroundTask(new CompareWithPredecessorTask(
                                                                         getContext(),
                                                                         manager,
                                                                         uupRef,
                                                                         getAccessManager()
                                                                               .isFmp(),
                                                                         aupGroup));
                  }
               }
            };
      compareAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      compareAction.putValue(AbstractAction.SHORT_DESCRIPTION,
                             "Compare with Predecessor");
      compareAction.putValue("Action Publication Destination",
                             ActionPublicationDestination.MENU_AND_TOOLBAR);
      
      // Adds the actions to the view's popup menu; the third argument is true for every one of
      // them.
      registerPopupActionForComponent(promoteAction, view, true);
      registerPopupActionForComponent(demoteAction, view, true);
      registerPopupActionForComponent(validateAction, view, true);
      registerPopupActionForComponent(saveAction, view, true);
      registerPopupActionForComponent(deleteAction, view, true);
      registerPopupActionForComponent(refreshAction, view, true);
      registerPopupActionForComponent(importAction, view, true);
      registerPopupActionForComponent(exportAction, view, true);
      registerPopupActionForComponent(printAction, view, true);
      registerPopupActionForComponent(printPreviewAction, view, true);
      registerPopupActionForComponent(compareAction, view, true);
   }

   /**
    * The id is kept so that a successful refresh relaunches the CDR merge through
    * performRefreshOverviewCdrAction.
    */
   public void doRefreshAup() {
      globalRefreshTaskId = launchForegroundTask(new AupRefreshTask(
                                                                    getContext(),
                                                                    editedAup
                                                                          .getAup(),
                                                                    getAccessManager()
                                                                          .isFmp(),
                                                                    aupGroup));
   }

    /**
     * Central enable/disable pass, run after nearly every change. It derives flags from the plan
     * (nihil, status, Aup or Uup), the user's rights and the selection counts, then sets every
     * button, check box, editor and plan action. Most edit controls need isEditable plus intent or
     * draft status, confirm controls need draft, and category check boxes are disabled for a nihil
     * plan.
     */
    protected void refreshViewState() {

        CiamAccessManager accessManager = getAccessManager();

        // A nihil plan keeps its tables but disables every category filter box.
        boolean isNil = editedAup.getAup().getNihil();
        boolean isCadf = accessManager.isCadf();
        boolean isAmc = accessManager.isAmc();
        boolean isFmp = accessManager.isFmp();
        boolean isMilo = accessManager.isMilo();
        boolean isActive = isActive();
        // Active state, a non-read-only window and edit rights together; every edit button below
        // requires it.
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

        // Any selected availability already allocated disables Expand on the availability table.
        boolean anyAvailAllocated = false;
        for (RsaAvailability avail : selectedAvails) {
            if (avail.isAllocated()) {
                anyAvailAllocated = true;
                break;
            }
        }

        // A selected CDR2 counts as not opened when its flag is set or its trimmed remark is NOT
        // OPENED; one such row disables editing of linked CDRs.
        boolean containNotOpened = false;
        for (int i = 0; i < linkedCdrModel.getSelection().size(); i++) {
            CdrAllocation cdr = linkedCdrModel.getSelection().get(i);
            boolean notOpened = (cdr.getCdrCategory() == CdrCategory.TWO) && (cdr.getCdr2NotOpened() || cdr.getRemark().trim().equals("NOT OPENED"));
            containNotOpened = containNotOpened || notOpened;
        }

        // Availability count comes from the model, the other counts from the tables' selected row
        // counts; fuaRsSelected counts top-level restrictions only.
        int availSelected = selectedAvails.size();
        int linkedCdrSelected = view.getRsaView().getCdrTable().getSelectedRowCount();
        int rsaSelected = view.getRsaView().getRsaTable().getSelectedRowCount();
        int fuaRsSelected = fuaRsTableModel.getTopLevelSelection().size();
        int unlinkedCdrSelected = view.getCdrView().getCdrTable().getSelectedRowCount();
        int overviewRsaSelected = view.getOverviewView().getRsaTable().getSelectedRowCount();
        int overviewCdrSelected = view.getOverviewView().getCdrTable().getSelectedRowCount();
        int overviewFuaRsSelected = view.getOverviewView().getFuaRsTable().getSelectedRowCount();
        // Only computed for a single selected row, mapped through getObjectAtVisibleRow; with
        // several rows selected it is false even if some are RCA.
        boolean rcaSelected = (rsaSelected == 1) && (allocModel.getObjectAtVisibleRow(view.getRsaView().getRsaTable().getSelectedRow())).getAupCategory() == AupCategory.RCA;

        // True when any selected allocation starts outside the plan validity, the same test
        // RsaColorProvider uses to paint a row as not opened; it blocks delete, duplicate and edit
        // of allocations.
        boolean hasRsaSelectedInPast = false;
        for(RsaAllocation alloc : allocModel.getSelection()) {
            if (!PeriodHelper.contains(editedAup.getAup().getValidity(), alloc.getStartTime())) {
                hasRsaSelectedInPast = true;
                break;
            }
        }

        // Manual CDR controls: adding needs no selection, edit and duplicate need one row, delete
        // needs at least one, and confirm needs a draft with visible rows.
        view.getCdrView().getAddCdrButton().setEnabled(isEditable && isIntentOrDraft);
        view.getCdrView().getAddCdrToRepetitiveButton().setEnabled(isEditable && unlinkedCdrSelected == 1 && canEditRepetitives);
        // These model flags are computed without isActive, unlike the buttons around them.
        manualCdrModel.setExceptable(!readonly && accessManager.canEditAup() && isIntentOrDraft);
        manualCdrModel.setConfirmable(!readonly && accessManager.canEditAup() && isDraft);
        view.getCdrView().getDeleteCdrButton().setEnabled(isEditable && isIntentOrDraft && unlinkedCdrSelected > 0);
        view.getCdrView().getDuplicateCdrButton().setEnabled(isEditable && isIntentOrDraft && unlinkedCdrSelected == 1);
        view.getCdrView().getEditCdrButton().setEnabled(isEditable && isIntentOrDraft && unlinkedCdrSelected == 1);
        view.getCdrView().getConfirmManualCdrButton().setEnabled(isEditable && manualCdrModel.getRowCount() > 0 && isDraft);
        view.getCdrView().getAtsCheckBox().setEnabled(!isNil);
        view.getCdrView().getCdr1CheckBox().setEnabled(!isNil);
        view.getCdrView().getCdr2CheckBox().setEnabled(!isNil);
        // Overview Goto and merge are closed to FMP users, for whom the RSA and Manual CDRs tabs
        // were removed.
        view.getOverviewView().getGotoFuaRsButton().setEnabled(overviewFuaRsSelected == 1 && !getAccessManager().isFmp());
        // The CDR Goto also waits for a fresh merge, so it never jumps from a merged row built
        // before the last edit.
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
        // Allocate needs at least one selected availability; Expand also needs none of them
        // allocated.
        view.getRsaView().getAllocateRsaButton().setEnabled(isEditable && isIntentOrDraft && availSelected >= 1);
        view.getRsaView().getExpandUnallocatedRsaButton().setEnabled(isEditable && isIntentOrDraft && availSelected >= 1 && !anyAvailAllocated);
        view.getRsaView().getConfirmImplicitCdrButton().setEnabled(isEditable && isDraft);

        view.getRsaView().getExpandAllUnallocatedRsaButton().setEnabled(isEditable && isIntentOrDraft);
        view.getRsaView().getAddRsaToRepetitiveButton().setEnabled(isEditable && rsaSelected == 1 && canEditRepetitives);
        linkedCdrModel.setExceptable(!readonly && accessManager.canEditAup() && isIntentOrDraft);
        linkedCdrModel.setConfirmable(!readonly && accessManager.canEditAup() && isDraft);
        view.getRsaView().getConfirmLinkedCdrButton().setEnabled(isEditable && linkedCdrModel.getRowCount() > 0 && isDraft);
        view.getRsaView().getDeleteLinkedCdrButton().setEnabled(isEditable && linkedCdrSelected > 0 && isIntentOrDraft);
        // Delete, duplicate and edit of allocations are refused when any selected allocation
        // starts outside the plan validity.
        view.getRsaView().getDeleteRsaButton().setEnabled(isEditable && rsaSelected > 0 && isIntentOrDraft && !hasRsaSelectedInPast);
        view.getRsaView().getDuplicateRsaButton().setEnabled(isEditable && rsaSelected == 1 && isIntentOrDraft && !hasRsaSelectedInPast);
        view.getRsaView().getEditLinkedCdrButton().setEnabled(isEditable && linkedCdrSelected == 1 && isIntentOrDraft && !containNotOpened);
        view.getRsaView().getEditRsaButton().setEnabled(isEditable && rsaSelected == 1 && isIntentOrDraft && !hasRsaSelectedInPast);
        // Expand is refused when the single selected allocation is an RCA.
        view.getRsaView().getExpandRsaButton().setEnabled(isEditable && rsaSelected > 0 && isIntentOrDraft && !rcaSelected);
        // FUA confirm and edit need exactly one selected allocation; confirm also needs a draft
        // with rows, edit needs at least one selected restriction.
        view.getRsaView().getConfirmFuaRsButton().setEnabled(rsaSelected == 1 && fuaRsTableModel.getRowCount() > 0 && isEditable && isDraft);
        view.getRsaView().getEditFuaRsButton().setEnabled(rsaSelected == 1 && fuaRsSelected >= 1 && isEditable && isIntentOrDraft);

        // The FUA table is read-only for an implicit NAM availability. For a single allocation,
        // confirming needs a draft and activating intent or draft. With any other selection the
        // model keeps its previous flags.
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
        // Update to default needs one of the two single selections above plus an editable intent
        // or draft plan.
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

        // Remark and note are editable only for an editable intent or draft plan.
        view.getRemarkTextField().setEditable(isEditable && isIntentOrDraft);
        view.getNoteView().getNoteTextArea().setEditable(isEditable && isIntentOrDraft);

        // Intent and draft plans can be promoted when editable; a ready plan only when CiamUtil
        // allows promotion to released.
        promoteAction.setEnabled(isEditable && ((isIntentOrDraft) || (isReady && CiamUtil.canPromoteToReleased())) && canPromote);
        // Demotion by role: CADF for a draft AUP or any ready plan, AMC for a ready AUP, MILO in
        // any status; each case also needs isEditable and edit rights.
        demoteAction.setEnabled(isEditable && ((isCadf && ((isDraft && isAup) || isReady)) ||
                                                (isAmc && isReady && isAup) ||
                                                isMilo) && canDemote);
        validateAction.setEnabled(isEditable && isIntentOrDraft);

        // the following actions depend on active really
        saveAction.setEnabled(isEditable && changed && isIntentOrDraft);
        refreshAction.setEnabled(isActive);
        // Delete and cleanup follow the same intent-or-draft rule as validate.
        deleteAction.setEnabled(isEditable && (isIntentOrDraft));
        cleanUpAction.setEnabled(isEditable && isIntentOrDraft);
        // && binds tighter than ||, so this is an intent AUP or a draft UUP.
        importAction.setEnabled(isEditable && (isIntent && isAup || isDraft && !isAup));
        exportAction.setEnabled(isActive && canExport);
        // Export as FMP is hidden from FMP users, who already export merged CDRs with the plain
        // export.
        exportAsFmpAction.setEnabled(isActive && canExport && !isFmp);
        compareAction.setEnabled(isActive && !isAup);
        printAction.setEnabled(isActive);
        printPreviewAction.setEnabled(isActive);
        // Plot needs the map started and the plan past intent.
        plotAction.setEnabled(isActive && isMapReady && !isIntent);

        // The frame adapter is null before launchInFrame runs in doStateChanged; once it exists
        // the frame is flagged as waiting while the controller is not active.
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!isActive);
        }

        // The overview count labels are rewritten here in their total-only form; the filter
        // actions' listeners write the shown/total form.
        refreshRsaLabelNoFilterApplied();
        refreshCdrLabelNoFilterApplied();
        view.getRsaView().getAvailTable().repaint();

    }

    /**
     * Writes the total merged CDR count, for example "42 CDRs".
     */
    private void refreshCdrLabelNoFilterApplied() {
        // Refresh overview
        int totalCdr = mergedCdrModel.getOriginalContent().size();
        int shownCdr = mergedCdrModel.getVisibleContent().size();
        if (shownCdr <= totalCdr) {
            view.getOverviewView().getCdrCountLabel().setText(String.valueOf(totalCdr) + " CDRs");
        }
    }

    /**
     * Writes the total overview RSA count, for example "40 RSAs".
     */
    private void refreshRsaLabelNoFilterApplied() {
        // Refresh overview
        int totalRsa = allocOverModel.getOriginalContent().size();
        int shownRsa = allocOverModel.getVisibleContent().size();
        if (shownRsa <= totalRsa) {
            view.getOverviewView().getRsaCountLabel().setText(String.valueOf(totalRsa) + " RSAs");
        }
    }

    /**
     * Writes shown over total: 12 visible rows out of 40 give "12/40 RSAs".
     */
    private void refreshRsaLabelFilterApplied() {
        // Refresh overview
        int total = allocOverModel.getOriginalContent().size();
        int shown = allocOverModel.getVisibleContent().size();
        if (shown <= total) {
            view.getOverviewView().getRsaCountLabel().setText(String.valueOf(shown) + "/" + String.valueOf(total) + " RSAs");
        }
    }

    /**
     * Same format for merged CDRs, for example "7/42 CDRs".
     */
    private void refreshCdrLabelFilterApplied() {
        // Refresh overview
        int total = mergedCdrModel.getOriginalContent().size();
        int shown = mergedCdrModel.getVisibleContent().size();
        if (shown <= total) {
            view.getOverviewView().getCdrCountLabel().setText(String.valueOf(shown) + "/" + String.valueOf(total) + " CDRs");
        }
    }

    /**
     * Jumps to the plan items named by a validation error. Ranks from its context items are
     * matched against the index of overview allocations and of merged CDR contributors. Every
     * overview category box is ticked first so that no match is hidden, then the Overview tab is
     * shown and the matching rows selected and scrolled to.
     */
    @Override
    public void gotoError(ValidationReportItem error) {

        Set<Integer> indices = new HashSet<Integer>();
        for (ValidationContext ctxt : error.getErrorContexts()) {
            for (ValidationContextItem ctxtItem : ctxt.getItems()) {
                // A null rank becomes -1 and is dropped like any negative rank; duplicate ranks
                // collapse in the set.
                int rank = ctxtItem.isRankNull() ? -1 : ctxtItem.getRank();
                if (rank >= 0)
                    indices.add(new Integer(rank));
            }
        }

        // With no usable rank the view is left unchanged.
        if (indices.size() == 0)
            return;

        // doClick rather than setSelected, so the action listeners rerun the filters; setSelected
        // alone would leave the rows hidden.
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

        // The tab is looked up by its title, so renaming the tab in the panel breaks this jump.
        view.getTabbedPane().setSelectedIndex(view.getTabbedPane().indexOfTab("Overview"));

        List<RsaAllocation> rsas = new ArrayList<RsaAllocation>();
        for (RsaAllocation rsa : allocOverModel.getVisibleContent()) {
            if (indices.contains(new Integer(rsa.getIndex())))
                rsas.add(rsa);
        }

        // A merged CDR matches when any of its contributors has one of the ranks as index.
        List<ChmiMergedCdrAllocation> cdrs = new ArrayList<ChmiMergedCdrAllocation>();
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

        // Selection first, then scrolling; scrollToSelection works from the selected rows.
        allocOverModel.select(rsas);
        mergedCdrModel.select(cdrs);

        scrollToSelection(allocOverModel.getTable());
        scrollToSelection(mergedCdrModel.getTable());
    }

    /**
     * A merged row with one contributor jumps straight to it. With several contributors a chooser
     * dialog opens and true only means the dialog was shown.
     */
    private boolean gotoCdr(ChmiMergedCdrAllocation cdr) {

        if (cdr.getContributors().size() == 1)
            return gotoCdr(cdr.getContributors().get(0));
        else {
            launchGotoDialog(cdr);
            return true;
        }
    }

    /**
     * Lists the contributors in a single-selection table built with the Goto mode; Goto stays
     * disabled until exactly one row is selected, and it jumps and then closes the dialog.
     */
    private void launchGotoDialog(ChmiMergedCdrAllocation cdr) {
        final GotoCdrDialog dlg = new GotoCdrDialog(getFrameAdapter().getTopmostFrame());
        final CdrTableModel model = new CdrTableModel(cdr.getContributors(),
                CdrTableModel.CdrTableMode.MODE_GOTO_CDR, null,
                dlg.getTable(),
                null, null, new CdrColorProvider(), null);
        dlg.getCancelButton().setAction(new AbstractAction("Cancel") {
            private static final long serialVersionUID = 3243477039888040489L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dlg.dispose();
            }
        });
        dlg.getGotoButton().setAction(new AbstractAction("Goto") {
            private static final long serialVersionUID = -1751336860259340010L;

            @Override
            public void actionPerformed(ActionEvent e) {
                gotoCdr(model.getSelection().get(0));
                dlg.dispose();
            }
        });
        dlg.getGotoButton().getAction().setEnabled(false);
        dlg.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dlg.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                dlg.getGotoButton().getAction().setEnabled(model.getTable().getSelectedRowCount() == 1);
            }
        });
        dlg.setVisible(true);
    }

    /**
     * Switches to the RSAs tab and ticks the category boxes of both the availability and the
     * allocation tables for this RSA's category. It then selects the visible availability with the
     * same RSA business id, which rebuilds the allocation table, and only afterwards selects the
     * allocation. Without a matching availability, the availability selection is cleared and the
     * allocation selected directly.
     */
    private void gotoRsa(RsaAllocation rsa) {

        // first, select the RSA tab
        view.getTabbedPane().setSelectedIndex(view.getTabbedPane().indexOfTab("RSAs"));
        // Activate right checkboxes, depending on the RSA type
        switch (rsa.getAupCategory()) {
            case AMA:
                if (!view.getRsaView().getAvailAmaCheckBox().isSelected())
                    view.getRsaView().getAvailAmaCheckBox().doClick();
                if (!view.getRsaView().getAmaCheckBox().isSelected())
                    view.getRsaView().getAmaCheckBox().doClick();
                break;
            case NAM:
                if (!view.getRsaView().getAvailNamCheckBox().isSelected())
                    view.getRsaView().getAvailNamCheckBox().doClick();
                if (!view.getRsaView().getNamCheckBox().isSelected())
                    view.getRsaView().getNamCheckBox().doClick();
                break;
            case RCA:
                if (!view.getRsaView().getAvailRcaCheckBox().isSelected())
                    view.getRsaView().getAvailRcaCheckBox().doClick();
                if (!view.getRsaView().getRcaCheckBox().isSelected())
                    view.getRsaView().getRcaCheckBox().doClick();
                break;
        }

        // Select the RsaAvailability and RsaAllocation information
        boolean matchesExistingAvailability = false;
        // Matching is by business id, so the first visible availability of the same RSA is taken,
        // whatever its period.
        String rsaBid = EnvObjectHeaderHelper.getBusinessId(rsa.getRsa());
        for (RsaAvailability avail : availModel.getVisibleContent()) {
            if (EnvObjectHeaderHelper.getBusinessId(avail.getAvailability().getRsa())
                .equals(rsaBid)) {
                matchesExistingAvailability = true;
                availModel.select(avail);
                scrollToElement(availModel, avail);
                allocModel.select(rsa);
                scrollToElement(allocModel, rsa);
                break;
            }
        }
        if (!matchesExistingAvailability) {
            // no possible availability, just select possible RsaAllocation
            availModel.getTable().clearSelection();
            allocModel.select(rsa);
            scrollToElement(allocModel, rsa);
        }
        // Finally selects the first visible linked CDR of the rebuilt CDR table, if it has any
        // rows.
        if (linkedCdrModel.getTable().getRowCount() > 0) {
            CdrAllocation firstCdr = linkedCdrModel.getObjectAtVisibleRow(0);
            linkedCdrModel.select(firstCdr);
            scrollToElement(linkedCdrModel, firstCdr);
        }
    }

    /**
     * Looks for the CDR among implicit CDRs by equals, then among manual CDRs by identity. If
     * neither list holds it, an error prompt asks to refresh the overview CDR list and false is
     * returned.
     */
    private boolean gotoCdr(CdrAllocation cdr) {
        List<CdrAllocation> implicitList = CiamUtil.getAllImplicitCdrs(editedAup.getAup());
        // if we have implicit CDRs, look and show them
        for (CdrAllocation linkedCdr : implicitList) {
            if (linkedCdr.equals(cdr)) {
                // Picks the first availability, in table order, whose RSA business id matches any
                // RSA of the CDR.
                for (RsaAvailability avail : availModel.getOriginalContent()) {
                    for (AirspaceHeader rsa : linkedCdr.getRsas()) {

                        if (EnvObjectHeaderHelper.getBusinessId(rsa)
                            .equals(EnvObjectHeaderHelper.getBusinessId(avail.getAvailability().getRsa()))) {
                            //we have a rsaavail an a matching linked cdr
                            gotoLinkedCdr(linkedCdr, avail);
                            return true;
                        }
                    }
                }
                // An implicit CDR with no matching availability is still shown, with the
                // availability selection cleared.
                gotoLinkedCdr(linkedCdr, null);
                return true;

            }
        }

        for (CdrAllocation manualCdr : CiamUtil.getAllManualCdrs(editedAup.getAup())) {
            if (manualCdr == cdr) {
                gotoManualCdr(manualCdr);
                return true;
            }
        }
        // Shouldn't happen ...
        notifyMessage(MessageLevel.ERROR,
                "Error",
                "Cannot find element",
                "Please refresh the overview CDR list and retry", PromptOptions.OK);
        return false;
    }

    /**
     * The availability is selected first, because that rebuilds the linked CDR table; only then
     * are the CDR boxes ticked and the CDR selected. A null availability clears the availability
     * selection, which shows orphan CDRs when no filter hides availabilities.
     */
    private void gotoLinkedCdr(CdrAllocation cdr, RsaAvailability availability) {

        // Activate RSA tab
        view.getTabbedPane().setSelectedIndex(view.getTabbedPane().indexOfTab("RSAs"));

        // if potential availability exists
        if (availability != null) {
            // Activate right checkboxes, depending on the RSA type
            switch (availability.getAvailability().getAupCategory()) {
                case AMA:
                    if (!view.getRsaView().getAvailAmaCheckBox().isSelected())
                        view.getRsaView().getAvailAmaCheckBox().doClick();
                    break;
                case NAM:
                    if (!view.getRsaView().getAvailNamCheckBox().isSelected())
                        view.getRsaView().getAvailNamCheckBox().doClick();
                    break;
                case RCA:
                    if (!view.getRsaView().getAvailRcaCheckBox().isSelected())
                        view.getRsaView().getAvailRcaCheckBox().doClick();
                    break;
            }
            // Activate corresponding availability cell
            availModel.select(availability);
            scrollToElement(availModel, availability);
        } else {
            // clear availability selection
            availModel.getTable().clearSelection();
        }


        // Activate right checkboxes, depending on the CDR type
        switch (cdr.getCdrCategory()) {
            case ZERO:
                if (!view.getRsaView().getAtsCheckBox().isSelected())
                    view.getRsaView().getAtsCheckBox().doClick();
                break;
            case ONE:
                if (!view.getRsaView().getCdr1CheckBox().isSelected())
                    view.getRsaView().getCdr1CheckBox().doClick();
                break;
            case TWO:
                // A not-opened CDR2 needs the Not Opened box; ticking it by doClick also turns
                // CDR2 on through the coupled filter listener.
                if (cdr.getCdr2NotOpened() || cdr.getRemark().trim().equals("NOT OPENED")) {
                    if (!view.getRsaView().getNotOpenedCheckBox().isSelected())
                        view.getRsaView().getNotOpenedCheckBox().doClick();
                } else {
                    if (!view.getRsaView().getCdr2CheckBox().isSelected())
                        view.getRsaView().getCdr2CheckBox().doClick();
                }
                break;
        }

        // select right linked CDR
        linkedCdrModel.select(cdr);
        scrollToElement(linkedCdrModel, cdr);
    }

    /**
     * Switches to the Manual CDRs tab, ticks the box for the CDR's category and selects and
     * scrolls to it.
     */
    private void gotoManualCdr(CdrAllocation cdr) {

        // Activate Manual CDRs tab
        view.getTabbedPane().setSelectedIndex(view.getTabbedPane().indexOfTab("Manual CDRs"));

        // Activate right checkboxes, depending on the CDR type
        switch (cdr.getCdrCategory()) {
            case ZERO:
                if (!view.getCdrView().getAtsCheckBox().isSelected())
                    view.getCdrView().getAtsCheckBox().doClick();
                break;
            case ONE:
                if (!view.getCdrView().getCdr1CheckBox().isSelected())
                    view.getCdrView().getCdr1CheckBox().doClick();
                break;
            case TWO:
                if (!view.getCdrView().getCdr2CheckBox().isSelected())
                    view.getCdrView().getCdr2CheckBox().doClick();
                break;
        }
        // select right CDR
        manualCdrModel.select(cdr);
        scrollToElement(manualCdrModel, cdr);
    }

    /**
     * Finds the owner of the restriction by identity, first among overview allocations (then going
     * through gotoRsa), then among availabilities. In the availability case only the availability
     * is selected, so the FUA table lists its restrictions only when it is an implicit NAM.
     * Nothing happens if no owner holds the object.
     */
    private void gotoFuaRs(FuaRestriction fuaRs) {
        // Activate RSA tab
        view.getTabbedPane().setSelectedIndex(view.getTabbedPane().indexOfTab("RSAs"));
        // Check if it is an RSA Allocation
        List<RsaAllocation> rsaAllocationList = allocOverModel.getOriginalContent();
        for (RsaAllocation rsa : rsaAllocationList) {
            if (rsa.getFuaRestrictions() != null) {
                for (FuaRestriction r : rsa.getFuaRestrictions()) {
                    if (r == fuaRs) {
                        gotoRsa(rsa);
                        fuaRsTableModel.select(r);
                        scrollToElement(fuaRsTableModel, r);
                        return;
                    }
                }
            }
        }
        // Check if it is an RSA Availability
        List<RsaAvailability> rsaAvailabilityList = availModel.getOriginalContent();
        for (RsaAvailability rsa : rsaAvailabilityList) {
            if (rsa.getAvailability().getFuaRestrictions() != null) {
                for (FuaRestriction r : rsa.getAvailability().getFuaRestrictions()) {
                    if (r == fuaRs) {
                        availModel.select(rsa);
                        scrollToElement(availModel, rsa);
                        fuaRsTableModel.select(r);
                        scrollToElement(fuaRsTableModel, r);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns the first allocation, from the RSA table and then the overview table, whose
     * restrictions include this exact object, or null when none does.
     */
    private RsaAllocation getRsaAllocationFromFuaRs(FuaRestriction fuaRs) {
        List<RsaAllocation> rsaAllocationList = allocModel.getOriginalContent();
        rsaAllocationList.addAll(allocOverModel.getOriginalContent());   // TODO : double boucle
        for (RsaAllocation rsa : rsaAllocationList) {
            if (rsa.getFuaRestrictions() != null) {
                for (FuaRestriction r : rsa.getFuaRestrictions()) {
                    if (r == fuaRs) {
                        return rsa;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A negative row means the element is not visible, filtered out or absent, and nothing
     * scrolls.
     */
    private static <T> void scrollToElement(ChmiSortableTableModel<T> model, T element) {
        JTable table = model.getTable();
        int row = model.getVisibleRowIndexOfObject(element);
        if (row < 0)
            return;
        Rectangle rect = table.getCellRect(row, 0, true);
        table.scrollRectToVisible(rect);
    }

    /**
     * Scrolls a viewport-sized rectangle starting at the lowest selected index into view, so that
     * row moves to the top when the table is tall enough. It assumes one row height: rows of 16
     * pixels with rows 5 and 9 selected give a rectangle starting at y = 80.
     */
    private static void scrollToSelection(JTable table) {
        int[] rows = table.getSelectedRows();
        if (rows.length > 0) {
            int min = Integer.MAX_VALUE;
            for (int row : rows) {
                if (row < min)
                    min = row;
            }
            int rowH = table.getRowHeight();
            int rowTop = min * rowH;
            Rectangle rect = new Rectangle(0, rowTop, (int) table.getVisibleRect().getWidth(), (int) table.getVisibleRect().getHeight());
            table.scrollRectToVisible(rect);
        }
    }


    /**
     * The list handed to the frame in doStateChanged; it includes cleanup, export as FMP and plot,
     * which the view popup lacks.
     */
    private List<Action> getActions() {
        List<Action> actions = new ArrayList<Action>();
        actions.add(promoteAction);
        actions.add(demoteAction);
        actions.add(validateAction);
        actions.add(saveAction);
        actions.add(deleteAction);
        actions.add(cleanUpAction);
        actions.add(importAction);
        actions.add(exportAction);
        actions.add(exportAsFmpAction);
        actions.add(refreshAction);
        actions.add(printAction);
        actions.add(printPreviewAction);
        actions.add(compareAction);
        actions.add(plotAction);
        return actions;
    }

    /**
     * Builds for example "Edit UUP for X at <now>   -  UUP Group = G". The group word is AUP only
     * for a baseline group, while the plan word comes from the plan's own class, and the time is
     * taken when the title is built.
     */
    private String getTitle() {
        String titleAupUupGroup = aupGroup != null && aupGroup.getGroupType() == AUPType.BASELINE ? "AUP" : "UUP";
        if (readonly) {
            return "View " + (editedAup.getAup() instanceof Aup ? "AUP" : "UUP") + " for " + EnvObjectHeaderHelper.getBusinessId(amc) + " at " + dateFormat.format(DateHelper.createDateTime()) +
                    (aupGroup != null ? "   -  " + (titleAupUupGroup + " Group = " + aupGroup.getName()) : "");
        } else {
            return "Edit " + (editedAup.getAup() instanceof Aup ? "AUP" : "UUP") + " for " + EnvObjectHeaderHelper.getBusinessId(amc) + " at " + dateFormat.format(DateHelper.createDateTime()) +
                    (aupGroup != null ? "   -  " + (titleAupUupGroup + " Group = " + aupGroup.getName()) : "");
        }
    }

    /**
     * Shows the import warnings in a dialog over the desktop frame.
     */
    public void displayImportReport(ImportReport report) {
        ImportWarningDialog dialog = new ImportWarningDialog(DesktopManager.getInstance().getDesktopFrame(), report);
        dialog.setVisible(true);
    }

    /**
     * The aupGroup parameter shadows the field of the same name and is passed on to the list
     * controller lookup.
     */
    public void displayValidationReport(ValidationReport report, AupGroup aupGroup) {
        getWarningErrorListController(aupGroup).init(report, editedAup.getAup(), this);
    }

    /**
     * Creates a new list controller when none exists or the previous one was disposed: it is given
     * its stub, registered as a child and started. Otherwise the existing one is reused.
     */
    private WarningErrorListControllerImpl getWarningErrorListController(AupGroup aupGroup) {
        if (this.warningErrorListController == null || this.warningErrorListController.getState() == ControllerState.DISPOSED) {
            warningErrorListController = new WarningErrorListControllerImpl();
            WarningErrorListControllerStub stub = WarningErrorListControllerStub.Factory.newInstance(warningErrorListController);
            warningErrorListController.setControllerStub(stub);
            registerChildController(warningErrorListController, true);
            warningErrorListController.start(null);
        }
        return warningErrorListController;
    }

    /**
     * Only a running list is refreshed; otherwise the call is ignored.
     */
    public void refreshWarningErrorList(AbstractAup aup) {
        if (warningErrorListController != null && warningErrorListController.getState() == ControllerState.RUNNING) {
            warningErrorListController.refreshValidationList(aup);
        }
    }

    /**
     * Proposes the name "<AMC business id>-<validity start as yyyyMMdd>.AUP" (or .UUP) and loops
     * until a file is accepted. A new file is returned at once; for an existing file the user
     * confirms overwriting, asks again or cancels. Cancelling the chooser returns null.
     */
    public File selectExportFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Export Data");
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        chooser.setApproveButtonText("Export");
        chooser.addChoosableFileFilter(new AupFileFilter());
        chooser.addChoosableFileFilter(new UupFileFilter());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        File file;
        int confirm;
        do {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // The date is taken from the validity start's millisecond value and formatted in the
            // JVM's default time zone.
            String aupDate = sdf.format(new Date(editedAup.getAup().getValidity().getStart().getTime()));
            chooser.setSelectedFile(new File(EnvObjectHeaderHelper.getBusinessId(amc) + "-" + aupDate + "." +
                    (editedAup.getAup() instanceof Aup ? "AUP" : "UUP")
            ));
            int choice = chooser.showSaveDialog(view);
            if (choice == JFileChooser.CANCEL_OPTION) {
                return null;
            }

            file = chooser.getSelectedFile();
            String name = file.getAbsolutePath();
            // The extension is appended when missing: for an Aup, "plan" becomes "plan.AUP".
            if (editedAup.getAup() instanceof Aup && !name.endsWith(".AUP")) {
                name = name + ".";
                name = name + "AUP";
                file = new File(name);
            } else if (editedAup.getAup() instanceof Uup && !name.endsWith(".UUP")) {
                name = name + ".";
                name = name + "UUP";
                file = new File(name);
            }
            // A file that does not exist yet is returned without prompting.
            if (!file.exists()) {
                return file;
            }
            confirm = CHMIOptionPane.showConfirmDialog(
                    view,
                    "File already exits, do you want to overwrite?",
                    "",
                    "Export",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE
            );
            // Only Cancel ends with null; No loops back and the chooser reopens with the default
            // name again.
            if (confirm == JOptionPane.CANCEL_OPTION) {
                return null;
            }
        } while (confirm != JOptionPane.YES_OPTION);
        return file;
    }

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

        // Only the chooser's cancel result yields null; the chosen file is returned without any
        // extension or existence check.
        int choice = chooser.showOpenDialog(view);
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
        // Goes through gotoCdr, which searches implicit CDRs then manual CDRs, so selectManualCdr
        // takes the same path.
        gotoCdr(cdr);
    }

    /**
     * Shows the current {@code RsaAllocation} in the RSA tab.
     *
     * @param rsa the selected RsaAllocation from AupEditionView
     */
    public void selectRsa(RsaAllocation rsa) {
        // Same navigation as the overview RSA Goto button.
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
        // Switches to the RSAs tab, ticks the availability box of the category, and selects the
        // first visible availability equal to the given one; a filtered-out or absent availability
        // stays unselected.
        view.getTabbedPane().setSelectedIndex(view.getTabbedPane().indexOfTab("RSAs"));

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
        // The previous selection is read before the rows are replaced and reapplied by equals
        // afterwards.
        mergedCdrModel.getTable().clearSelection();

        mergedCdrModel.setContent(results);

        // lastMergedCdrs keeps only the merge results, not the contributors; plot hands this list
        // to the plotting task.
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

        // A displayed result is current, so the obsolete label disappears and the CDR Goto button
        // can be enabled again.
        mergeObsolete = false;
        refreshViewState();
    }

    /**
     * Copies the remark text field into the AUP's remark.
     */
    private void remarkChanged() {
        // Compares trimmed text, so whitespace-only edits do not mark the plan changed, and the
        // plan stores the trimmed text. changed is recomputed against the backup, so typing back
        // the original remark clears it.
        String text = view.getRemarkTextField().getText().trim();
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
        // Same as remarkChanged for the note; refreshViewContent's setText also passes through
        // here but changes nothing when the text is equal.
        String text = view.getNoteView().getNoteTextArea().getText().trim();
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
        // For a plan that has not changed, the RSA tab row indices are saved before the reload and
        // reapplied after it; for a changed plan the selection is left to the refresh methods.
        if (!aupChanged) {
            keepSelection();
        }
        // The new plan replaces the old one along with its backup and AMC, and changed takes the
        // caller's flag rather than a comparison.
        editedAup = aup;
        backupAup = copy(editedAup.getAup());
        amc = editedAup.getAup().getStates()[0].getAmcId();
        changed = aupChanged;

        // Reloads the NAM default restrictions for the new plan when the controller is running.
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
        // Saves the RSA tab row indices first, because the rebuild below replaces table content.
        keepSelection();
        // Any edit marks the last merge as out of date, even one that reverts the AUP to its
        // backup, since the merge may reflect an edited state. Reverting clears changed only.
        changed = !backupAup.equals(editedAup.getAup());
        mergeObsolete = true;
        // Confirmation status is recomputed on the plan before the tables are rebuilt, so they
        // show it.
        CiamUtil.updateConfirmationStatus(editedAup.getAup());
        refreshViewContent();
        refreshViewState();
        restoreSelection();
    }

    /**
     * Only the four RSA tab tables are saved; the other tables reselect by equality in their
     * refresh methods.
     */
    private void keepSelection() {
        // keep selection
        availModelSelection = view.getRsaView().getAvailTable().getSelectedRows();
        allocModelSelection = view.getRsaView().getRsaTable().getSelectedRows();
        linkedCdrModelSelection = view.getRsaView().getCdrTable().getSelectedRows();
        fuaRsTableModelSelection = view.getRsaView().getFuaRsTable().getSelectedRows();
    }

    /**
     * The availability table is restored first: its listener still runs and rebuilds the
     * allocation and linked CDR tables before their saved indices are reapplied. The guard only
     * silences the RSA table listener, and the FUA table is refreshed once at the end instead.
     */
    private void restoreSelection() {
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
     * Wraps the changes in one adjusting batch, so listeners that skip adjusting events see one
     * final event. Indices at or past the row count are dropped: saved rows {0, 3, 7} on a
     * five-row table restore rows 0 and 3.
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
        // With unsaved changes the user chooses. Cancel aborts the shutdown, OK starts a
        // background save whose id routes its result to the shutdown status, and NO closes without
        // saving. Any other choice does nothing.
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
        // The superclass runs first; then the task id selects one branch. Plot results set the
        // toggle and map readiness, the shutdown save becomes the shutdown status, the start-up
        // merge notifies the manager and may plot, a global refresh relaunches the merge, Add RSA
        // selects the first allocation, either FUA task refreshes both FUA tables, and a deleted
        // plan closes the window.
        super.processTaskStatusChanged(foreground, taskId, status, message);

        if (taskId == plotAupTaskId) {
            switch (status) {
            case FINISHED_SUCCESS:
                break;
            case CANCELLED:
            case FINISHED_ERROR:
                // A failed or cancelled plot unselects the toggle; any other non-success status
                // changes nothing.
                plotAction.putValue("Action Selected", false);
                return;
            default:
                return;
            }
            // Plotting succeeded, so the map is known to be running and the toggle is shown as
            // selected.
            isMapReady = true;
            plotAction.putValue("Action Selected", true);
        } else if (taskId == shutdownTaskId) {
            switch (status) {
            case CANCELLED:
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
                // On success with andPlot, the manager is notified without error and the plan is
                // plotted from the fresh merge.
                if (andPlot) {
                    manager.notifyMergeCDRFinished(editedAup, aupGroup, false);
                    plot();
                }
                break;
            // An error unselects the plot toggle even when andPlot is off.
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
                // A successful plan reload makes the merged CDRs out of date, so the merge is
                // launched again.
                performRefreshOverviewCdrAction();
                break;
            default:
                break;
            }
        } else if (taskId == addRsaTaskId) {
            switch (status) {
            case FINISHED_SUCCESS:
                // Selects the first visible allocation of the rebuilt RSA table, if there is one.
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
                // Either half of a split NAM default load refreshes both the RSA tab and the
                // overview FUA tables.
                refreshFuaRsTableContent();
                refreshOverviewFuaRsTableContent();
                break;
            default:
                return;
            }
        } else if (taskId == deleteTaskId && status == TaskStatus.FINISHED_SUCCESS) {
            // Only a successful delete closes the window.
            shutdown();
        }
    }

    /**
     * Looked up anew on each call from the application instance for this controller's usage
     * context.
     */
    private static CiamAccessManager getAccessManager() {
        return ChmiControllerAccess.getChmiControllerImplInstance()
                .getCiamApplication()
                .getAccessManager(getContext());
    }

    /**
     * {@inheritDoc}
     */
    public void doSelfStart() {
        // Refuses to start when the user lacks view rights for a read-only window or edit rights
        // for an editable one, or when no plan was given; otherwise reports success.
        CiamAccessManager accessManager = getAccessManager();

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
        // On the move from NEW to RUNNING the frame is opened, actions and title published, the
        // map listener hooked with the current map readiness, the start-up merge launched and the
        // NAM default restrictions loaded. On DISPOSED the listener is removed and the plot
        // withdrawn.
        if (previousSelfState == ControllerState.NEW && newSelfState == ControllerState.RUNNING) {
            launchInFrame(WorkspaceComponentOwner.CIAM);

            getFrameAdapter().setActions(getActions());
            getFrameAdapter().setTitle(getTitle());
            if (ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication() != null) {
                MapComponent mapComponent = ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication().getMapComponent(getContext());
                if (mapComponent != null) {
                    // Reads the current readiness, since STARTED events that came before the
                    // listener was added are not seen.
                    isMapReady = mapComponent.isStarted();

                    mapComponent.addStateListener(mapStateListener);
                    refreshViewState();
                }
            }

            // This merge's id is stored, so andPlot handling applies to it.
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
            // The listener is dropped after removal, and unplot then withdraws this plan from the
            // map if a proxy is held.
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
        // Only the list controller currently held is forgotten; another disposed child of the same
        // type leaves the field as it is.
        if (newSelfState == ControllerState.DISPOSED && child instanceof WarningErrorListController) {
            // Release warning/error list controller reference
            if (child == warningErrorListController) {
                warningErrorListController = null;
            }
        }
    }

    @Override
    public void toFront() {
        // Does nothing before a frame exists.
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
        // Wraps the single statement in a list and delegates to the manager with this controller's
        // context.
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
        // A new context on each call, built as Ciam, then Aup, then Edit.
        return new UsageContext(CiamContext.Ciam)
                .append(CiamContext.Aup)
                .append(CiamContext.Edit);
    }


    /**
     * Print the AUP.
     */
    private void print() {
        // The mode string selects printing; printPreview passes the screen mode, which
        // initPrintService checks to build a preview dialog.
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

    /**
     * Builds a printable from the plan and the overview's full merged CDR list, gives it a print
     * service titled by the printable itself, shows the preview dialog, and returns the
     * printable's service.
     */
    protected IPrintService initPrintService(String mode, String title, String[][] subTitle, int orientation) {
        ACiamPrintable aupPrintable = new PrintableAup(editedAup, mergedCdrModel.getOriginalContent());
        aupPrintable.setPrintService(new PrintService(mode, aupPrintable.getPrintTitle(), aupPrintable.getSubtitles(), orientation));
        PrintPreviewDialog dialog = new PrintPreviewDialog(DesktopManager.getInstance().getDesktopFrame(), aupPrintable, mode == "-screen");
        dialog.showDialog();
        return aupPrintable.getPrintService();
    }

    /**
     * Moves the map to the validity start and sets the displayed span to the whole validity, in a
     * background task.
     */
    private void changeMapTime() {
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

    /**
     * Plots with the last merge results, the AMC from the plan's first state, the map application
     * and a fresh paint provider; the task id routes the outcome back to the plot toggle.
     */
    protected void plot() {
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

    /**
     * Unplots only the proxy whose name matched this plan; with no proxy nothing happens.
     */
    private void unplot() {
        if (proxy != null) {
            ChmiControllerAccess
                    .getChmiControllerImplInstance()
                    .getMapApplication()
                    .getMapComponent(getContext())
                    .unplot(proxy);
        }
    }

    /**
     * Builds one paint provider per state type and combines them. Colours and descriptions pair by
     * index: availability has one entry, and allocation has RCA at 0 and AMA/NAM at 1, matching
     * the legend constants.
     */
    private MonitorPaintProvider makeCiamPaintProvider() {
        MapApplicationControllerStub map = ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication();

        Color availabilityColors[] = new Color[1];
        availabilityColors[0] = this.availColor;
        Color allocationColors[] = new Color[2];
        allocationColors[0] = this.rcaColor;
        allocationColors[1] = this.amaNamColor;

        StatePaintProvider availabilityPaintProvider = map.getMapComponent(getContext()).getAtfcmFactory().createStatePaintProvider(StateType.AVAILABILITY);
        StatePaintProvider allocationPaintProvider = map.getMapComponent(getContext()).getAtfcmFactory().createStatePaintProvider(StateType.ALOCATION);

        availabilityPaintProvider.setColors(availabilityColors);
        allocationPaintProvider.setColors(allocationColors);

        String availabilityDescriptions[] = new String[1];
        availabilityDescriptions[0] = MAP_AMA_NAM_AVAIL_DESC;

        String allocationDescriptions[] = new String[2];
        allocationDescriptions[0] = MAP_RCA_ALLOC_DESC;
        allocationDescriptions[1] = MAP_AMA_NAM_ALLOC_DESC;

        availabilityPaintProvider.setDescriptions(availabilityDescriptions);
        allocationPaintProvider.setDescriptions(allocationDescriptions);

        MonitorPaintProvider ciamPaintProvider = map.getMapComponent(getContext()).getCiamFactory().createPaintProvider();
        ciamPaintProvider.addStatePaintProvider(StateType.AVAILABILITY, availabilityPaintProvider);
        ciamPaintProvider.addStatePaintProvider(StateType.ALOCATION, allocationPaintProvider);

        return ciamPaintProvider;
    }

    private final class PlotAction extends AbstractAction {

        private static final long serialVersionUID = 2303462418608147049L;

        public PlotAction() {
            // Ctrl+Alt+L triggers the toggle, which starts unselected.
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.ALT_DOWN_MASK | KeyEvent.CTRL_MASK, false));
            putValue(Action.NAME, "Plot");
            putValue(Action.SHORT_DESCRIPTION, "Plot (Ctrl+Alt+L)");
            putValue(Action.SMALL_ICON, ChmiIconManager
                    .getIcon("/selveria/cfmu/chmi/view/icon/menu_env_plot_16.gif"));
            putValue("Toggle Action", true);
            putValue("Action Selected", false);
            putValue("Desktop Menu", DesktopMenu.ACTION);
            putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The current "Action Selected" value decides: true plots after moving the map time,
            // false unplots.
            boolean selected = (Boolean) getValue("Action Selected");
            if (selected) {
                // Unsaved changes block plotting and reset the toggle to unselected.
                if (changed) {
                    notifyMessage(MessageLevel.INFO, "Plot Aup",
                            "Please Save AUP before plotting", "",
                            PromptOptions.OK);
                    putValue("Action Selected", false);
                } else {
                    changeMapTime();
                    plot();
                }
            } else {
                unplot();
            }
        }
    }

    /**
     * P3 sets the background; ATS and CDR1 share one foreground, while CDR2 uses the CDR2 colour
     * unless it is not opened by flag or trimmed remark, which gives the not-opened colour.
     */
    private class CdrColorProvider implements RowColorProvider<CdrAllocation> {
        @Override
        public void configure(Component renderer, CdrAllocation value,
                              JTable table, int row, int column, boolean selected,
                              boolean focus) {
            Color fg = table.getForeground();
            Color bg = table.getBackground();

            if (!value.isP3Null() && value.getP3()) {
                bg = p3Color;
            }

            switch (value.getCdrCategory()) {
                case ZERO:
                case ONE:
                    fg = atsCdr1Color;
                    break;
                case TWO:
                    fg = (!value.getCdr2NotOpened() && !value.getRemark().trim().equals("NOT OPENED"))
                            ? cdr2Color
                            : notOpenedColor;
                    break;
                default:
                    break;
            }
            configureRenderer(renderer, table, selected, focus, fg, bg);
        }
    }

    /**
     * An allocation starting outside the plan validity gets the not-opened colour whatever its
     * category; otherwise AMA and NAM share one allocation colour and RCA has its own.
     */
    private class RsaColorProvider implements RowColorProvider<RsaAllocation> {
        @Override
        public void configure(Component renderer, RsaAllocation value,
                              JTable table, int row, int column, boolean selected,
                              boolean focus) {
            Color bg = table.getBackground();
            Color fg = table.getForeground();

            if (!value.isP3Null() && value.getP3()) {
                bg = p3Color;
            }

            if (!PeriodHelper.contains(editedAup.getAup().getValidity(),
                    value.getStartTime())) {
                // this RSA is not opened
                fg = notOpenedColor;
            } else {
                switch (value.getAupCategory()) {
                    case AMA:
                    case NAM:
                        fg = amaNamColor;
                        break;
                    case RCA:
                        fg = rcaColor;
                        break;
                    default:
                        break;
                }
            }

            configureRenderer(renderer, table, selected, focus, fg, bg);
        }
    }

    /**
     * Foreground shows the availability's state: the category's allocation colour when allocated,
     * the availability colour when default for activation, and the FBZ availability colour
     * otherwise. The background marks rows of the same RSA as a selected row, and P3 overrides
     * that.
     */
    private class AvailColorProvider implements RowColorProvider<RsaAvailability> {

        @Override
        public void configure(Component renderer, RsaAvailability value,
                              JTable table, int row, int column, boolean selected,
                              boolean focus) {
            boolean indirect = false;
            if (!selected) {
                // rows of the same RSA as a selected row are shown as indirectly selected
                String currentRsa = EnvObjectHeaderHelper.getBusinessId(value.getAvailability().getRsa());
                // The availability selection is read for every unselected cell painted, matching
                // rows by RSA business id.
                for (RsaAvailability avail : availModel.getSelection()) {
                    if (EnvObjectHeaderHelper.getBusinessId(avail.getAvailability().getRsa()).equals(currentRsa)) {
                        indirect = true;
                        break;
                    }
                }
            }

            // Categories outside AMA, NAM and RCA are painted grey when allocated.
            Color allocColor;
            switch (value.getAvailability().getAupCategory()) {
                case AMA:
                case NAM:
                    allocColor = amaNamColor;
                    break;
                case RCA:
                    allocColor = rcaColor;
                    break;
                default:
                    allocColor = Color.GRAY;
                    break;
            }

            Color fg = null;
            // A null default-for-activation flag counts as false.
            boolean defaultForActivation = !value.getAvailability().isDefaultForActivationNull() && value.getAvailability().getDefaultForActivation();
            if (value.isAllocated()) {
                fg = allocColor;
            } else if (defaultForActivation) {
                fg = availColor;
            } else {
                fg = availFbzColor;
            }

            Color bg = table.getBackground();
            if (indirect) {
                bg = indirectSelectionBgColor;
            }

            // override all to force P3
            if (!value.getAvailability().isP3Null() && value.getAvailability().getP3()) {
                bg = p3Color;
            }


            configureRenderer(renderer, table, selected, focus, fg, bg);
        }
    }

    /**
     * Uses each class's own copy; any other subclass yields null.
     */
    private static AbstractAup copy(AbstractAup aup) {
        if (aup instanceof Aup) {
            return ((Aup) aup).copy();
        } else if (aup instanceof Uup) {
            return ((Uup) aup).copy();
        }
        return null;
    }

    public Action getPlotAction() {
        return plotAction;
    }

    /**
     * Read when the start-up merge task ends.
     */
    public void setAndPlot(boolean andPlot) {
        this.andPlot = andPlot;
    }

    /**
     * Picks the source of the RSA tab FUA table: the single selected implicit NAM availability,
     * else the single selected allocation, else nothing, in which case the empty label replaces
     * the table. The content is set in every case, to an empty list when nothing qualifies.
     */
    private void refreshFuaRsTableContent() {
        List<FuaRestriction> list = new ArrayList<FuaRestriction>();
        if (isImplicitNamSelection()) {
            view.getRsaView().getFuaRsEmptyLabel().setVisible(false);
            view.getRsaView().getFuaRsScrollPane().setVisible(true);

            // isImplicitNamSelection guarantees exactly one selected availability here.
            RsaAvailability availability = availModel.getSelection().get(0);
            if (availability.getAvailability().getFuaRestrictions() != null) {
                list.addAll(Arrays.asList(availability.getAvailability().getFuaRestrictions()));
            }
        } else if (allocModel.getSelection().size() == 1) {
            view.getRsaView().getFuaRsEmptyLabel().setVisible(false);
            view.getRsaView().getFuaRsScrollPane().setVisible(true);
            for (RsaAllocation r : allocModel.getSelection()) {
                if (r.getFuaRestrictions() != null) {
                    list.addAll(Arrays.asList(r.getFuaRestrictions()));
                }
            }
        } else {
            view.getRsaView().getFuaRsEmptyLabel().setVisible(true);
            view.getRsaView().getFuaRsScrollPane().setVisible(false);
        }
        fuaRsTableModel.setContent(list);
    }

    private void refreshOverviewFuaRsTableContent() {
        List<FuaRestriction> previousSelection = fuaRsOverTableModel.getSelection();
        fuaRsOverTableModel.getTable().clearSelection();
        List<RsaAllocation> allRsas = CiamUtil.getAllRsas(editedAup.getAup());
        // A plan without availabilities is treated as having none.
        List<RsaAllocation> allAvailabilities = editedAup.getAvailabilities() == null ? new ArrayList<RsaAllocation>()
                : Arrays.asList(editedAup.getAvailabilities());
        List<FuaRestriction> allFuaRs = new ArrayList<FuaRestriction>();
        // Only restrictions with the activate flag set are collected, first from every allocation,
        // then from implicit NAM availabilities; previous rows are reselected by equals.
        for (RsaAllocation rsa : allRsas) {
            if (rsa.getFuaRestrictions() != null) {
                for (FuaRestriction fr : rsa.getFuaRestrictions()) {
                    if (fr.getActivate()) {
                        allFuaRs.add(fr);
                    }
                }
            }
        }
        for (RsaAllocation avail : allAvailabilities) {
            if (isImplicitNam(avail)) {
                if (avail.getFuaRestrictions() != null) {
                    for (FuaRestriction fr : avail.getFuaRestrictions()) {
                        if (fr.getActivate()) {
                            allFuaRs.add(fr);
                        }
                    }
                }
            }
        }
        fuaRsOverTableModel.setContent(allFuaRs);
        // restore the previous selection
        List<FuaRestriction> visible = fuaRsOverTableModel.getVisibleContent();
        for (int i = 0; i < visible.size(); i++) {
            if (previousSelection.contains(visible.get(i))) {
                fuaRsOverTableModel.getTable().getSelectionModel().addSelectionInterval(i, i);
            }
        }

    }

    /**
     * True only for exactly one selected availability that is an implicit NAM.
     */
    private boolean isImplicitNamSelection() {
        return availModel.getSelection().size() == 1 && isImplicitNam(availModel.getSelection().get(0).getAvailability());
    }

    private boolean isImplicitNam(RsaAllocation rsa) {
        return isImplicitNam(rsa, editedAup);
    }

    /**
     * Decides whether an availability counts as an implicitly activated NAM. Allocated RSAs and
     * categories other than NAM are never implicit.
     */
    public static boolean isImplicitNam(RsaAllocation rsa, EditableAup aup) {
        boolean allocated = CiamUtil.isRsaAllocated(EnvObjectHeaderHelper.getBusinessId(rsa.getRsa()), aup.getAup());
        if (!allocated && rsa.getAupCategory() == AupCategory.NAM) {
            // an unallocated NAM without an FBZ counterpart is implicit; when paired and neither
            // part is allocated, the FBZ part is implicit if it is default for activation,
            // otherwise the non-FBZ part is
            boolean isFbz = false;
            RsaAllocation nonFbz = null;
            RsaAllocation fbz = null;

            if (aup.getAvailabilities() != null) {
                // Pair lookup: an FBZ part finds its non-FBZ owner through its owner RSA id, and a
                // non-FBZ part finds an FBZ whose owner id is its own uid. A null FBZ flag counts
                // as non-FBZ.
                if (!rsa.isFbzNull() && rsa.getFbz()) {
                    fbz = rsa;
                    isFbz = true;

                    String uid = rsa.getOwnerRsaId();
                    for (RsaAllocation avail : aup.getAvailabilities()) {
                        if (avail.getRsa().getUid().equals(uid) && ((avail.isFbzNull()) || !avail.getFbz())) {
                            nonFbz = avail;
                            break;
                        }
                    }
                } else {
                    nonFbz = rsa;
                    isFbz = false;

                    String uid = rsa.getRsa().getUid();
                    for (RsaAllocation avail : aup.getAvailabilities()) {
                        if (uid.equals(avail.getOwnerRsaId()) && !avail.isFbzNull() && avail.getFbz()) {
                            fbz = avail;
                            break;
                        }
                    }
                }
            }
            if (nonFbz != null && fbz != null) {
                boolean nonFbzAllocated = CiamUtil.isRsaAllocated(EnvObjectHeaderHelper.getBusinessId(nonFbz.getRsa()), aup.getAup());
                boolean fbzAllocated = CiamUtil.isRsaAllocated(EnvObjectHeaderHelper.getBusinessId(fbz.getRsa()), aup.getAup());
                // Example with non-FBZ part N and FBZ part F, neither allocated: if F is default
                // for activation, F is implicit and N is not; if it is not, N is implicit and F is
                // not. If either part is allocated, neither is.
                if (!fbz.isDefaultForActivationNull() && fbz.getDefaultForActivation() && !fbzAllocated && !nonFbzAllocated) {
                    if (isFbz) {
                        return true;
                    }
                    return false;
                } else if ((!fbz.isDefaultForActivationNull() && fbz.getDefaultForActivation()) || fbzAllocated || nonFbzAllocated) {
                    return false;
                }
                if (isFbz) {
                    return false;
                }
                return true;
            } else {
                return true;
            }
        }
        return false;
    }
}
