package selveria.cfmu.chmi.controller.ciam.model;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.chmi.controller.ciam.configurator.EnvIdConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.PlainTextConfigurator;
import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.TableFilter;

import java.util.List;

import javax.swing.JTable;

/**
 * A simple TableModel for browsing UUPs
 */
public class SimpleUupTableModel extends ChmiSortableTableModel<AupHeader>
{
	private static final long serialVersionUID = -4692126299858196712L;

	/**
	 * The constructor
	 * 
	 * @param aups the aups for the table
	 * @param amcFilter the amc filter for amc id column
	 * @param statusFilter the status filter for status column
	 * @param relateTable the relate table
	 */
	public SimpleUupTableModel(List<AupHeader> aups, TableFilter<EnvObjectHeader> amcFilter,
	                    TableFilter<String> statusFilter, JTable relateTable)
	{
		// The columns are AMC Id, Status and Remark, at indices 0 to 2. The AMC and status filters
		// apply to the first two columns.
		super(new TableColumnConfigurator<?>[]{
			new EnvIdConfigurator<AupHeader>("AMC Id", null, amcFilter,
				null, 60),
			new PlainTextConfigurator<AupHeader>("Status", null, null, null,
				statusFilter, 60),
			new PlainTextConfigurator<AupHeader>("Remark", null, null, null,
				null, 210) },
			relateTable);
		setContent(aups);
		setEditable(false);
		setSorting(0, ChmiSortableTableModel.SortingOrder.INC);
	}

	/**
	 * retrieve the value of a specific row and column
	 * 
	 * @param rowObject the row
	 * @param column the column number
	 * @param columnClass the column class
	 * @return the value of a specific row and column
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected <F> F getValueAt(AupHeader rowObject, int column, Class<F> columnClass)
	{
		Object value = null;

		switch(column)
		{
		case 0:
			value = rowObject.getAmcId();
			break;
		case 1:
			// The status text is built from the validity start hour and the status. For example, a
			// start at 14 with status X is shown as "UUP14 - " followed by the formatted X.
			value = "UUP" + CiamUtil.getTimeOfDay(rowObject.getValidity().getStart()).getHour()
				+ " - " + DefaultEnumFormat.getInstance().format(rowObject.getStatus());
			break;
		case 2:
			value = rowObject.getRemark();
			break;
		default:
			throw new ArrayIndexOutOfBoundsException(column);
		}

		return (F)value;
	}

	/**
	 * set a new value to a specific row and column
	 * 
	 * @param rowObject the row
	 * @param aValue the new value
	 * @param column the column number
	 */
	@Override
	protected <F> void setValueAt(AupHeader rowObject, F aValue, int column)
	{}
}
