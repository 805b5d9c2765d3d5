package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AUPType;
import selveria.cfmu.chmi.ciam.model.ChmiMergedCdrAllocation;
import selveria.cfmu.chmi.ciam.model.ImportReport;
import selveria.cfmu.chmi.ciam.model.RsaAvailability;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.ciam.filter.AupFileFilter;
import selveria.cfmu.chmi.controller.ciam.filter.UupFileFilter;
import selveria.cfmu.chmi.controller.ciam.model.AvailabilityTableModel;
import selveria.cfmu.chmi.controller.ciam.model.CdrTableModel;
import selveria.cfmu.chmi.controller.ciam.model.FuaRsTableModel;
import selveria.cfmu.chmi.controller.ciam.model.RsaTableModel;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.ciam.aup.AupEditionPanel;
import selveria.cfmu.chmi.view.ciam.aup.GotoCdrDialog;
import selveria.cfmu.chmi.view.ciam.aup.ImportWarningDialog;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.ciam.Uup;
import selveria.cfmu.cua.domain.env.common.ValidationReport;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AupEditionControllerImpl extends AbstractComposedUIController<AupEditionControllerStub, AbstractUIController<?>> implements AupEditionController {
    private final DateTimeFormat dateFormat;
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
    private final boolean readonly;
    private EditableAup editedAup;
    private AupEditionPanel view;
    private RsaTableModel allocModel;
    private RsaTableModel allocOverModel;
    private CdrTableModel linkedCdrModel;
    private CdrTableModel manualCdrModel;
    private AvailabilityTableModel availModel;
    private FuaRsTableModel fuaRsTableModel;
    private AupGroup aupGroup = null;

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
                // Safe to take element 0: the Goto action is enabled only when exactly one row is
                // selected, under single selection mode.
                gotoCdr((CdrAllocation) model.getSelection().get(0));
                dlg.dispose();
            }
        });
        // Disabled until a row is selected, so Goto can never run with an empty selection.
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

    private void gotoRsa(RsaAllocation rsa) {

        // first, select the RSA tab
        view.getTabbedPane().setSelectedIndex(view.getTabbedPane().indexOfTab("RSAs"));
        // Activate right checkboxes, depending on the RSA type
        switch (rsa.getAupCategory()) {
            // doClick is used instead of setSelected so the checkbox's listeners run and the table
            // filters are updated; each box is clicked only when unselected, because a second
            // click would turn the filter off.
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
        String rsaBid = EnvObjectHeaderHelper.getBusinessId(rsa.getRsa());
        // Only visible availabilities are searched, so the checkbox clicks above must run first
        // for the matching row to be in the visible content.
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
        // With no matching availability, the availability selection is cleared so it cannot show
        // an unrelated row.
        if (!matchesExistingAvailability) {
            // no possible availability, just select possible RsaAllocation
            availModel.getTable().clearSelection();
            allocModel.select(rsa);
            scrollToElement(allocModel, rsa);
        }
        // The linked CDR table is expected to have been refreshed by the selections above; its
        // first visible row is selected by default.
        if (linkedCdrModel.getTable().getRowCount() > 0) {
            CdrAllocation firstCdr = linkedCdrModel.getObjectAtVisibleRow(0);
            linkedCdrModel.select(firstCdr);
            scrollToElement(linkedCdrModel, firstCdr);
        }
    }

    private boolean gotoCdr(CdrAllocation cdr) {
        List<CdrAllocation> implicitList = CiamUtil.getAllImplicitCdrs(editedAup.getAup());
        // if we have implicit CDRs, look and show them
        for (CdrAllocation linkedCdr : implicitList) {
            // Implicit CDRs are matched with equals(), unlike the identity match used for manual
            // CDRs below.
            if (linkedCdr.equals(cdr)) {
                // Searches the full availability list, not just the visible rows, so a linked CDR
                // is still found while its availability is filtered out of the table.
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
                // No availability RSA matches any RSA of this CDR: the linked CDR is still shown,
                // with the availability selection cleared.
                gotoLinkedCdr(linkedCdr, null);
                return true;

            }
        }

        for (CdrAllocation manualCdr : CiamUtil.getAllManualCdrs(editedAup.getAup())) {
            // Manual CDRs are matched by identity, not equals(), so only the exact instance taken
            // from the edited AUP is found.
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
                // A CDR2 counts as not opened either by its flag or by a remark that is "NOT
                // OPENED" once trimmed; getRemark() must not return null here.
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

    private void gotoFuaRs(FuaRestriction fuaRs) {
        // Activate RSA tab
        view.getTabbedPane().setSelectedIndex(view.getTabbedPane().indexOfTab("RSAs"));
        // Check if it is an RSA Allocation
        List<RsaAllocation> rsaAllocationList = allocOverModel.getOriginalContent();
        // Allocations are tried before availabilities; a restriction held by neither is silently
        // ignored.
        for (RsaAllocation rsa : rsaAllocationList) {
            // FUA restrictions may be null on an allocation; such allocations are skipped.
            if (rsa.getFuaRestrictions() != null) {
                for (FuaRestriction r : rsa.getFuaRestrictions()) {
                    // Identity comparison: the restriction must be the same instance held by an
                    // allocation or availability.
                    if (r == fuaRs) {
                        // gotoRsa resets the tab and table selections, so the FUA restriction row
                        // is selected only afterwards.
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

    private RsaAllocation getRsaAllocationFromFuaRs(FuaRestriction fuaRs) {
        List<RsaAllocation> rsaAllocationList = allocModel.getOriginalContent();
        // getOriginalContent's returned list is extended in place; whether that also grows
        // allocModel's own content depends on whether the model hands out a copy.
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

    private static <T> void scrollToElement(ChmiSortableTableModel<T> model, T element) {
        JTable table = model.getTable();
        int row = model.getVisibleRowIndexOfObject(element);
        // A negative index means the element is filtered out or absent; nothing is scrolled.
        if (row < 0)
            return;
        // Column 0 is enough, since only vertical position matters for bringing the row into view.
        Rectangle rect = table.getCellRect(row, 0, true);
        table.scrollRectToVisible(rect);
    }

    private static void scrollToSelection(JTable table) {
        int[] rows = table.getSelectedRows();
        if (rows.length > 0) {
            // Scrolls to the topmost selected row, whatever order getSelectedRows returns.
            int min = Integer.MAX_VALUE;
            for (int row : rows) {
                if (row < min)
                    min = row;
            }
            int rowH = table.getRowHeight();
            // Row offset assumes a uniform row height; with per-row heights the computed top is
            // off. Example: first selected row 5 at height 16 gives y = 80.
            int rowTop = min * rowH;
            // The rectangle spans the whole visible area, so the first selected row ends up at the
            // top of the viewport when the table can scroll that far.
            Rectangle rect = new Rectangle(0, rowTop, (int) table.getVisibleRect().getWidth(), (int) table.getVisibleRect().getHeight());
            table.scrollRectToVisible(rect);
        }
    }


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

    private String getTitle() {
        // The group label reads "AUP" only for a BASELINE group; any other group type, including a
        // null type, reads "UUP".
        String titleAupUupGroup = aupGroup != null && aupGroup.getGroupType() == AUPType.BASELINE ? "AUP" : "UUP";
        if (readonly) {
            // The AUP/UUP word here comes from the edited object's type and may differ from the
            // group label.
            return "View " + (editedAup.getAup() instanceof Aup ? "AUP" : "UUP") + " for " + EnvObjectHeaderHelper.getBusinessId(amc) + " at " + dateFormat.format(DateHelper.createDateTime()) +
                    (aupGroup != null ? "   -  " + (titleAupUupGroup + " Group = " + aupGroup.getName()) : "");
        } else {
            return "Edit " + (editedAup.getAup() instanceof Aup ? "AUP" : "UUP") + " for " + EnvObjectHeaderHelper.getBusinessId(amc) + " at " + dateFormat.format(DateHelper.createDateTime()) +
                    (aupGroup != null ? "   -  " + (titleAupUupGroup + " Group = " + aupGroup.getName()) : "");
        }
    }

    public void displayImportReport(ImportReport report) {
        ImportWarningDialog dialog = new ImportWarningDialog(DesktopManager.getInstance().getDesktopFrame(), report);
        dialog.setVisible(true);
    }

    public void displayValidationReport(ValidationReport report, AupGroup aupGroup) {
        getWarningErrorListController(aupGroup).init(report, editedAup.getAup(), this);
    }

    private WarningErrorListControllerImpl warningErrorListController;

    private WarningErrorListControllerImpl getWarningErrorListController(AupGroup aupGroup) {
        // A disposed child controller is replaced by a new one, registered and started, rather
        // than reused.
        if (this.warningErrorListController == null || this.warningErrorListController.getState() == ControllerState.DISPOSED) {
            warningErrorListController = new WarningErrorListControllerImpl();
            WarningErrorListControllerStub stub = WarningErrorListControllerStub.Factory.newInstance(warningErrorListController);
            warningErrorListController.setControllerStub(stub);
            registerChildController(warningErrorListController, true);
            warningErrorListController.start(null);
        }
        return warningErrorListController;
    }

    public void refreshWarningErrorList(AbstractAup aup) {
        // Refresh happens only while the list controller is running; before the first validation
        // report nothing is refreshed.
        if (warningErrorListController != null && warningErrorListController.getState() == ControllerState.RUNNING) {
            warningErrorListController.refreshValidationList(aup);
        }
    }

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
            // The suggested name uses the validity start day. Example: business id X with start on
            // 3 May gives X-yyyyMMdd.AUP with that day's digits.
            String aupDate = sdf.format(new Date(editedAup.getAup().getValidity().getStart().getTime()));
            chooser.setSelectedFile(new File(EnvObjectHeaderHelper.getBusinessId(amc) + "-" + aupDate + "." +
                    (editedAup.getAup() instanceof Aup ? "AUP" : "UUP")
            ));
            int choice = chooser.showSaveDialog(view);
            // Only CANCEL_OPTION returns null; other non-approve results such as a closed dialog
            // fall through to the selected file.
            if (choice == JFileChooser.CANCEL_OPTION) {
                return null;
            }

            file = chooser.getSelectedFile();
            String name = file.getAbsolutePath();
            // The extension check is case sensitive, so "name.aup" becomes "name.aup.AUP".
            if (editedAup.getAup() instanceof Aup && !name.endsWith(".AUP")) {
                name = name + ".";
                name = name + "AUP";
                file = new File(name);
            } else if (editedAup.getAup() instanceof Uup && !name.endsWith(".UUP")) {
                name = name + ".";
                name = name + "UUP";
                file = new File(name);
            }
            // The existence check applies to the name after the extension is appended.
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
            // NO re-opens the chooser, CANCEL aborts the export, and only YES returns an existing
            // file to be overwritten.
            if (confirm == JOptionPane.CANCEL_OPTION) {
                return null;
            }
        } while (confirm != JOptionPane.YES_OPTION);
        return file;
    }

}
