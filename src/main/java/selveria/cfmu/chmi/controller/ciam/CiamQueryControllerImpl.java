/*
 * Keeps an editable CIAM query (period, unit query mode, and selected and preferred AMC and FMP
 * sets) in a QueryByUnitModel and binds it to a view panel that a subclass builds. View listeners
 * change queryModel and then call editionPerformed, which refreshes view content and enabled
 * state. Send starts a subclass-built FMP or AMC query task; queryCompleted stores the result and
 * takes copies of the query as the last successful query and as the change reference.
 * refreshViewState compares the live query against that reference to pick the reply card and
 * enable actions. initViewProperties and initActions must both have run before any refresh, since
 * those methods dereference view and the action fields.
 */
package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.UnitType;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.CiamAccessManager;
import selveria.cfmu.chmi.ciam.enumeration.UnitQueryMode;
import selveria.cfmu.chmi.ciam.model.CiamResult;
import selveria.cfmu.chmi.ciam.model.EntitySelectionModel;
import selveria.cfmu.chmi.ciam.model.QueryByUnitModel;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.IEditionListener;
import selveria.cfmu.chmi.controller.ciam.model.UnitTableModel;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.desktop.action.ChmiPrintAction;
import selveria.cfmu.chmi.desktop.action.ChmiPrintPreviewAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.common.GetKnownAmcsTask;
import selveria.cfmu.chmi.task.ciam.common.GetKnownFmpsTask;
import selveria.cfmu.chmi.task.ciam.util.DateUtil;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.ChmiIconFactory;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.ciam.common.AbstractCiamQueryPanel;
import selveria.cfmu.chmi.view.ciam.common.UnitSelectionDialog;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AupGroup;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Implementation of a CIAM query controller.
 */
