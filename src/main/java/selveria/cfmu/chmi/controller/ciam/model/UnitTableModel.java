/*
 * Table model that lists units as rows with two columns: an editable check box bound to each row's
 * selection flag, and the read-only business id of the wrapped unit header. Rows start sorted
 * ascending on the id column, and every cell edit is reported to the edition listener given at
 * construction.
 */
package selveria.cfmu.chmi.controller.ciam.model;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.model.EntitySelectionModel;
import selveria.cfmu.chmi.controller.IEditionListener;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.DefaultTableColumnConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;

import java.util.List;

import javax.swing.JTable;

public class UnitTableModel extends ChmiSortableTableModel<EntitySelectionModel<UnitHeader>> {
    private static final long serialVersionUID = 6266057522259699334L;

    private IEditionListener editionListener;

    public UnitTableModel(List<EntitySelectionModel<UnitHeader>> units, IEditionListener editionListener,
            JTable dataTable) {
        super(new TableColumnConfigurator[] {
                new DefaultTableColumnConfigurator<EntitySelectionModel<UnitHeader>, Boolean>(
                        null, Boolean.class, null, false),
                new DefaultTableColumnConfigurator<EntitySelectionModel<UnitHeader>, String>(
                        null, String.class, null, true) },
                dataTable);
        this.editionListener = editionListener;
        setContent(units);
        // Only the check box column accepts edits, since setValueAt changes nothing for the id
        // column.
        setColumnEditable(0, true);
        setColumnEditable(1, false);
        setEditable(true);
        setSorting(1, SortingOrder.INC);
    }

    @Override
    protected <F> F getValueAt(EntitySelectionModel<UnitHeader> rowObject, int column, Class<F> columnClass) {
        if (column == 0) {
            return (F) new Boolean(rowObject.isSelected());
        } else {
            // Any column other than 0 lands here, so this business id is what column 1 shows.
            return (F) EnvObjectHeaderHelper.getBusinessId(rowObject.getEntity());
        }
    }

    @Override
    protected <F> void setValueAt(EntitySelectionModel<UnitHeader> rowObject, F aValue, int column) {
        if (column == 0) {
            rowObject.setSelected((Boolean) aValue);
        }
        // Called for every edit, even one that changed nothing, and only after the selection flag
        // has been updated.
        editionListener.editionPerformed();
    }
}
