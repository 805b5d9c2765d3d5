/*
 * Configures a table column of Altitude values. Rows are ordered by the altitude's integer value,
 * with nulls first. One static AltitudeFormat drives the cell text, the "AAA" mask editor and
 * valueToString, while the header filter gets its own AltitudeFormat built without an argument.
 */
package selveria.cfmu.chmi.controller.ciam.configurator;

import selveria.cfmu.chmi.format.AltitudeFormat;
import selveria.cfmu.chmi.format.ChmiMaskFormatter;
import selveria.cfmu.chmi.view.CfmuDefaultEditor;
import selveria.cfmu.chmi.view.ChmiFormattedTextField;
import selveria.cfmu.chmi.view.ExpressionTableColumnFilter;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.cua.domain.Altitude;

import java.text.ParseException;
import java.util.Comparator;

/**
 * Provides correct comparator for Altitude-typed columns. 
 */
public class AltitudeConfigurator<T> extends CiamTableColumnConfigurator<T, Altitude> {

	/**
	 * Static and therefore shared by every instance, so the renderer, editor and text export of
	 * all altitude columns format identically.
	 */
	private static final AltitudeFormat format = new AltitudeFormat(true);
	
	/**
	 * Constructor.
	 * 
	 * @param title
	 * @param tooltip
	 * @param colorProvider
	 * @throws ParseException 
	 */
	public AltitudeConfigurator(String title, String tooltip, RowColorProvider<T> colorProvider) throws ParseException {
		// Width -1 means the column width is adjusted once rather than fixed.
		this(title, tooltip, colorProvider, -1);
	}

	
	/**
	 * Constructor.
	 * 
	 * @param title
	 * @param tooltip
	 * @param colorProvider
	 * @throws ParseException 
	 */
	public AltitudeConfigurator(String title, String tooltip, RowColorProvider<T> colorProvider, int width) throws ParseException {
		super(
			title,
			tooltip,
			Altitude.class,
			new Comparator<Altitude>() {
				@Override
				public int compare(Altitude o1, Altitude o2) {
					// Two present values compare by difference, e.g. 100 and 250 give -150, so 100
					// sorts first.
					if (o1 != null && o2 != null) {
						return o1.getValue() - o2.getValue();
					}
					else if(o1 == o2){
						return 0;
					}
					else if(o1 == null){
						// A null sorts before any present altitude, and two nulls are equal.
						return -1;
					}else{
						return 1;
					}
				}
			},
			new FormatCellRenderer(format),
			new CfmuDefaultEditor(new ChmiFormattedTextField(
				new ChmiMaskFormatter("AAA", format)
			)),
			new ExpressionTableColumnFilter(title, null, new AltitudeFormat()),
			colorProvider, 
			width);
	}


	/* (non-Javadoc)
	 * @see selveria.cfmu.chmi.controller.ciam.configurator.CiamTableColumnConfigurator#valueToString(java.lang.Object)
	 */
	@Override
	public String valueToString(Altitude value) {
		// Uses the same shared format as the renderer, so exported text matches what the cell
		// shows.
		return format.format(value);
	}
}
