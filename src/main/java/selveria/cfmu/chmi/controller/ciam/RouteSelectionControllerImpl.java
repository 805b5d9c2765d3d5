/*
 * Runs a dialog in which the user picks one route from a sorted list of opening or closing routes.
 * It returns the pick together with a flag telling which kind was chosen. The routes come from a
 * ManageableRoutes object, given at construction or later through setManageableRoutes, and the
 * radio buttons switch which of its two arrays fills the list model. Typing in the text field
 * selects the first route whose business id starts with the text. Double click, Enter or Retrieve
 * ends the dialog with a selection, and Cancel ends it without one. The selectionMade flag set by
 * these handlers is what selectRoute reads after start to choose between a selection and null.
 */
package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.enumeration.FuaServiceContext;
import selveria.cfmu.chmi.ciam.format.RtRefFormat;
import selveria.cfmu.chmi.ciam.model.ManualRouteSelection;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.ciam.renderer.ListCellFormatRenderer;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.ciam.common.RetrieveRoutesTask;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.ciam.common.SelectRoutePanel;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.ManageableRoutes;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RouteSelectionControllerImpl extends
                    AbstractUIController<RouteSelectionControllerStub>
                        implements RouteSelectionController{

    /**
     * Routes most recently supplied; routeTypeChanged rebuilds the list from these when the radio
     * buttons change.
     */
    private ManageableRoutes      manageableRoutes;
    /**
     * Formats the last update time shown in the dialog.
     */
    private final DateTimeFormat  format       = new DateTimeFormat("dd/MM/yyyy HH:mm"); //$NON-NLS-1$
    /**
     * amc, period and ctx are not used for display; they are only passed to the route retrieval
     * task launched by the refresh cache button.
     */
    private final UnitHeader      amc;
    private final Period          period;
    /**
     * Set to true when a handler accepts a route and reset to false by Cancel; selectRoute reads
     * it to choose its result.
     */
    private boolean               selectionMade;
    private SelectRoutePanel      view;
    /**
     * Backs the route list in sorted order, which the prefix search in the caret listener walks
     * from the top.
     */
    private DefaultListModel<RouteHeader>
                                  routeModel;
    private final UsageContext           context;
    private FuaServiceContext ctx;

    /**
     * Orders routes by business id, so both the list and the prefix search see them in that order.
     */
    private static Comparator<RouteHeader> rtComparator =
            new Comparator<RouteHeader>() {
                @Override
                public int compare(RouteHeader o1, RouteHeader o2) {
                    return EnvObjectHeaderHelper.getBusinessId(o1).compareTo(EnvObjectHeaderHelper.getBusinessId(o2));
                }
    };

    /**
     * Constructor. Creates a view and an interactor. Does not activate itself.
     *
     * @param context
     * @param forAmc
     * @param forPeriod
     *            the active period or null if all routes should be retrieved
     */
    public RouteSelectionControllerImpl(UsageContext context, UnitHeader forAmc,
            final Period forPeriod, ManageableRoutes portions, DateTime lastUpdate, FuaServiceContext ctx) {
        this.amc = forAmc;
        this.period = forPeriod;
        this.selectionMade = false;
        this.context = context;
        this.manageableRoutes = portions;
        this.ctx = ctx;

        // initViewProperties must run first, because setManageableRoutes writes into the view's
        // radio button, list model and last update field.
        initViewProperties();
        setManageableRoutes(portions, lastUpdate);
    }

    @Override
    public ManualRouteSelection selectRoute() {
        // Reads selectionMade and the list selection as they stand when start returns; when no
        // selection was accepted it returns null.
        start(null);
        if (this.selectionMade) {
            boolean openable = view.getOpenRadioButton().isSelected();
            return new ManualRouteSelection(view.getRouteList().getSelectedValue(), openable);
        }
        return null;
    }

    @Override
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {
        // The dialog is created, titled, centred on screen and shown only on the first transition
        // to RUNNING; every later state change only refreshes the controls.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            launchInDialog();
            getDialog().setTitle("Select Route");
            getDialog().setLocationRelativeTo(null);
            getDialog().setVisible(true);
        }
        refreshViewState();
    }

    /**
     * Set the route list to the specified route list.
     * @param routeList    non-null list of RouteHeader
     */
    private void setRouteModelContent(List<RouteHeader> routeList) {
        // Clears the model first, so the list holds exactly the given routes in the given order.
        this.routeModel.clear();
        for (RouteHeader route : routeList) {
            this.routeModel.addElement(route);
        }
    }

    /**
     * Select the opening routes and display the given opening routes, sorted,
     * together with the last update time.
     *
     * @param portions
     *            a series of routes
     */

    @Override
    public void setManageableRoutes(ManageableRoutes portions, DateTime lastUpdate) {
        this.manageableRoutes = portions;
        // Selecting Open here resets the radio buttons, so the next line always picks the opening
        // routes and an earlier closing choice is not kept.
        this.view.getOpenRadioButton().setSelected(true);
        RouteHeader[] routes = this.view.getOpenRadioButton().isSelected() ? portions.getOpeningRoutes() : portions.getClosingRoutes();
        // Arrays.asList wraps the array without copying it, so the sort below reorders that routes
        // array itself.
        List<RouteHeader> sortedRoutes = Arrays.asList(routes);
        Collections.sort(sortedRoutes, rtComparator);
        setRouteModelContent(sortedRoutes);
        this.view.getLastUpdateField().setText(format.format(lastUpdate));
    }

    @Override
    public JComponent getView() {
        return this.view;
    }

    @Override
    public String getName() {
        return "Route Selection"; //$NON-NLS-1$
    }

    /**
     * Initialise the view properties
     */
    private void initViewProperties() {
        this.view = new SelectRoutePanel();
        this.view.getHeader().setIcon(
                ChmiIconManager
                        .getIcon("/selveria/cfmu/chmi/view/icon/exportpref_wiz_editline.gif")); //$NON-NLS-1$

        this.routeModel = new DefaultListModel<>();
        this.view.getRouteList().setModel(this.routeModel);

        this.view.getRouteList().setCellRenderer(new ListCellFormatRenderer<EnvObjectHeader>(new RtRefFormat()));
        // Single selection makes getSelectedValue the one route that selectRoute returns.
        this.view.getRouteList().getSelectionModel()
                .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.view.getRouteList().setSelectedIndex(-1);
        // Every selection change recomputes the controls, so Retrieve tracks whether a route is
        // selected.
        this.view.getRouteList().addListSelectionListener(
                new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        editionPerformed();
                    }
                });
        // Allow selecting an item from a list with a double click to go forward to next window
        this.view.getRouteList().addMouseListener(
                new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                  // A double click accepts the selected route the same way Retrieve does; the
                  // dialog closes only if shutdown preparation reports SUCCESS.
                  if (evt.getClickCount() == 2) {
                      selectionMade = true;
                      prepareShutdown(new IProcedureStatusListener() {
                          @Override
                          public void procedureCompleted(ProcedureStatus status) {
                              if (status == ProcedureStatus.SUCCESS) {
                                  selectionMade = true;
                                  shutdown();
                              }
                          }
                      });
                  }
                }
            });
        // Add caret listener on text box to hilight correct item
        this.view.getRouteTextField().addCaretListener(
                new CaretListener() {

                    @Override
                    public void caretUpdate(CaretEvent e) {
                        String enteredText = view.getRouteTextField().getText();
                        // Picks the first route whose business id starts with the typed text. An
                        // empty text matches index 0. If nothing matches, the index equals the
                        // list size and the selection is cleared.
                        int index = 0;
                        // For example, with routes ABC, ABD and XYZ, typing AB selects index 0 and
                        // typing X selects index 2. Typing Q runs to index 3, which equals the
                        // size, so the selection is cleared.
                        while (index < routeModel.getSize() &&
                               EnvObjectHeaderHelper.getBusinessId(routeModel.getElementAt(index)).indexOf(enteredText) != 0) {
                                ++index;
                        }
                        // And we can select the route in the list
                        view.getRouteList().ensureIndexIsVisible(index);
                        view.getRouteList().setSelectedIndex(index);
                        if (index == routeModel.getSize()) {
                            view.getRouteList().clearSelection();
                        }
                    }
                });
        // Enter in the text field accepts the route highlighted by the prefix search, the same way
        // Retrieve does.
        this.view.getRouteTextField().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectionMade = true;
                prepareShutdown(new IProcedureStatusListener() {
                    @Override
                    public void procedureCompleted(ProcedureStatus status) {
                        if (status == ProcedureStatus.SUCCESS) {
                            selectionMade = true;
                            shutdown();
                        }
                    }
                });
            }
        });

        // Open is the initial route type, matching setManageableRoutes, which also selects it.
        this.view.getOpenRadioButton().setSelected(true);

        // Each radio button reloads the list with its kind of routes; clicking the one already
        // selected still reloads the list and clears the selection.
        this.view.getOpenRadioButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                routeTypeChanged(true);
            }
        });

        this.view.getClosureRadioButton().addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        routeTypeChanged(false);
                    }
                });

        // The Cancel button closes the dialog with no route selected.
        this.view.getCancelButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                prepareShutdown(new IProcedureStatusListener() {
                    @Override
                    public void procedureCompleted(ProcedureStatus status) {
                        if (status == ProcedureStatus.SUCCESS) {
                            // Cancel clears the flag, so selectRoute returns null even if an
                            // earlier handler had set it.
                            selectionMade = false;
                            shutdown();
                        }
                    }
                });
            }
        });

        this.view.getRetrieveButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The flag is set before shutdown preparation starts and set again once
                // preparation succeeds.
                selectionMade = true;
                prepareShutdown(new IProcedureStatusListener() {
                    @Override
                    public void procedureCompleted(ProcedureStatus status) {
                        if (status == ProcedureStatus.SUCCESS) {
                            selectionMade = true;
                            shutdown();
                        }
                    }
                });
            }
        });
        // Retrieve starts disabled because no route is selected yet; refreshViewState enables it
        // once a route is selected.
        this.view.getRetrieveButton().setEnabled(false);

        this.view.getRefreshCacheButton().addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Launches route retrieval in the foreground for the unit, period and
                        // service context given to the constructor.
                        launchForegroundTask(new RetrieveRoutesTask(context, amc, period,
                                ctx));
                    }
                });

        view.setPreferredSize(new Dimension(320, 400));
    }

    /**
     * Called when some action changes the route type.
     *
     * @param open
     */
    private void routeTypeChanged(boolean open) {
        // Both branches clear the selection and disable Retrieve. editionPerformed then recomputes
        // all controls, which leaves Retrieve disabled because nothing is selected.
        if (open) {
            // Uses the routes last given to setManageableRoutes.
            List<RouteHeader> sortedRoutes = Arrays.asList(manageableRoutes.getOpeningRoutes());
            Collections.sort(sortedRoutes, rtComparator);
            setRouteModelContent(sortedRoutes);
            this.view.getRouteList().setSelectedIndex(-1);
            this.view.getRetrieveButton().setEnabled(false);
        } else {
            List<RouteHeader> sortedRoutes = Arrays.asList(manageableRoutes.getClosingRoutes());
            Collections.sort(sortedRoutes, rtComparator);
            setRouteModelContent(sortedRoutes);
            this.view.getRouteList().setSelectedIndex(-1);
            this.view.getRetrieveButton().setEnabled(false);
        }
        editionPerformed();
    }

    /**
     * Called when an action after which the state of the buttons may need to be
     * set again is performed.
     */
    private void editionPerformed() {
        // Single path by which list and radio changes reach refreshViewState.
        refreshViewState();
    }


    /**
     * Compute the view's state according to the controller's state and the
     * route selection.
     */
    @Override
    protected void refreshViewState() {
        // Every control follows isActive, so the whole dialog is locked while the controller is
        // inactive.
        boolean enabled = isActive();
        boolean routeSelected = this.view.getRouteList().getSelectedValue() != null;

        this.view.getCancelButton().setEnabled(enabled);
        this.view.getRefreshCacheButton().setEnabled(enabled);
        this.view.getClosureRadioButton().setEnabled(enabled);
        this.view.getRouteList().setEnabled(enabled);
        this.view.getOpenRadioButton().setEnabled(enabled);
        // Retrieve needs both an active controller and a selected route.
        this.view.getRetrieveButton().setEnabled(enabled && routeSelected);

        // Before the dialog exists only the controls are updated; once it exists, a wait cursor is
        // shown while the controller is inactive.
        if (getDialog() != null) {
            getDialog()
                    .setCursor(
                            enabled ? Cursor.getDefaultCursor() : Cursor
                                    .getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }


}
