/*
 * Controls the Airspace Status Monitor window. It builds query tasks by AMC or by FMP over a
 * period whose end is derived from its start. It filters each result through unit and status
 * checkboxes into unit rows, each followed by its accepted airspace rows, and shows them on a time
 * monitor that scrolls and zooms in 20-minute steps. The result can also be plotted on the map.
 * While plotted, the map proxy, the map time listener and mapTime move together, and preference
 * changes recolour both the monitor and the map plot.
 */
package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.UnitType;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.ciam.enumeration.UnitQueryMode;
import selveria.cfmu.chmi.ciam.model.AirspaceStatusMonitor;
import selveria.cfmu.chmi.ciam.model.AirspaceStatusMonitorResult;
import selveria.cfmu.chmi.ciam.model.EntitySelectionModel;
import selveria.cfmu.chmi.ciam.model.QueryByUnitModel;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.format.CommonDateTimeFormat;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.model.map.MapMonitor;
import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.chmi.model.map.StatePaintProvider;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.print.PrintService;
import selveria.cfmu.chmi.print.ciam.PrintableAsMonitor;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.monitor.AsMonitorPlotTask;
import selveria.cfmu.chmi.task.ciam.monitor.AsMonitorQueryByAmcTask;
import selveria.cfmu.chmi.task.ciam.monitor.AsMonitorQueryByFmpTask;
import selveria.cfmu.chmi.task.ciam.monitor.AsMonitorSetMapTimeTask;
import selveria.cfmu.chmi.task.ciam.monitor.AsMonitorUnplotTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.IMonitorDisplayListener;
import selveria.cfmu.chmi.view.MonitorComponent;
import selveria.cfmu.chmi.view.ciam.monitor.ASMonitorPanel;
import selveria.cfmu.chmi.view.ciam.monitor.ASMonitorQueryPanel;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AupGroup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Extends the shared CIAM query controller and fills in its hooks: query tasks, view setup,
 * filters, reply rendering, printing and extra actions.
 */
