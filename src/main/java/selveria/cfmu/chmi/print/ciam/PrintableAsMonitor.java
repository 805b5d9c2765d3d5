/*
 * Prints the results of a query-by-unit model by handing the print service to a monitor component,
 * and reports the caption given at construction as its print title.
 */
package selveria.cfmu.chmi.print.ciam;

import selveria.cfmu.chmi.ciam.model.AirspaceStatusMonitor;
import selveria.cfmu.chmi.ciam.model.QueryByUnitModel;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.view.MonitorComponent;

public class PrintableAsMonitor extends AQueryPrintable {

	private MonitorComponent<AirspaceStatusMonitor> component;
	
	private final String title;
	
	public PrintableAsMonitor(QueryByUnitModel query, MonitorComponent<AirspaceStatusMonitor> component, String title) {
		super(query);
		this.component = component;
		this.title = title;
	}

	@Override
	public void printQueryResults(IPrintService printService) {
		// All rendering is delegated to the component.
		component.print(printService);
	}

	@Override
	public String getPrintTitle() {
		return title;
	}

}
