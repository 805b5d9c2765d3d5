package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.chmi.ciam.model.ChmiMergedCdrAllocation;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.IEditionListener;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.controller.ciam.model.FuaRsTableModel;
import selveria.cfmu.chmi.controller.ciam.model.MergedCdrTableModel;
import selveria.cfmu.chmi.controller.ciam.model.RsaTableModel;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.OperatorFilterDialog;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.chmi.view.ciam.aup.AupEditionPanel;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.AupCategory;
import selveria.cfmu.cua.domain.env.CdrCategory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implementation of AupEditionController interface.
 * 
 */
public class AupEditionControllerImpl extends AbstractComposedUIController<AupEditionControllerStub, AbstractUIController<?>>
        implements AupEditionController {

    private Action filterRsaAction;

    private Action filterCdrAction;

    private EditableAup editedAup;

    private AupEditionPanel view;

    // Overview pane
    private RsaTableModel allocOverModel;

    private MergedCdrTableModel mergedCdrModel;

    private FuaRsTableModel fuaRsOverTableModel;

    /**
     * This is true only while one overview table is pushing its selection into the other. Both
     * selection listeners check it to stop them re-triggering each other.
     */
    private boolean preventOverSelectionListener = false;

    private class MergedCdrColorProvider implements RowColorProvider<ChmiMergedCdrAllocation> {

        @Override
        public void configure(Component renderer, ChmiMergedCdrAllocation value, JTable table,
                              int row, int column, boolean isSelected, boolean hasFocus) {
            Color fg = table.getForeground();
            Color bg = table.getBackground();
            // isP3Null is checked first so getP3 is only read when a value is present. A row with
            // no P3 value keeps the table background.
            if (!value.getMergeResult().isP3Null() && value.getMergeResult().getP3()) {
                bg = p3Color;
            }
            // ZERO and ONE share one colour. Any other category keeps the table foreground,
            // because the switch has no default.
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

    private class FuaRestrictionColorProvider implements RowColorProvider<FuaRestriction> {

        @Override
        public void configure(Component renderer, FuaRestriction value, JTable table, int row,
                              int column, boolean isSelected, boolean hasFocus) {
            Color bg = table.getBackground();
            Color fg = table.getForeground();
            // This applies the same P3 rule as the merged CDR rows, with the null check before the
            // value is read.
            if (!value.isP3Null() && value.getP3()) {
                bg = p3Color;
            }
            configureRenderer(renderer, table, isSelected, hasFocus, fg, bg);
        }

    }

    /**
     * This builds the overview pane: the RSA, merged CDR and FUA_RS tables, their filters, popups,
     * goto buttons and the two-way RSA/FUA_RS selection link. It must run after view is set, and
     * the FUA_RS model is created last. The RSA selection listener uses fuaRsOverTableModel, so no
     * RSA selection event may fire before that model exists.
     */
    private void initOverview(DateTime aupPeriodStart) {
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
                                // The AUP start is read on every call, so editedAup and its
                                // validity must be set before the model filters. Rows whose time
                                // of day is strictly earlier than the AUP start are hidden; a time
                                // equal to the start is kept.
                                TimeOfDay aupStart = CiamUtil.getTimeOfDay(editedAup.getAup().getValidity().getStart());
                                if (CiamUtil.TIMEOFDAY_COMPARATOR.compare(object, aupStart) < 0) {
                                    return false;
                                }
                                return true;
                            }
                        }, new RsaColorProvider(), aupPeriodStart);
        // Columns cannot be dragged, so the on-screen column order always matches the model's
        // column indices.
        rsaTable.getTableHeader().setReorderingAllowed(false);

        // Set Detail popup manager on RSA table and its viewport
        view.getOverviewView().getRsaScrollPane().addMouseListener(
                new ShowDetailPopupManager<RsaAllocation>(getContext(), allocOverModel, this) {
                    @Override
                    protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(RsaAllocation selection) {
                        Period period = PeriodHelper.createPeriod(selection.getStartTime(), selection.getEndTime());
                        Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();
                        objects.put(selection.getRsa(), period);
                        // Every object gets the allocation's own period. If a FIR/UIR header
                        // equals the RSA header, it replaces that entry with the same period.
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
        // Several rows can be selected at once. Each selected RSA adds all of its FUA restrictions
        // to the mirrored selection.
        rsaTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        rsaTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Only the final event of a selection gesture is handled. Intermediate drag events
                // would otherwise re-sync the other table and refresh the buttons many times.
                if (!e.getValueIsAdjusting()) {

                    // First select the corresponding FUA_RS
                    List<FuaRestriction> fuaRsList = new ArrayList<FuaRestriction>();
                    // A null restriction array is skipped, so an RSA without restrictions adds
                    // nothing.
                    for (RsaAllocation rsa : allocOverModel.getSelection()) {
                        if (rsa.getFuaRestrictions() != null) {
                            fuaRsList.addAll(Arrays.asList(rsa.getFuaRestrictions()));
                        }
                    }
                    // This is the same guard as the FUA_RS listener uses. When this selection was
                    // caused by that listener, the FUA_RS table is left alone. The list above is
                    // still built and the buttons are still refreshed.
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
        // All three RSA categories start ticked, so the initial view filters nothing by category.
        // Ticking or unticking a box re-filters and refreshes the buttons.
        view.getOverviewView().getAmaCheckBox().setSelected(true);
        view.getOverviewView().getNamCheckBox().setSelected(true);
        view.getOverviewView().getRcaCheckBox().setSelected(true);
        view.getOverviewView().getAmaCheckBox().addActionListener(filterListener);
        view.getOverviewView().getNamCheckBox().addActionListener(filterListener);
        view.getOverviewView().getRcaCheckBox().addActionListener(filterListener);
        this.filterRsaAction =
                new AbstractAction("", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/filter.gif")) {
                    private static final long serialVersionUID = -8717989975659084940L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The dialog gets the action itself, so the dialog can change the action's
                        // state. The property listener below reacts to those changes.
                        OperatorFilterDialog dlg =
                                new OperatorFilterDialog(filterRsaAction, getFrameAdapter().getTopmostFrame(),
                                        allocOverModel);
                        dlg.setVisible(true);
                    }
                };
        // This marks the action as a toggle under the "Toggle Action" key. The icon-based listener
        // below relies on the icon being swapped when a filter is set.
        this.filterRsaAction.putValue("Toggle Action", true);
        this.filterRsaAction.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Any property change on the action lands here, not only icon changes. The
                // decision rests on the string form of the new value ending with the default icon
                // name. If the icon path is renamed, or a property whose value does not end that
                // way changes, the label is switched to "filter applied".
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
                // This needs at least one selected row. With an empty selection, get(0) throws
                // IndexOutOfBoundsException. Only the first selected row is used, even when
                // several are selected.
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
                        Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();
                        Period period =
                                PeriodHelper.createPeriod(selection.getMergeResult().getStartTime(),
                                        selection.getMergeResult().getEndTime());
                        // The route, its end points, the FIR/UIRs and the RSAs of every
                        // contributor all share the merged result's period. Duplicate headers
                        // collapse into one map entry.
                        objects.put(selection.getMergeResult().getRoute(), period);
                        objects.put(selection.getMergeResult().getFromPoint(), period);
                        objects.put(selection.getMergeResult().getToPoint(), period);
                        for (int i = 0; i < selection.getMergeResult().getFirUirIds().length; i++) {
                            objects.put(selection.getMergeResult().getFirUirIds()[i], period);
                        }
                        // The contributors are walked so that RSAs of every contributing
                        // allocation show up, not just those of the merged result.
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
        ActionListener cdrFilterListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                mergedCdrModel.filterAndSort();
                refreshViewState();
            }
        };
        // All three CDR categories start ticked. Each change re-runs filterAndSort on the merged
        // CDR model.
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
        this.filterCdrAction.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // This uses the same icon-name test as the RSA filter action. Any property change
                // whose new value does not end with "filter.gif" marks the CDR filter as applied.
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
                // This takes the first selected merged CDR only. An empty selection throws.
                gotoCdr(mergedCdrModel.getSelection().get(0));
            }

        });
        // Refresh merged cdr
        this.view.getOverviewView().getMergeButton().setAction(new AbstractAction("Refresh") {
            private static final long serialVersionUID = 2959751900083645970L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The merged CDR list is only rebuilt by this button.
                performRefreshOverviewCdrAction();

            }

        });

        final JTable fuaRsTable = view.getOverviewView().getFuaRsTable();
        // The overview FUA_RS model also starts empty. Its edits are forwarded the same way as the
        // RSA model's.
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
                    nextSelected: for (FuaRestriction selectedRs : fuaRsOverTableModel.getSelection()) {
                        // This searches the unfiltered content, so an RSA hidden by the current
                        // filter can still be put in the selection list.
                        List<RsaAllocation> rsaAllocationList = allocOverModel.getOriginalContent();
                        for (RsaAllocation rsa : rsaAllocationList) {
                            // RSAs with a null restriction array cannot own the selected
                            // restriction and are skipped.
                            if (rsa.getFuaRestrictions() != null) {
                                for (FuaRestriction r : rsa.getFuaRestrictions()) {
                                    // Matching is by identity, not equals(), so it only works
                                    // while both models hold the same FuaRestriction instances. A
                                    // copy that is equal but distinct will select no RSA.
                                    if (r == selectedRs) {
                                        rsaSelectionList.add(rsa);
                                        // The labelled continue adds at most one RSA per selected
                                        // restriction: the first in original-content order that
                                        // owns it. If two selected restrictions share an RSA, that
                                        // RSA is added twice.
                                        continue nextSelected;
                                    }
                                }
                            }
                        }
                    }
                    // The RSA and FUA_RS tables mirror each other's selection. Without this flag,
                    // selecting in one would fire the other's listener, which would select back
                    // again and loop. The flag is reset right after, so a later user selection
                    // syncs again.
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
                        // Both popup managers delegate to one shared method, so the pane and the
                        // table always show the same objects.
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
                // This takes the first selected FUA_RS only. An empty selection throws.
                gotoFuaRs(fuaRsOverTableModel.getSelection().get(0));
            }

        });
    }

}
