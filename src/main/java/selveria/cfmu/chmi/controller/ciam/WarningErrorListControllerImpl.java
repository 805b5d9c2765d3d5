/*
 * Shows the warnings and errors of a validation report in a sortable table inside a CIAM workspace
 * frame, from which the user can jump to an item in the AUP editor, print the list, refresh it by
 * revalidating, or close it. Callers call one of the public init methods while the controller is
 * RUNNING; init stores the title data, subtitles, report and editor, sets the title label, then
 * hands the report to displayValidationReport, which removes duplicate messages before filling the
 * table. The frame is opened in stateChanged on the move from NEW to RUNNING, and the window title
 * and print path read the fields set by init. Every close path goes through prepareShutdown and
 * calls shutdown only when that procedure reports SUCCESS.
 */
package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.CiamContext;
import selveria.cfmu.chmi.controller.ciam.model.WarningErrorTableModel;
import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.desktop.action.ChmiPrintAction;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.print.PrintService;
import selveria.cfmu.chmi.print.ciam.PrintableErrorList;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.ciam.aup.AupValidateRefreshTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.view.ciam.common.WarningErrorListPanel;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.env.common.ValidationClassification;
import selveria.cfmu.cua.domain.env.common.ValidationContext;
import selveria.cfmu.cua.domain.env.common.ValidationContextItem;
import selveria.cfmu.cua.domain.env.common.ValidationReport;
import selveria.cfmu.cua.domain.env.common.ValidationReportItem;

import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * Implementation for the Warning/Error list UIController.
 */
