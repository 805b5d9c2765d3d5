package selveria.cfmu.chmi.controller.ciam;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.ciam.model.ChmiMergedCdrAllocation;
import selveria.cfmu.chmi.ciam.model.RsaAvailability;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.controller.ciam.model.AvailabilityTableModel;
import selveria.cfmu.chmi.controller.ciam.model.FuaRsTableModel;
import selveria.cfmu.chmi.controller.ciam.model.RsaTableModel;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiPrintAction;
import selveria.cfmu.chmi.desktop.action.ChmiPrintPreviewAction;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.chmi.model.map.StatePaintProvider;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.ciam.aup.AupEditionPanel;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.ciam.Uup;
import selveria.cfmu.cua.domain.env.AupCategory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public class AupEditionControllerImpl extends AbstractComposedUIController<AupEditionControllerStub, AbstractUIController<?>> implements AupEditionController {

    private Action plotAction;
    private boolean changed;

    private EditableAup editedAup;
    private AupEditionPanel view;

    private RsaTableModel allocModel;
    private AvailabilityTableModel availModel;
    private FuaRsTableModel fuaRsTableModel;
    private FuaRsTableModel fuaRsOverTableModel;


    private Color availColor;
    private Color availFbzColor;

    private Color atsCdr1Color;
    private Color cdr2Color;
    private Color notOpenedColor;
    private Color amaNamColor;
    private Color rcaColor;

    private Color indirectSelectionBgColor;
    private Color p3Color;

    private boolean andPlot;

    private MonitorPaintProvider makeCiamPaintProvider() {
        MapApplicationControllerStub map = ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication();

        // The colour arrays line up index by index with the description arrays further down. The
        // availability provider has one entry and the allocation provider has two, RCA first and
        // then AMA NAM.
        Color c[] = new Color[1];
        c[0] = this.availColor;
        Color c2[] = new Color[2];
        c2[0] = this.rcaColor;
        c2[1] = this.amaNamColor;

        StatePaintProvider availabilityPaintProvider = map.getMapComponent(getContext()).getAtfcmFactory().createStatePaintProvider(StateType.AVAILABILITY);
        StatePaintProvider alocationPaintProvider = map.getMapComponent(getContext()).getAtfcmFactory().createStatePaintProvider(StateType.ALOCATION);

        availabilityPaintProvider.setColors(c);
        alocationPaintProvider.setColors(c2);

        String s[] = new String[1];
        s[0] = "AMA NAM available";

        String s2[] = new String[2];
        s2[0] = "RCA alocated";
        s2[1] = "AMA NAM allocated";

        availabilityPaintProvider.setDescriptions(s);
        alocationPaintProvider.setDescriptions(s2);

        MonitorPaintProvider ciamPaintProvider = map.getMapComponent(getContext()).getCiamFactory().createPaintProvider();
        ciamPaintProvider.addStatePaintProvider(StateType.AVAILABILITY, availabilityPaintProvider);
        ciamPaintProvider.addStatePaintProvider(StateType.ALOCATION, alocationPaintProvider);

        return ciamPaintProvider;
    }

    private class PrintPreviewAction extends ChmiPrintPreviewAction {

        private static final long serialVersionUID = 5836259923953753698L;

        public PrintPreviewAction() {

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Printing is refused while there are unsaved edits, so the printed output matches the
            // stored AUP.
            if (changed) {
                notifyMessage(MessageLevel.INFO, "Print Preview",
                        "Please Save AUP before printing", "",
                        PromptOptions.OK);
            } else {
                AupEditionControllerImpl.this.printPreview();
            }
        }
    }

    private class PrintAction extends ChmiPrintAction {

        private static final long serialVersionUID = 1600615293226539583L;

        public PrintAction() {

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (changed) {
                notifyMessage(MessageLevel.INFO, "Print",
                        "Please Save AUP before printing", "",
                        PromptOptions.OK);
            } else {
                AupEditionControllerImpl.this.print();
            }
        }
    }

    private final class PlotAction extends AbstractAction {

        private static final long serialVersionUID = 2303462418608147049L;

        public PlotAction() {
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
            // "Action Selected" holds the toggle state after the click. It is reset to false when
            // plotting is refused, so the toggle does not stay pressed.
            boolean selected = (Boolean) getValue("Action Selected");
            if (selected) {
                if (changed) {
                    notifyMessage(MessageLevel.INFO, "Plot Aup",
                            "Please Save AUP before plotting", "",
                            PromptOptions.OK);
                    putValue("Action Selected", false);
                } else {
                    // The map time is set before plotting so the plot reflects the edited AUP's
                    // period.
                    changeMapTime();
                    plot();
                }
            } else {
                unplot();
            }
        }
    }

    private class CdrColorProvider implements RowColorProvider<CdrAllocation> {
        @Override
        public void configure(Component renderer, CdrAllocation value,
                              JTable table, int row, int column, boolean selected,
                              boolean focus) {
            Color fg = table.getForeground();
            Color bg = table.getBackground();

            // The P3 flag can be null, so it is tested for null before it is read.
            if (!value.isP3Null() && value.getP3()) {
                bg = p3Color;
            }

            switch (value.getCdrCategory()) {
                case ZERO:
                case ONE:
                    fg = atsCdr1Color;
                    break;
                case TWO:
                    // A CDR2 counts as not opened if either the flag is set or the remark, once
                    // trimmed, is exactly "NOT OPENED". getRemark must not be null here.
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

    private class MergedCdrColorProvider implements RowColorProvider<ChmiMergedCdrAllocation> {
        @Override
        public void configure(Component renderer, ChmiMergedCdrAllocation value,
                              JTable table, int row, int column, boolean selected,
                              boolean focus) {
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
                default:
                    break;
            }
            configureRenderer(renderer, table, selected, focus, fg, bg);
        }
    }

    private class FuaRestrictionColorProvider implements RowColorProvider<FuaRestriction> {
        @Override
        public void configure(Component renderer, FuaRestriction value,
                              JTable table, int row, int column, boolean selected,
                              boolean focus) {
            Color bg = table.getBackground();
            Color fg = table.getForeground();

            if (!value.isP3Null() && value.getP3()) {
                bg = p3Color;
            }

            configureRenderer(renderer, table, selected, focus, fg, bg);
        }
    }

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

            // An RSA whose start time lies outside the AUP validity period is drawn as not opened,
            // whatever its category.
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

    private class AvailColorProvider implements RowColorProvider<RsaAvailability> {

        @Override
        public void configure(Component renderer, RsaAvailability value,
                              JTable table, int row, int column, boolean selected,
                              boolean focus) {
            // Only unselected rows can be highlighted as indirectly selected. A selected row keeps
            // the table's own selection colouring.
            boolean indirect = false;
            if (!selected) {
                // rows of the same RSA as a selected row are shown as indirectly selected
                String currentRsa = EnvObjectHeaderHelper.getBusinessId(value.getAvailability().getRsa());
                for (Object selection : availModel.getSelection()) {
                    RsaAvailability avail = (RsaAvailability) selection;
                    // Rows are matched by the RSA business id, so every availability row of the
                    // same RSA is highlighted, not just equal objects.
                    if (EnvObjectHeaderHelper.getBusinessId(avail.getAvailability().getRsa()).equals(currentRsa)) {
                        indirect = true;
                        break;
                    }
                }
            }

            Color availColor = AupEditionControllerImpl.this.availColor;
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
            boolean defaultForActivation = !value.getAvailability().isDefaultForActivationNull() && value.getAvailability().getDefaultForActivation();
            // Allocation takes precedence over default-for-activation when choosing the text
            // colour.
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
     * Returns null for any AbstractAup that is neither an Aup nor a Uup.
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

    public void setAndPlot(boolean andPlot) {
        this.andPlot = andPlot;
    }

    private void refreshFuaRsTableContent() {
        List<FuaRestriction> list = new ArrayList<FuaRestriction>();
        // An implicit NAM availability takes precedence over the allocation selection for the
        // restriction table.
        if (isImplicitNamSelection()) {
            view.getRsaView().getFuaRsEmptyLabel().setVisible(false);
            view.getRsaView().getFuaRsScrollPane().setVisible(true);

            // This is safe because isImplicitNamSelection has already checked that exactly one
            // availability is selected.
            RsaAvailability availability = (RsaAvailability) availModel.getSelection().get(0);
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
        // The selection is captured before the content is replaced, because setContent reorders or
        // rebuilds the rows.
        List<FuaRestriction> previousSelection = fuaRsOverTableModel.getSelection();
        fuaRsOverTableModel.getTable().clearSelection();
        List<RsaAllocation> allRsas = CiamUtil.getAllRsas(editedAup.getAup());
        List<RsaAllocation> allAvailabilities = Arrays.asList(editedAup.getAvailabilities());
        List<FuaRestriction> allFuaRs = new ArrayList<FuaRestriction>();
        // The overview lists only activated restrictions. These come from all allocated RSAs plus
        // any implicit NAM availabilities.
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
        // The selection is restored against the visible rows, so any previously selected
        // restriction that is now filtered out or gone stays unselected.
        for (int i = 0; i < visible.size(); i++) {
            if (previousSelection.contains(visible.get(i))) {
                fuaRsOverTableModel.getTable().getSelectionModel().addSelectionInterval(i, i);
            }
        }

    }

    private boolean isImplicitNamSelection() {
        return availModel.getSelection().size() == 1 && isImplicitNam(((RsaAvailability) availModel.getSelection().get(0)).getAvailability());
    }

    private boolean isImplicitNam(RsaAllocation rsa) {
        return isImplicitNam(rsa, editedAup);
    }

    /**
     * An RSA counts as an implicit NAM only when it is a NAM that is not allocated in the AUP. If
     * it has an FBZ counterpart among the availabilities, only one of the two can be implicit, and
     * only while neither part is allocated. If the FBZ part is default for activation, the FBZ
     * part is the implicit one; otherwise the non-FBZ part is. If a paired part is allocated,
     * neither part is implicit.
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

            // With no availabilities there is no counterpart to look up, so an unallocated NAM is
            // treated as implicit on its own.
            if (aup.getAvailabilities() != null) {
                if (!rsa.isFbzNull() && rsa.getFbz()) {
                    fbz = rsa;
                    isFbz = true;

                    String uid = rsa.getOwnerRsaId();
                    for (RsaAllocation avail : aup.getAvailabilities()) {
                        // The FBZ part points at its owner through getOwnerRsaId. A counterpart
                        // whose FBZ flag is null counts as non-FBZ.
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
                        // uid.equals is called on this side because getOwnerRsaId may be null for
                        // availabilities that are not FBZ parts.
                        if (uid.equals(avail.getOwnerRsaId()) && !avail.isFbzNull() && avail.getFbz()) {
                            fbz = avail;
                            break;
                        }
                    }
                }
            }
            // A counterpart exists, so both parts must be checked for allocation. Checking only
            // this RSA is not enough.
            if (nonFbz != null && fbz != null) {
                boolean nonFbzAllocated = CiamUtil.isRsaAllocated(EnvObjectHeaderHelper.getBusinessId(nonFbz.getRsa()), aup.getAup());
                boolean fbzAllocated = CiamUtil.isRsaAllocated(EnvObjectHeaderHelper.getBusinessId(fbz.getRsa()), aup.getAup());
                if (!fbz.isDefaultForActivationNull() && fbz.getDefaultForActivation() && !fbzAllocated && !nonFbzAllocated) {
                    if (isFbz) {
                        return true;
                    }
                    return false;
                } else if ((!fbz.isDefaultForActivationNull() && fbz.getDefaultForActivation()) || fbzAllocated || nonFbzAllocated) {
                    return false;
                }
                // Here neither part is allocated and the FBZ part is not default for activation,
                // so the non-FBZ part takes the implicit role.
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
