/*
 * Base for the ciam column configurators: every constructor forwards to TableColumnConfigurator
 * but wraps the caller's renderer in a ColoredCellRenderer with the row colour provider, so row
 * highlighting applies to every column built through it. The four constructors differ only in
 * whether the filter is typed as ExpressionTableColumnFilter or TableFilter and whether a width is
 * given.
 */
package selveria.cfmu.chmi.controller.ciam.configurator;

import selveria.cfmu.chmi.controller.ciam.renderer.ColoredCellRenderer;
import selveria.cfmu.chmi.view.ExpressionTableColumnFilter;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.TableFilter;

import java.util.Comparator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * O is the row object type seen by the colour provider; F is the cell value type.
 */
public class CiamTableColumnConfigurator<O,F> extends TableColumnConfigurator<F> {

	/**
	 * Constructor.
	 */
	public CiamTableColumnConfigurator(
			String title,
			String tooltip,
			Class<F> columnClass, 
			Comparator<F> comparator, 
			TableCellRenderer renderer,
			TableCellEditor editor,
			ExpressionTableColumnFilter<F> filter,
			RowColorProvider<O> colorProvider) 
	{
		// Without a width argument the parent's width-less constructor is called, so its default
		// width handling applies.
		super(
			title,
			tooltip,
			columnClass,
			comparator, 
			new ColoredCellRenderer(colorProvider, renderer),
			editor,
			filter);
	}

	/**
	 * Constructor.
	 */
	public CiamTableColumnConfigurator(
			String title,
			String tooltip,
			Class<F> columnClass, 
			Comparator<F> comparator, 
			TableCellRenderer renderer,
			TableCellEditor editor,
			ExpressionTableColumnFilter<F> filter,
			RowColorProvider<O> colorProvider,
			int width) 
	{
		// The wrapping happens here too, so subclasses pass their plain renderer and never need to
		// add colouring themselves.
		super(
			title,
			tooltip,
			columnClass,
			comparator, 
			new ColoredCellRenderer(colorProvider, renderer),
			editor,
			filter,
			width
			);
	}
	
	/**
	 * Constructor.
	 */
	public CiamTableColumnConfigurator(String title,
		String tooltip,
		Class<F> columnClass, 
		Comparator<F> comparator, 
		TableCellRenderer renderer,
		TableCellEditor editor,
		TableFilter<F> filter,
		RowColorProvider<O> colorProvider,
		int width) 
	{
		// Same as the ExpressionTableColumnFilter form but accepts any TableFilter, including null
		// for a column without a header filter.
		super(title, tooltip, columnClass, comparator, new ColoredCellRenderer(colorProvider, renderer),editor,filter,width);
	}
	
	/**
	 * Constructor.
	 */
	public CiamTableColumnConfigurator(String title,
			String tooltip,
			Class<F> columnClass, 
			Comparator<F> comparator, 
			TableCellRenderer renderer,
			TableCellEditor editor,
			TableFilter<F> filter,
			RowColorProvider<O> colorProvider) 
	{
		super(title, tooltip, columnClass, comparator, new ColoredCellRenderer(colorProvider, renderer),editor,filter);
	}
}
