package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.ciam.model.RsaAvailability;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.IEditionListener;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.controller.ciam.model.AvailabilityTableModel;
import selveria.cfmu.chmi.controller.ciam.model.CdrTableModel;
import selveria.cfmu.chmi.controller.ciam.model.FuaRsTableModel;
import selveria.cfmu.chmi.controller.ciam.model.RsaTableModel;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.aup.AupAddRsaTask;
import selveria.cfmu.chmi.task.ciam.aup.AupAddRsaToRepetitiveTask;
import selveria.cfmu.chmi.task.ciam.aup.AupConfirmAllTask;
import selveria.cfmu.chmi.task.ciam.aup.AupConfirmCdrsTask;
import selveria.cfmu.chmi.task.ciam.aup.AupConfirmFuaRsTask;
import selveria.cfmu.chmi.task.ciam.aup.AupDeleteLinkedCdrsTask;
import selveria.cfmu.chmi.task.ciam.aup.AupDeleteRsasTask;
import selveria.cfmu.chmi.task.ciam.aup.AupDuplicateRsaTask;
import selveria.cfmu.chmi.task.ciam.aup.AupEditFuaRsTask;
import selveria.cfmu.chmi.task.ciam.aup.AupEditLinkedCdrTask;
import selveria.cfmu.chmi.task.ciam.aup.AupEditRsaTask;
import selveria.cfmu.chmi.task.ciam.aup.AupExpandAllRsaTask;
import selveria.cfmu.chmi.task.ciam.aup.AupExpandRsaTask;
import selveria.cfmu.chmi.task.ciam.aup.GetFuaRestrictionsForRsaTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.util.AiracHelper;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.chmi.view.ciam.aup.AupEditionPanel;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AupGroup;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * AUP Edition controller
 * 
 */
