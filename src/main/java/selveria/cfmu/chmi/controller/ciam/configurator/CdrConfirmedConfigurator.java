package selveria.cfmu.chmi.controller.ciam.configurator;

import selveria.cfmu.chmi.controller.ciam.renderer.ConfirmedRenderer;
import selveria.cfmu.chmi.view.ExpressionTableColumnFilter;

import java.util.Comparator;

/**
 * This configurator is in charge of handling confirm CDR status ({@link ConfirmedRenderer}).
 */
public class CdrConfirmedConfigurator<T> extends CiamTableColumnConfigurator<T, Boolean> {

	public CdrConfirmedConfigurator(String title, String tooltip, RowColorProvider<T> colorProvider) {
		// No editor is given, and the filter has no format.
		super(
				title,
				tooltip,
				Boolean.class,
				new Comparator<Boolean>() {
					@Override
					public int compare(Boolean o1, Boolean o2) {
						// Both values must be non-null; a null in either place throws, as
						// Boolean.compareTo does not accept null. FALSE sorts before TRUE.
						return o1.compareTo(o2);
					}
				},
				// renderer
				new ConfirmedRenderer(),
				// editor ... no editor ...
				null,
				// header autofilter
				new ExpressionTableColumnFilter(title, null, null),
				colorProvider);
	}
}
