package selveria.cfmu.chmi.controller.ciam.configurator;

import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.view.CfmuDefaultEditor;
import selveria.cfmu.chmi.view.ExpressionTableColumnFilter;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.TableFilter;

import java.awt.Component;
import java.text.Format;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Column configurator for an enum type F. The editor combo lists every constant of columnClass in
 * declaration order.
 */
public class EnumConfigurator<T,F extends Enum<F>> extends CiamTableColumnConfigurator<T,F> {

	/**
	 * Provides ComboBox with Enums ...
	 */
	private static class EnumComboBox extends JComboBox<Object>{
		
		private static final long serialVersionUID = 1704594508882409903L;

		/*
		 * Constructor.
		 */
		public EnumComboBox(Object[] items, final Format format){
			super(items);
			
			setRenderer(new DefaultListCellRenderer(){
				private static final long serialVersionUID = 6720336678401923123L;

				@Override
				public Component getListCellRendererComponent(JList<?> list,
					Object value, int index, boolean isSelected, boolean cellHasFocus)
				{
					// The format is applied only to non-null values; null gives an empty string,
					// and without a format toString is used.
					String txt = 
						(format != null && value != null)
							? format.format(value)
							:	(value != null)
								? value.toString()
								:"";
					
					// an empty text would collapse the list row
					if(txt.length() == 0){
						txt = " ";
					}
					
					// The text, not the enum value, is passed on, so the default renderer shows
					// the formatted string.
					return super.getListCellRendererComponent(list, txt, index, isSelected, cellHasFocus);
				}
			});
		}
	}
	
	/**
	 * Constructor.
	 * 
	 * @param title The column title
	 * @param tooltip	The column tooltip
	 * @param columnClass The column values class  
	 * @param format	Format for computing the column text value
	 * @param colorProvider	Provide various row background color in order to generate higlights
	 * (for example: changed elements are presented with a yellow background color)
	 */
	public EnumConfigurator(
			String title,
			String tooltip,
			ExpressionTableColumnFilter<F> filter,
			Class<F> columnClass,
			Format format,
			RowColorProvider<T> colorProvider)
	{
		// Width -1 means no fixed width; this overload takes the ExpressionTableColumnFilter type.
		this(title, tooltip, filter, columnClass, format, colorProvider, -1);
	}

	/**
	 * Constructor.
	 * 
	 * @param title The column title
	 * @param tooltip	The column tooltip
	 * @param columnClass	The column values class
	 * @param format	Format for computing the column text value
	 * @param colorProvider	Provide various row background color in order to generate higlights
	 * (for example: changed elements are presented with a yellow background color)
	 */
	public EnumConfigurator(
			String title,
			String tooltip,
			TableFilter<F> filter,
			Class<F> columnClass,
			Format format,
			RowColorProvider<T> colorProvider)
	{
		// No width is passed, so the parent default applies rather than -1.
		super(title,
			tooltip,
			columnClass, 
			new EnumComparator(),
			new FormatCellRenderer(format),
			new CfmuDefaultEditor(new EnumComboBox(columnClass.getEnumConstants(), format)),
			filter,
			colorProvider);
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
	 * @param width width	Fix column width or -1 for adjusting the column width once for all 
	 */
	public EnumConfigurator(
		String title,
		String tooltip,
		TableFilter<F> filter,
		Class<F> columnClass,
		Format format,
		RowColorProvider<T> colorProvider,
		int width)
	{
		super(
			title,
			tooltip,
			columnClass,
			new EnumComparator(), 
			new FormatCellRenderer(format),
			new CfmuDefaultEditor(new EnumComboBox(columnClass.getEnumConstants(), format)),
			filter,
			colorProvider,
			width);
	}
	


	/**
	 * Constructor.
	 * 
	 * @param title The column title
	 * @param tooltip	The column tooltip
	 * @param columnClass	The column values class
	 * @param format	Format for computing the column text value
	 * @param colorProvider	Provide various row background color in order to generate higlights
	 * (for example: changed elements are presented with a yellow background color)
	 * @param width width	Fix column width or -1 for adjusting the column width once for all 
	 */
	public EnumConfigurator(
			String title,
			String tooltip,
			Class<F> columnClass,
			Format format,
			RowColorProvider<T> colorProvider,
			int width)
	{
		// No header filter is set for this overload.
		super(
			title,
			tooltip,
			columnClass, 
			new EnumComparator(),
			new FormatCellRenderer(format),
			new CfmuDefaultEditor(new EnumComboBox(columnClass.getEnumConstants(), format)),
			null,
			colorProvider,
			width);
	}
}