public class AupEditionControllerImpl extends AbstractComposedUIController<AupEditionControllerStub, AbstractUIController<?>>
        implements AupEditionController {

    /** the parent CIAM Edition manager */
    private final CiamEditionControllerStub manager;

    /** the AMC owning the AUP */
    private UnitHeader amc;

    /** the edited AUP */
    private EditableAup editedAup;

    /** the main view */
    private AupEditionPanel view;

    /** the RSA allocation table model */
    private RsaTableModel allocModel;

    /** the linked CDRs table model */
    private CdrTableModel linkedCdrModel;

    /** the availability table model */
    private AvailabilityTableModel availModel;

    /** the FUA restriction table model */
    private FuaRsTableModel fuaRsTableModel;

    /** the id of the add RSA task */
    private long addRsaTaskId;

    /** The FUA RS task id */
    private long getFuaRsTaskId1;

    /** the parent AUP group */
    private AupGroup aupGroup = null;

    /** when set, the RSA table selection listener does nothing */
    private boolean preventRsaListSelectionListener = false;

    /**
     * FUA Restriction color provider.
     */
    private class FuaRestrictionColorProvider implements RowColorProvider<FuaRestriction> {
        /**
         * {@inheritDoc}
         */
        public void configure(Component renderer,
                              FuaRestriction value,
                              JTable table,
                              int row,
                              int column,
                              boolean isSelected,
                              boolean hasFocus) {

            Color bg = table.getBackground();
            Color fg = table.getForeground();

            // The P3 colour applies only when the P3 flag is set and is true; a null flag keeps
            // the table background.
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
        // FMP users lose the RSA tab, but the models and listeners below are still built, so the
        // rest of the controller can rely on them.
        if (getAccessManager().isFmp()) {
            // remove the RSA view for FMP users
            view.getTabbedPane().remove(view.getRsaView());
        }

        JTable availTable = view.getRsaView().getAvailTable();

        // The availability model starts empty; its filter keeps only the categories whose
        // checkboxes are ticked.
        availModel = new AvailabilityTableModel(new ArrayList<RsaAvailability>(), availTable, new TableFilter<AupCategory>() {
            public boolean accept(AupCategory object) {
                return acceptAvail(object);
            };
        }, new AvailColorProvider());

        availTable.getTableHeader().setReorderingAllowed(false);

        // Multiple selection lets allocate and expand act on several availabilities at once.
        availTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // register a listener for selection changed
        availTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    // if the list of active RSAs has changed -> update the RSA list
                    List<RsaAllocation> previousRsas = allocModel.getSelection();
                    List<CdrAllocation> previousCdrs = linkedCdrModel.getSelection();
                    refreshRsaTableContent(previousRsas);
                    refreshLinkedCdrTableContent(previousCdrs);
                    refreshViewState();
                    // The FUA table depends on the RSA selection, so it is refreshed after the RSA
                    // and CDR tables.
                    refreshFuaRsTableContent();

                    // After the RSA list is rebuilt, the first row is selected when nothing is
                    // selected and the table has content; with an empty table nothing is selected.
                    if ((allocModel.getTable().getSelectedRowCount() == 0) && (allocModel.getOriginalContent().size() > 0)) {
                        // select first row by default
                        allocModel.getTable().getSelectionModel().setSelectionInterval(0, 0);
                    }
                }
            }
        });

        // The popup manager is registered on the scroll pane as well as the table, so a click in
        // the empty area below the rows is handled too.
        view.getRsaView().getAvailScrollPane().addMouseListener(new ShowDetailPopupManager<RsaAvailability>(getContext(),
                                                                                                            availModel,
                                                                                                            this) {
            @Override
            protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(RsaAvailability selection) {
                Period period = PeriodHelper.createPeriod(selection.getAvailability().getStartTime(),
                                                          selection.getAvailability().getEndTime());

                Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();

                objects.put(selection.getAvailability().getRsa(), period);

                // Each FIR/UIR gets the same period as the RSA, so the detail popup shows every
                // object over the availability window.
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
        // All categories start checked, so nothing is filtered out until the user unticks one.
        view.getRsaView().getAvailAmaCheckBox().setSelected(true);
        view.getRsaView().getAvailNamCheckBox().setSelected(true);
        view.getRsaView().getAvailRcaCheckBox().setSelected(true);
        view.getRsaView().getAvailAmaCheckBox().addActionListener(availFilterListener);
        view.getRsaView().getAvailNamCheckBox().addActionListener(availFilterListener);
        view.getRsaView().getAvailRcaCheckBox().addActionListener(availFilterListener);

        view.getRsaView().getAllocateRsaButton().setAction(new AbstractAction("Allocate", //$NON-NLS-1$
                                                                              ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/add_att.gif")) { //$NON-NLS-1$
            private static final long serialVersionUID = 9116314864593795476L;

            public void actionPerformed(ActionEvent e) {
                // expansion mode
                boolean doExpand = (Boolean) PreferenceService.getValue(CiamPreferences.CIAM_AUP_EXPAND_AFTER_RSA_UPDATE);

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
                // The id is kept so the completion of this add can be recognised among other
                // foreground tasks.
                addRsaTaskId = launchForegroundTask(task);
            }
        });

        view.getRsaView().getExpandUnallocatedRsaButton().setAction(new AbstractAction("Expand", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/expand.gif")) { //$NON-NLS-1$ //$NON-NLS-2$
            private static final long serialVersionUID = 3411307896370156651L;

            public void actionPerformed(ActionEvent e) {
                List<AirspaceHeader> rsas = new ArrayList<AirspaceHeader>();
                // Only the RSA headers of the selected availabilities are passed to expansion; the
                // times are not.
                for (RsaAvailability avail : availModel.getSelection()) {
                    rsas.add(avail.getAvailability().getRsa());
                }

                launchForegroundTask(new AupExpandRsaTask(getContext(), amc, editedAup, rsas));
            }
        });

        view.getRsaView().getConfirmImplicitCdrButton().setAction(new AbstractAction("Confirm All",
                                                                                     ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/tasks_tsk.gif")) { //$NON-NLS-1$
            private static final long serialVersionUID = -3742588534007407427L;

            public void actionPerformed(ActionEvent e) {
                // Every implicit CDR and FUA restriction of the whole AUP is confirmed, whatever
                // the table filters show.
                List<CdrAllocation> implicitCdrs = CiamUtil.getAllImplicitCdrs(editedAup.getAup());
                List<FuaRestriction> fuaRestrictions = CiamUtil.getAllFuaRs(editedAup.getAup());
                launchForegroundTask(new AupConfirmAllTask(getContext(), editedAup.getAup(), implicitCdrs, fuaRestrictions));
            }
        });

        view.getRsaView().getExpandAllUnallocatedRsaButton().setAction(new AbstractAction("Expand All", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/expand.gif")) { //$NON-NLS-1$ //$NON-NLS-2$
            private static final long serialVersionUID = 5826291580951264746L;

            public void actionPerformed(ActionEvent e) {
                // Every unallocated RSA of the AMC is expanded, independent of the availability
                // selection.
                launchForegroundTask(new AupExpandAllRsaTask(getContext(), amc, editedAup.getAup(), aupGroup));
            }
        });

        // The RSA model starts empty and is filled later by the refresh methods.
        JTable rsaTable = view.getRsaView().getRsaTable();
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

        // Columns keep a fixed order, so models and renderers can address them by index.
        rsaTable.getTableHeader().setReorderingAllowed(false);

        rsaTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // register a listener to refresh the view state and the FUA restrictions
        // when the selected RSAs change
        rsaTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // When the flag is set, selection changes made while the RSA table is refilled do
                // not trigger view or FUA refreshes.
                if (!e.getValueIsAdjusting() && !preventRsaListSelectionListener) {
                    refreshViewState();
                    refreshFuaRsTableContent();
                }
            }
        });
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
                // Only the first selected RSA is used; this assumes a selection exists, and an
                // empty one makes get(0) throw.
                RsaAllocation rsa = allocModel.getSelection().get(0);
                launchForegroundTask(new AupAddRsaToRepetitiveTask(getContext(), amc, rsa, manager, aupGroup));
            }
        });

        view.getRsaView().getEditRsaButton().setAction(new AbstractAction("Edit", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/from_list.gif")) { //$NON-NLS-1$ //$NON-NLS-2$
            private static final long serialVersionUID = 6886760121319377938L;

            public void actionPerformed(ActionEvent e) {
                List<RsaAllocation> rsas = allocModel.getSelection();

                // expansion mode
                boolean doExpand = (Boolean) PreferenceService.getValue(CiamPreferences.CIAM_AUP_EXPAND_AFTER_RSA_UPDATE);

                launchForegroundTask(new AupEditRsaTask(getContext(), editedAup, rsas, manager, aupPeriodStart, doExpand,
                        aupGroup));
            }
        });

        view.getRsaView().getDuplicateRsaButton().setAction(new AbstractAction("Duplicate",
                                                                               ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/copy_edit.gif")) { //$NON-NLS-1$
            private static final long serialVersionUID = -6115039946012494689L;

            public void actionPerformed(ActionEvent e) {
                // Duplication works on the first selected RSA only; an empty selection makes
                // get(0) throw.
                RsaAllocation rsa = allocModel.getSelection().get(0);
                boolean doExpand = (Boolean) PreferenceService.getValue(CiamPreferences.CIAM_AUP_EXPAND_AFTER_RSA_UPDATE);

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
                // All linked CDRs in the table, not only the selected or visible ones, go to the
                // delete task along with the selected RSAs.
                List<CdrAllocation> cdrs = linkedCdrModel.getOriginalContent();

                // expansion mode
                boolean doExpand = (Boolean) PreferenceService.getValue(CiamPreferences.CIAM_AUP_EXPAND_AFTER_RSA_UPDATE);

                launchForegroundTask(new AupDeleteRsasTask(getContext(), editedAup, allocModel.getSelection(), cdrs, doExpand,
                        aupGroup));
            }
        });

        view.getRsaView().getExpandRsaButton().setAction(new AbstractAction("Expand", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/expand.gif")) { //$NON-NLS-1$ //$NON-NLS-2$
            private static final long serialVersionUID = 4438340437092648986L;

            public void actionPerformed(ActionEvent e) {
                List<RsaAllocation> selection = allocModel.getSelection();
                List<AirspaceHeader> rsas = new ArrayList<AirspaceHeader>();

                // Expansion takes RSA headers, so each selected allocation is reduced to its RSA.
                for (RsaAllocation rsa : selection) {
                    rsas.add(rsa.getRsa());
                }

                launchForegroundTask(new AupExpandRsaTask(getContext(), amc, editedAup, rsas));
            }
        });

        JTable cdrTable = view.getRsaView().getCdrTable();
        // Edits made in the CDR table are forwarded to this controller's edition callback.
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
                Map<EnvObjectHeader, Period> objects = new HashMap<EnvObjectHeader, Period>();

                Period period = PeriodHelper.createPeriod(selection.getStartTime(), selection.getEndTime());

                // The route, both end points, the FIR/UIRs and the linked RSAs share one period;
                // because the keys are in a HashMap, a repeated header keeps a single entry.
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
                // The two checkboxes are kept consistent: ticking "not opened" also ticks CDR2,
                // and unticking CDR2 also unticks "not opened". The setSelected calls fire no
                // action events, so the listener does not call itself again.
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
        view.getRsaView().getAtsCheckBox().setSelected(true);
        view.getRsaView().getCdr1CheckBox().setSelected(true);
        view.getRsaView().getCdr2CheckBox().setSelected(true);
        // "Not opened" starts unticked while the other CDR categories start ticked.
        view.getRsaView().getNotOpenedCheckBox().setSelected(false);
        view.getRsaView().getAtsCheckBox().addActionListener(cdrFilterListener);
        view.getRsaView().getCdr1CheckBox().addActionListener(cdrFilterListener);
        view.getRsaView().getCdr2CheckBox().addActionListener(cdrFilterListener);
        view.getRsaView().getNotOpenedCheckBox().addActionListener(cdrFilterListener);

        view.getRsaView().getEditLinkedCdrButton().setAction(new AbstractAction("Edit",
                                                                               ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/from_list.gif")) { //$NON-NLS-1$
            private static final long serialVersionUID = 852732513556198976L;

            public void actionPerformed(ActionEvent e) {
                // Only the first selected linked CDR is edited; an empty selection makes get(0)
                // throw.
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
                // Only the CDRs that pass the current filter checkboxes are confirmed;
                // filtered-out rows are left as they are.
                List<CdrAllocation> visibleCdrs = linkedCdrModel.getVisibleContent();

                launchForegroundTask(new AupConfirmCdrsTask(getContext(), editedAup.getAup(), visibleCdrs));
            }
        });

        JTable fuaRsTable = view.getRsaView().getFuaRsTable();
        // Edits made in the FUA table are forwarded to this controller's edition callback, in the
        // same way as for CDRs.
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

        // As for availabilities, the popup manager also goes on the scroll pane so clicks outside
        // the rows are caught.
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
                // The restrictions are edited against the first selected RSA; an empty RSA
                // selection makes get(0) throw.
                RsaAllocation rsaAllocation = allocModel.getSelection().get(0);
                // Only top-level selected restrictions are passed to the edit task.
                List<FuaRestriction> fuaRs = fuaRsTableModel.getTopLevelSelection();
                launchForegroundTask(new AupEditFuaRsTask(getContext(), editedAup, rsaAllocation, fuaRs, manager));
            }
        });

        view.getRsaView().getConfirmFuaRsButton().setAction(new AbstractAction("Confirm Visible",
                                                                               ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/tasks_tsk.gif")) { //$NON-NLS-1$
            private static final long serialVersionUID = 1468719813518020451L;

            public void actionPerformed(ActionEvent e) {
                // Only restrictions that are currently visible in the table are confirmed.
                List<FuaRestriction> visibleFuaRs = fuaRsTableModel.getVisibleContent();

                launchForegroundTask(new AupConfirmFuaRsTask(getContext(), editedAup.getAup(), visibleFuaRs));
            }
        });

        view.getRsaView().getRefreshFuaRsButton().setAction(new AbstractAction("Update to default") {

            private static final long serialVersionUID = 6482590022445776022L;

            public void actionPerformed(ActionEvent e) {

                RsaAllocation rsa;
                boolean confirmed;
                boolean performEdition;
                // Two paths: an implicit NAM selection in the availability table fetches defaults
                // for that availability as already confirmed, without an edition; otherwise
                // exactly one allocated RSA must be selected, and its restrictions are refetched
                // unconfirmed and applied as an edition.
                if (isImplicitNamSelection()) {
                    rsa = availModel.getSelection().get(0).getAvailability();
                    confirmed = true;
                    performEdition = false;
                } else {
                    // With zero or several allocated RSAs selected there is no single RSA to
                    // refresh, so the action does nothing.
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

                // The data release is chosen from the accessible list by the RSA start time, so
                // the defaults come from the release in force when the allocation starts.
                GetFuaRestrictionsForRsaTask task = new GetFuaRestrictionsForRsaTask(getContext(),
                        AiracHelper.getDataRelease(drList, rsa.getStartTime()),
                        rsa,
                        confirmed,
                        performEdition);
                // The id is kept so the completion of this particular fetch can be told apart from
                // other foreground tasks.
                getFuaRsTaskId1 = launchForegroundTask(task);
            }

        });

    }

}
