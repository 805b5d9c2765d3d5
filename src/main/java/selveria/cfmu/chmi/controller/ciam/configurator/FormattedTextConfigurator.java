/*
 * Configures a column of any value type F whose text, ordering and editing all go through one
 * java.text.Format. The caller supplies either a Format directly or a ChmiMaskFormatter whose
 * getFormat() result is used. In both cases the comparator, renderer and valueToString share that
 * format, while the editor's text field gets the Format or the mask formatter itself. No header
 * filter is passed.
 */
package selveria.cfmu.chmi.controller.ciam.configurator;

import selveria.cfmu.chmi.format.ChmiMaskFormatter;
import selveria.cfmu.chmi.util.FormattedTextComparator;
import selveria.cfmu.chmi.view.CfmuDefaultEditor;
import selveria.cfmu.chmi.view.ChmiFormattedTextField;
import selveria.cfmu.chmi.view.FormatCellRenderer;

import java.text.Format;

public class FormattedTextConfigurator<T, F> extends CiamTableColumnConfigurator<T, F> {
	
	/**
	 * Kept so valueToString produces the same text as the renderer.
	 */
	private final Format format; 

	/**
	 * Constructor.
	 * 
	 * @param title
	 * @param tooltip
	 * @param columnClass
	 * @param format
	 * @param colorProvider
	 */
	public FormattedTextConfigurator(
			String title,
			String tooltip,
			Class<F> columnClass,
			Format format,
			RowColorProvider<T> colorProvider)
	{
		// Width -1 lets the column size itself once.
		this(title, tooltip, columnClass, format, colorProvider, -1);
	}

	/**
	 * Constructor.
	 * 
	 * @param title
	 * @param tooltip
	 * @param columnClass
	 * @param format
	 * @param colorProvider
	 */
	public FormattedTextConfigurator(
			String title,
			String tooltip,
			Class<F> columnClass,
			Format format,
			RowColorProvider<T> colorProvider,
			int width) 
	{
		// Sorting by FormattedTextComparator on this format keeps row order consistent with what
		// the cells display.
		super(
			title,
			tooltip,
			columnClass,
			new FormattedTextComparator(format), 
			new FormatCellRenderer(format),
			new CfmuDefaultEditor(new ChmiFormattedTextField(format)),
			null,
			colorProvider,
			width);
		
		// Assigned after super() because Java requires the parent constructor call first.
		this.format = format;
	}

	/**
	 * Constructor.
	 * 
	 * @param title
	 * @param tooltip
	 * @param columnClass
	 * @param formatter
	 * @param colorProvider
	 */
	public FormattedTextConfigurator(
			String title,
			String tooltip,
			Class<F> columnClass,
			ChmiMaskFormatter formatter,
			RowColorProvider<T> colorProvider)
	{
		// Same width default for the mask-formatter variant.
		this(title, tooltip, columnClass, formatter, colorProvider, -1);
	}

	/**
	 * Constructor.
	 * 
	 * @param title
	 * @param tooltip
	 * @param columnClass
	 * @param formatter
	 * @param colorProvider
	 */
	public FormattedTextConfigurator(
			String title,
			String tooltip,
			Class<F> columnClass,
			ChmiMaskFormatter formatter,
			RowColorProvider<T> colorProvider,
			int width) 
	{
		// Comparator and renderer use the formatter's Format, but the editor field receives the
		// whole mask formatter so input is constrained by the mask.
		super(
			title,
			tooltip,
			columnClass,
			new FormattedTextComparator(formatter.getFormat()), 
			new FormatCellRenderer(formatter.getFormat()),
			new CfmuDefaultEditor(new ChmiFormattedTextField(formatter)),
			null,
			colorProvider,
			width);

		// Stores the mask's underlying Format, not the mask formatter.
		this.format = formatter.getFormat();
	}


	@Override
	public String valueToString(F value) {
		// A null value or a missing format falls back to the parent's text for the value.
		return (value != null && this.format != null)
			? this.format.format(value)
			: super.valueToString(value);
	}
}
