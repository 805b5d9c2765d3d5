/*
 * Shows the statements an import could not take in, one table row per
 * ImportReport.NotImportedStatement. The three column configurators, passed to the sortable base
 * model together with the JTable, fix the columns as Line, Statement and Reason. getValueAt maps
 * those column indices onto the row's line number, line text and extra info.
 */
package selveria.cfmu.chmi.view.ciam;

import selveria.cfmu.chmi.ciam.model.ImportReport;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.DefaultTableColumnConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.ciam.table.ToolTipTextConfigurator;

import javax.swing.JTable;

public class ImportWarningModel extends ChmiSortableTableModel<ImportReport.NotImportedStatement>
{
    private static final long serialVersionUID = -1139485728962022300L;

    public ImportWarningModel(final JTable table)
    {
        // The order of this array sets the column indices that getValueAt switches on. Column 0 is
        // the 100-wide line column; the 300-wide statement and reason columns use the tooltip
        // configurator.
        super(new TableColumnConfigurator[]{
                new DefaultTableColumnConfigurator("Line", String.class, null, true, 100),
                new ToolTipTextConfigurator("Statement", 300),
                new ToolTipTextConfigurator("Reason", 300)

        },
                table
        );

    }

    @Override
    protected <F> F getValueAt(final ImportReport.NotImportedStatement aRow, final int aColumnIndex, final Class<F> aColumnClass)
    {
        final Object value;
        switch (aColumnIndex) {
            case 0:
                value = aRow.getLineNumber();
                break;
            case 1:
                value = aRow.getLine();
                break;
            case 2:
                value = aRow.getExtraInfo();
                break;
            default:
                // Only indices 0 to 2 exist. Any other index comes from a mismatch with the
                // configurator array and fails loudly instead of showing an empty cell.
                throw new IndexOutOfBoundsException("Column: " + aColumnIndex);
        }
        // The cast is unchecked, so the value's real type comes from the row getter, not from the
        // column class the caller asks for.
        return (F) value;
    }

    @Override
    protected <F> void setValueAt(final ImportReport.NotImportedStatement aRow, final F aValue, final int aColumnIndex) {

    }

}
