/*
 * Builds a side-by-side comparison window for two airspace use plans, listing only the CDR, RSA
 * and FUA restriction entries that differ, unless the user also asks to see the matching ones. The
 * constructor filters both plans against the second plan's validity period, creates the panel and
 * its listeners, and builds the popup and frame actions. It then calls compare, which re-reads the
 * colour preferences, fills the three tables through refreshViewContent, and finally enables
 * controls in refreshViewState. Checkbox listeners on each panel edit per-table lists of business
 * ids that bypass filtering, and then redraw. Three inner providers colour the rows from the
 * cached colour fields, and four comparators decide which entries count as identical.
 */
package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.ciam.comparator.BidComparator;
import selveria.cfmu.chmi.ciam.model.ComparisonAupStatement;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.controller.ciam.model.CdrComparisonModel;
import selveria.cfmu.chmi.controller.ciam.model.FuaRsComparisonModel;
import selveria.cfmu.chmi.controller.ciam.model.RsaComparisonModel;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.desktop.action.ChmiPrintAction;
import selveria.cfmu.chmi.desktop.action.ChmiPrintPreviewAction;
import selveria.cfmu.chmi.format.CommonDateTimeFormat;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.uup.RefreshCompareWithPredecessorTask;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.action.TActionSeparator;
import selveria.cfmu.chmi.view.ciam.uup.FuaRestrictionStatement;
import selveria.cfmu.chmi.view.ciam.uup.UsePlanComparisonPanel;
import selveria.cfmu.cua.domain.AbstractDate;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupStatement;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.CdrCategory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Each instance gets its own id string, which is passed to the manager whenever this controller
 * launches the edition of either plan.
 */
