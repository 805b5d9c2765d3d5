package selveria.cfmu.chmi.print.ciam;

import selveria.cfmu.chmi.ciam.format.EnumFormats;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.cua.domain.env.common.ValidationReport;
import selveria.cfmu.cua.domain.env.common.ValidationReportItem;

/**
 * Printable for a list of errors returned in a validation report.
 */
public class PrintableErrorList extends ACiamPrintable {

    /**
     * Column widths are relative weights that line up with HEADER; both arrays must stay the same
     * length.
     */
    protected final static String[] HEADER = { "Level", "Code", "Message" };
    protected final static double[] COL_WIDTH = { 1.0, 1.0, 2.5 };

    private final ValidationReport report;
    /**
     * Subtitles are passed in by the caller because this printable has no query model to derive
     * them from.
     */
    private final String[][] subtitles;

    /**
     * Creates a PrintableErrorList. The list of error to be printed are the
     * errors in this report and they are presented with the given subtitles.
     *
     * @param subtitles Description of context (note: subtitles still needed here
     *            because class is not an extension of AQueryPrintable).
     * @param report Report to be printed.
     */
    public PrintableErrorList(String[][] subtitles, ValidationReport report) {
        super();
        this.report = report;
        this.subtitles = subtitles;
    }


    @Override
    public String[][] getSubtitles() {
        return this.subtitles;
    }


    @Override
    public String getPrintTitle() {
        return "Validation report";
    }


    @Override
    public void print(IPrintService printService) {
        // Only the report's errors are printed; an empty array still prints the header with no
        // rows.
        ValidationReportItem[] errors = this.report.getErrors();
        // Column-major layout matching the other printables: data[column][row].
        String[][] data = new String[HEADER.length][errors.length];
        for (int i = 0; i < errors.length; i++) {
            ValidationReportItem error = errors[i];
            // The numeric error code is turned into text; the message is passed through as is.
            String[] row = { EnumFormats.ERROR_CATEGORY_FORMAT.format(error.getClassification()), Integer.toString(error.getErrorCode()), error.getErrorMessage() };
            for (int j = 0; j < HEADER.length; j++) {
                data[j][i] = row[j];
            }
        }

        printService.print(data, HEADER, COL_WIDTH);
    }

}
