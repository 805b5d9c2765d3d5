/*
 * Table model that shows validation report items as three text columns: formatted level, numeric
 * code and message.
 */
package selveria.cfmu.chmi.controller.ciam.model;

import selveria.cfmu.chmi.ciam.format.EnumFormats;
import selveria.cfmu.chmi.view.MultiStringTableModel;
import selveria.cfmu.cua.domain.env.common.ValidationReportItem;

import javax.swing.JTable;

public class WarningErrorTableModel extends MultiStringTableModel<ValidationReportItem> {
    private static final long serialVersionUID = 8761440232205471040L;

    public WarningErrorTableModel(JTable dataTable) {
        super(new String[] { "Level", "Code", "Message" }, dataTable, true);
    }

    @Override
    protected <F> F getValueAt(ValidationReportItem rowObject,
                               int column,
                               Class<F> columnClass) {
        switch(column) {
            case 0:
                // The classification is turned into display text by the shared error category
                // format.
                return (F) EnumFormats.ERROR_CATEGORY_FORMAT.format(rowObject.getClassification());
            case 1:
                // The code becomes text so that every column holds strings; for example, code 42
                // shows as "42".
                return (F) Integer.toString(rowObject.getErrorCode());
            case 2:
                return (F) rowObject.getErrorMessage();
            default:
                // Only indices 0 to 2 exist, matching the three header names.
                throw new IndexOutOfBoundsException("Column: " + column);
        }
    }
}