public class WarningErrorListControllerImpl extends AbstractUIController<WarningErrorListControllerStub>
    implements WarningErrorListController {

  /** The date time format */
  private static final DateTimeFormat validityFormat = new DateTimeFormat("dd/MM/yyyy HH:mm");

  /** Error icon */
  private static final Icon errorIcon = UIManager.getIcon("OptionPane.errorIcon");

  /** Warning icon */
  private static final Icon warningIcon = UIManager.getIcon("OptionPane.warningIcon");

  /** The view. */
  private WarningErrorListPanel view;

  /** The table model. */
  private WarningErrorTableModel tableModel;

  /** The validation report */
  private ValidationReport report;

  /** AUP Edition Controller */
  private AupEditionController editor;

  /** Title object name. */
  private String objectName;

  /** Title date. */
  private DateTime lastUpdate;

  /** Header lines of the printed list, built by init. */
  private String[][] subtitles;

  /** Usage context */
  private UsageContext context = new UsageContext( CiamContext.Ciam)
  .append( CiamContext.WarningErrorList);

  /**
   * The printable error list used for printing.
   */
  private PrintableErrorList printable;

  /**
   * Stays null within this class; it is passed unchanged to every refresh task.
   */
  private AupGroup aupGroup = null;

  /**
   * Builds the panel and wires the toolbar, table and Close button at once, before any init; the
   * frame that hosts the view is opened later by stateChanged.
   */
  public WarningErrorListControllerImpl() {
    view = new WarningErrorListPanel();

    initViewProperties();
  }

  /**
   * Needs at least one AUP state, since the object name and the AMC subtitle both use the business
   * id of state 0's AMC. The period subtitle shows the validity start and end in the "dd/MM/yyyy
   * HH:mm" pattern, joined by " to ".
   */
  public void init(ValidationReport report, AbstractAup aup, AupEditionController editor) throws HeadlessException {
    init(report, 
        EnvObjectHeaderHelper.getBusinessId( aup.getStates()[0].getAmcId()),
        DateHelper.createDateTime(),
        new String[][] {
            { "Validated object: ", "AUP" },
            { "AMC: ", EnvObjectHeaderHelper.getBusinessId( aup.getStates()[0].getAmcId()) },
            { "Period: ", (validityFormat.format( aup.getValidity().getStart())) + " to " +
                (validityFormat.format( aup.getValidity().getEnd())) }
    },
        editor);
  }

  /**
   * Passes no editor, so double-clicking a row of a repetitive-allocation report does nothing.
   */
  public void init(ValidationReport report, RepetitiveContainer rep) throws HeadlessException {
    init(report, rep.getName(), DateHelper.createDateTime(),
        new String[][] {
            { "Validated object: ", "Repetitive Allocations" },
            { "AMC: ", EnvObjectHeaderHelper.getBusinessId( rep.getAmcId()) }
    },
        null);
  }

  private void init(ValidationReport report, String objectName, DateTime lastUpdate, String[][] subtitles, AupEditionController editor) {
    // Precondition: the controller must already be RUNNING, otherwise init throws instead of
    // displaying anything.
    if (getState() != ControllerState.RUNNING) {
      throw new IllegalStateException("Operation is not permitted in this state");
    } else if (report == null) {
      // A null report closes the window instead of showing an empty list, and the return leaves
      // every field as it was.
      prepareShutdown(new IProcedureStatusListener() {
        public void procedureCompleted(ProcedureStatus status) {
          if (status == ProcedureStatus.SUCCESS) {
            shutdown();
          }
        }
      });
      return;
    }

    // These fields feed getName for the window title and print for the header lines, so they are
    // set before anything is displayed.
    this.objectName = objectName;
    this.lastUpdate = lastUpdate;
    this.subtitles = subtitles;
    this.report = report;
    this.editor = editor;

    boolean hasErrors = CiamUtil.isErrors(report);
    boolean hasWarnings = CiamUtil.isWarnings(report);

    if (hasErrors == false && hasWarnings == false) {
      throw new IllegalArgumentException("Validation report contains no error or warning");
    }

    // The error icon wins whenever errors are present, even alongside warnings; the text is the
    // same in both branches.
    if (hasErrors) {
      initTitleLabel(view.getTitleLabel(), errorIcon, "The following Warnings / Errors were reported during validation.");
    } else {
      initTitleLabel(view.getTitleLabel(), warningIcon, "The following Warnings / Errors were reported during validation.");
    }

    displayValidationReport(report);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JComponent getView() {
    return view;
  }

  /**
   * {@inheritDoc}
   */
  protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState, ControllerState previousState,
      ControllerState newState) {
    // The frame is created and set up once, on the first move from NEW to RUNNING. Because the
    // frame itself cannot be closed, the Close button, also made the default button, is the way
    // out.
    if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
      launchInFrame( WorkspaceComponentOwner.CIAM);
      getFrameAdapter().setTitle( getName());
      getFrameAdapter().setResizable( true);
      getFrameAdapter().setClosable( false);
      getFrameAdapter().setMaximizable( false);
      getFrameAdapter().setVisible( true);
      getFrameAdapter().setDefaultButton( view.getCloseButton());
    }

    // Runs on every state change so the waiting cursor and enabled controls follow the current
    // activity.
    refreshViewState();
  }

  /**
   * {@inheritDoc}
   */
  public String getName() {
    // Until init has set both fields the title is generic; afterwards it reads, for an object
    // named X, "Warning - Error List for X at " plus the update time in dd/MM/yyyy HH:mm.
    if (objectName == null || lastUpdate == null)
      return "Warning - Error List";

    return new StringBuilder().append("Warning - Error List").append(" for ").append(objectName).append(
            " at ").append(validityFormat.format(lastUpdate)).toString();
  }

  /**
   * Fills the view attributes.
   */
  private void initViewProperties() {
    view.getToolBar().add(new PrintAction());

    // Single-interval selection together with the double-click check below means navigation only
    // happens when exactly one row is chosen.
    tableModel = new WarningErrorTableModel(view.getTable());
    tableModel.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    view.getTable().addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && tableModel.getTable().getSelectedRowCount() == 1) {
          // The selected index is a visible-row index, so it goes through getObjectAtVisibleRow to
          // find the item shown in that row.
          gotoError(tableModel.getObjectAtVisibleRow(tableModel.getTable().getSelectedRow()));
        }
      }
    });

    // Caps the first two columns at 50 pixels so the remaining columns get the width.
    view.getTable().getColumnModel().getColumn(0).setMaxWidth(50);
    view.getTable().getColumnModel().getColumn(1).setMaxWidth(50);
    view.getCloseButton().setAction(new AbstractAction("Close") {
      private static final long serialVersionUID = -8145751103504827889L;

      public void actionPerformed(ActionEvent e) {
        // Same shutdown path as a null report: shutdown only runs when the preparation reports
        // SUCCESS.
        prepareShutdown(new IProcedureStatusListener() {

          public void procedureCompleted(ProcedureStatus status) {
            if (status == ProcedureStatus.SUCCESS)
              shutdown();
          }
        });
      }
    });
  }

  /**
   * Updates the view content according to the current controller state.
   */
  protected void refreshViewState() {
    // Skipped until the frame exists; while the controller is not active, the frame shows waiting
    // and the table and Close button are disabled.
    boolean active = isActive();

    if (getFrameAdapter() != null) {
      getFrameAdapter().setWaiting(!active);
      view.getTable().setEnabled(active);
      view.getCloseButton().setEnabled(active);
    }
  }

  /**
   * Asks the AUP Edition Controller, if any, to go to the given error.
   * 
   * @param error the error.
   */
  private void gotoError(ValidationReportItem error) {
    // No editor is set for repetitive-allocation reports, so this is then a no-op.
    if (editor != null) {
      editor.gotoError(error);
    }
  }

  /**
   * Displays errors / warning icon and message in the error or warning label.
   */
  private static void initTitleLabel(JLabel label, Icon icon, String title) {
    label.setIcon(icon);
    label.setText(title);
    // The bold font is derived from the label's current font, so its size and family are kept.
    label.setFont(label.getFont().deriveFont(Font.BOLD));
  }

  /**
   * Indicates whether two {@link ValidationReportItem} have strictly the same error message and the
   * same validation context.
   * 
   * @param o1 the first validation report item.
   * @param o2 the second validation report item.
   * @return <code>true</code> if they have the same error message and the same validation context.
   */
  private static boolean areEqualMessages(ValidationReportItem o1, ValidationReportItem o2) {
    // check error messages are equals
    if (o1.getErrorMessage().equals(o2.getErrorMessage())) {

      // check validation contexts are the same
      Set<Integer> ranks1 = new TreeSet<Integer>();
      // Contexts are compared only by the set of item ranks: order and repeats are ignored, so
      // ranks 1, 2, 2 and ranks 2, 1 count as the same context.
      for ( ValidationContext v1 : o1.getErrorContexts()) {
        for ( ValidationContextItem i1 : v1.getItems()) {
          ranks1.add(i1.getRank());
        }
      }

      Set<Integer> ranks2 = new TreeSet<Integer>();
      for ( ValidationContext v2 : o2.getErrorContexts()) {
        for ( ValidationContextItem i2 : v2.getItems()) {
          ranks2.add(i2.getRank());
        }
      }

      // Containment both ways is set equality.
      if (ranks1.containsAll(ranks2) && ranks2.containsAll(ranks1)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Removes duplicated messages. When duplicates have different classifications, the kept message
   * is classified as FATAL.
   * 
   * @param messages the source list of errors/warnings messages.
   * @return the filtered array.
   */
  private static ValidationReportItem[] getFilteredMessages(ValidationReportItem[] messages) {
    // Quadratic scan that keeps the first occurrence of each message, in input order.
    List<ValidationReportItem> filteredMessages = new ArrayList<ValidationReportItem>();

    for ( ValidationReportItem message : messages) {
      boolean add = true;
      for ( ValidationReportItem item : filteredMessages) {
        if (areEqualMessages(message, item)) {

          // When a later duplicate has a different classification, the already kept item is
          // changed in place to FATAL, so the report's own item object is modified, not a copy.
          if (!item.getClassification().equals(message.getClassification())) {

            item.setClassification(ValidationClassification.FATAL);
          }
          add = false;
          break;
        }
      }
      if (add) {
        filteredMessages.add(message);
      }
      add = true;
    }
    ValidationReportItem[] result = new ValidationReportItem[filteredMessages.size()];
    result = filteredMessages.toArray(result);
    return result;
  }

  /**
   * Launches an AUP validation and refreshes the Warning / Error list.
   */
  public void refreshValidationList(AbstractAup aup) {
    // Brings the list forward before the validation task starts, so the user sees the list that
    // will be refreshed.
    getFrameAdapter().toFront();

    // The task's usage context adds Refresh to this controller's CIAM / WarningErrorList context.
    AupValidateRefreshTask task = new AupValidateRefreshTask(context.
        append( CiamContext.Refresh),
        aup,
        aupGroup);

    launchForegroundTask(task);
  }

  /**
   * Initializes the Warning / Error list.
   * 
   * @param report the validation report.
   */
  public void displayValidationReport(ValidationReport report) {
    // Only non-empty error arrays are shown; lastUpdate is reset so the title reports the time of
    // this display, and the frame is de-iconified and raised.
    if (report != null && report.getErrors().length != 0) {
      lastUpdate = DateHelper.createDateTime();
      tableModel.setContent(getFilteredMessages(report.getErrors()));
      getFrameAdapter().setTitle(getName());
      getFrameAdapter().setIconified(false);
      getFrameAdapter().toFront();
    } else if (getState() == ControllerState.RUNNING) {
      tableModel.setContent(new ValidationReportItem[0]);
      doNotifyMessage(
          MessageLevel.INFO,
          "Validation report",
          "Validation report contains no error or warning",
          null,
          PromptOptions.OK);
      prepareShutdown(new IProcedureStatusListener() {

        public void procedureCompleted(ProcedureStatus status) {
          if (status == ProcedureStatus.SUCCESS) {
            shutdown();
          }
        }
      });
    }
  }

  /**
   * Performs the error list printing.
   */
  private void print() {
    // The arguments go to the inherited print, which is expected to call initPrintService and then
    // doPrint, with the subtitles built by init.
    print("-awt", getName(), 0, subtitles, false);
  }

  /**
   * Prints the error list.
   */
  private class PrintAction extends ChmiPrintAction {
    private static final long serialVersionUID = -1777434536574477531L;

    public PrintAction() {

    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Delegates to the outer class's private print.
      WarningErrorListControllerImpl.this.print();
    }
  }

  /**
   * {@inheritDoc}
   */
  protected void doPrint(IPrintService printService) {
    // printable is only set by initPrintService, so nothing is printed before that has run.
    if (printable != null) {
      printable.print();
    }
  }

  /**
   * {@inheritDoc}
   */
  protected IPrintService initPrintService(String type, String title, String[][] subtitles, int orientation) {
    // The printable is built from the subtitles passed in and the stored report, and its print
    // service takes the printable's own title and subtitles.
    printable = new PrintableErrorList(subtitles, report);
    printable.setPrintService(new PrintService(type, printable.getPrintTitle(), printable.getSubtitles(), orientation));
    return printable.getPrintService();
  }
}
