package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.util.SwingUtils;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.cua.domain.Period;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup manager offering a "Show Detail" entry for each DR object linked to the selected rows.<br>
 */
public abstract class ShowDetailPopupManager<O> implements MouseListener {

  private final ChmiSortableTableModel<O> tableModel;

  private final JPopupMenu popup;

  private final AbstractUIController<?> controller;
  private final UsageContext context;

  /**
   * Builds a new popup manager.
   * 
   * @param context the usage context.
   * 
   * @param tableModel the table model to manage.
   * 
   * @param controller the optional controller.
   */
  protected ShowDetailPopupManager(UsageContext context, ChmiSortableTableModel<O> tableModel, AbstractUIController<?> controller) {
    this.tableModel = tableModel;
    popup = new JPopupMenu();

    this.controller = controller;
    this.context = context;

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void mouseClicked(MouseEvent e) {
    // nothing
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void mouseEntered(MouseEvent e) {
    // nothing
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void mouseExited(MouseEvent e) {
    // nothing
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void mousePressed(MouseEvent e) {
    // Both press and release are checked because the popup trigger arrives on press on some
    // platforms and on release on others; a non-trigger event does nothing.
    if (e.isPopupTrigger()) {
      showPopup(true, e);
    } else {
      showPopup(false, e);
    }
  }

  /**
   * {@inheritDoc}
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
   * Shows the popup menu when requested.
   * 
   * @param show <code>true</code> if the menu is shown; <code>false</code> otherwise.
   * 
   * @param e the mouse event.
   */
  private void showPopup(boolean show, MouseEvent e) {
    if (show) {

      // The menu is rebuilt on every trigger, so entries from an earlier selection never
      // accumulate.
      popup.removeAll();

      for ( final O selected : tableModel.getSelection()) {
        final Map<EnvObjectHeader, Period> refs = getEnvObjectsForSelection(selected);

        // Separators go only between the groups of selected rows that have linked objects, never
        // first or last; a row with no linked objects adds nothing.
        if (!refs.isEmpty() && popup.getComponentCount() > 0) {
          popup.addSeparator();
        }

        for ( final Map.Entry<EnvObjectHeader, Period> entry : refs.entrySet()) {
          final EnvObjectHeader ref = entry.getKey();
          final Period period = entry.getValue();

          // One entry is added per linked object of every selected row; the same object linked
          // from two rows appears twice.
          popup.add(new JMenuItem(new AbstractAction("Show Detail " + EnvObjectHeaderHelper.getBusinessId(ref)) {

            private static final long serialVersionUID = 3044610313597636346L;

            /**
             * {@inheritDoc}
             */
            @Override
            public void actionPerformed(ActionEvent ae) {
              // The period captured with this entry is passed along, so the detail opens for that
              // object's own period rather than the table's current one.
              ChmiControllerAccess.getChmiControllerImplInstance().getEnvApplication().showDetailInDRsMatchingPeriod(context, ref, period);
              popup.setVisible(false);
            }
          }));
        }
      }

      // The controller's entries come after the detail entries, split off by a separator only when
      // detail entries exist, so the menu never starts with a separator.
      if (controller != null) {
        if (popup.getComponentCount() > 0) {
          popup.addSeparator();
        }

        controller.fillPopup(e.getComponent(), e.getPoint(), popup);
      }

      // Nothing is shown when neither the selection nor the controller added an item, which avoids
      // an empty popup.
      if (popup.getComponentCount() > 0) {
        SwingUtils.clearTooltips(popup);
        popup.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }

  /**
   * Retrieves the DR objects linked to a row, along with their associated period.
   * 
   * @param selected the table model selection.
   * 
   * @return a map of (EnvObjectHeader, Period) Entry.
   */
  protected abstract Map<EnvObjectHeader, Period> getEnvObjectsForSelection(O selected);
}
