package selveria.cfmu.chmi.controller.ciam.configurator;

import selveria.cfmu.chmi.controller.ciam.renderer.ConfirmedRenderer;
import selveria.cfmu.chmi.view.ExpressionTableColumnFilter;

import java.util.Comparator;

/**
 * This configurator is in charge of handling confirm FUA RS status ({@link ConfirmedRenderer}).
 */
public class FuaRsConfirmedConfigurator<T> extends CiamTableColumnConfigurator<T, Boolean> {

	public FuaRsConfirmedConfigurator(String title, String tooltip, RowColorProvider<T> colorProvider, int width) {
		// No editor is given, and the filter has no format.
		super(
				title,
				tooltip,
				Boolean.class,
				new Comparator<Boolean>() {
					@Override
					public int compare(Boolean o1, Boolean o2) {
						// Both values must be non-null; a null in either place throws, as
						// Boolean.compareTo does not accept null.
						return o1.compareTo(o2);
					}
				},
				// renderer
				new ConfirmedRenderer(),
				// editor ... no editor ...
				null,
				// header autofilter
				new ExpressionTableColumnFilter(title, null, null),
				colorProvider,
				width);
	}
}
