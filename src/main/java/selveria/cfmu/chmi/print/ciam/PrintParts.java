package selveria.cfmu.chmi.print.ciam;

/**
 * This objects holds all elements related to the parts to be printed.
 * It also holds others parameters like fuaRs and so on.
 */
public class PrintParts {

	private boolean printCdr2;
	private boolean printCdr1Ats;
	/**
	 * printAma is set true by its initializer, and the other flags are set true in the
	 * constructor. The effect is the same.
	 */
	private boolean printAma = true;
	private boolean printNam;
	private boolean printRca;
	private boolean printRSAColumn;
	private boolean printFuaRs;

	/**
	 * Instantiates a new print parts.
	 */
	public PrintParts() {
		printCdr1Ats = true;
		printCdr2 = true;
		printNam = true;
		printRca = true;
		printRSAColumn = true;
		printFuaRs = true;
	}

	/**
	 * Checks if is prints the ama.
	 * 
	 * @return true, if is prints the ama
	 */
	public boolean isPrintAma() {
		return printAma;
	}

	/**
	 * Sets the prints the ama.
	 * 
	 * @param printAma
	 *            the new prints the ama
	 */
	public void setPrintAma(boolean printAma) {
		this.printAma = printAma;
	}

	/**
	 * Checks if is prints the cdr1 ats.
	 * 
	 * @return true, if is prints the cdr1 ats
	 */
	public boolean isPrintCdr1Ats() {
		return printCdr1Ats;
	}

	/**
	 * Sets the prints the cdr1 ats.
	 * 
	 * @param printCdr1Ats
	 *            the new prints the cdr1 ats
	 */
	public void setPrintCdr1Ats(boolean printCdr1Ats) {
		this.printCdr1Ats = printCdr1Ats;
	}

	/**
	 * Checks if is prints the cdr2.
	 * 
	 * @return true, if is prints the cdr2
	 */
	public boolean isPrintCdr2() {
		return printCdr2;
	}

	/**
	 * Sets the prints the cdr2.
	 * 
	 * @param printCdr2
	 *            the new prints the cdr2
	 */
	public void setPrintCdr2(boolean printCdr2) {
		this.printCdr2 = printCdr2;
	}

	/**
	 * Checks if is prints the nam.
	 * 
	 * @return true, if is prints the nam
	 */
	public boolean isPrintNam() {
		return printNam;
	}

	/**
	 * Sets the prints the nam.
	 * 
	 * @param printNam
	 *            the new prints the nam
	 */
	public void setPrintNam(boolean printNam) {
		this.printNam = printNam;
	}

	/**
	 * Checks if is prints the rca.
	 * 
	 * @return true, if is prints the rca
	 */
	public boolean isPrintRca() {
		return printRca;
	}

	/**
	 * Sets the prints the rca.
	 * 
	 * @param printRca
	 *            the new prints the rca
	 */
	public void setPrintRca(boolean printRca) {
		this.printRca = printRca;
	}

	/**
	 * Gets the print rsa column.
	 * 
	 * @return the print rsa column
	 */
	public boolean isPrintRSAColumn() {
		return printRSAColumn;
	}

	/**
	 * Sets the prints the rsa column.
	 * 
	 * @param printRSAColumn
	 *            the new prints the rsa column
	 */
	public void setPrintRSAColumn(boolean printRSAColumn) {
		this.printRSAColumn = printRSAColumn;
	}

	/**
	 * Checks if is prints the fua rs.
	 * 
	 * @return true, if is prints the fua rs
	 */
	public boolean isPrintFuaRs() {
		return printFuaRs;
	}

	/**
	 * Sets the prints the fua rs.
	 * 
	 * @param printFuaRs
	 *            the new prints the fua rs
	 */
	public void setPrintFuaRs(boolean printFuaRs) {
		this.printFuaRs = printFuaRs;
	}

}
