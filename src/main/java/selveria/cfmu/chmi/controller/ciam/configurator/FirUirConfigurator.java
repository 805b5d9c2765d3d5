/*
 * Configures a column holding an array of AirspaceHeader, drawn by ListRenderer and edited with
 * FirUirComboBoxEditor. A null comparator is passed. Constructors taking a filter use the
 * caller's; those without one build an ExpressionTableColumnFilter titled "FIR/UIR" with
 * AsRefFormatListElements, whatever the column title. Missing widths become -1.
 */
package selveria.cfmu.chmi.controller.ciam.configurator;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.controller.ciam.editor.FirUirComboBoxEditor;
import selveria.cfmu.chmi.controller.ciam.renderer.ListRenderer;
import selveria.cfmu.chmi.format.AsRefFormatListElements;
import selveria.cfmu.chmi.view.ExpressionTableColumnFilter;
import selveria.cfmu.chmi.view.TableFilter;

/**
 * This configurator is in charge of handling FIR/UIR fields.
 */
public class FirUirConfigurator<T> extends CiamTableColumnConfigurator<T, AirspaceHeader[]> {

	/**
	 * Constructor.
	 */
	public FirUirConfigurator(String title, String tooltip, RowColorProvider<T> colorProvider) {
		// Goes to the constructor that builds the default "FIR/UIR" filter.
		this(title, tooltip, colorProvider, -1);
	}

	/**
	 * Constructor.
	 */
	public FirUirConfigurator(String title, String tooltip, TableFilter<AirspaceHeader[]> filter, RowColorProvider<T> colorProvider) {
		// Goes to the constructor that keeps the caller's filter, which may be null.
		this(title, tooltip, filter, colorProvider, -1);
	}

	/**
	 * Constructor.
	 */
	public FirUirConfigurator(String title, String tooltip, TableFilter<AirspaceHeader[]> filter, RowColorProvider<T> colorProvider, int width) {
		// The caller's filter is used as given.
		super(
				title,
				tooltip,
				AirspaceHeader[].class,
				null,
				// renderer
				new ListRenderer(),
				// editor
				new FirUirComboBoxEditor(),
				// Auto-filter header
				filter,
				colorProvider,
				width
			);
	}


	/**
	 * Constructor.
	 */
	public FirUirConfigurator(String title, String tooltip, RowColorProvider<T> colorProvider, int width) {
		// Filter title is fixed to "FIR/UIR" and ignores the title argument.
		super(
				title,
				tooltip,
				AirspaceHeader[].class,
				null,
				// renderer
				new ListRenderer(),
				// editor
				new FirUirComboBoxEditor(),
				// Auto-filter header
				new ExpressionTableColumnFilter("FIR/UIR", null, new AsRefFormatListElements()),
				colorProvider,
				width
			);
	}

	@Override
	public String valueToString(AirspaceHeader[] value) {
		// Joins the business ids in array order, e.g. ids A and B give "A, B".
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < value.length; i++) {
			buf.append(EnvObjectHeaderHelper.getBusinessId(value[i]));
			// The separator is added only between elements, so an empty array yields "" and one
			// element yields its id alone.
			if (i < value.length-1)
				buf.append(", ");
		}
		return buf.toString();
	}

}
