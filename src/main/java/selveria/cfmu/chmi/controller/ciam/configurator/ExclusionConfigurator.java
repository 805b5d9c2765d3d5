/*
 * Configures a read-only Boolean exclusion column drawn by ExcRenderer with an expression header
 * filter. Its comparator keeps nulls after all present values, unlike the altitude column.
 */
package selveria.cfmu.chmi.controller.ciam.configurator;

import selveria.cfmu.chmi.controller.ciam.renderer.ExcRenderer;
import selveria.cfmu.chmi.view.ExpressionTableColumnFilter;

import java.util.Comparator;

public class ExclusionConfigurator<T> extends CiamTableColumnConfigurator<T, Boolean> {

	public ExclusionConfigurator(String title, String tooltip, RowColorProvider<T> colorProvider){
		this(title, tooltip, colorProvider, -1);
	}
	
	public ExclusionConfigurator(String title, String tooltip, RowColorProvider<T> colorProvider, int width) {
		super(
				title,
				tooltip,
				Boolean.class,
				new Comparator<Boolean>() {
					@Override
					public int compare(Boolean o1, Boolean o2) {
						// Present values use Boolean order, FALSE before TRUE.
						if(o1 !=null && o2 !=null){
							return o1.compareTo(o2);
						}else if(o1 == o2){
							return 0;
						}else if(o1 == null){
							// compare(null, TRUE) returns 1, so the null row sorts last.
							return 1;
						}else{
							return -1;
						}
					}
				},
				// renderer
				new ExcRenderer(),
				// editor ... no editor ...
				null,
				// header autofilter
				new ExpressionTableColumnFilter(title, null, null),
				colorProvider,
				width);
	}
}
