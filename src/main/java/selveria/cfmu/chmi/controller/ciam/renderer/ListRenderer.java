/*
 * Table cell renderer for a cell that holds an array of airspace headers. It shows the first
 * header's business id, moves a trailing FIR or UIR to the front, and appends " ..." when more
 * headers follow.
 */
package selveria.cfmu.chmi.controller.ciam.renderer;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ListRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 5962268816721035499L;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        if (value == null) {
            // A null cell is treated as an empty array and renders blank.
            value = new AirspaceHeader[0];
        }

        if (!(value instanceof AirspaceHeader[])) {
            throw new IllegalArgumentException("Renderer works only with FirUir[]");
        }

        AirspaceHeader[] ids = (AirspaceHeader[]) value;
        String newValue = ids.length > 0 ? EnvObjectHeaderHelper.getBusinessId(ids[0]) : "";

        // For example, "ABCUIR" becomes "UIR ABC", and with two headers it becomes "UIR ABC ...".
        if (newValue.endsWith("FIR")) {
            newValue = "FIR " + newValue.substring(0, newValue.length() - 3);
        } else if (newValue.endsWith("UIR")) {
            newValue = "UIR " + newValue.substring(0, newValue.length() - 3);
        }

        if (ids.length > 1) {
            newValue += " ...";
        }

        // Colours follow the table's row selection rather than the isSelected argument.
        if (table.isRowSelected(row)) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        } else {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }

        setSize(table.getColumnModel().getColumn(column).getWidth(), 1000);
        setFont(table.getFont());
        return super.getTableCellRendererComponent(table, newValue, isSelected, hasFocus, row, column);
    }
}
