package selveria.cfmu.chmi.controller.ciam.configurator;

import selveria.cfmu.chmi.view.CfmuDefaultEditor;
import selveria.cfmu.chmi.view.TableFilter;

import java.awt.Component;
import java.text.Format;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Provides correct comparator, cell renderer and cell editor for Boolean-typed columns.
 */
public class BooleanConfigurator<T> extends CiamTableColumnConfigurator<T, Boolean> {

	/**
	 * Inner class to define alternative boolean renderers.<br>
	 * Change "Editability" attribute of this renderer to appear disable during 
	 * non-editing mode.
	 */
	private static class CheckBoxRenderer extends JCheckBox implements TableCellRenderer
	{
		private static final long serialVersionUID = -7239427069438801770L;
		private boolean checkEditable;
		
		/**
		 * Constructor.
		 * @param checkEditable TRUE to change the "enabled" attribute of 
		 * this checkbox when the table is not in editable mode.
		 */
		public CheckBoxRenderer(boolean checkEditable){
			this.checkEditable = checkEditable;
			this.setHorizontalAlignment(SwingConstants.CENTER);
		}
		
		@Override
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column)
		{
			// Standard tasks:
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			}
			else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
			
			// A null value shows unchecked; only a non-null TRUE ticks the box.
			this.setSelected(value!=null && (Boolean)value);
			
			// A null value always looks disabled. A present value is disabled only when
			// checkEditable is set and the table reports the cell as not editable (the table
			// maps its view row and column to the model's).
			this.setEnabled(
					value!=null &&
					(!checkEditable || table.isCellEditable(row, column)));
			
			// One checkbox instance is reused for every cell, so every attribute above must be
			// reset on each call or it carries over from the previous cell.
			return this;
		}
	}
	
	/** Format for computing the column text value, or null for the default text. */
	private final Format format;

	/** Return an instance of a correct cell editor ... */
	private static CfmuDefaultEditor getEditor(){
		// A separate checkbox from the renderer, centred the same way so the cell does not shift
		// when editing starts.
		JCheckBox cb = new JCheckBox();
		cb.setHorizontalAlignment(SwingConstants.CENTER);
		return new CfmuDefaultEditor(cb);
	}

	
	/**
	 * Constructor.
	 * 
	 * @param title The column title
	 * @param tooltip	The column tooltip
	 * @param filter Header autofilter 
	 * @param format	Format for computing the column text value
	 * @param colorProvider	Provide various row background color in order to generate higlights
	 * (for example: changed elements are presented with a yellow background color)
	 */
	public BooleanConfigurator(
		String title,
		String tooltip,
		TableFilter<Boolean> filter,
		Format format,
		RowColorProvider<T> colorProvider)
	{
		this (title, tooltip, filter, format, colorProvider, -1);
	}

	/**
	 * Constructor.
	 * 
	 * @param title The column title
	 * @param tooltip	The column tooltip
	 * @param filter Header autofilter 
	 * @param format	Format for computing the column text value
	 * @param colorProvider	Provide various row background color in order to generate higlights
	 * (for example: changed elements are presented with a yellow background color)
	 * @param width	Fix column width or -1 for adjusting the column width once for all 
	 */
	public BooleanConfigurator(
		String title,
		String tooltip,
		TableFilter<Boolean> filter,
		Format format,
		RowColorProvider<T> colorProvider,
		int width)
	{
		this(title, tooltip, filter, format, colorProvider, width, false);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param title The column title
	 * @param tooltip	The column tooltip
	 * @param filter Header autofilter 
	 * @param format	Format for computing the column text value
	 * @param colorProvider	Provide various row background color in order to generate higlights
	 * (for example: changed elements are presented with a yellow background color)
	 * @param width	Fix column width or -1 for adjusting the column width once for all 
	 * @param checkEditable TRUE if the cell renderer should change the "enabled" attribute
	 * when the table is not in edit mode. 
	 */
	public BooleanConfigurator(
			String title,
			String tooltip,
			TableFilter<Boolean> filter,
			Format format,
			RowColorProvider<T> colorProvider,
			int width,
			boolean checkEditable)
	{
		// A null comparator is passed, so sorting of this column falls to whatever the base class
		// does with no comparator.
		super(
			title,
			tooltip,
			Boolean.class,
			null,
			new CheckBoxRenderer(checkEditable),
			getEditor(),
			filter,
			colorProvider,
			width);
		this.format = format;
	}

	@Override
	public String valueToString(Boolean value) {
		return (value != null && format != null) ? format.format(value) : super.valueToString(value);
	}
	
}
