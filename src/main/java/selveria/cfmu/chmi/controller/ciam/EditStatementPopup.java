package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.util.SwingUtils;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.cua.domain.AltitudeRange;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu shown to propagate a value to all statements of the table.
 *
 * @param <O> the type of object shown in the table
 */
public class EditStatementPopup<O> extends MouseAdapter {

    /**
     * Table model.
     */
    private ChmiSortableTableModel<O> tableModel;
    /**
     * One popup is reused; its items are rebuilt on every trigger.
     */
    private final JPopupMenu popup;

    /**
     * Creates a new popup for the given table model.
     *
     * @param tableModel
     */
    protected EditStatementPopup(ChmiSortableTableModel<O> tableModel) {
        this.tableModel = tableModel;
        this.popup = new JPopupMenu();
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // Both press and release are checked because platforms fire the popup trigger on different
        // events.
        if (e.isPopupTrigger()) {
            showPopup(true, e);
        } else {
            // Non-trigger presses only reach showPopup with false, which does nothing.
            showPopup(false, e);
        }
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(true, e);
        } else {
            showPopup(false, e);
        }
    }

    /**
     * Propagates the flight level band to all rows of the table.
     *
     * @param flBand the flight level band to propagate
     */
    public void applyFLBandToAll(AltitudeRange flBand) {
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            // Columns 4 and 5 take the FL band minimum and maximum; every row is changed, not only
            // the selected ones.
            tableModel.setValueAt(flBand.getMin(), i, 4);
            tableModel.setValueAt(flBand.getMax(), i, 5);
        }
    }

    /**
     * Propagates the time of day period to all rows of the table.
     *
     * @param start the start of day
     * @param end   the end of day
     */
    public void applyTimePeriodToAll(TimeOfDay start, TimeOfDay end) {
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            // Columns 6 and 7 take the start and end time of day for every row.
            tableModel.setValueAt(start, i, 6);
            tableModel.setValueAt(end, i, 7);
        }
    }

    /**
     * Propagates the flight level band and the time of day period to all rows of the table.
     *
     * @param flBand the flight level band to propagate
     * @param start  the start of day
     * @param end    the end of day
     */
    public void applyFLBandAndTimePeriodToAll(AltitudeRange flBand, TimeOfDay start, TimeOfDay end) {
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            tableModel.setValueAt(flBand.getMin(), i, 4);
            tableModel.setValueAt(flBand.getMax(), i, 5);
            tableModel.setValueAt(start, i, 6);
            tableModel.setValueAt(end, i, 7);
        }
    }

    /**
     * Handles the display of the popup.
     *
     * @param show if <code>true</code>, then show the popup
     * @param e    the mouse event that triggered this popup
     */
    private void showPopup(boolean show, MouseEvent e) {
        // With no row selected there is no value to propagate, so no popup is shown.
        if (show && !tableModel.getSelection().isEmpty()) {
            popup.removeAll();

            // The first selected element must be an RsaAllocation.
            final int nbSelected = tableModel.getSelection().size();
            // The first selected row is the source of the values propagated by every item.
            final RsaAllocation rsa = (RsaAllocation) tableModel.getSelection().get(0);

            // Add items
            popup.add(new JMenuItem(new AbstractAction("Apply this FL band (MNM FL-MAX FL) to all selected RSAs") {
                private static final long serialVersionUID = 1047189005877379825L;

                public void actionPerformed(ActionEvent ae) {
                    applyFLBandToAll(rsa.getFlRange());
                }
            }));

            popup.add(new JMenuItem(new AbstractAction("Apply this time period (WEF-TIL) to all selected RSAs") {
                private static final long serialVersionUID = -441525722116284719L;

                public void actionPerformed(ActionEvent ae) {
                    applyTimePeriodToAll(CiamUtil.getTimeOfDay(rsa.getStartTime()), CiamUtil.getTimeOfDay(rsa
                            .getEndTime()));
                }
            }));

            popup
                    .add(new JMenuItem(
                            new AbstractAction(
                                    "Apply this FL band (MNM FL-MAX FL) and time period (WEF-TIL) to all selected RSAs") {
                                private static final long serialVersionUID = -3427953641315680095L;

                                public void actionPerformed(ActionEvent ae) {
                                    applyFLBandAndTimePeriodToAll(rsa.getFlRange(), CiamUtil.getTimeOfDay(rsa
                                            .getStartTime()), CiamUtil.getTimeOfDay(rsa.getEndTime()));
                                }
                            }));

            int nbShown = 0;
            for (O selected : tableModel.getSelection()) {
                // Adds one separator per selected row after the first, e.g. three selected rows
                // give two trailing separators.
                if (++nbShown < nbSelected) {
                    popup.addSeparator();
                }
            }

            // Always true after the three items above, so the popup is always shown.
            if (popup.getComponentCount() > 0) {
                SwingUtils.clearTooltips(popup);
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }
}