public abstract class CiamQueryControllerImpl<S extends CiamQueryControllerStub<R>, R extends CiamResult, X extends AbstractCiamQueryPanel<?>>
        extends AbstractUIController<S> implements CiamQueryController<R>, IEditionListener
{
    /**
     * Created in initActions; refreshViewState enables or disables them, so they are null until
     * initActions has run.
     */
    protected Action sendAction;
    protected Action resetAction;
    protected Action printAction;
    protected Action printPreviewAction;
    /**
     * When false, the FMP radio button is hidden and the tab and separator titles say only "AMC".
     */
    private boolean canQueryFmps;
    /**
     * Created by the subclass through createView in initViewProperties and null before that.
     */
    private X view;
    /**
     * The live query that every view listener mutates; resetQuery swaps in a different object, so
     * code reads this field each time rather than holding the reference.
     */
    private QueryByUnitModel queryModel;
    /**
     * Reference copy used by isQueryChanged; replaced after each completed query and on each
     * reset.
     */
    private QueryByUnitModel backupQueryModel;
    /**
     * Set only by queryCompleted, so it stays null until the first reply arrives;
     * refreshReplyViewContent may receive that null.
     */
    private R lastResult = null;
    private DateTime lastReplyTime = null;
    /**
     * Null until the first completed query; resetQuery restores from it, and
     * atLeastOneSuccessfulQuery tests it.
     */
    private QueryByUnitModel lastSuccessfulQuery = null;
    /**
     * CIAM usage context extended with the caller's sub-context; it is handed to the known-unit
     * tasks and to the access manager lookup.
     */
    private final UsageContext context;
    private final String id;
    /**
     * Looked up once in the constructor; only its isFmp answer is used, when initViewProperties
     * decides whether the own-unit option is offered.
     */
    private CiamAccessManager accessManager;
    /**
     * When non-null, refreshViewState keeps both date choosers disabled whatever the UI state.
     */
    private AupGroup aupGroup = null;


    protected CiamQueryControllerImpl(CiamContext subContext, QueryByUnitModel query, boolean canQueryFmps, String id,
            AupGroup aupGroup)
    {
        super();
        // Must be assigned before the access manager lookup below, which reads it through
        // getContext().
        this.context = new UsageContext(CiamContext.Ciam).append(subContext);
        this.queryModel = query;
        // query is dereferenced here, so passing null throws a NullPointerException at
        // construction. The snapshot taken before any edit is what isQueryChanged compares
        // against.
        this.backupQueryModel = queryModel.makeQueryBackup();
        this.canQueryFmps = canQueryFmps;
        this.id = id;
        this.aupGroup = aupGroup;
        accessManager =
                ChmiControllerAccess.getChmiControllerImplInstance().getCiamApplication().getAccessManager(getContext());
    }

    protected final String getId()
    {
        return id;
    }

    /**
     * Puts the UI into WAITING, which makes isActive false for the next refreshViewState;
     * aupQueryOver returns it to ACTIVE, so the two calls are meant to be paired.
     */
    void aupQueryStarted()
    {
        setUIState(UIControllerState.WAITING);
    }

    void aupQueryOver()
    {
        setUIState(UIControllerState.ACTIVE);
    }

    @Override
    public void editionPerformed()
    {
        editionPerformed(true);
    }

    /**
     * Passing false refreshes only enabled state; selectedUnitsChanged uses it because
     * refreshViewContent would rebuild the unit table rows while one of them is being edited.
     */
    public void editionPerformed(boolean refreshViewContent)
    {
        if (refreshViewContent)
        {
            refreshViewContent();
        }
        refreshViewState();
    }

    protected final R getLastResult()
    {
        return lastResult;
    }

    protected final DateTime getLastReplyTime()
    {
        return lastReplyTime;
    }

    protected abstract X createView();

    protected abstract void print();

    protected abstract void printPreview();

    /**
     * Builds the view and wires every query widget to queryModel. Each listener writes to the
     * model first and then calls editionPerformed, so the view is always redrawn from the model
     * rather than the other way round.
     */
    protected void initViewProperties()
    {
        this.view = createView();

        DateTime now = DateHelper.createDateTime();
        final SimpleDateFormat formatter = new SimpleDateFormat("EEE dd/MM/yyyy");

        // Shows only the day; the time of day comes from the read-only time text fields next to
        // the choosers.
        view.getWefDateChooser().setFormats(new DateFormat[]
        {formatter});
        // Defaults to the start of the next day and, below, til to the start of the day after.
        // Both are overwritten by refreshViewContent at the end of this method from the query's
        // own period.
        view.getWefDateChooser().setDateInMillis(DateUtil.getStartOfDay(DateUtil.getDayAfter(now)).getTime());
        view.getWefDateChooser().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The new start joins the chosen day with the fixed time text. adjustDates lets
                // the subclass correct the period, for example when start now falls after end,
                // before the full refresh.
                queryModel.getQueryPeriod().setStart(DateUtil.getDate(
                        DateHelper.createDateTime(view.getWefDateChooser().getDate().getTime()),
                        view.getWefTimeTextField().getText()));
                adjustDates();
                editionPerformed();
            }
        });

        view.getTilDateChooser().setFormats(new DateFormat[]
        {formatter});
        view.getTilDateChooser().setDateInMillis(DateUtil.getStartOfDay(DateUtil.getDayAfter(DateUtil.getDayAfter(now))).getTime());
        view.getTilDateChooser().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                queryModel.getQueryPeriod().setEnd(DateUtil.getDate(
                        DateHelper.createDateTime(view.getTilDateChooser().getDate().getTime()),
                        view.getTilTimeTextField().getText()));
                adjustDates();
                editionPerformed();
            }
        });

        // One preference value serves as both the start and end time. The fields are made
        // read-only, so users can only change the day.
        String startTime = PreferenceService.getValue(CiamPreferences.CIAM_AUP_FROM_UNTIL_TIME);

        view.getWefTimeTextField().setText(startTime);
        view.getWefTimeTextField().setEditable(false);
        view.getTilTimeTextField().setText(startTime);
        view.getTilTimeTextField().setEditable(false);

        // With no own unit, or when the access manager reports an FMP user, the own-unit option is
        // hidden and the mode is forced to SELECTED_AMCS; otherwise the option shows the own
        // unit's business id and becomes the mode. Either way this overrides the mode the incoming
        // query carried.
        if ((queryModel.getOwnUnit() == null) || accessManager.isFmp())
        {
            view.getCurrentAmcRadioButton().setVisible(false);
            queryModel.setQueryMode(UnitQueryMode.SELECTED_AMCS);
        }
        else
        {
            view.getCurrentAmcRadioButton().setText(EnvObjectHeaderHelper.getBusinessId(queryModel.getOwnUnit()));
            queryModel.setQueryMode(UnitQueryMode.OWN_UNIT);
        }

        // Only hidden; its listener is still registered below.
        if (!canQueryFmps)
        {
            view.getSelectedFmpRadioButton().setVisible(false);
        }

        // Must come before refreshViewContent, which casts the table's model to UnitTableModel.
        initUnitTable();

        // Delegates to resetAction, so pressing it relies on initActions having created that
        // action.
        view.getQueryChangedButton().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                resetAction.actionPerformed(e);
            }
        });
        view.getAllAmcRadioButton().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                queryModel.setQueryMode(UnitQueryMode.ALL_AMCS);
                editionPerformed();
            }
        });
        view.getCurrentAmcRadioButton().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                queryModel.setQueryMode(UnitQueryMode.OWN_UNIT);
                editionPerformed();
            }
        });
        // After switching, the user is prompted and a known-unit fetch starts if there is nothing
        // yet to pick from.
        view.getSelectedAmcRadioButton().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                queryModel.setQueryMode(UnitQueryMode.SELECTED_AMCS);
                editionPerformed();
                forceSelectionIfUnitListEmpty();
            }
        });

        view.getSelectedFmpRadioButton().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                queryModel.setQueryMode(UnitQueryMode.SELECTED_FMPS);
                editionPerformed();
                forceSelectionIfUnitListEmpty();
            }
        });
        // Fills the mode's selected set in place with every preferred unit and saves it as the
        // selection preference; in any mode other than SELECTED_FMPS the AMC sets are used.
        view.getSelectAllButton().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Set<UnitHeader> selected;
                Set<UnitHeader> preferred;
                PreferenceKey<UnitHeader[]> preference;
                if (queryModel.getQueryMode() == UnitQueryMode.SELECTED_FMPS)
                {
                    selected = queryModel.getSelectedFmps();
                    preferred = queryModel.getPreferredFmps();
                    preference = CiamPreferences.CIAM_QUERY_SELECTED_FMP_ID;
                }
                else
                {
                    selected = queryModel.getSelectedAmcs();
                    preferred = queryModel.getPreferredAmcs();
                    preference = CiamPreferences.CIAM_QUERY_SELECTED_AMC_ID;
                }
                selected.clear();
                selected.addAll(preferred);
                PreferenceService.setValue(preference, selected.toArray(new UnitHeader[selected.size()]));
                editionPerformed();
            }
        });
        // Clears the selected set in place and saves an empty array as the preference.
        view.getSelectNoneButton().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Set<UnitHeader> selected;
                PreferenceKey<UnitHeader[]> preference;
                if (queryModel.getQueryMode() == UnitQueryMode.SELECTED_FMPS)
                {
                    selected = queryModel.getSelectedFmps();
                    preference = CiamPreferences.CIAM_QUERY_SELECTED_FMP_ID;
                }
                else
                {
                    selected = queryModel.getSelectedAmcs();
                    preference = CiamPreferences.CIAM_QUERY_SELECTED_AMC_ID;
                }
                selected.clear();
                PreferenceService.setValue(preference, selected.toArray(new UnitHeader[selected.size()]));
                editionPerformed();
            }
        });
        // Fetches the known AMCs or FMPs for the current query period; in ALL_AMCS or OWN_UNIT
        // mode the button does nothing.
        view.getSelectButton().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (queryModel.getQueryMode() == UnitQueryMode.SELECTED_AMCS)
                {
                    launchForegroundTask(new GetKnownAmcsTask(context, queryModel.getQueryPeriod()));
                }
                if (queryModel.getQueryMode() == UnitQueryMode.SELECTED_FMPS)
                {
                    launchForegroundTask(new GetKnownFmpsTask(context, queryModel.getQueryPeriod()));
                }
            }
        });

        // setTitleAt throws IndexOutOfBoundsException unless the tabbed pane has at least three
        // tabs.
        view.getQueryTabbedPane().setTitleAt(2, (canQueryFmps ? "AMC/FMP" : "AMC"));
        view.getSelectionTitledSeparator().setTitle((canQueryFmps ? "AMC / FMP Selection" : "AMC Selection"));

        // Must run before refreshViewContent, which calls refreshReplyViewContent on the reply
        // view it sets up.
        initReplyViewProperties();

        refreshViewContent();
    }

    /**
     * Rebuilds the current mode's selected set from the table's checked rows and saves it as a
     * preference. In ALL_AMCS and OWN_UNIT modes nothing is stored, but enabled state is still
     * refreshed.
     */
    private void selectedUnitsChanged()
    {
        Set<UnitHeader> selected = new HashSet<UnitHeader>();
        // Every row is read, also those a table filter hides, so hidden selected units stay
        // selected.
        for (EntitySelectionModel<UnitHeader> unit : ((UnitTableModel) view.getUnitTable().getModel()).getOriginalContent())
        {
            if (unit.isSelected())
            {
                selected.add(unit.getEntity());
            }
        }
        // Rows that are not checked drop out, and so does any selected unit that has no row.
        switch (queryModel.getQueryMode())
        {
            case SELECTED_AMCS:
            {
                queryModel.getSelectedAmcs().clear();
                queryModel.getSelectedAmcs().addAll(selected);
                PreferenceService.setValue(CiamPreferences.CIAM_QUERY_SELECTED_AMC_ID,
                        selected.toArray(new UnitHeader[selected.size()]));
                break;
            }
            case SELECTED_FMPS:
            {
                queryModel.getSelectedFmps().clear();
                queryModel.getSelectedFmps().addAll(selected);
                PreferenceService.setValue(CiamPreferences.CIAM_QUERY_SELECTED_FMP_ID,
                        selected.toArray(new UnitHeader[selected.size()]));
                break;
            }
            default:
                break;
        }

        editionPerformed(false);
    }

    protected final UsageContext getContext()
    {
        return context;
    }

    /**
     * Sets up the unit table with an empty row list; rows arrive later through
     * refreshUnitTableContent.
     */
    private void initUnitTable()
    {
        JTable unitTable = view.getUnitTable();

        // The model is not kept here; later code casts unitTable.getModel() to UnitTableModel, so
        // this constructor is relied on to install itself as the table's model. Checkbox edits
        // reach selectedUnitsChanged through the listener.
        new UnitTableModel(new ArrayList<EntitySelectionModel<UnitHeader>>(), new IEditionListener()
        {
            @Override
            public void editionPerformed()
            {
                selectedUnitsChanged();
            }
        }, unitTable);

        unitTable.getTableHeader().setReorderingAllowed(false);
        // Preferred widths for columns 0 and 1, so the model must offer at least two columns.
        final int[] colWidths =
        {20, 50};
        for (int i = 0; i < colWidths.length; i++)
        {
            TableColumn col = unitTable.getColumnModel().getColumn(i);
            col.setPreferredWidth(colWidths[i]);
            col.setWidth(colWidths[i]);
        }
        unitTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Lets the user choose preferred AMCs from the known ones and merges the choice into the
     * preferred set. A preferred unit the dialog dropped is kept while it is still selected. For
     * example, with preferred {A,B,C}, selected {C} and a dialog result of {A,D}, the loop leaves
     * {A,C} and addAll gives {A,C,D}, but the saved preference holds only {A,D}.
     */
    public void updateKnownAmcList(Set<UnitHeader> amcs)
    {
        // Copied so the dialog works on its own set rather than the caller's.
        Set<UnitHeader> allAmcs = new HashSet<UnitHeader>();
        for (UnitHeader unit : amcs)
        {
            allAmcs.add(unit);
        }
        // When no AMC is known, this returns the preferred set itself; every unit then passes the
        // contains test, and addAll changes nothing.
        Set<UnitHeader> preferred =
                showPreferredUnitSelectionDialog(allAmcs, queryModel.getPreferredAmcs(), UnitType.AMC, DateHelper.createDateTime());

        for (Iterator<UnitHeader> it = queryModel.getPreferredAmcs().iterator(); it.hasNext(); )
        {
            UnitHeader unit = it.next();
            if (!(preferred.contains(unit) || queryModel.getSelectedAmcs().contains(unit)))
            {
                it.remove();
            }
        }
        queryModel.getPreferredAmcs().addAll(preferred);
        editionPerformed();
        PreferenceService.setValue(CiamPreferences.CIAM_QUERY_AVAILABLE_AMC_ID, preferred.toArray(new UnitHeader[preferred.size()]));
    }

    /**
     * Same merge as updateKnownAmcList, using the FMP sets and preference.
     */
    public void updateKnownFmpList(Set<UnitHeader> fmps)
    {
        Set<UnitHeader> allFmps = new HashSet<UnitHeader>();
        for (UnitHeader unit : fmps)
        {
            allFmps.add(unit);
        }
        Set<UnitHeader> preferred =
                showPreferredUnitSelectionDialog(allFmps, queryModel.getPreferredFmps(), UnitType.FMP, DateHelper.createDateTime());

        for (Iterator<UnitHeader> it = queryModel.getPreferredFmps().iterator(); it.hasNext(); )
        {
            UnitHeader unit = it.next();
            if (!(preferred.contains(unit) || queryModel.getSelectedFmps().contains(unit)))
            {
                it.remove();
            }
        }
        queryModel.getPreferredFmps().addAll(preferred);
        editionPerformed();
        PreferenceService.setValue(CiamPreferences.CIAM_QUERY_AVAILABLE_FMP_ID, preferred.toArray(new UnitHeader[preferred.size()]));
    }

    /**
     * With no available unit, an error is shown and selectedUnits comes back as the same object.
     * Otherwise the modal dialog's setVisible blocks until it closes, so getSelectedUnits reads
     * the final choice.
     */
    private Set<UnitHeader> showPreferredUnitSelectionDialog(Set<UnitHeader> availableUnits, Set<UnitHeader> selectedUnits,
            UnitType type, DateTime extractionTime)
    {
        if (availableUnits.size() == 0)
        {
            CHMIOptionPane.showMessageDialog(view, "No " + type.toString() + " found", "", "No data found", JOptionPane.ERROR_MESSAGE);
            return selectedUnits;
        }
        UnitSelectionDialog dlg =
                new UnitSelectionDialog(DesktopManager.getInstance().getDesktopFrame(), type, availableUnits, selectedUnits,
                        extractionTime);
        dlg.setModal(true);
        dlg.setSize(400, 600);
        dlg.setVisible(true);
        return dlg.getSelectedUnits();
    }

    protected abstract void adjustDates();

    protected abstract void initReplyViewProperties();

    protected abstract void refreshFilterPanelsContent();

    protected abstract void refreshReplyViewContent(R result);

    /**
     * Redraws every query widget from queryModel. The date choosers get only the start of each
     * day, because the time lives in the text fields. Each mode picks its radio button and card:
     * the two selected-unit modes show the unit table, while ALL_AMCS and OWN_UNIT show the empty
     * card.
     */
    protected void refreshViewContent()
    {
        view.getTilDateChooser().setDateInMillis(DateUtil.getStartOfDay(queryModel.getQueryPeriod().getEnd()).getTime());
        view.getWefDateChooser().setDateInMillis(DateUtil.getStartOfDay(queryModel.getQueryPeriod().getStart()).getTime());

        switch (queryModel.getQueryMode())
        {
            case SELECTED_AMCS:
                view.getSelectedAmcRadioButton().setSelected(true);
                view.getSelectUnitTitledBorder().setTitle("Selected AMC(s)");
                ((CardLayout) view.getUnitTableCardPanel().getLayout()).show(view.getUnitTableCardPanel(), AbstractCiamQueryPanel.CARD_QUERY_UNIT_TABLE);
                break;
            case SELECTED_FMPS:
                view.getSelectedFmpRadioButton().setSelected(true);
                view.getSelectUnitTitledBorder().setTitle("Selected FMP(s)");
                ((CardLayout) view.getUnitTableCardPanel().getLayout()).show(view.getUnitTableCardPanel(), AbstractCiamQueryPanel.CARD_QUERY_UNIT_TABLE);
                break;
            case ALL_AMCS:
                view.getAllAmcRadioButton().setSelected(true);
                ((CardLayout) view.getUnitTableCardPanel().getLayout()).show(view.getUnitTableCardPanel(), AbstractCiamQueryPanel.CARD_QUERY_EMPTY);
                break;
            case OWN_UNIT:
                view.getCurrentAmcRadioButton().setSelected(true);
                ((CardLayout) view.getUnitTableCardPanel().getLayout()).show(view.getUnitTableCardPanel(), AbstractCiamQueryPanel.CARD_QUERY_EMPTY);
                break;
            default:
                break;
        }

        // The frame adapter exists only after launchInFrame, so it is null during
        // initViewProperties.
        if (getFrameAdapter() != null)
        {
            getFrameAdapter().setTitle(getTitle());
        }

        refreshUnitTableContent();

        refreshFilterPanelsContent();
        // Before the first reply this passes null, and subclasses must accept that.
        refreshReplyViewContent(getLastResult());
    }

    /**
     * Rebuilds the table with one row per preferred unit, checked when that unit is also selected.
     * A selected unit missing from the preferred set gets no row, so the next checkbox edit drops
     * it from the selection. Every mode except SELECTED_FMPS lists AMCs.
     */
    private void refreshUnitTableContent()
    {
        UnitTableModel model = (UnitTableModel) view.getUnitTable().getModel();
        String title;
        Set<UnitHeader> available;
        Set<UnitHeader> selected;

        if (queryModel.getQueryMode() == UnitQueryMode.SELECTED_FMPS)
        {
            title = "FMP Id";
            available = queryModel.getPreferredFmps();
            selected = queryModel.getSelectedFmps();
        }
        else
        {
            title = "AMC Id";
            available = queryModel.getPreferredAmcs();
            selected = queryModel.getSelectedAmcs();
        }
        model.setColumnName(1, title);

        List<EntitySelectionModel<UnitHeader>> units = new ArrayList<EntitySelectionModel<UnitHeader>>();
        for (UnitHeader unit : available)
        {
            if (selected.contains(unit))
            {
                units.add(new EntitySelectionModel<UnitHeader>(unit, true));
            }
            else
            {
                units.add(new EntitySelectionModel<UnitHeader>(unit, false));

            }
        }
        model.setContent(units);
        model.filterAndSort();
    }

    /**
     * Returns the units the Send action queries: a copy of the selected AMCs or FMPs, or the own
     * unit alone. ALL_AMCS yields null, and createQueryByAmcTask then receives allAmcs as true.
     */
    private HashSet<UnitHeader> getUnitsInQuery()
    {
        HashSet<UnitHeader> queriedUnits = new HashSet<UnitHeader>();

        switch (queryModel.getQueryMode())
        {
            case SELECTED_AMCS:
            {
                queriedUnits.addAll(queryModel.getSelectedAmcs());
                break;
            }
            case SELECTED_FMPS:
            {
                queriedUnits.addAll(queryModel.getSelectedFmps());
                break;
            }
            case ALL_AMCS:
            {
                queriedUnits = null;
                break;
            }
            case OWN_UNIT:
            {
                queriedUnits.add(queryModel.getOwnUnit());
                break;
            }
            default:
                break;
        }

        return queriedUnits;
    }

    protected abstract void refreshFilters(R result);

    protected abstract AbstractTask<S> createQueryByFmpTask(Set<UnitHeader> units, Period queryPeriod);

    protected abstract AbstractTask<S> createQueryByAmcTask(Set<UnitHeader> units, Period queryPeriod,
            boolean allAmcs);

    /**
     * Both copies are taken before the refreshes. That way refreshViewState finds the query
     * unchanged and shows the results card, and later edits to queryModel leave the stored copies
     * untouched.
     */
    public void queryCompleted(R result, DateTime replyTime)
    {
        this.lastResult = result;
        this.lastReplyTime = replyTime;

        lastSuccessfulQuery = queryModel.makeQueryBackup();
        backupQueryModel = queryModel.makeQueryBackup();

        // Runs before refreshViewContent so that the filter panels reflect the new result when
        // they are redrawn.
        refreshFilters(result);

        refreshViewContent();
        refreshViewState();
    }

    /**
     * Creates the four actions and registers them as popup actions on the view panel. That panel
     * is null until initViewProperties has run, so that method must come first.
     */
    protected void initActions()
    {
        this.sendAction = new AbstractAction("Send", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/menu_refresh_16.gif"))
        {
            private static final long serialVersionUID = 8524019772920956604L;

            public void actionPerformed(ActionEvent e)
            {
                // The FMP task is used for SELECTED_FMPS and for OWN_UNIT when the own unit is an
                // FMP. Every other case goes to the AMC task, flagged as all AMCs only in ALL_AMCS
                // mode.
                if ((queryModel.getQueryMode() == UnitQueryMode.SELECTED_FMPS) ||
                        ((queryModel.getQueryMode() == UnitQueryMode.OWN_UNIT) && queryModel.isOwnUnitFmp()))
                {
                    launchForegroundTask(createQueryByFmpTask(getUnitsInQuery(), queryModel.getQueryPeriod()));
                }
                else
                {
                    launchForegroundTask(createQueryByAmcTask(getUnitsInQuery(), queryModel.getQueryPeriod(),
                            (queryModel.getQueryMode() == UnitQueryMode.ALL_AMCS)));
                }
            }
        };
        // Ctrl+Enter sends from anywhere in the frame.
        this.sendAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK, false));
        this.sendAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
        this.sendAction.putValue(Action.SHORT_DESCRIPTION, "Send (Ctrl+Enter)");
        this.sendAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        this.sendAction.putValue("Action Publication Destination",
                ActionPublicationDestination.MENU_AND_TOOLBAR);

        this.resetAction = new AbstractAction("Reset", ChmiIconFactory.getInstance().getImage(102,
                2, Color.yellow))
        {
            private static final long serialVersionUID = -4301935408381057563L;

            public void actionPerformed(ActionEvent e)
            {
                resetQuery();
            }
        };
        // Ctrl+Shift+R, matching the short description set below.
        this.resetAction.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK,
                        false));
        this.resetAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
        this.resetAction.putValue(Action.SHORT_DESCRIPTION, "Reset (Ctrl+Shift+R)");
        this.resetAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        this.resetAction.putValue("Action Publication Destination",
                ActionPublicationDestination.MENU_AND_TOOLBAR);

        printAction = new PrintAction();
        printAction.putValue("Desktop Menu", DesktopMenu.FILE);
        this.printAction.putValue("Action Publication Destination",
                ActionPublicationDestination.MENU_AND_TOOLBAR);

        printPreviewAction = new PrintPreviewAction();
        printPreviewAction.putValue("Desktop Menu", DesktopMenu.FILE);
        this.printPreviewAction.putValue("Action Publication Destination",
                ActionPublicationDestination.MENU_AND_TOOLBAR);

        registerPopupActionForComponent(sendAction, getViewPanel(), true);
        registerPopupActionForComponent(resetAction, getViewPanel(), true);
        registerPopupActionForComponent(printAction, getViewPanel(), true);
        registerPopupActionForComponent(printPreviewAction, getViewPanel(), true);
    }

    /**
     * Puts back the last successful query, or the first snapshot if no query has completed yet,
     * then redraws. Afterwards the live and reference queries match, so the reply area leaves the
     * query-changed card.
     */
    private void resetQuery()
    {
        if (lastSuccessfulQuery != null)
        {
            // A copy of the last successful query becomes the live model, so later edits leave
            // it untouched; backupQueryModel gets another fresh copy, and it is the one used to
            // detect changes.
            queryModel = lastSuccessfulQuery.makeQueryBackup();
            backupQueryModel = lastSuccessfulQuery.makeQueryBackup();
        }
        else
        {
            // With no successful query yet, the first snapshot becomes the live model and a fresh
            // copy becomes the reference, so edits to the live model cannot alter the reference.
            queryModel = backupQueryModel;
            backupQueryModel = backupQueryModel.makeQueryBackup();
        }
        refreshViewContent();
        refreshViewState();
    }

    /**
     * True as soon as the live query differs from the reference set at construction, on completion
     * or on reset.
     */
    protected final boolean isQueryChanged()
    {
        return !queryModel.isSameQuery(backupQueryModel);
    }

    protected final boolean atLeastOneSuccessfulQuery()
    {
        return lastSuccessfulQuery != null;
    }

    /**
     * Chooses the reply card and enables controls. Example: after a first reply and no edits,
     * atLeastOne is true and changed is false, so results show. After any edit the query-changed
     * card shows, even before any success. Printing needs an active UI, an unchanged query and a
     * non-null result.
     */
    protected void refreshViewState()
    {
        boolean isActive = isActive();
        boolean queryChanged = isQueryChanged();
        boolean atLeastOneQuerySuccessful = atLeastOneSuccessfulQuery();

        if ((!atLeastOneQuerySuccessful) && (!queryChanged))
        {
            ((CardLayout) view.getReplyCardPanel().getLayout()).show(view.getReplyCardPanel(), AbstractCiamQueryPanel.CARD_REPLY_EMPTY);
        }
        else if (queryChanged)
        {
            ((CardLayout) view.getReplyCardPanel().getLayout()).show(view.getReplyCardPanel(), AbstractCiamQueryPanel.CARD_REPLY_QUERY_CHANGED);
        }
        else
        {
            ((CardLayout) view.getReplyCardPanel().getLayout()).show(view.getReplyCardPanel(), AbstractCiamQueryPanel.CARD_REPLY_RESULTS);
        }

        // Dates stay locked while an AUP group is set.
        view.getWefDateChooser().setEnabled(isActive && (aupGroup == null));
        view.getTilDateChooser().setEnabled(isActive && (aupGroup == null));

        view.getAllAmcRadioButton().setEnabled(isActive);
        view.getCurrentAmcRadioButton().setEnabled(isActive);
        view.getSelectedAmcRadioButton().setEnabled(isActive);
        view.getSelectedFmpRadioButton().setEnabled(isActive);
        view.getSelectAllButton().setEnabled(isActive);
        view.getSelectNoneButton().setEnabled(isActive);
        view.getSelectButton().setEnabled(isActive);
        view.getUnitTable().setEnabled(isActive);
        // The query-changed button and Reset are usable only while the live query differs from its
        // reference.
        view.getQueryChangedButton().setEnabled(isActive && queryChanged);

        sendAction.setEnabled(isActive);
        resetAction.setEnabled(isActive && queryChanged);
        boolean canPrint = isActive && (!queryChanged) && (getLastResult() != null);
        printAction.setEnabled(canPrint);
        printPreviewAction.setEnabled(canPrint);

        // Waiting mirrors the inactive state; before the frame exists there is nothing to update.
        if (getFrameAdapter() != null)
        {
            getFrameAdapter().setWaiting(!isActive);
        }

        view.repaint();
    }

    /**
     * A new list in the order send, reset, print, preview; stateChanged hands it to the frame.
     */
    protected List<Action> getActions()
    {
        List<Action> actions = new ArrayList<Action>();
        actions.add(sendAction);
        actions.add(resetAction);
        actions.add(printAction);
        actions.add(printPreviewAction);

        return actions;
    }

    protected final QueryByUnitModel getQuery()
    {
        return queryModel;
    }

    /**
     * Checks only whether the preferred list for the mode is empty. If so, it warns the user and
     * starts the known-unit fetch so there is something to choose from; other modes are ignored.
     */
    private void forceSelectionIfUnitListEmpty()
    {

        if ((queryModel.getQueryMode() == UnitQueryMode.SELECTED_AMCS) && (queryModel.getPreferredAmcs().size() == 0))
        {
            CHMIOptionPane.showMessageDialog(view, "You have no AMC selected yet.", "Please select your AMCs first.", "AMC Selection",
                    JOptionPane.WARNING_MESSAGE);
            launchForegroundTask(new GetKnownAmcsTask(context, queryModel.getQueryPeriod()));
        }
        else if ((queryModel.getQueryMode() == UnitQueryMode.SELECTED_FMPS) && (queryModel.getPreferredFmps().size() == 0))
        {
            CHMIOptionPane.showMessageDialog(view, "You have no FMP selected yet.", "Please select your FMPs first.",
                    "FMP Selection", JOptionPane.WARNING_MESSAGE);
            launchForegroundTask(new GetKnownFmpsTask(context, queryModel.getQueryPeriod()));
        }
    }

    public JComponent getView()
    {
        return getViewPanel();
    }

    protected X getViewPanel()
    {
        return view;
    }

    /**
     * Refuses to start without a query.
     */
    @Override
    protected void doStart()
    {
        if (this.queryModel == null)
        {
            throw new IllegalStateException("Initial query not set");
        }
        super.doStart();
    }

    @Override
    protected void resume()
    {
        // Enabled state may be out of date after a pause, so it is recomputed.
        super.resume();
        refreshViewState();
    }

    protected abstract void doSelfPrepareShutdown();

    /**
     * On the first move from NEW to RUNNING, the frame is opened and then given actions and a
     * title; the frame adapter is used without a null check only after launchInFrame. Entering
     * WAITING_FOR_DISPOSAL hands over to the subclass. Every change ends with refreshViewState,
     * which needs the view and actions in place.
     */
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState, ControllerState previousState,
            ControllerState newState)
    {
        if ((previousState == ControllerState.NEW) && (newState == ControllerState.RUNNING))
        {
            launchInFrame(WorkspaceComponentOwner.CIAM);
            getFrameAdapter().setActions(getActions());
            getFrameAdapter().setTitle(getTitle());
            // Runs after the frame is shown, so the warning dialog appears over it.
            forceSelectionIfUnitListEmpty();
        }
        else if (newState == ControllerState.WAITING_FOR_DISPOSAL)
        {
            doSelfPrepareShutdown();
        }
        refreshViewState();
    }

    protected abstract String getTitle();

    /**
     * Replaces the filter panel's content with the given components stacked top-left.
     */
    protected void populateFilterPanel(List<JComponent> comps)
    {
        populatePanel(view.getFilterPanel(), comps);
    }

    protected void populateUnitFilterPanel(List<JComponent> comps)
    {
        populatePanel(view.getUnitFilterPanel(), comps);
    }

    /**
     * Components are stacked in column 0, each in the next row because gridy keeps its relative
     * default. A last filler row with weighty 1 pushes them to the top, and a filler in column 1
     * with weightx 1 pushes them left. GridBagLayout copies the constraints on each add, so
     * changing gc afterwards leaves earlier components as they were.
     */
    private static void populatePanel(JPanel panel, List<JComponent> comps)
    {
        panel.removeAll();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        for (JComponent c : comps)
        {
            panel.add(c, gc);
        }
        gc.fill = GridBagConstraints.VERTICAL;
        gc.weighty = 1;
        panel.add(new JPanel(), gc);

        gc.gridx++;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JPanel(), gc);
    }

    /**
     * Print menu and toolbar entry that hands the work to the subclass's print.
     */
    private class PrintAction extends ChmiPrintAction
    {
        private static final long serialVersionUID = -1813508885311209827L;

        public PrintAction()
        {
        }

        public void actionPerformed(ActionEvent e)
        {
            CiamQueryControllerImpl.this.print();
        }
    }

    /**
     * Print-preview counterpart that hands the work to printPreview.
     */
    private class PrintPreviewAction extends ChmiPrintPreviewAction
    {
        private static final long serialVersionUID = 4245865991449605286L;

        public PrintPreviewAction()
        {
        }

        public void actionPerformed(ActionEvent e)
        {
            CiamQueryControllerImpl.this.printPreview();
        }
    }

}
