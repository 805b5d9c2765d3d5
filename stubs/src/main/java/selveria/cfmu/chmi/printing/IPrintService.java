// Stand-in for the host framework's print service interface (selveria.cfmu.chmi.printing).
package selveria.cfmu.chmi.printing;

import java.awt.image.BufferedImage;

/**
 * Receives printed content line by line: text runs, tables and images, laid out into pages. {@link #endJob()} emits
 * the collected pages (called by the controller once the printing code has finished).
 */
public interface IPrintService {

    /** Prints a text block in the plain style; each "\n" starts a new line. */
    void print(String text);

    /** Prints a text run on the current line: style 0 label, 1 bold (value/title), 2 heading. */
    void print(String text, int style);

    /** Moves to the given tab stop of the current line, then prints the text run. */
    void print(String text, int style, int tabStop);

    /** Prints a table; data is column-major ([column][row]), widths are relative column widths. */
    void print(String[][] dataByColumn, String[] header, double[] relativeWidths);

    /** Prints an image on its own lines, scaled down to fit the page. */
    void printImage(BufferedImage image);

    void newLine();

    void newPage();

    /** Divides the line into this many equal tab stops. */
    void setTabs(int count);

    /** Back to no tab stops. */
    void resetTabs();

    /** Emits the collected pages: a preview window ("-screen") or the printer ("-awt"). */
    void endJob();
}