public class UsePlanComparisonControllerImpl extends AbstractUIController<UsePlanComparisonControllerStub> implements
        UsePlanComparisonController {
    /**
     * Formats the validity start and end shown in the header labels, to the minute.
     */
    private DateTimeFormat dateFormat = new DateTimeFormat("dd/MM/yyyy HH:mm");
    /**
     * Day-only format used at the end of the edit/show action labels.
     */
    private CommonDateTimeFormat aupDateFormat = new CommonDateTimeFormat("dd/MM/yyyy");

    public static final Comparator<AbstractDate> DATETIME_COMPARATOR = DateHelper.DATE_TIME_COMPARATOR;

    public static final Comparator<String> BID_COMPARATOR = new BidComparator();

    /**
     * Equality test used by refreshViewContent for CDR rows; SimpleCdrComparator lists the fields
     * it checks.
     */
    public static final Comparator<CdrAllocation> CDR_COMPARATOR = new SimpleCdrComparator();

    public static final Comparator<RsaAllocation> RSA_COMPARATOR = new SimpleRsaComparator();

    /**
     * Matches FUA restriction statements by their RSA allocation first, then by restriction uid,
     * activation and remark.
     */
    public static final Comparator<FuaRestrictionStatement> FUA_RS_COMPARATOR = new SimpleFuaRsComparator();
    /**
     * Created in initViewProperties and null before that, so applyPreferences and initActions must
     * not run earlier.
     */
    private UsePlanComparisonPanel view;

    /**
     * The first plan exactly as passed in, kept so editView_A_Action can hand it to
     * launchAupEdition; the filtered copy below is used for display and headers.
     */
    private EditableAup reallyOriginalUsePlan;

    /**
     * Copies of the two plans after getFilteredUsePlan, both processed with the second plan's
     * validity period.
     */
    private EditableAup originalUsePlan;
    private EditableAup originatedUsePlan;
    /**
     * Merged CDR lists for each side after the same period split; Arrays.asList gives fixed-size
     * lists, so add or remove on them would throw.
     */
    private List<CdrAllocation> mergedCdrList1;
    private List<CdrAllocation> mergedCdrList2;

    /**
     * The colour fields are filled by applyPreferences and read at paint time by the row colour
     * providers, which is why applyPreferences repaints the three panels.
     */
    private Color atsCdr1Color;

    private Color cdr2Color;

    private Color notOpenedColor;

    private Color amaNamColor;

    private Color rcaColor;

    private Color p3Color;

    /**
     * The refresh, print and print preview actions are enabled only while the controller is
     * active, as set in refreshViewState.
     */
    private Action refreshAction;

    /**
     * Opens plan A in edit or view mode; its NAME starts with "Edit" or "Show", and
     * refreshViewState relies on that prefix to pick the permission check.
     */
    private Action editView_A_Action;

    private Action editView_B_Action;

    private Action printAction;

    private Action printPreviewAction;

    /**
     * Shared by all instances and incremented once per construction, giving ids #0, #1, #2 and so
     * on.
     */
    private static int idCounter;

    private String id;

    /**
     * Launches the edition window for either plan.
     */
    private final CiamEditionControllerStub manager;

    /**
     * Injected access manager; only its isFmp flag is used here, while permission checks go
     * through the static getAccessManager.
     */
    private final CiamAccessManager accessManager;

    // Business ids whose entries are shown even when both plans hold the same allocation
    private List<String> nonFilteredRsaElements = new ArrayList<String>();

    /**
     * Same role for CDR rows, keyed by route business id.
     */
    private List<String> nonFilteredCdrElements = new ArrayList<String>();

    /**
     * Same role for FUA restriction rows, keyed by the business id of the airspace that owns the
     * restriction.
     */
    private List<String> nonFilteredFuaRsElements = new ArrayList<String>();

    /**
     * Every route seen in either CDR list at the last refresh, ordered and de-duplicated by the
     * model's route comparator; the toggle-all case uses it as the full id list.
     */
    private Set<RouteHeader> rtSet = new TreeSet<RouteHeader>(CdrComparisonModel.ROUTE_REF_COMPARATOR);

    /**
     * Airspaces from both RSA lists at the last refresh, used the same way by the RSA toggle-all.
     */
    private Set<AirspaceHeader> asSet = new TreeSet<AirspaceHeader>(RsaComparisonModel.AIRSPACE_REF_COMPARATOR);

    /**
     * Airspaces carrying at least one active FUA restriction on either side at the last refresh.
     */
    private Set<AirspaceHeader> fuaRsAsSet = new TreeSet<AirspaceHeader>(RsaComparisonModel.AIRSPACE_REF_COMPARATOR);

    /**
     * Order matters here. The plan fields must be set before initActions, which reads them for
     * labels and permissions and registers popups on the view that initViewProperties creates.
     * compare runs last because applyPreferences repaints that view, and it reassigns every plan
     * field from the same raw arguments.
     */
    public UsePlanComparisonControllerImpl(CiamEditionControllerStub manager, CiamAccessManager accessManager,
            EditableAup originalUsePlan, EditableAup originatedUsePlan, List<CdrAllocation> mergedCdrList1,
            List<CdrAllocation> mergedCdrList2) {
        // The post-increment uses the current value before raising it, so the first controller is
        // #0.
        id = "Use Plan comparison controller #" + Integer.toString(UsePlanComparisonControllerImpl.idCounter++);
        this.manager = manager;
        this.accessManager = accessManager;

        // Both plans use the second plan's validity period, so the two sides pass through the
        // split helpers with one common window.
        this.originalUsePlan = getFilteredUsePlan(originalUsePlan, originatedUsePlan.getAup().getValidity());
        this.originatedUsePlan = getFilteredUsePlan(originatedUsePlan, originatedUsePlan.getAup().getValidity());

        this.mergedCdrList1 = Arrays.asList(CiamUtil.getSplittedCdrAllocations(
                mergedCdrList1.toArray(new CdrAllocation[0]), originatedUsePlan.getAup().getValidity()));
        this.mergedCdrList2 = Arrays.asList(CiamUtil.getSplittedCdrAllocations(
                mergedCdrList2.toArray(new CdrAllocation[0]), originatedUsePlan.getAup().getValidity()));

        // Kept unfiltered; editView_A_Action passes this object, not the filtered copy, to
        // launchAupEdition.
        this.reallyOriginalUsePlan = originalUsePlan;

        DateTime aupPeriodStart = originatedUsePlan.getAup().getValidity().getStart();

        initViewProperties(aupPeriodStart);
        initActions();

        compare(originalUsePlan, originatedUsePlan, mergedCdrList1, mergedCdrList2);
    }

    /**
     * Loads a new pair of plans into this controller. It replaces every input, re-reads the
     * colours, rebuilds all three tables and re-evaluates which actions are enabled. The period
     * again comes from the new originated plan, and plan A is kept unfiltered in
     * reallyOriginalUsePlan as in the constructor.
     */
    public void compare(EditableAup originalUsePlan, EditableAup originatedUsePlan, List<CdrAllocation> mergedCdrList1,
            List<CdrAllocation> mergedCdrList2) {
        this.reallyOriginalUsePlan = originalUsePlan;
        this.originalUsePlan = getFilteredUsePlan(originalUsePlan, originatedUsePlan.getAup().getValidity());
        this.originatedUsePlan = getFilteredUsePlan(originatedUsePlan, originatedUsePlan.getAup().getValidity());

        this.mergedCdrList1 = Arrays.asList(CiamUtil.getSplittedCdrAllocations(
                mergedCdrList1.toArray(new CdrAllocation[0]), originatedUsePlan.getAup().getValidity()));
        this.mergedCdrList2 = Arrays.asList(CiamUtil.getSplittedCdrAllocations(
                mergedCdrList2.toArray(new CdrAllocation[0]), originatedUsePlan.getAup().getValidity()));

        // applyPreferences repaints with fresh colours, refreshViewContent then installs new table
        // models, and refreshViewState updates enablement for the newly loaded plans.
        applyPreferences();
        refreshViewContent();
        refreshViewState();
    }

    /**
     * Works on the result of aup.copy(). For each state it replaces the RSA, implicit CDR and
     * manual CDR arrays with what the CiamUtil split helpers return for the given period. Values
     * are read from the source plan and written to the copy at the same index, so the copy must
     * hold at least as many states as the source.
     */
    private static EditableAup getFilteredUsePlan(EditableAup aup, Period period) {
        EditableAup result = aup.copy();
        for (int i = 0; i < aup.getAup().getStates().length; ++i) {
            result.getAup().getStates()[i].setRsas(
                    CiamUtil.getSplittedRsaAllocations(aup.getAup().getStates()[i].getRsas(), period));
            result.getAup().getStates()[i].setImplicitCdrs(
                    CiamUtil.getSplittedCdrAllocations(aup.getAup().getStates()[i].getImplicitCdrs(), period));
            result.getAup().getStates()[i].setManualCdrs(
                    CiamUtil.getSplittedCdrAllocations(aup.getAup().getStates()[i].getManualCdrs(), period));
        }
        return (result);
    }

    /**
     * Eight keys are listed, but applyPreferences reads only the six colours it caches.
     */
    protected PreferenceKey<?>[] getPreferencesOfInterest() {
        return new PreferenceKey<?>[] { CiamPreferences.AMA_NAM_ALLOC_COLOUR,
                CiamPreferences.RCA_ALLOC_COLOUR, CiamPreferences.ATS_CDR1_TEXT_COLOR,
                CiamPreferences.CDR2_TEXT_COLOR, CiamPreferences.AMA_NAM_AVAIL_COLOUR,
                CiamPreferences.NOTOPENED_TEXT_COLOR, CommonPreferences.FOCUS_BACKGROUND_COLOR, CiamPreferences.P3_COLOR };
    }

    /**
     * Ignores the key and both values and re-reads every colour, so a new colour must be added
     * both to getPreferencesOfInterest and to applyPreferences.
     */
    protected <T> void handlePreferenceEvent(PreferenceKey<T> id, T oldValue, T newValue) {
        applyPreferences();
    }

    /**
     * Caches the colours and repaints the three panels so the renderers pick them up; view must
     * already exist.
     */
    private void applyPreferences() {
        this.atsCdr1Color = PreferenceService.getValue(CiamPreferences.ATS_CDR1_TEXT_COLOR);
        this.cdr2Color = PreferenceService.getValue(CiamPreferences.CDR2_TEXT_COLOR);
        this.notOpenedColor = PreferenceService.getValue(CiamPreferences.NOTOPENED_TEXT_COLOR);
        this.amaNamColor = PreferenceService.getValue(CiamPreferences.AMA_NAM_ALLOC_COLOUR);
        this.rcaColor = PreferenceService.getValue(CiamPreferences.RCA_ALLOC_COLOUR);
        this.p3Color = PreferenceService.getValue(CiamPreferences.P3_COLOR);

        this.view.getCdrPanel().repaint();
        this.view.getRsaPanel().repaint();
        this.view.getFuaRsPanel().repaint();
    }

    /**
     * Names the window after the AMC of plan A's first state, so plan A must have at least one
     * state.
     */
    private String getTitle() {
        return "Compare AUP/UUP for "
                + EnvObjectHeaderHelper.getBusinessId(originalUsePlan.getAup().getStates()[0].getAmcId());
    }

    /**
     * Builds the refresh, edit/show, print and print preview actions, then registers the view's
     * popup menu in the order: A, B, separator, print, preview, refresh.
     */
    private void initActions() {
        ImageIcon refreshIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/menu_refresh_16.gif");
        this.refreshAction = new AbstractAction("Refresh", refreshIcon) {
            private static final long serialVersionUID = 4554066702510228249L;

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Headers are built from the filtered plans at the moment the action fires, so a
                // later compare call changes which plans get refreshed; isFmp comes from the
                // injected access manager.
                launchForegroundTask(new RefreshCompareWithPredecessorTask(getContext(), CiamUtil
                        .createAupHeader(originalUsePlan.getAup()), CiamUtil.createAupHeader(originatedUsePlan
                        .getAup()), accessManager.isFmp()));
            }
        };
        refreshAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        refreshAction.putValue(Action.SHORT_DESCRIPTION, "Refresh (F5)");
        refreshAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
        // The F5 accelerator matches the "Refresh (F5)" tooltip; the mnemonic is R.
        refreshAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false));
        refreshAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));

        AupHeader aupRefA = CiamUtil.createAupHeader(originalUsePlan.getAup());
        // Editing is offered only when the user may edit plan A and its status is INTENT or DRAFT;
        // otherwise the action only shows the plan. The flag is final so the anonymous action can
        // capture it, and the mode stays fixed for the life of the action.
        final boolean editA = CiamUtil.canEditUsePlan(aupRefA, getAccessManager(), null)
                && (originalUsePlan.getAup().getStatus() == AupStatus.INTENT || originalUsePlan.getAup().getStatus() == AupStatus.DRAFT);
        String actionNameA = editA ? "Edit " : "Show ";
        // The parentheses make the hour follow only "UUP". For example, an update starting at hour
        // 6 with edit rights yields "Edit UUP6 for " plus the AMC id and the day, while a
        // non-update yields "Edit AUP for ..." with no hour.
        actionNameA += (!aupRefA.getUpdate() ? "AUP" : "UUP"
                + CiamUtil.getTimeOfDay(aupRefA.getValidity().getStart()).getHour())
                + " for "
                + EnvObjectHeaderHelper.getBusinessId(aupRefA.getAmcId())
                + " "
                + aupDateFormat.format(aupRefA.getValidity().getStart());

        this.editView_A_Action = new AbstractAction(actionNameA) {
            private static final long serialVersionUID = 5422177503611020318L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens the unfiltered plan A, read-only when editing was not allowed, and passes
                // this controller's id along.
                manager.launchAupEdition(getContext(), reallyOriginalUsePlan, !editA, false, id, null);
            }
        };

        AupHeader aupRefB = CiamUtil.createAupHeader(originatedUsePlan.getAup());
        // Same rule for plan B, though here the filtered copy is what launchAupEdition receives.
        final boolean editB = CiamUtil.canEditUsePlan(aupRefB, getAccessManager(), null)
                && (originatedUsePlan.getAup().getStatus() == AupStatus.INTENT || originatedUsePlan.getAup().getStatus() == AupStatus.DRAFT);
        String actionNameB = editB ? "Edit " : "Show ";
        actionNameB += (!aupRefB.getUpdate() ? "AUP" : "UUP"
                + CiamUtil.getTimeOfDay(aupRefB.getValidity().getStart()).getHour())
                + " for "
                + EnvObjectHeaderHelper.getBusinessId(aupRefB.getAmcId())
                + " "
                + aupDateFormat.format(aupRefB.getValidity().getStart());

        this.editView_B_Action = new AbstractAction(actionNameB) {
            private static final long serialVersionUID = -3581598487160412787L;

            @Override
            public void actionPerformed(ActionEvent e) {
                manager.launchAupEdition(getContext(), originatedUsePlan, !editB, false, id, null);
            }
        };

        this.printAction = new PrintAction();
        this.printPreviewAction = new PrintPreviewAction();

        // Registering on the view requires initViewProperties to have run first.
        registerPopupActionForComponent(editView_A_Action, view, true);
        registerPopupActionForComponent(editView_B_Action, view, true);
        registerPopupActionForComponent(new TActionSeparator(), view, true);
        registerPopupActionForComponent(printAction, view, true);
        registerPopupActionForComponent(printPreviewAction, view, true);
        registerPopupActionForComponent(refreshAction, view, true);
    }

    /**
     * Same actions as the popup, without the separator; stateChanged gives them to the frame once
     * it opens.
     */
    private List<Action> getActions() {
        List<Action> actions = new ArrayList<Action>();
        actions.add(editView_A_Action);
        actions.add(editView_B_Action);
        actions.add(printAction);
        actions.add(printPreviewAction);
        actions.add(refreshAction);
        return (actions);
    }

    /**
     * Creates the panel with the three row colour providers and makes both remark fields
     * read-only, then installs one filter listener per table.
     */
    private void initViewProperties(DateTime aupPeriodStart) {
        view = new UsePlanComparisonPanel(new RsaColorProvider(), new CdrColorProvider(), new FuaRsColorProvider());
        view.getRemarkTextField()[0].setEditable(false);
        view.getRemarkTextField()[1].setEditable(false);

        // A null event toggles all elements at once
        view.getRsaPanel().setDiffCheckBoxListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e == null) {
                    // If any id is currently unfiltered, clear them all so only differences show
                    // again; otherwise add every airspace in asSet, that is, every airspace
                    // present at the last refresh.
                    if (nonFilteredRsaElements.size() > 0) {
                        nonFilteredRsaElements.clear();
                    }
                    else {
                        for (AirspaceHeader asRef : asSet) {
                            nonFilteredRsaElements.add(EnvObjectHeaderHelper.getBusinessId(asRef));
                        }
                    }
                    // Both refreshes run so that the table content and the enabled state follow
                    // the new filter.
                    refreshViewContent();
                    refreshViewState();
                }
                else if (e.getItem() instanceof JCheckBox) {
                    JCheckBox cb = (JCheckBox) e.getItem();
                    if (cb.isSelected()) {
                        nonFilteredRsaElements.add(cb.getName());
                    }
                    else {
                        nonFilteredRsaElements.remove(cb.getName());
                    }
                    refreshViewContent();
                    refreshViewState();
                }
            }
        });

        // CDR listener: same pattern, keyed by route business ids taken from rtSet.
        view.getCdrPanel().setDiffCheckBoxListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e == null) {
                    if (nonFilteredCdrElements.size() > 0) {
                        nonFilteredCdrElements.clear();
                    }
                    else {
                        for (RouteHeader rtRef : rtSet) {
                            nonFilteredCdrElements.add(EnvObjectHeaderHelper.getBusinessId(rtRef));
                        }
                    }
                    refreshViewContent();
                    refreshViewState();
                }
                else if (e.getItem() instanceof JCheckBox) {
                    JCheckBox cb = (JCheckBox) e.getItem();
                    if (cb.isSelected()) {
                        nonFilteredCdrElements.add(cb.getName());
                    }
                    else {
                        nonFilteredCdrElements.remove(cb.getName());
                    }
                    refreshViewContent();
                    refreshViewState();
                }
            }
        });

        // FUA restriction listener: same pattern, keyed by airspaces from fuaRsAsSet.
        view.getFuaRsPanel().setDiffCheckBoxListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e == null) {
                    if (nonFilteredFuaRsElements.size() > 0) {
                        nonFilteredFuaRsElements.clear();
                    }
                    else {
                        for (AirspaceHeader asRef : fuaRsAsSet) {
                            nonFilteredFuaRsElements.add(EnvObjectHeaderHelper.getBusinessId(asRef));
                        }
                    }
                    refreshViewContent();
                    refreshViewState();
                }
                else if (e.getItem() instanceof JCheckBox) {
                    JCheckBox cb = (JCheckBox) e.getItem();
                    if (cb.isSelected()) {
                        nonFilteredFuaRsElements.add(cb.getName());
                    }
                    else {
                        nonFilteredFuaRsElements.remove(cb.getName());
                    }
                    refreshViewContent();
                    refreshViewState();
                }
            }
        });
    }

    /**
     * Rebuilds the header labels and the three table models from the current plans and
     * unfiltered-id lists. An entry appears on its side when its id is unfiltered or when the
     * other side holds no entry that the matching comparator treats as equal. contains is a linear
     * scan, so each table costs about n×m comparisons.
     */
    private void refreshViewContent() {
        // An Aup instance reads "AUP - " plus the formatted status; any other plan reads "UUP",
        // its start hour and " - " before the status. For example, a plan starting at hour 14
        // reads "UUP14 - " followed by its status.
        String typeStatus1 = (originalUsePlan.getAup() instanceof Aup ? "AUP - " : "UUP"
                + CiamUtil.getTimeOfDay(originalUsePlan.getAup().getValidity().getStart()).getHour() + " - ")
                + DefaultEnumFormat.getInstance().format(originalUsePlan.getAup().getStatus());
        view.getTypeStatusLabel()[0].setText(typeStatus1);
        view.getFromDateLabel()[0].setText(dateFormat.format(originalUsePlan.getAup().getValidity().getStart()));
        view.getUntilDateLabel()[0].setText(dateFormat.format(originalUsePlan.getAup().getValidity().getEnd()));
        // The remark is trimmed before display, so getRemark must return a non-null string.
        view.getRemarkTextField()[0].setText(originalUsePlan.getAup().getRemark().trim());

        view.getCdrPanel().setUsePlanTitle1(typeStatus1);
        view.getRsaPanel().setUsePlanTitle1(typeStatus1);
        view.getFuaRsPanel().setUsePlanTitle1(typeStatus1);

        String typeStatus2 = (originatedUsePlan.getAup() instanceof Aup ? "AUP - " : "UUP"
                + CiamUtil.getTimeOfDay(originatedUsePlan.getAup().getValidity().getStart()).getHour() + " - ")
                + DefaultEnumFormat.getInstance().format(originatedUsePlan.getAup().getStatus());
        view.getTypeStatusLabel()[1].setText(typeStatus2);
        view.getFromDateLabel()[1].setText(dateFormat.format(originatedUsePlan.getAup().getValidity().getStart()));
        view.getUntilDateLabel()[1].setText(dateFormat.format(originatedUsePlan.getAup().getValidity().getEnd()));
        view.getRemarkTextField()[1].setText(originatedUsePlan.getAup().getRemark().trim());

        view.getCdrPanel().setUsePlanTitle2(typeStatus2);
        view.getRsaPanel().setUsePlanTitle2(typeStatus2);
        view.getFuaRsPanel().setUsePlanTitle2(typeStatus2);

        List<CdrAllocation> cdrDiffA = new ArrayList<CdrAllocation>();
        // rtSet collects routes from both lists, including routes whose entries are identical on
        // both sides, so the model and the toggle-all see every route.
        rtSet.clear();
        for (CdrAllocation alloc : mergedCdrList1) {
            rtSet.add(alloc.getRoute());
            // Example: list 1 holds an allocation on route R from 06:00 to 10:00 at FL100-FL200.
            // If list 2 holds the same one, neither side shows it unless R is unfiltered. If list
            // 2 has it up to FL250 instead, both versions appear, one per side.
            if (nonFilteredCdrElements.contains(EnvObjectHeaderHelper.getBusinessId(alloc.getRoute()))
                    || !contains(mergedCdrList2, alloc, CDR_COMPARATOR)) {
                cdrDiffA.add(alloc);
            }
        }
        List<CdrAllocation> cdrDiffB = new ArrayList<CdrAllocation>();
        for (CdrAllocation alloc : mergedCdrList2) {
            rtSet.add(alloc.getRoute());
            if (nonFilteredCdrElements.contains(EnvObjectHeaderHelper.getBusinessId(alloc.getRoute()))
                    || !contains(mergedCdrList1, alloc, CDR_COMPARATOR)) {
                cdrDiffB.add(alloc);
            }
        }
        CdrComparisonModel model = new CdrComparisonModel(rtSet, cdrDiffA, cdrDiffB);
        view.getCdrPanel().setContent(model, nonFilteredCdrElements);

        // RSA lists are taken from the filtered plans, so they reflect the common period.
        List<RsaAllocation> rsaList1 = CiamUtil.getAllRsas(originalUsePlan.getAup());
        List<RsaAllocation> rsaList2 = CiamUtil.getAllRsas(originatedUsePlan.getAup());
        List<RsaAllocation> rsaDiffA = new ArrayList<RsaAllocation>();
        // asSet is rebuilt here for the RSA table; the FUA restriction table has its own set below.
        asSet.clear();
        for (RsaAllocation alloc : rsaList1) {
            asSet.add(alloc.getRsa());
            if (nonFilteredRsaElements.contains(EnvObjectHeaderHelper.getBusinessId(alloc.getRsa()))
                    || !contains(rsaList2, alloc, RSA_COMPARATOR)) {
                rsaDiffA.add(alloc);
            }
        }
        List<RsaAllocation> rsaDiffB = new ArrayList<RsaAllocation>();
        for (RsaAllocation alloc : rsaList2) {
            asSet.add(alloc.getRsa());
            if (nonFilteredRsaElements.contains(EnvObjectHeaderHelper.getBusinessId(alloc.getRsa()))
                    || !contains(rsaList1, alloc, RSA_COMPARATOR)) {
                rsaDiffB.add(alloc);
            }
        }
        view.getRsaPanel().setContent(new RsaComparisonModel(asSet, rsaDiffA, rsaDiffB), nonFilteredRsaElements);

        List<FuaRestrictionStatement> fuaRsList1 = new ArrayList<FuaRestrictionStatement>();
        // Only restrictions whose activate flag is true become statements, and allocations with no
        // restriction array are skipped.
        for (RsaAllocation alloc : rsaList1) {
            if (alloc.getFuaRestrictions() == null) {
                continue;
            }
            for (FuaRestriction rs : alloc.getFuaRestrictions()) {
                if (rs.getActivate()) {
                    fuaRsList1.add(new FuaRestrictionStatement(alloc, rs));
                }
            }
        }
        List<FuaRestrictionStatement> fuaRsList2 = new ArrayList<FuaRestrictionStatement>();
        for (RsaAllocation alloc : rsaList2) {
            if (alloc.getFuaRestrictions() == null) {
                continue;
            }
            for (FuaRestriction rs : alloc.getFuaRestrictions()) {
                if (rs.getActivate()) {
                    fuaRsList2.add(new FuaRestrictionStatement(alloc, rs));
                }
            }
        }
        List<FuaRestrictionStatement> fuaRsDiffA = new ArrayList<FuaRestrictionStatement>();
        fuaRsAsSet.clear();
        for (FuaRestrictionStatement rs : fuaRsList1) {
            // Keyed by the airspace of the owning RSA allocation, so unfiltering one airspace
            // shows all of its restrictions on both sides.
            fuaRsAsSet.add(rs.getRsa().getRsa());
            if (nonFilteredFuaRsElements.contains(EnvObjectHeaderHelper.getBusinessId(rs.getRsa().getRsa()))
                    || !contains(fuaRsList2, rs, FUA_RS_COMPARATOR)) {
                fuaRsDiffA.add(rs);
            }
        }
        List<FuaRestrictionStatement> fuaRsDiffB = new ArrayList<FuaRestrictionStatement>();
        for (FuaRestrictionStatement rs : fuaRsList2) {
            fuaRsAsSet.add(rs.getRsa().getRsa());
            if (nonFilteredFuaRsElements.contains(EnvObjectHeaderHelper.getBusinessId(rs.getRsa().getRsa()))
                    || !contains(fuaRsList1, rs, FUA_RS_COMPARATOR)) {
                fuaRsDiffB.add(rs);
            }
        }
        view.getFuaRsPanel().setContent(new FuaRsComparisonModel(fuaRsAsSet, fuaRsDiffA, fuaRsDiffB),
                nonFilteredFuaRsElements);
    }

    /**
     * Looks up an access manager through the global application instance for the fixed
     * Ciam/Aup/Compare context, independent of the one given to the constructor.
     */
    private static CiamAccessManager getAccessManager() {
        return (ChmiControllerAccess.getChmiControllerImplInstance().getCiamApplication()
                .getAccessManager(getContext()));
    }

    /**
     * Does nothing while there is no frame adapter, which is the case before stateChanged opens
     * the frame. While the controller is inactive, the frame shows a waiting state and the panels
     * and actions are disabled.
     */
    protected void refreshViewState() {
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!isActive());

            view.getCdrPanel().setEnabled(isActive());
            view.getRsaPanel().setEnabled(isActive());
            view.getFuaRsPanel().setEnabled(isActive());

            printAction.setEnabled(isActive());
            printPreviewAction.setEnabled(isActive());

            refreshAction.setEnabled(isActive());

            // The label prefix chosen in initActions decides the check: "Edit" actions need edit
            // rights, and "Show" actions need view rights for a one-element header list. The
            // status test from initActions is not repeated, so the mode chosen then is kept.
            if (((String) editView_A_Action.getValue(Action.NAME)).startsWith("Edit")) {
                editView_A_Action.setEnabled(isActive()
                        && CiamUtil.canEditUsePlan(CiamUtil.createAupHeader(originalUsePlan.getAup()),
                                getAccessManager(), null));
            }
            else {
                List<AupHeader> aupListWrapper = new ArrayList<AupHeader>(1);
                aupListWrapper.add(CiamUtil.createAupHeader(originalUsePlan.getAup()));
                editView_A_Action.setEnabled(isActive()
                        && CiamUtil.canViewUsePlan(aupListWrapper, getAccessManager()));
            }

            if (((String) editView_B_Action.getValue(Action.NAME)).startsWith("Edit")) {
                editView_B_Action.setEnabled(isActive()
                        && CiamUtil.canEditUsePlan(CiamUtil.createAupHeader(originatedUsePlan.getAup()),
                                getAccessManager(), null));
            }
            else {
                List<AupHeader> aupListWrapper = new ArrayList<AupHeader>(1);
                aupListWrapper.add(CiamUtil.createAupHeader(originatedUsePlan.getAup()));
                editView_B_Action.setEnabled(isActive()
                        && CiamUtil.canViewUsePlan(aupListWrapper, getAccessManager()));
            }
        }
    }

    /**
     * A new context is built on each call and used for task launching, edition and access lookup.
     */
    private static UsageContext getContext() {
        return (new UsageContext(CiamContext.Ciam).append(CiamContext.Aup).append(CiamContext.Compare));
    }

    @Override
    public JComponent getView() {
        return (view);
    }

    /**
     * On the NEW to RUNNING transition, the controller opens in the CIAM workspace, then sets the
     * frame's actions, title and fixed size; getFrameAdapter is used here without a null check.
     * Every state change ends with refreshViewState.
     */
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            launchInFrame(WorkspaceComponentOwner.CIAM);
            getFrameAdapter().setActions(getActions());
            getFrameAdapter().setTitle(getTitle());
            getFrameAdapter().setResizable(false);
        }

        refreshViewState();
    }

    public String getName() {
        return "Use Plan Comparator";
    }

    /**
     * Printing and preview differ only in the first argument passed to the inherited print method;
     * both use the window title.
     */
    private void print() {
        print("-awt", getTitle(), 1, null, false);
    }

    private void printPreview() {
        print("-screen", getTitle(), 1, null, false);
    }

    /**
     * The printed content comes from the panel itself.
     */
    protected void doPrint(IPrintService printService) {
        view.print(printService);
    }

    /**
     * The two inner actions keep their base classes' presentation and route the click to this
     * controller's print methods.
     */
    private class PrintPreviewAction extends ChmiPrintPreviewAction {
        private static final long serialVersionUID = -6745501514389532739L;

        public PrintPreviewAction() {
            super();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            printPreview();
        }
    }

    private class PrintAction extends ChmiPrintAction {
        private static final long serialVersionUID = 667069014649970341L;

        public PrintAction() {
            super();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            print();
        }
    }

    /**
     * Uses the left RSA allocation, or the right one when the row has no left part. P3 allocations
     * get the P3 background, RCA allocations the RCA text colour, and AMA and NAM allocations the
     * shared AMA/NAM text colour; all others keep the table colours.
     */
    private class RsaColorProvider implements RowColorProvider<ComparisonAupStatement<RsaAllocation>> {

        @Override
        public void configure(Component renderer, ComparisonAupStatement<RsaAllocation> value, JTable table, int row,
                int column, boolean isSelected, boolean hasFocus) {
            RsaAllocation nonNullPart = null;
            if (value.getLeftPart() != null) {
                nonNullPart = value.getLeftPart();
            }
            else {
                nonNullPart = value.getRightPart();
            }

            Color fg = table.getForeground();
            Color bg = table.getBackground();

            // P3 applies only when the flag is set and true.
            if (!nonNullPart.isP3Null() && nonNullPart.getP3()) {
                bg = p3Color;
            }

            switch (nonNullPart.getAupCategory()) {
            case RCA:
                fg = rcaColor;
                break;
            case AMA:
            case NAM:
                fg = amaNamColor;
                break;
            default:
            }

            configureRenderer(renderer, table, isSelected, hasFocus, fg, bg);
        }
    }

    /**
     * Same selection of side for CDR rows, but guarded: when neither part is present, the table
     * colours are used unchanged.
     */
    private class CdrColorProvider implements RowColorProvider<ComparisonAupStatement<CdrAllocation>> {

        @Override
        public void configure(Component renderer, ComparisonAupStatement<CdrAllocation> value, JTable table, int row,
                int column, boolean isSelected, boolean hasFocus) {
            CdrAllocation nonNullPart = null;
            if (value.getLeftPart() != null) {
                nonNullPart = value.getLeftPart();
            }
            else {
                nonNullPart = value.getRightPart();
            }

            Color fg = table.getForeground();
            Color bg = table.getBackground();
            if (nonNullPart != null) {

                if (!nonNullPart.isP3Null() && nonNullPart.getP3()) {
                    bg = p3Color;
                }

                switch (nonNullPart.getCdrCategory()) {
                case TWO:
                    // A CDR2 uses the not-opened colour when flagged or when its trimmed remark is
                    // exactly "NOT OPENED", and the CDR2 colour otherwise; categories ZERO and ONE
                    // share one colour.
                    if (nonNullPart.getCdr2NotOpened() || nonNullPart.getRemark().trim().equals("NOT OPENED")) {
                        fg = notOpenedColor;
                    }
                    else {
                        fg = cdr2Color;
                    }
                    break;
                case ZERO:
                case ONE:
                    fg = atsCdr1Color;
                    break;
                default:
                }
            }
            configureRenderer(renderer, table, isSelected, hasFocus, fg, bg);
        }
    }

    /**
     * Colours FUA restriction rows by the RSA allocation that owns the restriction, with the same
     * rules as RsaColorProvider.
     */
    private class FuaRsColorProvider implements
            RowColorProvider<ComparisonAupStatement<FuaRestrictionStatement>> {

        @Override
        public void configure(Component renderer, ComparisonAupStatement<FuaRestrictionStatement> value, JTable table,
                int row, int column, boolean isSelected, boolean hasFocus) {
            RsaAllocation nonNullPart = null;
            if (value.getLeftPart() != null) {
                nonNullPart = value.getLeftPart().getRsa();
            }
            else {
                nonNullPart = value.getRightPart().getRsa();
            }

            Color fg = table.getForeground();
            Color bg = table.getBackground();

            if (!nonNullPart.isP3Null() && nonNullPart.getP3()) {
                bg = p3Color;
            }

            switch (nonNullPart.getAupCategory()) {
            case RCA:
                fg = rcaColor;
                break;
            case AMA:
            case NAM:
                fg = amaNamColor;
                break;
            default:
            }

            configureRenderer(renderer, table, isSelected, hasFocus, fg, bg);
        }
    }

    /**
     * Falls back to the table background when no P3 colour applies, then swaps the colours for
     * selected rows. For example, a selected RCA row gets rcaColor as background and the table
     * background as text.
     */
    private static void configureRenderer(Component renderer, JTable table, boolean isSelected, boolean hasFocus,
            Color fg, Color bg) {
        if (bg == null) {
            bg = table.getBackground();
        }

        Color fore = isSelected ? bg : fg;
        Color back = isSelected ? fg : bg;

        renderer.setForeground(fore);
        renderer.setBackground(back);
    }

    /**
     * Searches linearly for an element that the comparator rates as zero, rather than using
     * equals; an empty list gives false.
     */
    public static <F extends AupStatement> boolean contains(List<F> list, F object, Comparator<F> comparator) {
        for (F o : list) {
            if (comparator.compare(object, o) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns only 0 or -1, so it serves as an equality test for contains and not as an ordering.
     * Two allocations match when category, route, from and to points (by business id), flight
     * level bounds, and start and end hour and minute all agree. The date part of the times is
     * ignored, so the same slot on two days matches. Exclude-from-publication must also agree
     * unless the category is TWO.
     */
    private static class SimpleCdrComparator implements Comparator<CdrAllocation> {
        @Override
        public int compare(CdrAllocation o1, CdrAllocation o2) {
            if (((o1.getCdrCategory() == o2.getCdrCategory()))
                    && EnvObjectHeaderHelper.getBusinessId(o1.getRoute()).equals(
                            EnvObjectHeaderHelper.getBusinessId(o2.getRoute()))
                    && EnvObjectHeaderHelper.getBusinessId(o1.getFromPoint()).equals(
                            EnvObjectHeaderHelper.getBusinessId(o2.getFromPoint()))
                    && EnvObjectHeaderHelper.getBusinessId(o1.getToPoint()).equals(
                            EnvObjectHeaderHelper.getBusinessId(o2.getToPoint()))
                    && (o1.getFlRange().getMin().getValue() == o2.getFlRange().getMin().getValue())
                    && (o1.getFlRange().getMax().getValue() == o2.getFlRange().getMax().getValue())
                    && (CiamUtil.getTimeOfDay(o1.getStartTime()).getHour() == CiamUtil.getTimeOfDay(o2.getStartTime())
                            .getHour())
                    && (CiamUtil.getTimeOfDay(o1.getStartTime()).getMinute() == CiamUtil
                            .getTimeOfDay(o2.getStartTime()).getMinute())
                    && (CiamUtil.getTimeOfDay(o1.getEndTime()).getHour() == CiamUtil.getTimeOfDay(o2.getEndTime())
                            .getHour())
                    && (CiamUtil.getTimeOfDay(o1.getEndTime()).getMinute() == CiamUtil.getTimeOfDay(o2.getEndTime())
                            .getMinute())
                    && ((o1.getCdrCategory() == CdrCategory.TWO) || (o1.getExcludeFromPublication() == o2
                            .getExcludeFromPublication()))) {
                return (0);
            }
            return (-1);
        }
    }

    /**
     * Same 0/-1 convention. Besides category, airspace, level bounds and time of day, it also
     * compares the responsible unit and the remark exactly, so a remark differing by one character
     * makes two allocations differ.
     */
    private static class SimpleRsaComparator implements Comparator<RsaAllocation> {
        @Override
        public int compare(RsaAllocation o1, RsaAllocation o2) {
            if (((o1.getAupCategory() == o2.getAupCategory()))
                    && EnvObjectHeaderHelper.getBusinessId(o1.getRsa()).equals(
                            EnvObjectHeaderHelper.getBusinessId(o2.getRsa()))
                    && o1.getRespUnit().equals(o2.getRespUnit())
                    && o1.getRemark().equals(o2.getRemark())
                    && (o1.getFlRange().getMin().getValue() == o2.getFlRange().getMin().getValue())
                    && (o1.getFlRange().getMax().getValue() == o2.getFlRange().getMax().getValue())
                    && (CiamUtil.getTimeOfDay(o1.getStartTime()).getHour() == CiamUtil.getTimeOfDay(o2.getStartTime())
                            .getHour())
                    && (CiamUtil.getTimeOfDay(o1.getStartTime()).getMinute() == CiamUtil
                            .getTimeOfDay(o2.getStartTime()).getMinute())
                    && (CiamUtil.getTimeOfDay(o1.getEndTime()).getHour() == CiamUtil.getTimeOfDay(o2.getEndTime())
                            .getHour())
                    && (CiamUtil.getTimeOfDay(o1.getEndTime()).getMinute() == CiamUtil.getTimeOfDay(o2.getEndTime())
                    .getMinute())) {
                return (0);
            }
            return (-1);
        }
    }

    /**
     * Compares the owning allocations first and returns that result when they differ; otherwise
     * two restrictions match when they share the restriction-or-group uid and agree on activation
     * and remark.
     */
    private static class SimpleFuaRsComparator implements Comparator<FuaRestrictionStatement> {
        @Override
        public int compare(FuaRestrictionStatement o1, FuaRestrictionStatement o2) {
            int compareRsa = RSA_COMPARATOR.compare(o1.getRsa(), o2.getRsa());
            if (compareRsa != 0) {
                return compareRsa;
            }

            // A null activate flag counts as false.
            boolean o1Activate = !o1.getRs().isActivateNull();
            boolean o2Activate = !o2.getRs().isActivateNull();
            if (o1Activate) {
                o1Activate = o1.getRs().getActivate();
            }
            if (o2Activate) {
                o2Activate = o2.getRs().getActivate();
            }

            // Null remarks are replaced by an empty string, so a null remark and an empty remark
            // compare equal.
            String o1Remark = o1.getRs().getRemark();
            String o2Remark = o2.getRs().getRemark();
            if (o1Remark == null) {
                o1Remark = "";
            }
            if (o2Remark == null) {
                o2Remark = "";
            }

            if (o1.getRs().getFuaRestrictionOrGroup().getUid()
                    .equals(o2.getRs().getFuaRestrictionOrGroup().getUid())
                    && (o1Activate == o2Activate)
                    && o1Remark.equals(o2Remark)) {
                return (0);
            }
            return (-1);
        }
    }
}
