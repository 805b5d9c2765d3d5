package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.IEditionListener;
import selveria.cfmu.chmi.controller.ciam.model.CdrTableModel;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.aup.AupAddManualCdrTask;
import selveria.cfmu.chmi.task.ciam.aup.AupAddManualCdrToRepetitiveTask;
import selveria.cfmu.chmi.task.ciam.aup.AupConfirmCdrsTask;
import selveria.cfmu.chmi.task.ciam.aup.AupDeleteManualCdrsTask;
import selveria.cfmu.chmi.task.ciam.aup.AupDuplicateManualCdrTask;
import selveria.cfmu.chmi.task.ciam.aup.AupEditManualCdrTask;
import selveria.cfmu.chmi.task.ciam.aup.GetFuaRestrictionsForRsaTask;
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
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.AupCategory;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.DataReleaseType;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AupEditionControllerImpl
        extends AbstractComposedUIController<AupEditionControllerStub, AbstractUIController<?>>
        implements AupEditionController {

    private final CiamEditionControllerStub manager;
    private UnitHeader amc;
    private EditableAup editedAup;
    private AupEditionPanel view;

    private CdrTableModel    manualCdrModel;

    private long getFuaRsTaskId1;
    private long getFuaRsTaskId2;

    private AupGroup aupGroup = null;

    /**
     * get the FUA network restrictions for the NAM RSA allocations of the edited AUP, split into OPS (for the begin)
     * and PREOPS (for the end) when an AIRAC switch falls within the AUP validity
     */
    private void loadNamDefaultFuaRestrictions() {
        // Restrictions are requested only while the controller runs and its UI is active or
        // waiting; in any other state the method does nothing and no task id changes.
        boolean isActive = (getState() == ControllerState.RUNNING)
                && ((getUIState() == UIControllerState.ACTIVE) || (getUIState() == UIControllerState.WAITING));

        // A null availability list skips the load entirely; an empty one still launches the tasks,
        // with an empty RSA list.
        if ((editedAup.getAvailabilities() != null) && isActive) {

            // Only NAM allocations are sent; allocations of every other AUP category are left out
            // of the request.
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
                GetFuaRestrictionsForRsaTask task =
                        new GetFuaRestrictionsForRsaTask(getContext(), currentDr, editedAup.getAup().getValidity(), rsas, true,
                                false);
                // Result ids are kept so the responses of the two background tasks can be told
                // apart; in this branch only the first id is assigned, so getFuaRsTaskId2 keeps
                // whatever value an earlier load left in it.
                getFuaRsTaskId1 = launchBackgroundTask(task);

            } else {
                // if airac switch to be considered then get the restrictions with 2 tasks
                GetFuaRestrictionsForRsaTask task =
                        new GetFuaRestrictionsForRsaTask(getContext(),
                                AiracHelper.getDataRelease(drList, editedAup.getAup().getValidity().getStart()),
                                AiracHelper.getPeriodForDRType(drList, currentDr, editedAup.getAup().getValidity(),
                                        DataReleaseType.OPS), rsas, true, false);
                getFuaRsTaskId1 = launchBackgroundTask(task);

                // The second task covers the end of the validity with the data release in force at
                // the end and the PREOPS part of the period, so every RSA is queried once per data
                // release and the two results together span the whole validity.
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
     * Builds the manual CDR table for the AUP whose period starts at aupPeriodStart, and wires its
     * filters, detail popups and buttons. The add, edit and duplicate tasks receive the same start
     * value.
     */
    private void initCdrView(final DateTime aupPeriodStart) {

        // remove the CDR view for FMP users
        if (getAccessManager().isFmp()) {
            // For FMP users the tab is only removed from the tabbed pane; the table, listeners and
            // actions below are still set up on the detached view.
            view.getTabbedPane().remove(view.getCdrView());
        }

        final JTable cdrTable = view.getCdrView().getCdrTable();
        // The model starts empty, and every edit made through it is passed on to this controller's
        // editionPerformed.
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

        // Column reordering is disabled.
        cdrTable.getTableHeader().setReorderingAllowed(false);
        // The same popup is installed on both the scroll pane and the table, so details can be
        // opened from the empty area below the rows as well as from a row.
        view.getCdrView().getCdrScrollPane().addMouseListener(new ShowDetailPopupManager<CdrAllocation>(getContext(), manualCdrModel,
                this) {

            /** {@inheritDoc} */
            @Override
            protected Map<EnvObjectHeader, Period> getEnvObjectsForSelection(CdrAllocation selection) {
                // Route, both points and every FIR/UIR are keyed into one map with the same
                // period, the allocation's start to end time; an object that occurs twice keeps a
                // single entry.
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

        // Several rows, not necessarily adjacent, can be selected, so the single-item actions read
        // only the first selected row.
        cdrTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        cdrTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // The view state is refreshed once a selection change has settled, not for each
                // intermediate event while the user drags.
                if (!e.getValueIsAdjusting()) {
                    refreshViewState();
                }
            }
        });

        // Shared by the three category check boxes: the model is refiltered and re-sorted, then
        // the buttons are refreshed because the visible rows may have changed.
        ActionListener cdrFilterListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                manualCdrModel.filterAndSort();
                refreshViewState();
            }
        };

        // All three categories start checked so every manual CDR is visible at first; the boxes
        // are checked before the listener is attached, so no refilter runs here.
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
                // Uses the first selected row; with an empty selection get(0) throws, so this
                // action must only be enabled while at least one row is selected.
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
                        // As with the repetitive action, only the first selected row is edited,
                        // and an empty selection is expected to be excluded by the view state.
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
                        // Duplicates only the first selected row, with the same empty-selection
                        // rule as edit.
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
                        // Unlike edit and duplicate, delete passes the whole selection, so all
                        // selected rows are removed in one task.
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
                        // Confirms the rows left after filtering, not the selection; rows hidden
                        // by an unchecked category stay unconfirmed.
                        List<CdrAllocation> visibleCdrs = manualCdrModel.getVisibleContent();
                        launchForegroundTask(new AupConfirmCdrsTask(getContext(), editedAup.getAup(), visibleCdrs));
                    }
                });
    }

}
