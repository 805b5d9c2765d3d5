/*
 * Prints a caller-supplied list of AUP headers as a six-column table under a caller-supplied
 * title, with the query passed to AQueryPrintable. printQueryResults builds one row of strings per
 * header and copies it into a column-major array before handing it to the print service with
 * HEADER and COL_WIDTH.
 */
package selveria.cfmu.chmi.print.ciam;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.chmi.ciam.model.QueryByUnitModel;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.cua.domain.DateHelper;

import java.util.List;

public class PrintableAupList extends AQueryPrintable {
    private List<AupHeader> aups;
    private DateTimeFormat validityFormat;
    private String title;

    protected final static String[] HEADER = { "AMC Id", "WEF", "UNT", "Status", "Remark", "Last update" };
    /**
     * Relative widths, one per HEADER label in the same order.
     */
    protected final static double[] COL_WIDTH = { 1.2, 1.4, 1.4, 1.7, 2.0, 1.5 };


    /**
     * Creates a PrintableAupList.
     *
     * @param aups The list of AUPs.
     * @param query Query to display.
     * @param title Title of the list.
     */
    public PrintableAupList(List<AupHeader> aups, QueryByUnitModel query, String title) {
        super(query);
        this.aups = aups;
        this.title = title;
        // One pattern, day to minute, formats the WEF, UNT and last update columns.
        this.validityFormat = new DateTimeFormat("dd/MM/yyyy HH:mm");
    }


    @Override
    public void printQueryResults(IPrintService printService) {
        // Column-major: the first index is the column, so 3 AUPs give 6 arrays of 3 cells each.
        String[][] data = new String[HEADER.length][this.aups.size()];
        for (int i = 0; i < this.aups.size(); i++) {
            AupHeader aup = this.aups.get(i);
            // Status column: a non-update header prints "AUP - " and the status, an update prints
            // "UUP", the hour of its validity start and " - " before the status, so a start hour
            // of 14 gives "UUP14 - " followed by the status.
            String[] row = { EnvObjectHeaderHelper.getBusinessId(aup.getAmcId()), this.validityFormat.format(DateHelper.createDateTime(aup.getValidity().getStart())),
                             this.validityFormat.format(DateHelper.createDateTime(aup.getValidity().getEnd())),
                             (!aup.getUpdate() ? "AUP - "
                                             : "UUP" + CiamUtil.getTimeOfDay(aup.getValidity().getStart()).getHour() + " - ") + DefaultEnumFormat.getInstance().format(aup.getStatus()),
                             aup.getRemark(), this.validityFormat.format(DateHelper.createDateTime(aup.getLastUpdate())) };
            // Copies the row's cells into the column-major array, one column per header label.
            for (int j = 0; j < HEADER.length; j++) {
                data[j][i] = row[j];
            }
        }

        printService.print(data, HEADER, COL_WIDTH);
    }


    @Override
    public String getPrintTitle() {
        return this.title;
    }
}
