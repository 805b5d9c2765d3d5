/*
 * Shows a dialog that gathers a note and a remark for creating a Nil AUP. getNilAupInfos calls
 * start(null) and then reads selectionMade, which the Create and Cancel handlers set before
 * closing the dialog through prepareShutdown. When Create was chosen, it returns an Aup holding
 * the note text and a cleaned, length-capped remark; otherwise it returns null. refreshViewState
 * enables the buttons and shows a wait cursor according to isActive().
 */
package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.ciam.aup.NilAupInfoPanel;
import selveria.cfmu.cua.domain.ciam.Aup;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * Implementation of {@link NilAupInfoController}.
 */
public class NilAupInfoControllerImpl extends AbstractUIController<NilAupInfoControllerStub> implements
        NilAupInfoController {

    /**
     * Flag holding result of possible user actions (create Nil AUP or not).
     */
    private boolean selectionMade = false;

    /**
     * The view component (panel).
     */
    private NilAupInfoPanel view;

    /**
     * Constructor. Instantiate the view component.
     * 
     * @param context
     *            the usage context
     */
    public NilAupInfoControllerImpl(UsageContext context) {
        initViewProperties();
    }

    /*
     * (non-Javadoc)
     * @see selveria.cfmu.chmi.controller.ciam.NilAupInfoController#getNilAupInfos()
     */
    @Override
    public Aup getNilAupInfos() {
        // The result depends on selectionMade as it stands once start(null) returns.
        this.start(null);
        if (selectionMade) {
            Aup aupInfo = new Aup();
            aupInfo.setNote(view.getNotePanel().getNoteTextArea().getText());
            String nilAupRemark = view.getRemarkField().getText();
            // Strips a leading "NIL AUP" (case-sensitive), then one leading "-", trimming after
            // each step. For example, "NIL AUP - runway closed" becomes "runway closed".
            nilAupRemark = nilAupRemark.startsWith("NIL AUP") ? nilAupRemark.replaceFirst(
                "NIL AUP", "").trim() : nilAupRemark.trim();
            nilAupRemark = nilAupRemark.startsWith("-") ? nilAupRemark.replaceFirst("-", "").trim() : nilAupRemark
                .trim();
            // Caps the remark at 118 characters; longer text is cut at index 118.
            nilAupRemark = nilAupRemark.length() <= 118 ? nilAupRemark : nilAupRemark.substring(0, 118);
            aupInfo.setRemark(nilAupRemark);
            return aupInfo;
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see selveria.cfmu.chmi.controller.IController#stateChanged( selveria.cfmu.chmi.model.UIControllerState ,
     *      selveria.cfmu.chmi.model.UIControllerState, selveria.cfmu.chmi.model.ControllerState,
     *      selveria.cfmu.chmi.model.ControllerState)
     */
    @Override
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
        ControllerState previousState, ControllerState newState) {
        // The dialog is opened and sized only on the first NEW to RUNNING transition.
        // setLocationRelativeTo(null) centres it on the screen.
        if ((previousState == ControllerState.NEW) && (newState == ControllerState.RUNNING)) {
            launchInDialog();
            getDialog().setTitle("Nil Aup Creation");
            getDialog().setPreferredSize(new Dimension(550, 205));
            getDialog().setLocationRelativeTo(null);
            getDialog().setResizable(false);
            getDialog().setVisible(true);
        }

        refreshViewState();
    }

    /**
     * Initialisation of view.
     */
    private void initViewProperties() {

        view = new NilAupInfoPanel();

        view.getHeader().setIcon(ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/exportpref_wiz_editline.gif"));

        // Cancel clears the flag only when prepareShutdown reports SUCCESS, just before shutdown.
        view.getCancelButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                prepareShutdown(new IProcedureStatusListener() {
                    public void procedureCompleted(ProcedureStatus status) {
                        if (status == ProcedureStatus.SUCCESS) {
                            selectionMade = false;
                            shutdown();
                        }
                    }
                });
            }
        });

        view.getViewNoteFieldButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Toggles the note panel and switches the dialog height between 205 and 740. The
                // dialog is then packed so the new preferred size applies, and centred again.
                if (view.getNotePanel().isVisible()) {
                    view.getViewNoteFieldButton().setText("View Note Field");
                    view.getNotePanel().setVisible(false);
                    getDialog().setPreferredSize(new Dimension(550, 205));
                } else {
                    view.getViewNoteFieldButton().setText("Hide Note Field");
                    view.getNotePanel().setVisible(true);
                    getDialog().setPreferredSize(new Dimension(550, 740));
                }
                getDialog().pack();
                getDialog().setLocationRelativeTo(null);
            }
        });

        view.getCreateButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The flag is set before prepareShutdown is asked and again once it succeeds. A
                // status other than SUCCESS leaves it true and the dialog open.
                selectionMade = true;
                prepareShutdown(new IProcedureStatusListener() {
                    public void procedureCompleted(ProcedureStatus status) {
                        if (status == ProcedureStatus.SUCCESS) {
                            selectionMade = true;
                            shutdown();
                        }
                    }
                });
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see selveria.cfmu.chmi.controller.IController#getView()
     */
    @Override
    public JComponent getView() {
        return view;
    }

    /*
     * (non-Javadoc)
     * @see selveria.cfmu.chmi.controller.IController#getName()
     */
    @Override
    public String getName() {
        return "Nil Aup Creation Informations";
    }

    /**
     * Update view state (buttons etc)
     */
    protected void refreshViewState() {

        // Both buttons follow isActive(), and while inactive the dialog shows a wait cursor. The
        // cursor is skipped while getDialog() returns null.
        boolean enabled = this.isActive();

        view.getCancelButton().setEnabled(isActive());
        view.getCreateButton().setEnabled(isActive());

        if (getDialog() != null) {
            getDialog().setCursor(
                enabled ? Cursor.getDefaultCursor() : Cursor
                    .getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }
}
