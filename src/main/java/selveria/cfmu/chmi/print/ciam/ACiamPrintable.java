package selveria.cfmu.chmi.print.ciam;

import selveria.cfmu.chmi.print.Printable;
import selveria.cfmu.chmi.printing.IPrintService;

/**
 * Printable objects intended to print the tables provided by CIAM.
 * The print method delegates to the print method taking the configured
 * print service.
 */
public abstract class ACiamPrintable implements Printable {

	/** The print service. */
	private IPrintService printService;

	/**
	 * @see selveria.cfmu.chmi.print.Printable#print()
	 */
	@Override
	public final void print() {
		// The no-argument print passes whatever service was last set through setPrintService. If
		// none was set, the subclass print method receives null.
		print(printService);
	}

	/**
	 * Gets the subtitles.
	 * 
	 * @return the subtitles
	 */
	public abstract String[][] getSubtitles();

	/**
	 * Gets the print service.
	 * 
	 * @return Returns the printService.
	 */
	public IPrintService getPrintService() {
		return printService;
	}

	/**
	 * Sets the print service.
	 * 
	 * @param printService
	 *            The printService to set.
	 */
	public void setPrintService(IPrintService printService) {
		this.printService = printService;
	}
}
