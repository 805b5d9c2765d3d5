// Stand-in for the host framework's printable interface (selveria.cfmu.chmi.print).
package selveria.cfmu.chmi.print;

import selveria.cfmu.chmi.printing.IPrintService;

/** Something that prints itself to a print service. */
public interface Printable {

    /** Prints to the print service the printable was given. */
    void print();

    /** Prints to the given print service. */
    void print(IPrintService printService);

    String getPrintTitle();
}