public class ASMonitorQueryControllerImpl extends CiamQueryControllerImpl<ASMonitorQueryControllerStub, AirspaceStatusMonitorResult, ASMonitorQueryPanel>
        implements ASMonitorQueryController {
    /**
     * Legend texts for the map paint providers. Each array of descriptions is index-aligned with
     * the matching array of colours built in makeCiamPaintProvider and changePlotColors.
     */
    private static final String MAP_AMA_NAM_AVAIL_DESC = "AMA NAM available";
    private static final String MAP_RCA_ALLOC_DESC = "RCA alocated";
    private static final String MAP_AMA_NAM_ALLOC_DESC = "AMA NAM allocated";

    /**
     * Keys shared by the monitor list's InputMap and ActionMap. The same action objects are also
     * set on the zoom buttons, so keys and buttons enable and disable together.
     */
    private static final String ZOOM_IN_HORIZONTAL = "ZoomIn.Horizontal";
    private static final String ZOOM_OUT_HORIZONTAL = "ZoomOut.Horizontal";
    private static final String ZOOM_RESET = "Zoom.Reset";

    /**
     * One step of timeRangeModel in milliseconds (20 * 60 * 1000 = 1,200,000). A 24-hour query
     * period is 86,400,000 / 1,200,000 = 72 steps.
     */
    private static final long TWENTY_MIN = 20 * 60 * 1000;

    /**
     * Formats the reply time in the window title.
     */
    private final DateTimeFormat dateFormat;
    /**
     * Formats the AUP validity start in the popup menu entries.
     */
    private final CommonDateTimeFormat aupDateFormat;
    /**
     * Rebuilt from each query result by refreshFilters. There is one checkbox model per result
     * monitor.
     */
    private final List<EntitySelectionModel<EnvObjectHeader>> unitFilters;
    /**
     * Holds the three fixed status filters. Their order here is the order of the checkboxes in the
     * status filter panel.
     */
    private final List<EntitySelectionModel<MonitorStatus>> typeFilters;

    /**
     * Non-null only between the plotted and unplotted callbacks. Unplot, map time changes and plot
     * recolouring are all skipped while it is null.
     */
    private MapMonitor mapMonitorProxy = null;
    /**
     * Holds the map time in milliseconds, or -1 when nothing is plotted. queryCompleted replots
     * when it is 0 or more, and the monitor draws it as the map timeline.
     */
    private long mapTime;
    /**
     * Registered on the map component's "time" property only while plotted, so the map timeline in
     * the monitor follows the map.
     */
    private final PropertyChangeListener mapTimeListener;

    /**
     * Holds the visible window in 20-minute steps: value is the offset from the query start,
     * extent is the visible width, and the maximum is the whole query span.
     */
    private final DefaultBoundedRangeModel timeRangeModel;
    /**
     * A toggle action. Its "Action Selected" value decides between plot and unplot, and it is
     * checked again at shutdown.
     */
    private Action plotAction;

    private final CiamEditionControllerStub manager;
    private CiamAccessManager accessManager;

    private Color amaNamAllocColor;
    private Color amaNamAvailColor;
    private Color rcaAllocColor;
    private Color rsaLegendColor;
    private Color mapTimeColor;
    private Color currentTimeColor;

    private final AupGroup aupGroup;

    /**
     * Order matters here. The filter lists and colours must exist before initViewProperties builds
     * the view, and initActions runs last.
     */
    public ASMonitorQueryControllerImpl(CiamEditionControllerStub manager,
            QueryByUnitModel query,
            String id,
            AupGroup aupGroup) {
        super(CiamContext.Monitor, query, true, id, aupGroup);

        this.manager = manager;
        this.aupGroup = aupGroup;

        dateFormat = new DateTimeFormat("dd - HH:mm");
        aupDateFormat = new CommonDateTimeFormat("dd/MM/yyyy");

        // Starts empty (all zeros). Its range is set to the query span on each queryCompleted.
        timeRangeModel = new DefaultBoundedRangeModel(0, 0, 0, 0);

        // Cached for the FMP flag passed when showing an AUP from the popup. doStart fetches the
        // access manager afresh for its permission check.
        accessManager = ChmiControllerAccess
                .getChmiControllerImplInstance().getCiamApplication()
                .getAccessManager(getContext());
        mapTime = -1;
        this.mapTimeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Only the "time" property is handled. Both refresh calls are needed so the
                // monitor redraws the new map time and the enabled states are recomputed.
                if (evt.getPropertyName().equals("time")) {
                    DateTime currentMapTime = (DateTime) evt.getNewValue();
                    mapTime = currentMapTime.getTime();
                    refreshViewContent();
                    refreshViewState();
                }
            }
        };

        unitFilters = new ArrayList<EntitySelectionModel<EnvObjectHeader>>();
        typeFilters = new ArrayList<EntitySelectionModel<MonitorStatus>>();
        // All three statuses start selected, so nothing is filtered by status until the user
        // unticks one.
        typeFilters.add(new EntitySelectionModel<MonitorStatus>(MonitorStatus.AMA_NAM_ALLOCATED, true));
        typeFilters.add(new EntitySelectionModel<MonitorStatus>(MonitorStatus.RCA_ALLOCATED, true));
        typeFilters.add(new EntitySelectionModel<MonitorStatus>(MonitorStatus.AMA_NAM_AVAILABLE, true));

        initViewProperties();

        initActions();
    }

    /**
     * @param units
     * @param queryPeriod
     * @param allAmcs
     * @return a task to query for data
     */
    @Override
    protected AbstractTask<ASMonitorQueryControllerStub> createQueryByAmcTask(
            Set<UnitHeader> units, Period queryPeriod, boolean allAmcs) {
        // Passes the AUP group on to the task. The task is created with the query context, the
        // units and the period.
        return new AsMonitorQueryByAmcTask(getContext(), units, queryPeriod, aupGroup);
    }

    /**
     * @param units
     * @param queryPeriod
     * @return a task to query fir data
     */
    @Override
    protected AbstractTask<ASMonitorQueryControllerStub> createQueryByFmpTask(
            Set<UnitHeader> units, Period queryPeriod) {
        // Same as the AMC variant, but builds the FMP query task.
        return new AsMonitorQueryByFmpTask(getContext(), units, queryPeriod, aupGroup);
    }

    @Override
    protected ASMonitorQueryPanel createView() {
        return new ASMonitorQueryPanel();
    }

    @Override
    protected void initActions() {
        super.initActions();

        ImageIcon icon = ChmiIconManager
                .getIcon("/selveria/cfmu/chmi/view/icon/menu_env_plot_16.gif");
        // The action reads its own "Action Selected" value. When true it plots the last result;
        // otherwise it removes the plot.
        plotAction = new AbstractAction("Plot", icon) {
            private static final long serialVersionUID = 4810264949201805073L;

            public void actionPerformed(ActionEvent e) {
                boolean selected = (Boolean) this
                        .getValue("Action Selected");
                if (selected) {
                    ASMonitorQueryControllerImpl.this.plot();
                } else {
                    ASMonitorQueryControllerImpl.this.unplot();
                }
            }
        };
        // Sets Ctrl+Alt+L as the accelerator and S as the mnemonic. The remaining keys tell the
        // desktop to show the action as a toggle in both the menu and the toolbar, starting
        // unselected.
        plotAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                KeyEvent.VK_L, InputEvent.ALT_DOWN_MASK
                        | InputEvent.CTRL_MASK, false));
        plotAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
        plotAction.putValue("Desktop Menu",
                DesktopMenu.ACTION);
        plotAction.putValue("Toggle Action", Boolean.TRUE);
        plotAction.putValue("Action Selected",
                Boolean.FALSE);
        plotAction.putValue("Action Publication Destination",
                ActionPublicationDestination.MENU_AND_TOOLBAR);

    }

    public String getName() {
        return "ASM Monitor";
    }

    /**
     * Keeps the period tied to its start: the end is always replaced by
     * DateUtil.getDayAfter(start). For this reason the "til" date chooser is kept disabled.
     */
    @Override
    protected void adjustDates() {
        DateTime start = getQuery().getQueryPeriod().getStart();
        getQuery().getQueryPeriod().setEnd(DateUtil.getDayAfter(start));
    }

    /**
     * The permission check runs before super.doStart. A user without the Airspace Status Monitor
     * right gets an IllegalStateException, and the controller does not start.
     */
    @Override
    protected void doStart() {
        if (!ChmiControllerAccess
                .getChmiControllerImplInstance().getCiamApplication()
                .getAccessManager(getContext()).canViewASMonitor()) {
            throw new IllegalStateException(
                    "User cannot display Airspace Status Monitor");
        }

        super.doStart();
    }

    /**
     * Reads the toggle state rather than mapMonitorProxy. unplot itself still does nothing if no
     * proxy was received.
     */
    @Override
    protected void doSelfPrepareShutdown() {
        // if was plotted, should explicitly unplot.
        boolean selected = (Boolean) plotAction
                .getValue("Action Selected");
        if (selected) {
            unplot();
        }
    }

    /**
     * Lists the preference keys whose changes call handlePreferenceEvent: the three status
     * colours, the airspace legend colour and the two timeline colours.
     */
    protected PreferenceKey<?>[] getPreferencesOfInterest() {
        return new PreferenceKey<?>[] { CiamPreferences.AMA_NAM_ALLOC_COLOUR,
                CiamPreferences.RCA_ALLOC_COLOUR,
                CiamPreferences.AMA_NAM_AVAIL_COLOUR,
                CiamPreferences.RSA_LEGEND_COLOUR,
                CommonPreferences.ATFM_MONITOR_MAP_TIMELINE_COLOUR,
                CommonPreferences.ATFM_MONITOR_TIMELINE_COLOUR };
    }

    /**
     * Colours are reloaded first so the refresh, the repaint and the map recolouring all use the
     * new values. The method ignores which key changed.
     */
    protected <T> void handlePreferenceEvent(PreferenceKey<T> id, T oldValue,
            T newValue) {
        applyPreferences();
        refreshViewContent();
        refreshViewState();
        getViewPanel().repaint();
        changePlotColors();
    }

    /**
     * Copies the six preference colours into fields. getMonitorStatusColor, the renderer, the
     * monitor timelines and the map paint providers all read these fields.
     */
    private void applyPreferences() {
        amaNamAllocColor = PreferenceService
                .getValue(CiamPreferences.AMA_NAM_ALLOC_COLOUR);
        amaNamAvailColor = PreferenceService
                .getValue(CiamPreferences.AMA_NAM_AVAIL_COLOUR);
        rcaAllocColor = PreferenceService
                .getValue(CiamPreferences.RCA_ALLOC_COLOUR);
        rsaLegendColor = PreferenceService
                .getValue(CiamPreferences.RSA_LEGEND_COLOUR);
        mapTimeColor = PreferenceService
                .getValue(CommonPreferences.ATFM_MONITOR_MAP_TIMELINE_COLOUR);
        currentTimeColor = PreferenceService
                .getValue(CommonPreferences.ATFM_MONITOR_TIMELINE_COLOUR);

    }

    @Override
    protected void initViewProperties() {
        // Preferences are loaded before super.initViewProperties so the colour fields are already
        // set when the base class builds the view.
        applyPreferences();
        super.initViewProperties();

        getViewPanel().getTilDateChooser().setEnabled(false);
    }

    /**
     * Configures the monitor widget once. Minor ticks every 20 minutes match one scroll step,
     * major ticks fall every hour, and a map time of -1 marks that nothing is plotted yet.
     */
    @Override
    protected void initReplyViewProperties() {
        final ASMonitorPanel view = getViewPanel()
                .getReplyView();

        MonitorComponent<AirspaceStatusMonitor> monitor = view.getMonitor();
        monitor.setCurrentMapTime(-1);
        monitor.setCurrentTime(System.currentTimeMillis());
        monitor.setMinorTickSpacingMin(20);
        monitor.setMajorTickSpacingMin(60);
        monitor.setRowHeight(25);
        monitor.setUpperLeftTextColor(Color.RED);
        monitor
                .setMapIcon(ChmiIconManager
                        .getIcon("/selveria/cfmu/chmi/view/icon/i9_globe.gif"));
        monitor
                .addMapGlobeListener(new IMonitorDisplayListener<AirspaceStatusMonitor>() {

                    // Dragging the globe asks the map to move to the new time. mapTime itself is
                    // updated later by mapTimeListener.
                    public void globeMoved(long newMapTime) {
                        changeMapTime(newMapTime);
                    }

                    public void popupToBeShown(AirspaceStatusMonitor element,
                            DateTime time) {
                        fillPopup(element, time);
                    }

                });
        // Numpad minus zooms out, numpad plus zooms in, and Alt+R resets the zoom. Each key is
        // bound only on the monitor list component.
        InputMap inputMap = monitor.getMonitorList().getInputMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0),
                ZOOM_OUT_HORIZONTAL);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0),
                ZOOM_IN_HORIZONTAL);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_MASK,
                false), ZOOM_RESET);

        ActionMap actionMap = monitor.getMonitorList().getActionMap();
        actionMap.put(ZOOM_IN_HORIZONTAL, new AbstractAction("<>") {
            private static final long serialVersionUID = 3513501600631105510L;

            public void actionPerformed(ActionEvent evt) {
                zoomIn();
            }
        });
        actionMap.put(ZOOM_OUT_HORIZONTAL, new AbstractAction("><") {
            private static final long serialVersionUID = -6614271266469962861L;

            public void actionPerformed(ActionEvent evt) {
                zoomOut();
            }
        });
        actionMap.put(ZOOM_RESET, new AbstractAction("R") {
            private static final long serialVersionUID = -7055675473587650649L;

            public void actionPerformed(ActionEvent evt) {
                resetZoom();
            }
        });

        view.getZoomInButton().setAction(actionMap.get(ZOOM_IN_HORIZONTAL));
        view
                .getZoomOutButton()
                .setAction(actionMap.get(ZOOM_OUT_HORIZONTAL));
        view.getResetZoomButton().setAction(actionMap.get(ZOOM_RESET));

        // Converts the scrollbar position into a time span. For example, with value 6 and extent
        // 36, the start is query start + 6 * 20 min = +2 h and the end is that + 36 * 20 min = +12
        // h later. Nothing happens before the first result.
        view.getTimeScrollBar().setModel(timeRangeModel);
        view.getTimeScrollBar().addAdjustmentListener(
                new AdjustmentListener() {
                    public void adjustmentValueChanged(AdjustmentEvent e) {
                        if (getLastResult() != null) {
                            long startTime = getQuery().getQueryPeriod().getStart().getTime()
                                    + timeRangeModel.getValue() * TWENTY_MIN;
                            long endTime = startTime + timeRangeModel.getExtent()
                                    * TWENTY_MIN;
                            applyDisplayTime(startTime, endTime);
                        }
                    }
                });

        // Sets the reply view's preferred size to 700 by 500 pixels.
        view.setPreferredSize(new Dimension(700, 500));

    }

    /**
     * Rebuilds the shared popup on every right-click. When no row is under the pointer (monitor is
     * null), the popup is left empty.
     */
    private void fillPopup(AirspaceStatusMonitor monitor, final DateTime time) {
        JPopupMenu popup = getViewPanel()
                .getReplyView().getMonitor().getPopupMenu();
        popup.removeAll();
        if (monitor != null) {
            final EnvObjectHeader ref = monitor.getEntity();
            // Unit rows are labelled FMP or AMC according to the query mode. Airspace rows use the
            // monitor's category instead.
            String subtype = (ref instanceof UnitHeader) ? ((getQuery()
                    .getQueryMode() == UnitQueryMode.SELECTED_FMPS) ? UnitType.FMP
                    .toString()
                    : UnitType.AMC.toString())
                    : monitor.getCategory().toString();
            popup.add(new JMenuItem(new AbstractAction("Show " + subtype
                    + " Description") {
                private static final long serialVersionUID = 1288954365877420430L;

                public void actionPerformed(ActionEvent e) {
                    ChmiControllerAccess
                            .getChmiControllerImplInstance()
                            .getEnvApplication().showDetailInDRMatchingTime(
                                    getContext(), ref, time);
                }
            }));
            // Adds one entry per AUP of the row. Non-update entries read "AUP". Update entries
            // read "UUP" followed by the hour of the validity start, for example "UUP14". The AMC
            // business id and the start date are appended after that.
            for (final AupHeader aupRef : monitor.getAups()) {
                boolean isAup = !aupRef.getUpdate();
                String text = "Show "
                        + (isAup ? "AUP" : "UUP"
                                + CiamUtil.getTimeOfDay(
                                        aupRef.getValidity().getStart()).getHour());
                text += " for "
                        + EnvObjectHeaderHelper.getBusinessId(aupRef
                                .getAmcId())
                        + " "
                        + aupDateFormat.format(Long.valueOf(aupRef.getValidity()
                                .getStart()));
                popup.add(new JMenuItem(new AbstractAction(text) {
                    private static final long serialVersionUID = 2823539896256405716L;

                    public void actionPerformed(ActionEvent e) {
                        // Opens just this one AUP, passing the window id, the user's FMP flag and
                        // the AUP group.
                        List<AupHeader> aupRefs = new ArrayList<AupHeader>();
                        aupRefs.add(aupRef);
                        manager.showAup(getContext(), aupRefs, true,
                                getId(), accessManager.isFmp(), aupGroup);
                    }
                }));
            }
        }

    }

    /**
     * Shows the given time span in the monitor, if it is not empty.
     */
    private void applyDisplayTime(long start, long end) {
        // Guards against empty or inverted spans. For example, an extent of 0 gives start == end
        // and is ignored.
        if (start < end) {
            getViewPanel().getReplyView()
                    .getMonitor().setTimeSpan(start, end);
            getViewPanel().getReplyView().repaint();
            setZoomControlState();
        }
    }

    @Override
    protected void refreshFilters(AirspaceStatusMonitorResult queryResult) {
        // The old list is copied before clearing so each new unit can recover its previous
        // checkbox state through indexOf, which uses EntitySelectionModel equality. Units not seen
        // before start selected.
        List<EntitySelectionModel<EnvObjectHeader>> oldUnitFilters = new ArrayList<EntitySelectionModel<EnvObjectHeader>>(
                unitFilters);
        List<EnvObjectHeader> units = new ArrayList<EnvObjectHeader>();
        for (AirspaceStatusMonitor mon : queryResult.getMonitors()) {
            units.add(mon.getEntity());
        }
        unitFilters.clear();
        for (EnvObjectHeader unit : units) {
            EntitySelectionModel<EnvObjectHeader> selection = new EntitySelectionModel<EnvObjectHeader>(
                    unit, true);
            int oldIndex = oldUnitFilters.indexOf(selection);
            if (oldIndex >= 0) {
                selection.setSelected(oldUnitFilters.get(oldIndex)
                        .isSelected());
            }
            unitFilters.add(selection);
        }
    }

    @Override
    protected void refreshFilterPanelsContent() {
        // Rebuilds both filter panels. Each status row gets a 13x13 swatch in the current
        // preference colour next to its checkbox.
        populateUnitFilterPanel();
        List<JComponent> components = new ArrayList<JComponent>();
        for (EntitySelectionModel<MonitorStatus> filter : typeFilters) {
            JCheckBox cb = new JCheckBox(getMonitorStatusName(filter.getEntity()), filter.isSelected());
            cb.addActionListener(new StatusSelectionListener(filter));
            JPanel colorPanel = new JPanel(); 
            colorPanel.setBackground(getMonitorStatusColor(filter.getEntity()));
            colorPanel.setPreferredSize(new Dimension(13, 13)); 
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
            panel.add(colorPanel);
            panel.add(cb);
            components.add(panel);
        }
        populateFilterPanel(components);
    }

    /**
     * @param status
     *            a monitor status
     * @return a readable name for the status, to be used in the UI
     */
    private static String getMonitorStatusName(MonitorStatus status) {
        // Any status not listed yields an empty label.
        switch (status) {
            case AMA_NAM_ALLOCATED:
                return "AMA-NAM Allocation";
            case AMA_NAM_AVAILABLE:
                return "AMA-NAM Availability";
            case RCA_ALLOCATED:
                return "RCA Allocation";
            default:
                return "";
        }
    }

    /**
     * Narrows the view by 3 steps, which is one hour, and never goes below 3 steps. For example,
     * an extent of 72 becomes 69.
     */
    private void zoomIn() {
        if (timeRangeModel.getExtent() > 3) {
            timeRangeModel.setExtent(timeRangeModel.getExtent() - 3);
            setZoomControlState();
        }
    }

    /**
     * Widens the view by 3 steps while the extent is still below the query span. If widening would
     * pass the maximum, the value is first moved back by one whole extent. For example, with max
     * 72, value 40 and extent 30, the value becomes 10 and then the extent becomes 33.
     */
    private void zoomOut() {
        if (timeRangeModel.getExtent() < (getQuery().getQueryPeriod().getEnd()
                .getTime() - getQuery().getQueryPeriod().getStart()
                .getTime())
                / TWENTY_MIN) {
            if (timeRangeModel.getValue() + timeRangeModel.getExtent() + 3 > timeRangeModel
                    .getMaximum()) {
                timeRangeModel.setValue(timeRangeModel.getValue()
                        - timeRangeModel.getExtent());
            }
            timeRangeModel.setExtent(timeRangeModel.getExtent() + 3);
            setZoomControlState();
        }
    }

    /**
     * Returns to value 0 with the full span as extent. The two changes are made while flagged as
     * adjusting, and clearing the flag sends the final change to the scrollbar listener.
     */
    private void resetZoom() {
        timeRangeModel.setValueIsAdjusting(true);
        timeRangeModel.setValue(0);
        timeRangeModel.setExtent((int) ((getQuery().getQueryPeriod().getEnd()
                .getTime() - getQuery().getQueryPeriod().getStart()
                .getTime())
                / TWENTY_MIN));
        timeRangeModel.setValueIsAdjusting(false);
        setZoomControlState();
    }

    /**
     * @param status a status
     * @return the color to draw this status with, to be used in the UI
     */
    private Color getMonitorStatusColor(MonitorStatus status) {
        switch (status) {
            case AMA_NAM_ALLOCATED:
                return amaNamAllocColor;
            case AMA_NAM_AVAILABLE:
                return amaNamAvailColor;
            case RCA_ALLOCATED:
                return rcaAllocColor;
            default:
                return Color.BLACK;
        }
    }

    /**
     * Lays out one checkbox per row in column 0. The trailing empty panel with weighty 1 takes the
     * leftover height, which keeps the rows at the top.
     */
    private void populateUnitFilterPanel() {
        JPanel panel = getViewPanel().getUnitFilterPanel();
        panel.removeAll();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        gc.anchor = GridBagConstraints.NORTHWEST;

        for (EntitySelectionModel<EnvObjectHeader> filter : unitFilters) {
            JCheckBox cb = new JCheckBox(EnvObjectHeaderHelper
                    .getBusinessId(filter.getEntity()), filter.isSelected());
            cb.addActionListener(new UnitSelectionListener(filter));
            boolean isUnit = filter.getEntity() instanceof UnitHeader;
            panel.add(createCboxPanel(cb, isUnit), gc);
        }

        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.VERTICAL;
        gc.weighty = 1.0;
        panel.add(new JPanel(), gc);

    }

    /**
     * Rows that are not units, such as airspaces, get a 50-pixel filler so they appear indented
     * under their unit.
     */
    private static JPanel createCboxPanel(JCheckBox cbox, boolean isUnit) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        if (!isUnit) {
            JLabel filler = new JLabel();
            filler.setSize(50, 10);
            filler.setPreferredSize(filler.getSize());
            panel.add(filler);
        }
        panel.add(cbox);
        return panel;
    }

    /**
     * Returns true as soon as any status checkbox is unticked. refreshViewContent uses this to
     * turn the status tab title red.
     */
    private boolean anyStatusFiltered() {
        for (EntitySelectionModel<MonitorStatus> filter : typeFilters) {
            if (!filter.isSelected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true as soon as any unit checkbox is unticked. The result drives the red unit tab
     * title and the upper-left monitor text.
     */
    private boolean anyUnitFiltered() {
        for (EntitySelectionModel<EnvObjectHeader> filter : unitFilters) {
            if (!filter.isSelected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the first filter whose business id matches the airspace decides. If that filter is
     * unticked, or no filter matches, the result is false. Otherwise the airspace passes when it
     * has data of at least one ticked status. For example, if it has only RCA allocations and RCA
     * is unticked, it is rejected.
     */
    private boolean rsaAccepted(AirspaceStatusMonitor monitor) {
        for (EntitySelectionModel<EnvObjectHeader> filter : unitFilters) {
            if (EnvObjectHeaderHelper.getBusinessId(filter.getEntity())
                    .equals(
                            EnvObjectHeaderHelper.getBusinessId(monitor
                                    .getEntity()))) {
                if (filter.isSelected()) {
                    if (monitor.hasAmaNamAllocations()
                            && statusAccepted(MonitorStatus.AMA_NAM_ALLOCATED)) {
                        return true;
                    }
                    if (monitor.hasAmaNamAvailabilities()
                            && statusAccepted(MonitorStatus.AMA_NAM_AVAILABLE)) {
                        return true;
                    }
                    if (monitor.hasRcaAllocations()
                            && statusAccepted(MonitorStatus.RCA_ALLOCATED)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
        }

        return false;
    }

    /**
     * Builds new availability and allocation state painters from the map component's ATFCM factory
     * and attaches both to a CIAM paint provider. Allocation colour index 0 is RCA and index 1 is
     * AMA NAM, matching the description array.
     */
    private MonitorPaintProvider makeCiamPaintProvider() {
        MapApplicationControllerStub map = ChmiControllerAccess
                .getChmiControllerImplInstance().getMapApplication();
        Color[] availabilityColors = new Color[] { amaNamAvailColor };
        Color[] allocationColors = new Color[] { rcaAllocColor,
                amaNamAllocColor };

        MonitorPaintProvider ciamPaintProvider;
        StatePaintProvider availabilityPaintProvider = map.getMapComponent(
                getContext()).getAtfcmFactory().createStatePaintProvider(
                StateType.AVAILABILITY);
        StatePaintProvider allocationPaintProvider = map.getMapComponent(
                getContext()).getAtfcmFactory().createStatePaintProvider(
                StateType.ALOCATION);
        availabilityPaintProvider.setColors(availabilityColors);
        allocationPaintProvider.setColors(allocationColors);
        String[] availabilityDescriptions = new String[] { MAP_AMA_NAM_AVAIL_DESC };
        String[] allocationDescriptions = new String[] { MAP_RCA_ALLOC_DESC,
                MAP_AMA_NAM_ALLOC_DESC };
        availabilityPaintProvider
                .setDescriptions(availabilityDescriptions);
        allocationPaintProvider.setDescriptions(allocationDescriptions);

        ciamPaintProvider = map.getMapComponent(getContext())
                .getCiamFactory().createPaintProvider();
        ciamPaintProvider.addStatePaintProvider(StateType.AVAILABILITY,
                availabilityPaintProvider);
        ciamPaintProvider.addStatePaintProvider(StateType.ALOCATION,
                allocationPaintProvider);
        return ciamPaintProvider;
    }

    /**
     * Called with the map proxy and time once the map shows the plot. From then on the map time
     * listener keeps mapTime current.
     */
    public void plotted(MapMonitor proxy, long time) {
        mapMonitorProxy = proxy;
        mapTime = time;
        ChmiControllerAccess
                .getChmiControllerImplInstance().getMapApplication()
                .getMapComponent(getContext())
                .addPropertyChangeListener("time",
                        mapTimeListener);
        refreshViewContent();
        refreshViewState();
    }

    /**
     * Undoes what plotted did: clears the proxy, sets mapTime back to -1 and removes the listener,
     * so the monitor no longer draws a map timeline.
     */
    public void unplotted() {
        mapMonitorProxy = null;
        mapTime = -1;
        ChmiControllerAccess
                .getChmiControllerImplInstance().getMapApplication()
                .getMapComponent(getContext())
                .removePropertyChangeListener("time",
                        mapTimeListener);
        refreshViewContent();
        refreshViewState();
    }

    /**
     * Recolours the existing plot in place. Setting the provider back on the proxy makes the map
     * use the new colours.
     */
    private void changePlotColors() {
        if (mapMonitorProxy != null) {
            Color[] availabilityColors = { amaNamAvailColor };
            Color[] allocationColors = { rcaAllocColor, amaNamAllocColor };
            MonitorPaintProvider paintProv = mapMonitorProxy.getPaintProvider();
            StatePaintProvider availabilityPaintProvider = paintProv.getStatePaintProvider(StateType.AVAILABILITY);
            StatePaintProvider allocationPaintProvider = paintProv.getStatePaintProvider(StateType.ALOCATION);
            availabilityPaintProvider.setColors(availabilityColors);
            allocationPaintProvider.setColors(allocationColors);
            String[] availabilityDescriptions = new String[] { MAP_AMA_NAM_AVAIL_DESC };
            String[] allocationDescriptions = new String[] { MAP_RCA_ALLOC_DESC, MAP_AMA_NAM_ALLOC_DESC };
            availabilityPaintProvider.setDescriptions(availabilityDescriptions);
            allocationPaintProvider.setDescriptions(allocationDescriptions);
            mapMonitorProxy.setPaintProvider(paintProv);
        }
    }

    /**
     * Plots all monitors of the last result, not only those accepted by the filters, over the
     * query period and with the last reply time.
     */
    private void plot() {
        Period queryPeriod = getQuery().getQueryPeriod();

        launchForegroundTask(new AsMonitorPlotTask(getContext(),
                ChmiControllerAccess
                        .getChmiControllerImplInstance()
                        .getMapApplication(), queryPeriod, getLastReplyTime(),
                getLastResult().getMonitors(), makeCiamPaintProvider(), aupGroup));
    }

    /**
     * Only launches the unplot task when a proxy exists. Resetting the state is left to the
     * unplotted callback.
     */
    private void unplot() {
        if (mapMonitorProxy != null) {
            launchForegroundTask(new AsMonitorUnplotTask(getContext(),
                    ChmiControllerAccess
                            .getChmiControllerImplInstance()
                            .getMapApplication(), mapMonitorProxy));
        }
    }

    /**
     * Moves the map to the given time within the query period, and only while plotted.
     */
    private void changeMapTime(long time) {
        if (mapMonitorProxy != null) {
            launchForegroundTask(new AsMonitorSetMapTimeTask(getContext(),
                    ChmiControllerAccess
                            .getChmiControllerImplInstance()
                            .getMapApplication(), time, getQuery()
                            .getQueryPeriod()));
        }
    }

    @Override
    protected List<Action> getActions() {
        // Appends the plot toggle to the base class actions so the desktop can publish it.
        List<Action> actions = super.getActions();
        actions.add(plotAction);
        return actions;
    }

    /**
     * Returns the checkbox state of the matching status, or false for a status that has no filter.
     */
    private boolean statusAccepted(MonitorStatus status) {
        for (EntitySelectionModel<MonitorStatus> filter : typeFilters) {
            if (filter.getEntity().equals(status)) {
                return filter.isSelected();
            }
        }

        return false;
    }

    @Override
    protected void refreshViewContent() {
        super.refreshViewContent();
        // Tab 1 holds the status filters and tab 2 the unit filters. Each tab title turns red
        // while any of its checkboxes is unticked.
        getViewPanel().getQueryTabbedPane().setForegroundAt(1,
                anyStatusFiltered() ? Color.RED : Color.BLACK);
        getViewPanel().getQueryTabbedPane().setForegroundAt(2,
                anyUnitFiltered() ? Color.RED : Color.BLACK);
    }

    /**
     * Works in two passes. The first groups airspace monitors by the business id of their parent
     * unit and collects the unit monitors. The second goes through the unit monitors in order. For
     * each ticked unit, it adds the unit row followed by its accepted airspace rows, and drops the
     * unit again if none was accepted. Monitors of other entity types, and airspaces whose parent
     * unit has no monitor, never appear.
     */
    private List<AirspaceStatusMonitor> getAcceptedMonitors(
            List<AirspaceStatusMonitor> results) {
        List<AirspaceStatusMonitor> accepted = new ArrayList<AirspaceStatusMonitor>();
        if (results != null) {
            Map<String, List<AirspaceStatusMonitor>> unit2RsaMap = new HashMap<String, List<AirspaceStatusMonitor>>();
            List<AirspaceStatusMonitor> unitMonitors = new ArrayList<AirspaceStatusMonitor>();

            for (AirspaceStatusMonitor mon : results) {
                if (mon.getEntity() instanceof AirspaceHeader) {
                    List<AirspaceStatusMonitor> rsaMonitors = unit2RsaMap
                            .get(EnvObjectHeaderHelper.getBusinessId(mon
                                    .getParentUnit()));
                    if (rsaMonitors == null) {
                        rsaMonitors = new ArrayList<AirspaceStatusMonitor>();
                        unit2RsaMap
                                .put(EnvObjectHeaderHelper.getBusinessId(mon
                                        .getParentUnit()), rsaMonitors);
                    }
                    rsaMonitors.add(mon);
                } else if (mon.getEntity() instanceof UnitHeader) {
                    unitMonitors.add(mon);
                }
            }

            for (AirspaceStatusMonitor unit : unitMonitors) {
                boolean unitSelected = false;
                // A unit with no matching filter counts as unticked.
                for (EntitySelectionModel<EnvObjectHeader> filter : unitFilters) {
                    if (EnvObjectHeaderHelper
                            .getBusinessId(filter.getEntity())
                            .equals(
                                    EnvObjectHeaderHelper
                                            .getBusinessId(unit
                                                    .getEntity()))) {
                        unitSelected = filter.isSelected();
                        break;
                    }
                }

                if (unitSelected) {
                    accepted.add(unit);
                    List<AirspaceStatusMonitor> rsaMonitors = unit2RsaMap
                            .get(EnvObjectHeaderHelper.getBusinessId(unit
                                    .getEntity()));
                    boolean anyRsaMonitorAccepted = false;
                    if (rsaMonitors != null) {
                        for (AirspaceStatusMonitor rsaMonitor : rsaMonitors) {
                            if (rsaAccepted(rsaMonitor)) {
                                anyRsaMonitorAccepted = true;
                                accepted.add(rsaMonitor);
                            }
                        }
                    }
                    if (!anyRsaMonitorAccepted) {
                        accepted.remove(unit);
                    }
                }
            }
        }

        return accepted;
    }

    @Override
    public void queryCompleted(AirspaceStatusMonitorResult result, DateTime replyTime) {
        super.queryCompleted(result, replyTime);
        // If a plot is on the map, it is replaced with the new result.
        if (mapTime >= 0) {
            unplot();
            plot();
        }

        // Resets the scroll window to the whole period. For example, a 24-hour period gives span
        // 72, so value 0, extent 72, minimum 0 and maximum 72.
        long queryStart = getQuery().getQueryPeriod().getStart()
                .getTime();
        long queryEnd = getQuery().getQueryPeriod().getEnd().getTime();
        int span = (int) ((queryEnd - queryStart) / TWENTY_MIN);
        timeRangeModel.setRangeProperties(0, span, 0, span, false);
    }

    @Override
    protected void refreshReplyViewContent(AirspaceStatusMonitorResult results) {
        // A null result is replaced by an empty one, so the list and the labels are still reset.
        if (results == null) {
            results = new AirspaceStatusMonitorResult(
                    new ArrayList<AirspaceStatusMonitor>());
        }

        List<AirspaceStatusMonitor> accepted = getAcceptedMonitors(results
                .getMonitors());

        boolean showAmaNamAlloc = false;
        boolean showAmaNamAvail = false;
        boolean showRcaAlloc = false;
        // Copies each status checkbox into the renderer's flags. Statuses not listed keep false.
        for (EntitySelectionModel<MonitorStatus> status : typeFilters) {
            switch (status.getEntity()) {
                case AMA_NAM_ALLOCATED:
                    showAmaNamAlloc = status.isSelected();
                    break;
                case AMA_NAM_AVAILABLE:
                    showAmaNamAvail = status.isSelected();
                    break;
                case RCA_ALLOCATED:
                    showRcaAlloc = status.isSelected();
                    break;
                default:
                    break;
            }
        }
        getViewPanel()
                .getReplyView().getMonitorRenderer().setFilters(showAmaNamAlloc, showAmaNamAvail, showRcaAlloc);
        
        getViewPanel()
                .getReplyView().getMonitorRenderer().setColors(rsaLegendColor, amaNamAllocColor, rcaAllocColor, amaNamAvailColor);
        getViewPanel().getReplyView()
                .getMonitor().getMonitorList().setListData(
                        accepted.toArray(new AirspaceStatusMonitor[0]));
        MonitorComponent<AirspaceStatusMonitor> monitor = getViewPanel()
                .getReplyView().getMonitor();
        // The upper-left label reads "Filter / FMP" (or "/ AMC") when both kinds of filter are
        // active. It reads just "FMP" or "AMC" when only units are filtered, "Filter" when only
        // statuses are filtered, and nothing otherwise.
        if (anyStatusFiltered() && anyUnitFiltered()) {
            monitor.setUpperLeftText("Filter / "
                    + ((getQuery().getQueryMode() == UnitQueryMode.SELECTED_FMPS) ? "FMP"
                            : "AMC"));
        } else if (anyUnitFiltered()) {
            monitor.setUpperLeftText(((getQuery().getQueryMode() == UnitQueryMode.SELECTED_FMPS) ? "FMP"
                    : "AMC"));
        } else if (anyStatusFiltered()) {
            monitor.setUpperLeftText("Filter");
        } else {
            monitor.setUpperLeftText("");
        }

        // Refreshes both timelines, the map time and the current wall-clock time, and shows the
        // whole query period.
        monitor.setCurrentMapTime(mapTime);
        monitor.setMapTimelineColor(mapTimeColor);
        monitor.setCurrentTime(System.currentTimeMillis());
        monitor.setCurrentTimelineColor(currentTimeColor);
        monitor.setTimeSpan(getQuery().getQueryPeriod().getStart().getTime(),
                getQuery().getQueryPeriod().getEnd().getTime());
    }

    /**
     * Once a result exists, the title includes the reply time in the "dd - HH:mm" format.
     */
    @Override
    public String getTitle() {
        return (getLastResult() != null) ? "Airspace Status Monitor at "
                + dateFormat.format(getLastReplyTime())
                : "Airspace Status Monitor";
    }

    /**
     * Sends one copy to the printer ("-awt"). printPreview uses the same path with "-screen" to
     * show it on screen.
     */
    @Override
    protected void print() {
        print("-awt", getTitle(), 1, null, false);
    }

    @Override
    protected void printPreview() {
        print("-screen", getTitle(), 1, null, false);
    }

    /**
     * Builds the printable from the query, the live monitor component and the window title. The
     * print service takes its title and subtitles from the printable, and the printable prints
     * into it before the service is returned.
     */
    protected IPrintService initPrintService(String type, String title,
            String[][] subtitles, int orientation) {
        PrintableAsMonitor printable = new PrintableAsMonitor(getQuery(),
                getViewPanel()
                        .getReplyView().getMonitor(), getTitle());
        IPrintService printService = new PrintService(type, printable.getPrintTitle(),
                printable.getSubtitles(), orientation);
        printable.setPrintService(printService);
        printable.print();
        return printService;
    }

    @Override
    protected void refreshViewState() {
        super.refreshViewState();
        // Kept disabled because adjustDates always derives the end date.
        getViewPanel().getTilDateChooser().setEnabled(false);
        MapApplicationControllerStub map = ChmiControllerAccess
                .getChmiControllerImplInstance().getMapApplication();
        MapComponent mapComponent = map.getMapComponent(getContext());
        // Plotting is possible only with a map component that has a CIAM factory, an unchanged
        // query and at least one successful query whose last result is not empty.
        plotAction.setEnabled((mapComponent != null)
                && (mapComponent.getCiamFactory() != null)
                && !isQueryChanged()
                && atLeastOneSuccessfulQuery()
                && getLastResult().getMonitors().size() != 0);
        setZoomControlState();
    }

    @SuppressWarnings("boxing")
    private void setZoomControlState() {
        // Zoom stays disabled while the query is edited, before any successful query, or when the
        // result is empty. Otherwise zoom in needs an extent above 3 steps, zoom out needs an
        // extent below the query span, and reset is always enabled.
        if (!isQueryChanged() && atLeastOneSuccessfulQuery()
                && (getLastResult().getMonitors().size() != 0)) {
            boolean canZoomIn = timeRangeModel.getExtent() > 3;
            boolean canZoomOut = timeRangeModel.getExtent() < (getQuery().getQueryPeriod().getEnd()
                    .getTime() - getQuery().getQueryPeriod().getStart()
                    .getTime())
                    / TWENTY_MIN;
            getViewPanel()
                    .getReplyView().getMonitor()
                    .getMonitorList().getActionMap()
                    .get(ZOOM_IN_HORIZONTAL).setEnabled(canZoomIn);
            getViewPanel()
                    .getReplyView().getMonitor()
                    .getMonitorList().getActionMap()
                    .get(ZOOM_OUT_HORIZONTAL).setEnabled(canZoomOut);
            getViewPanel()
                    .getReplyView().getMonitor()
                    .getMonitorList().getActionMap().get(ZOOM_RESET)
                    .setEnabled(true);
        } else {
            getViewPanel()
                    .getReplyView().getMonitor()
                    .getMonitorList().getActionMap()
                    .get(ZOOM_IN_HORIZONTAL).setEnabled(false);
            getViewPanel()
                    .getReplyView().getMonitor()
                    .getMonitorList().getActionMap()
                    .get(ZOOM_OUT_HORIZONTAL).setEnabled(false);
            getViewPanel()
                    .getReplyView().getMonitor()
                    .getMonitorList().getActionMap()
                    .get(ZOOM_RESET).setEnabled(false);
        }

    }

    /**
     * Writes a status checkbox's state back into its shared selection model. editionPerformed then
     * signals the change to the base controller.
     */
    private class StatusSelectionListener implements ActionListener {
        private final EntitySelectionModel<MonitorStatus> selection;

        public StatusSelectionListener(
                EntitySelectionModel<MonitorStatus> selection) {
            this.selection = selection;
        }

        public void actionPerformed(ActionEvent e) {
            selection.setSelected(((JCheckBox) e.getSource()).isSelected());
            editionPerformed();
        }

    }

    /**
     * Does the same for unit checkboxes. The model it writes to is the one in unitFilters, which
     * the next result's refreshFilters reads to keep the selection.
     */
    private class UnitSelectionListener implements ActionListener {
        private final EntitySelectionModel<EnvObjectHeader> selection;

        public UnitSelectionListener(
                EntitySelectionModel<EnvObjectHeader> selection) {
            this.selection = selection;
        }

        public void actionPerformed(ActionEvent e) {
            selection.setSelected(((JCheckBox) e.getSource()).isSelected());
            editionPerformed();
        }

    }

    /**
     * Lists the three kinds of airspace state that can be filtered, coloured and drawn by the
     * monitor renderer.
     */
    private enum MonitorStatus {
        AMA_NAM_ALLOCATED, AMA_NAM_AVAILABLE, RCA_ALLOCATED
    }
}
