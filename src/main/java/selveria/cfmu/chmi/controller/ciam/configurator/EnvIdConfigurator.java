/*
 * Shows, sorts and exports a column of EnvObjectHeader values by the business id that
 * EnvObjectHeaderHelper extracts. Every constructor ends in the six-argument one, passing null for
 * the comparator or -1 for the width when they are omitted. No cell editor is supplied, and the
 * caller's filter is passed through unchanged.
 */
package selveria.cfmu.chmi.controller.ciam.configurator;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.view.TableFilter;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class EnvIdConfigurator<T> extends CiamTableColumnConfigurator<T,EnvObjectHeader>{

	/*
	 * Constructor.
	 */
	public EnvIdConfigurator(String title, String tooltip, TableFilter<EnvObjectHeader> filter, RowColorProvider<T> colorProvider) {
		// A null comparator selects natural String ordering of the business ids.
		this(title, tooltip, null, filter, colorProvider, -1);
	}


	/*
	 * Constructor.
	 */
	public EnvIdConfigurator(String title, String tooltip, TableFilter<EnvObjectHeader> filter, RowColorProvider<T> colorProvider, int width) {
		this(title, tooltip, null, filter, colorProvider, width);
	}
	
	/*
	 * Constructor.
	 */
	public EnvIdConfigurator(String title, String tooltip, final Comparator<String> comparator, TableFilter<EnvObjectHeader> filter, RowColorProvider<T> colorProvider) {
		this(title, tooltip, comparator, filter, colorProvider, -1);
	}
	
	/*
	 * Constructor.
	 */
	public EnvIdConfigurator(String title, String tooltip, final Comparator<String> comparator, TableFilter<EnvObjectHeader> filter, RowColorProvider<T> colorProvider, int width) {
		// The comparator is chosen once at construction: the caller's String comparator applied to
		// ids if given, else String.compareTo.
		super(
			title,
			tooltip,
			EnvObjectHeader.class,
			(comparator!=null)
				? new Comparator<EnvObjectHeader>() {
				@Override
				public int compare(EnvObjectHeader o1, EnvObjectHeader o2) {
					// A null header is treated as an empty id, so with natural ordering it sorts
					// before e.g. "ABC".
					String id1 = (o1==null)?"":EnvObjectHeaderHelper.getBusinessId(o1);
					String id2 = (o2==null)?"":EnvObjectHeaderHelper.getBusinessId(o2);
					return comparator.compare(id1, id2);
				}}
	
				:new Comparator<EnvObjectHeader>() {
				@Override
				public int compare(EnvObjectHeader o1, EnvObjectHeader o2) {
					String id1 = (o1==null)?"":EnvObjectHeaderHelper.getBusinessId(o1);
					String id2 = (o2==null)?"":EnvObjectHeaderHelper.getBusinessId(o2);
					// Plain lexicographic order, case-sensitive, e.g. "B1" before "a1".
					return id1.compareTo(id2);
			}},
			new DefaultTableCellRenderer(){
				private static final long serialVersionUID = -3806806713378150968L;

				@Override
				public Component getTableCellRendererComponent(
						JTable table,
						Object value,
						boolean isSelected,
						boolean hasFocus,
						int row,
						int column)
				{
					// The header object is replaced by its id text before the default renderer
					// formats it, and null shows as an empty cell.
					String id = (value==null)?"":EnvObjectHeaderHelper.getBusinessId((EnvObjectHeader)value);

					return super.getTableCellRendererComponent(table, id, isSelected, hasFocus, row, column);
				}
				
			},
			null,
			filter,
			colorProvider,
			width);
	}

	
	/*
	 * Override !
	 */
	@Override
	public String valueToString(EnvObjectHeader value) {
		// Gives the same text the renderer shows for a non-null header.
		return EnvObjectHeaderHelper.getBusinessId(value);
	}
}
