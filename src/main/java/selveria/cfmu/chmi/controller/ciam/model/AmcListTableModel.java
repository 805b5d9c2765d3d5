/*
 * One-column table of AMC unit headers, each shown by its business ID and sorted ascending on that
 * column when created.
 */
package selveria.cfmu.chmi.controller.ciam.model;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.MultiStringTableModel;

import javax.swing.JTable;

public class AmcListTableModel extends MultiStringTableModel<UnitHeader>{
    private static final long serialVersionUID = 8057140375465145070L;

    public AmcListTableModel(String title, 
                             JTable table, 
                             boolean sortable) {
        super(new String[] {title},
              table,
              sortable);
        // Starts sorted on the only column, in increasing order.
        setSorting(0, ChmiSortableTableModel.SortingOrder.INC);
    }

    @Override
    protected <F> F getValueAt(UnitHeader rowObject,
                               int column,
                               Class<F> columnClass) {
        // Class.cast throws ClassCastException if the requested column class cannot hold the
        // String business ID.
        return columnClass.cast(EnvObjectHeaderHelper.getBusinessId(rowObject));
    }
}
