/*
 * Configures a String column in which null is sorted and displayed as empty text. A cell editor
 * exists only when the caller supplies a StdTextField, which is wrapped in a CfmuDefaultEditor.
 * Both five-argument constructors reach the six-argument one with width -1, so an
 * ExpressionTableColumnFilter and any other TableFilter end up passed on the same way.
 */
package selveria.cfmu.chmi.controller.ciam.configurator;

import selveria.cfmu.chmi.view.CfmuDefaultEditor;
import selveria.cfmu.chmi.view.ExpressionTableColumnFilter;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.chmi.view.TableFilter;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Configurator for plain String-typed columns.
 */
public class PlainTextConfigurator<T> extends CiamTableColumnConfigurator<T, String> {
	
	/**
	 * Constructor.
	 * 
	 * @param title
	 * @param tooltip
	 * @param filter Header autofilter
	 * @param colorProvider
	 */
	public PlainTextConfigurator(
			String title,
			String tooltip,
			RowColorProvider<T> colorProvider,
			StdTextField editorTextField,
			ExpressionTableColumnFilter<String> filter)
	{
		// The expression filter is forwarded as a TableFilter to the constructor with a width.
		this(title, tooltip, colorProvider, editorTextField, filter, -1);
	}

	/**
	 * Constructor.
	 * 
	 * @param title
	 * @param tooltip
	 * @param filter Header autofilter
	 * @param colorProvider
	 */
	public PlainTextConfigurator(
			String title,
			String tooltip,
			RowColorProvider<T> colorProvider,
			StdTextField editorTextField,
			TableFilter<String> filter)
	{
		// Width -1 lets the column size itself once.
		this(title, tooltip, colorProvider, editorTextField, filter, -1);
	}

	
	/**
	 * Constructor.
	 * 
	 * @param title
	 * @param tooltip
	 * @param filter Header autofilter
	 * @param colorProvider
	 * @param width
	 */
	public PlainTextConfigurator(
		String title,
		String tooltip,
		RowColorProvider<T> colorProvider,
		StdTextField editorTextField,
		TableFilter<String> filter,
		int width)
	{
		// Editor, filter and width come from the caller; the comparator and renderer are fixed.
		super(
				title,
				tooltip,
				String.class, 
				new Comparator<String>(){
					@Override
					public int compare(String o1, String o2) {
						// Null becomes "", so null and "" compare equal and both sort before any
						// non-empty string.
						String txt1 = (o1 == null) ? "" : o1;
						String txt2 = (o2 == null) ? "" :  o2;
						return txt1.compareTo(txt2);
					}},
					new DefaultTableCellRenderer(){
						private static final long serialVersionUID = -826550282578805318L;
						
						@Override
						public Component getTableCellRendererComponent(
								JTable table,
								Object value,
								boolean isSelected,
								boolean hasFocus,
								int row,
								int column)
						{
							// Non-null cell values are cast to String, so the model must supply
							// String values for this column.
							String txt = (value == null)
								? ""
								: (String) value;

							// The default renderer draws the substituted text, so a null cell
							// shows blank rather than "null".
							return super.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, column);
						}
					},
					(editorTextField == null) ? null : new CfmuDefaultEditor(editorTextField), 
					filter,
					colorProvider,
					width);
	}
}
