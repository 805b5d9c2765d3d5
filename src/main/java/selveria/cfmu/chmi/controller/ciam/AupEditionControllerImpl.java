package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AUPType;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.ciam.model.AvailabilityTableModel;
import selveria.cfmu.chmi.controller.ciam.model.CdrTableModel;
import selveria.cfmu.chmi.controller.ciam.model.FuaRsTableModel;
import selveria.cfmu.chmi.controller.ciam.model.MergedCdrTableModel;
import selveria.cfmu.chmi.controller.ciam.model.RsaTableModel;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.model.map.IMapAUP;
import selveria.cfmu.chmi.model.map.MapStateEvent;
import selveria.cfmu.chmi.model.map.MapStateListener;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.view.ciam.aup.AupEditionPanel;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AupEditionControllerImpl extends AbstractComposedUIController<AupEditionControllerStub, AbstractUIController<?>>
        implements AupEditionController {
// constants --------------------------------------------------------------------------------------------------------

    private static final String MAP_AMA_NAM_AVAIL_DESC = "AMA NAM available";
    private static final String MAP_RCA_ALLOC_DESC = "RCA alocated";
    private static final String MAP_AMA_NAM_ALLOC_DESC = "AMA NAM allocated";

// member fields ----------------------------------------------------------------------------------------------------

    private final DateTimeFormat dateFormat;
    private final CiamEditionControllerStub manager;
    private final List<CdrAllocation> lastMergedCdrs;
    private WarningErrorListControllerImpl warningErrorListController;
    private UnitHeader amc;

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
    private Action filterRsaAction;
    private Action filterCdrAction;

    private boolean changed;
    private boolean mergeObsolete;
    private final boolean readonly;

    private EditableAup editedAup;
    private AbstractAup backupAup;

    private AupEditionPanel view;
    private RsaTableModel allocModel;
    private RsaTableModel allocOverModel;
    private CdrTableModel linkedCdrModel;
    private CdrTableModel manualCdrModel;
    private MergedCdrTableModel mergedCdrModel;
    private AvailabilityTableModel availModel;
    private FuaRsTableModel fuaRsTableModel;
    private FuaRsTableModel fuaRsOverTableModel;

    private long shutdownTaskId;
    private long plotAupTaskId;
    private long mergeCdrTaskId;
    private long globalRefreshTaskId;
    private long addRsaTaskId;
    private long getFuaRsTaskId1;
    private long getFuaRsTaskId2;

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

    private boolean isMapReady;
    private boolean andPlot;

    private AupGroup aupGroup = null;

    public AupEditionControllerImpl(EditableAup aup, boolean changed, boolean readonly,
                                    CiamEditionControllerStub manager, AupGroup aupGroup) {

        this.manager = manager;
        this.aupGroup = aupGroup;
        this.dateFormat = new DateTimeFormat("dd/MM/yyyy HH:mm");
        this.shutdownTaskId = -1;
        this.lastMergedCdrs = new ArrayList<>();

        this.editedAup = aup;
        // Snapshot taken before any edit so the AUP can be restored later; it must come before
        // anything that might change editedAup.
        this.backupAup = copy(editedAup.getAup());
        // Reads the AMC from the first state only, so the AUP must have at least one state or this
        // throws.
        this.amc = editedAup.getAup().getStates()[0].getAmcId();
        this.changed = changed;
        this.readonly = readonly;

        DateTime aupPeriodStart = aup.getAup().getValidity().getStart();

        // Colours must be read before the view is built, because the table renderers paint with
        // these fields.
        getPreferenceValues();
        initViewProperties(aupPeriodStart);
        // Needs the view, so it can only run after initViewProperties has created it.
        applyPreferences();

        initActions();

        // Content is filled before state, so enabled flags are computed from the loaded data.
        refreshViewContent();
        refreshViewState();
        // Assigned last, after the view exists, because every event ends in refreshViewState,
        // which touches the view.
        mapStateListener = new MapStateListener() {
            public void stateChanged(MapStateEvent event) {
                switch (event.getType()) {
                    case 1:
                        isMapReady = true;
                        break;

                    case 4:
                        isMapReady = false;
                        break;
                    case 5:
                        // keep a reference to the map proxy plotting this AUP/UUP
                        String bid = (editedAup.getAup() instanceof Aup ? "AUP-" : "UUP-") + EnvObjectHeaderHelper.getBusinessId(editedAup.getAup().getStates()[0].getAmcId());
                        IMapAUP plottedAup = (IMapAUP) event.getSource();
                        // Only a proxy whose name matches this AUP/UUP is kept; plots of other
                        // AUPs are ignored.
                        if (plottedAup.getName().equals(bid)) {
                            proxy = (IMapAUP) event.getSource();
                        }
                        break;
                    case 6:
                        // Identity comparison: the proxy is cleared only when the event comes from
                        // the very proxy we kept.
                        if (proxy == (IMapAUP) event.getSource()) {
                            proxy = null;
                        }
                        break;

                }
                // Runs for every event type, including those not handled above, so actions always
                // follow map readiness and proxy state.
                refreshViewState();
            }
        };
    }

    private IMapAUP proxy = null;
    private boolean preventOverSelectionListener = false;
    private boolean preventRsaListSelectionListener = false;
    private int[] availModelSelection = null;
    private int[] allocModelSelection = null;
    private int[] linkedCdrModelSelection = null;
    private int[] fuaRsTableModelSelection = null;

    private void initViewProperties(DateTime aupPeriodStart) {
        this.view = new AupEditionPanel();
        view.getRemarkTextField().getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
            }

            // Insert and remove cover every text edit; changedUpdate reports attribute changes
            // only, so it is left empty.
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

            // Same rule as for the remark field: only text inserts and removals count as note
            // changes.
            public void insertUpdate(DocumentEvent e) {
                noteChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                noteChanged();
            }
        });

        // Each sub-view is laid out from the start of the AUP validity period.
        initRsaView(aupPeriodStart);
        initCdrView(aupPeriodStart);
        initOverview(aupPeriodStart);
    }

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

    @Override
    protected <T> void handlePreferenceEvent(PreferenceKey<T> id, T oldValue, T newValue) {
        // The changed key is not inspected; all colours are reread and every table repainted on
        // any change of interest.
        getPreferenceValues();
        applyPreferences();
    }

    private void getPreferenceValues() {
        amaNamColor = (Color) PreferenceService.getValue(CiamPreferences.AMA_NAM_ALLOC_COLOUR);
        rcaColor = (Color) PreferenceService.getValue(CiamPreferences.RCA_ALLOC_COLOUR);
        atsCdr1Color = (Color) PreferenceService.getValue(CiamPreferences.ATS_CDR1_TEXT_COLOR);
        cdr2Color = (Color) PreferenceService.getValue(CiamPreferences.CDR2_TEXT_COLOR);
        notOpenedColor = (Color) PreferenceService.getValue(CiamPreferences.NOTOPENED_TEXT_COLOR);
        availColor = (Color) PreferenceService.getValue(CiamPreferences.AMA_NAM_AVAIL_COLOUR);
        availFbzColor = (Color) PreferenceService.getValue(CiamPreferences.AMA_NAM_AVAIL_FBZ_COLOUR);
        indirectSelectionBgColor = (Color) PreferenceService.getValue(CommonPreferences.FOCUS_BACKGROUND_COLOR);
        borderColor = (Color) PreferenceService.getValue(CiamPreferences.UUP_BORDER_COLOUR);
        p3Color = (Color) PreferenceService.getValue(CiamPreferences.P3_COLOR);
    }

    private void applyPreferences() {
        // Repaint is enough because renderers read the colour fields at paint time.
        view.getRsaView().getAvailTable().repaint();
        view.getRsaView().getRsaTable().repaint();
        view.getRsaView().getCdrTable().repaint();
        view.getCdrView().getCdrTable().repaint();
        view.getOverviewView().getRsaTable().repaint();
        view.getOverviewView().getCdrTable().repaint();
        // The group type takes precedence: a baseline group gets a blue border and an update group
        // a green one, whatever the AUP kind.
        if (aupGroup != null && aupGroup.getGroupType() == AUPType.BASELINE) {
            view.setBorder(BorderFactory.createLineBorder(Color.BLUE, 3));
        } else if (aupGroup != null && aupGroup.getGroupType() == AUPType.UPDATE) {
            view.setBorder(BorderFactory.createLineBorder(Color.GREEN, 3));
        } else {
            // Without a group, an Aup has no border and any other kind gets the preference border
            // colour.
            view.setBorder(editedAup.getAup() instanceof Aup ? null : BorderFactory.createLineBorder(borderColor, 3));
        }
    }

    // selected cells swap foreground and background colours
    private static void configureRenderer(Component renderer, JTable table, boolean isSelected, boolean hasFocus, Color fg, Color bg) {
        // A missing background falls back to the table background before the swap, so a selected
        // cell then shows the table background as its text colour.
        if (bg == null) {
            bg = table.getBackground();
        }
        // When selected, foreground and background are swapped rather than using the table
        // selection colours.
        Color fore = isSelected ? bg : fg;
        Color back = isSelected ? fg : bg;
        renderer.setForeground(fore);
        renderer.setBackground(back);
    }

    private MapStateListener mapStateListener;


}
