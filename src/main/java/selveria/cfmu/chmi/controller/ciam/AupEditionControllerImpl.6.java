package selveria.cfmu.chmi.controller.ciam;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.ciam.model.ChmiMergedCdrAllocation;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.ciam.model.MergedCdrTableModel;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiPrintAction;
import selveria.cfmu.chmi.desktop.action.ChmiPrintPreviewAction;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.preference.CiamPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.aup.AupCleanupTask;
import selveria.cfmu.chmi.task.ciam.aup.AupDeleteTask;
import selveria.cfmu.chmi.task.ciam.aup.AupDemoteTask;
import selveria.cfmu.chmi.task.ciam.aup.AupPromoteTask;
import selveria.cfmu.chmi.task.ciam.aup.AupRefreshTask;
import selveria.cfmu.chmi.task.ciam.aup.AupSaveTask;
import selveria.cfmu.chmi.task.ciam.aup.AupValidateTask;
import selveria.cfmu.chmi.task.ciam.aup.export.AupExportTask;
import selveria.cfmu.chmi.task.ciam.aup.export.AupImportTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.ciam.uup.CompareWithPredecessorTask;
import selveria.cfmu.chmi.util.AiracHelper;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.ciam.aup.AupEditionPanel;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class AupEditionControllerImpl
   extends
      AbstractComposedUIController<AupEditionControllerStub, AbstractUIController<?>>
   implements
      AupEditionController {
   
   private final CiamEditionControllerStub manager;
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
   
   private boolean changed;
   
   private EditableAup editedAup;
   
   private AupEditionPanel view;
   private MergedCdrTableModel mergedCdrModel;
   
   private long globalRefreshTaskId;
   
   private AupGroup aupGroup = null;

   
   /**
    * Implements the printing to be used by some actions
    * 
    */
   private class PrintPreviewAction extends ChmiPrintPreviewAction {
      
      private static final long serialVersionUID = 5836259923953753698L;
      
      public PrintPreviewAction() {}
      
      @Override
      public void actionPerformed(final ActionEvent e) {
         // Printing is refused while the edited AUP has unsaved changes, so the preview only ever
         // shows the saved state. The user gets an information prompt with a single OK option
         // instead.
         if (AupEditionControllerImpl.this.changed) {
            AupEditionControllerImpl.this.notifyMessage(MessageLevel.INFO,
                          "Print Preview",
                          "Please Save AUP before printing",
                          "",
                          PromptOptions.OK);
         } else {
            AupEditionControllerImpl.this.printPreview();
         }
      }
   }
   
   private class PrintAction extends ChmiPrintAction {
      
      private static final long serialVersionUID = 1600615293226539583L;
      
      public PrintAction() {}
      
      @Override
      public void actionPerformed(final ActionEvent e) {
         // The same unsaved-changes guard as the preview action applies here: print only runs when
         // the changed flag is false.
         if (AupEditionControllerImpl.this.changed) {
            AupEditionControllerImpl.this.notifyMessage(MessageLevel.INFO,
                          "Print",
                          "Please Save AUP before printing",
                          "",
                          PromptOptions.OK);
         } else {
            AupEditionControllerImpl.this.print();
         }
      }
   }
   
   /**
    * Builds every action of the AUP edition controller and registers most of them as popup actions
    * on the view. It reads editedAup and view, so both must be set before this runs. deleteAction
    * and cleanUpAction dereference editedAup at construction time to build their labels.
    */
   private void initActions() {
      promoteAction =
            new AbstractAction(
                               "Promote",
                               ChmiIconManager
                                     .getIcon("/selveria/cfmu/chmi/view/icon/promote.png")) {
               
               private static final long serialVersionUID = -7092581851122320446L;
               
               @Override
               public void actionPerformed(final ActionEvent e) {
                  // Promotion runs as a foreground task on the current amc, edited AUP and group.
                  // The fields are read when the action fires, not when it is built, so later
                  // reassignments of amc, editedAup or aupGroup are picked up.
                  launchForegroundTask((AbstractTask) new AupPromoteTask(getContext(),
                                                          amc,
                                                          editedAup,
                                                          aupGroup));
               }
            };
      promoteAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      promoteAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Promote");
      promoteAction.putValue("Action Publication Destination",
                             ActionPublicationDestination.MENU_AND_TOOLBAR);
      demoteAction =
            new AbstractAction(
                               "Demote",
                               ChmiIconManager
                                     .getIcon("/selveria/cfmu/chmi/view/icon/demote.png")) {
               
               private static final long serialVersionUID = 3872319633095163009L;
               
               @Override
               public void actionPerformed(final ActionEvent e) {
                  // Demote differs from promote by passing whether the current user is an AMC,
                  // taken from the access manager at click time.
                  launchForegroundTask((AbstractTask) new AupDemoteTask(getContext(),
                                                         amc,
                                                         editedAup,
                                                         getAccessManager().isAmc(),
                                                         aupGroup));
               }
            };
      demoteAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      demoteAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Demote");
      demoteAction.putValue("Action Publication Destination",
                            ActionPublicationDestination.MENU_AND_TOOLBAR);
      
      ImageIcon validateIcon =
            ChmiIconManager
                  .getIcon("/selveria/cfmu/chmi/view/icon/menu_validate_16.gif");
      
      validateAction = new AbstractAction("Validate", validateIcon) {
         
         private static final long serialVersionUID = -6370559798571957731L;
         
         @Override
         public void actionPerformed(final ActionEvent e) {
            // Validation works on the underlying AUP object rather than the EditableAup wrapper,
            // so unsaved availability edits held only in the wrapper are not passed to this task.
            launchForegroundTask((AbstractTask) new AupValidateTask(getContext(),
                                                     editedAup.getAup(),
                                                     aupGroup));
         }
      };
      validateAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      validateAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Validate");
      validateAction.putValue("Action Publication Destination",
                              ActionPublicationDestination.MENU_AND_TOOLBAR);
      
      ImageIcon saveIcon =
            ChmiIconManager
                  .getIcon("/selveria/cfmu/chmi/view/icon/menu_save_16.gif");
      
      saveAction = new AbstractAction("Save", saveIcon) {
         
         private static final long serialVersionUID = 6131609010265361698L;
         
         @Override
         public void actionPerformed(final ActionEvent e) {
            // Save passes whether the user is an FMP, looked up each time the action fires, so the
            // task can act on the user's role.
            launchForegroundTask((AbstractTask) new AupSaveTask(getContext(),
                                                 amc,
                                                 editedAup,
                                                 getAccessManager().isFmp(),
                                                 aupGroup));
         }
      };
      saveAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      saveAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Save (Ctrl+S)");
      saveAction.putValue("Action Publication Destination",
                          ActionPublicationDestination.MENU_AND_TOOLBAR);
      // Ctrl+S is bound as accelerator; the tooltip text above mirrors this binding and must be
      // kept in step if the key changes.
      saveAction.putValue(AbstractAction.ACCELERATOR_KEY,
                          KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK, false));
      
      // The label is fixed when the action is built: "Delete AUP" when the edited object is an Aup
      // instance, otherwise "Delete UUP". It is not recomputed if editedAup later holds a
      // different kind.
      deleteAction =
            new AbstractAction(
                               "Delete " + (editedAup.getAup() instanceof Aup ? "AUP" : "UUP"),
                               ChmiIconManager
                                     .getIcon("/selveria/cfmu/chmi/view/icon/delete_obj.gif")) {
               
               private static final long serialVersionUID = 6422668980988383502L;
               
               @Override
               public void actionPerformed(final ActionEvent e) {
                  launchForegroundTask((AbstractTask) new AupDeleteTask(getContext(),
                                                         amc,
                                                         editedAup,
                                                         aupGroup));
               }
            };
      deleteAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      deleteAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Delete");
      // Delete and cleanup are published to the menu only, not the toolbar.
      deleteAction.putValue("Action Publication Destination",
                            ActionPublicationDestination.MENU);
      
      // Same label rule as delete: "Cleanup AUP" for an Aup instance, "Cleanup UUP" otherwise.
      cleanUpAction =
            new AbstractAction(
                               "Cleanup " + (editedAup.getAup() instanceof Aup ? "AUP" : "UUP"),
                               ChmiIconManager
                                     .getIcon("/selveria/cfmu/chmi/view/icon/clear16.gif")) {
               
               private static final long serialVersionUID = 8332966404056998887L;
               
               @Override
               public void actionPerformed(final ActionEvent e) {
                  launchForegroundTask((AbstractTask) new AupCleanupTask(getContext(),
                                                          editedAup.getAup(),
                                                          aupGroup));
               }
            };
      cleanUpAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      cleanUpAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Clean Up");
      cleanUpAction.putValue("Action Publication Destination",
                             ActionPublicationDestination.MENU);
      
      importAction =
            new AbstractAction(
                               "Import",
                               ChmiIconManager
                                     .getIcon("/selveria/cfmu/chmi/view/icon/import.gif")) {
               
               private static final long serialVersionUID = -4688929241863563874L;
               
               @Override
               public void actionPerformed(final ActionEvent e) {
                  // The accessible data releases and the current one are fetched fresh on each
                  // import. The AIRAC provider derived from them decides how the imported dates
                  // are handled.
                  List<ChmiDataRelease> drList =
                        ChmiControllerAccess
                              .getChmiControllerImplInstance()
                              .getAccessibleDataReleaseList();
                  ChmiDataRelease currentDr =
                        ChmiControllerAccess
                              .getChmiControllerImplInstance()
                              .getCurrentDataRelease();
                  
                  // The import fills the current AUP and its availabilities. The from/until time
                  // preference is cast to String, so that preference must hold a String value or a
                  // ClassCastException is thrown.
                  launchForegroundTask((AbstractTask) new AupImportTask(
                                                         getContext(),
                                                         editedAup.getAup(),
                                                         editedAup
                                                               .getAvailabilities(),
                                                         (String) PreferenceService
                                                               .getValue(CiamPreferences.CIAM_AUP_FROM_UNTIL_TIME),
                                                         AiracHelper
                                                               .getProvider(drList,
                                                                            currentDr)));
               }
            };
      importAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      importAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Import");
      importAction.putValue("Action Publication Destination",
                            ActionPublicationDestination.MENU_AND_TOOLBAR);
      
      exportAction =
            new AbstractAction(
                               "Export",
                               ChmiIconManager
                                     .getIcon("/selveria/cfmu/chmi/view/icon/checkout.gif")) {
               
               private static final long serialVersionUID = 499581393860236359L;
               
               @Override
               public void actionPerformed(final ActionEvent e) {
                  // Export, like printing, is refused while there are unsaved changes, so the
                  // exported content matches what is stored.
                  if (changed) {
                     notifyMessage(MessageLevel.INFO,
                                   "Export",
                                   "Please Save AUP before exporting",
                                   "",
                                   PromptOptions.OK);
                  } else {
                     // The full-data preference is cast to Boolean and unboxed. If the value is
                     // missing, the unboxing throws a NullPointerException.
                     final boolean fullExport =
                           ((Boolean) PreferenceService
                                 .getValue(CiamPreferences.CIAM_EXPORT_WITH_FULL_DATA))
                                 .booleanValue();
                     // Non-FMP users export without merged CDR allocations, passing null. FMP
                     // users also send the original content of the merged CDR table.
                     // mergedCdrModel must therefore be set before an FMP export.
                     if (!getAccessManager().isFmp()) {
                        launchForegroundTask((AbstractTask) new AupExportTask(
                                                               getContext(),
                                                               editedAup
                                                                     .getAup(),
                                                               fullExport,
                                                               null,
                                                               aupGroup));
                     } else {
                        List<ChmiMergedCdrAllocation> mergedCdrAllocations =
                              mergedCdrModel.getOriginalContent();
                        launchForegroundTask((AbstractTask) new AupExportTask(
                                                               getContext(),
                                                               editedAup
                                                                     .getAup(),
                                                               fullExport,
                                                               mergedCdrAllocations,
                                                               aupGroup));
                     }
                  }
               }
            };
      exportAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      exportAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Export");
      exportAction.putValue("Action Publication Destination",
                            ActionPublicationDestination.MENU_AND_TOOLBAR);
      
      exportAsFmpAction =
            new AbstractAction(
                               "Export as FMP",
                               ChmiIconManager
                                     .getIcon("/selveria/cfmu/chmi/view/icon/checkout.gif")) {
               
               private static final long serialVersionUID = -5781911302659531634L;
               
               @Override
               public void actionPerformed(final ActionEvent e) {
                  if (changed) {
                     notifyMessage(MessageLevel.INFO,
                                   "Export as FMP",
                                   "Please Save AUP before exporting",
                                   "",
                                   PromptOptions.OK);
                  } else {
                     final boolean fullExport =
                           ((Boolean) PreferenceService
                                 .getValue(CiamPreferences.CIAM_EXPORT_WITH_FULL_DATA))
                                 .booleanValue();
                     // Export as FMP always includes the merged CDR allocations, whatever the
                     // user's role, so mergedCdrModel must be non-null here.
                     List<ChmiMergedCdrAllocation> mergedCdrAllocations =
                           mergedCdrModel.getOriginalContent();
                     launchForegroundTask((AbstractTask) new AupExportTask(
                                                            getContext(),
                                                            editedAup.getAup(),
                                                            fullExport,
                                                            mergedCdrAllocations,
                                                            aupGroup));
                  }
               }
            };
      exportAsFmpAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      exportAsFmpAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Export as FMP");
      exportAsFmpAction.putValue("Action Publication Destination",
                                 ActionPublicationDestination.MENU);
      
      ImageIcon refreshIcon =
            ChmiIconManager
                  .getIcon("/selveria/cfmu/chmi/view/icon/menu_refresh_16.gif");
      refreshAction = new AbstractAction("Refresh", refreshIcon) {
         
         private static final long serialVersionUID = -9181018436805256698L;
         
         @Override
         public void actionPerformed(final ActionEvent e) {
            doRefreshAup();
         }
      };
      refreshAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      refreshAction.putValue(AbstractAction.SHORT_DESCRIPTION, "Refresh (F5)");
      refreshAction.putValue("Action Publication Destination",
                             ActionPublicationDestination.MENU_AND_TOOLBAR);
      refreshAction.putValue(AbstractAction.ACCELERATOR_KEY,
                             KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false));
      
      // Besides the F5 accelerator, R is set as the mnemonic for the Refresh menu entry.
      refreshAction.putValue(AbstractAction.MNEMONIC_KEY,
                             new Integer(java.awt.event.KeyEvent.VK_R));
      
      printAction = new PrintAction();
      printPreviewAction = new PrintPreviewAction();
      // PlotAction is built here but not registered as a popup action below.
      plotAction = new PlotAction();
      
      ImageIcon compareIcon =
            ChmiIconManager
                  .getIcon("/selveria/cfmu/chmi/view/icon/compare.png");
      compareAction =
            new AbstractAction("Compare with Predecessor", compareIcon) {
               private static final long serialVersionUID = 7762284127634757564L;
               
               @Override
               public void actionPerformed(final ActionEvent e) {
                  // The header is built from the edited AUP each time, so the update flag reflects
                  // the object currently being edited.
                  AupHeader uupRef =
                        CiamUtil.createAupHeader(editedAup.getAup());
                  // Only an update (UUP) has a predecessor to compare with
                  if (uupRef.getUpdate()) {
                     // When the header's update flag is false, the click does nothing and shows no
                     // message.
                     launchForegroundTask((AbstractTask) new CompareWithPredecessorTask(
                                                                         getContext(),
                                                                         manager,
                                                                         uupRef,
                                                                         getAccessManager()
                                                                               .isFmp(),
                                                                         aupGroup));
                  }
               }
            };
      compareAction.putValue("Desktop Menu", DesktopMenu.ACTION);
      compareAction.putValue(AbstractAction.SHORT_DESCRIPTION,
                             "Compare with Predecessor");
      compareAction.putValue("Action Publication Destination",
                             ActionPublicationDestination.MENU_AND_TOOLBAR);
      
      // Registration order sets the popup menu order. exportAsFmpAction, cleanUpAction and
      // plotAction are not registered here.
      registerPopupActionForComponent(promoteAction, view, true);
      registerPopupActionForComponent(demoteAction, view, true);
      registerPopupActionForComponent(validateAction, view, true);
      registerPopupActionForComponent(saveAction, view, true);
      registerPopupActionForComponent(deleteAction, view, true);
      registerPopupActionForComponent(refreshAction, view, true);
      registerPopupActionForComponent(importAction, view, true);
      registerPopupActionForComponent(exportAction, view, true);
      registerPopupActionForComponent(printAction, view, true);
      registerPopupActionForComponent(printPreviewAction, view, true);
      registerPopupActionForComponent(compareAction, view, true);
   }

   /**
    * Starts a foreground refresh of the edited AUP and keeps the task id returned by
    * launchForegroundTask in globalRefreshTaskId. Each call overwrites the id, so only the most
    * recent refresh is tracked.
    */
   public void doRefreshAup() {
      globalRefreshTaskId = launchForegroundTask((AbstractTask) new AupRefreshTask(
                                                                    getContext(),
                                                                    editedAup
                                                                          .getAup(),
                                                                    getAccessManager()
                                                                          .isFmp(),
                                                                    aupGroup));
   }
   
}
