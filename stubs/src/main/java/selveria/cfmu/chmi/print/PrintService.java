// Stand-in for the host framework's print service (selveria.cfmu.chmi.print): pages laid out in memory, previewed or printed.
package selveria.cfmu.chmi.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.util.SwingUtils;

/**
 * Collects printed text runs, tables and images into A4 pages (orientation 0 portrait, 1 landscape; 1/72 inch
 * units). Every page starts with the title and the subtitle rows (label/value pairs) and ends with its number.
 * {@link #endJob()} shows the pages in a preview window for type "-screen" and hands them to
 * java.awt.print.PrinterJob for type "-awt".
 */
public class PrintService implements IPrintService {
    private static final String AWT = "-awt";

    private static final float MARGIN = 36f;
    private static final float LINE = 13f;
    private static final float CELL_PAD = 2f;
    private static final Font PLAIN = new Font(Font.SANS_SERIF, Font.PLAIN, 9);
    private static final Font BOLD = new Font(Font.SANS_SERIF, Font.BOLD, 9);
    private static final Font HEADING = new Font(Font.SANS_SERIF, Font.BOLD, 11);
    private static final Font TITLE = new Font(Font.SANS_SERIF, Font.BOLD, 14);
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    /** One drawing operation of a page. */
    private interface Op {
        void paint(Graphics2D g);
    }

    private static final class Page {
        final List<Op> ops = new ArrayList<Op>();
        final StringBuilder text = new StringBuilder();
        boolean hasContent;
    }

    private final String type;
    private final String title;
    private final String[][] subtitles;
    private final int orientation;
    private final float pageWidth;
    private final float pageHeight;
    private final List<Page> pages = new ArrayList<Page>();
    private Page page;
    private float y;
    private float x;
    private float lineHeight = LINE;
    private int tabs;

    public PrintService(String type, String title, String[][] subtitles, int orientation) {
        this.type = type;
        this.title = title == null ? "" : title;
        this.subtitles = subtitles;
        this.orientation = orientation;
        this.pageWidth = orientation == 1 ? 842f : 595f;
        this.pageHeight = orientation == 1 ? 595f : 842f;
    }

    /** @return the number of pages laid out so far */
    public int getPageCount() {
        return pages.size();
    }

    /** @return the text printed so far (page headers excluded), lines separated by "\n" */
    public String getText() {
        StringBuilder b = new StringBuilder();
        for (Page p : pages) {
            b.append(p.text);
        }
        return b.toString();
    }

    /* ------------------------------------------------------------ layout */

    private float contentWidth() {
        return pageWidth - 2 * MARGIN;
    }

    private float bottom() {
        return pageHeight - MARGIN - LINE;
    }

    private static float width(String s, Font f) {
        return (float) f.getStringBounds(s, FRC).getWidth();
    }

    private static Font font(int style) {
        return style == 1 ? BOLD : (style == 2 ? HEADING : PLAIN);
    }

    private Page current() {
        if (page == null) {
            startPage();
        }
        return page;
    }

    private void startPage() {
        page = new Page();
        pages.add(page);
        float top = MARGIN;
        addText(page, title, MARGIN, top + TITLE.getSize(), TITLE);
        top += TITLE.getSize() + 6;
        if (subtitles != null) {
            for (String[] row : subtitles) {
                if (row == null) {
                    continue;
                }
                float sx = MARGIN;
                for (int i = 0; i < row.length; i += 2) {
                    String label = row[i] == null ? "" : row[i] + ": ";
                    String value = i + 1 < row.length && row[i + 1] != null ? row[i + 1] : "";
                    addText(page, label, sx, top + LINE - 3, BOLD);
                    sx += width(label, BOLD);
                    addText(page, value, sx, top + LINE - 3, PLAIN);
                    sx += width(value, PLAIN) + 20;
                }
                top += LINE;
            }
        }
        final float lineY = top + 3;
        page.ops.add(g -> {
            g.setColor(Color.GRAY);
            g.drawLine((int) MARGIN, (int) lineY, (int) (pageWidth - MARGIN), (int) lineY);
        });
        y = top + 10;
        x = 0;
        lineHeight = LINE;
    }

    private static void addText(Page p, final String s, final float tx, final float baseline, final Font f) {
        if (s == null || s.isEmpty()) {
            return;
        }
        p.ops.add(g -> {
            g.setColor(Color.BLACK);
            g.setFont(f);
            g.drawString(s, tx, baseline);
        });
    }

    private void ensureRoom(float height) {
        if (y + height > bottom() && current().hasContent) {
            startPage();
        }
    }

    private void textRun(String s, int style) {
        Font f = font(style);
        float w = width(s, f);
        if (x > 0 && x + w > contentWidth()) {
            newLine();
        }
        float h = Math.max(LINE, f.getSize() + 4f);
        ensureRoom(h);
        Page p = current();
        lineHeight = Math.max(lineHeight, h);
        addText(p, s, MARGIN + x, y + h - 4, f);
        p.text.append(s);
        p.hasContent = true;
        x += w;
    }

    /* ------------------------------------------------------------ IPrintService */

    @Override
    public void print(String text) {
        print(text, 0);
    }

    @Override
    public void print(String text, int style) {
        if (text == null) {
            return;
        }
        current();
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                newLine();
            }
            if (!lines[i].isEmpty()) {
                textRun(lines[i], style);
            }
        }
    }

    @Override
    public void print(String text, int style, int tabStop) {
        current();
        float stop = tabStop * (contentWidth() / (tabs > 0 ? tabs : 8));
        if (x > stop) {
            newLine();
        }
        x = Math.min(stop, contentWidth());
        print(text, style);
    }

    @Override
    public void print(String[][] dataByColumn, String[] header, double[] relativeWidths) {
        current();
        if (x > 0) {
            newLine();
        }
        int columns = header != null ? header.length : (dataByColumn == null ? 0 : dataByColumn.length);
        if (columns == 0) {
            return;
        }
        float[] widths = new float[columns];
        double total = 0;
        for (int c = 0; c < columns; c++) {
            total += relativeWidths != null && c < relativeWidths.length ? Math.max(relativeWidths[c], 0) : 1;
        }
        for (int c = 0; c < columns; c++) {
            double rel = relativeWidths != null && c < relativeWidths.length ? Math.max(relativeWidths[c], 0) : 1;
            widths[c] = (float) (total > 0 ? rel / total : 1.0 / columns) * contentWidth();
        }
        int rows = 0;
        if (dataByColumn != null) {
            for (String[] column : dataByColumn) {
                rows = Math.max(rows, column == null ? 0 : column.length);
            }
        }
        if (header != null) {
            ensureRoom(rowHeight(header, widths, true) + LINE);
            row(header, widths, true);
        }
        for (int r = 0; r < rows; r++) {
            String[] cells = new String[columns];
            for (int c = 0; c < columns; c++) {
                cells[c] = dataByColumn != null && c < dataByColumn.length && dataByColumn[c] != null
                        && r < dataByColumn[c].length ? dataByColumn[c][r] : "";
            }
            if (y + rowHeight(cells, widths, false) > bottom() && current().hasContent) {
                // the row opens a new page: repeat the header above it
                startPage();
                if (header != null) {
                    row(header, widths, true);
                }
            }
            row(cells, widths, false);
        }
        y += 4;
        x = 0;
        lineHeight = LINE;
    }

    private float rowHeight(String[] cells, float[] widths, boolean head) {
        int lines = 1;
        for (int c = 0; c < cells.length; c++) {
            lines = Math.max(lines, wrap(cells[c], widths[c] - 2 * CELL_PAD, head ? BOLD : PLAIN).size());
        }
        return lines * LINE + CELL_PAD;
    }

    /** Adds a table row at the current position. */
    private void row(final String[] cells, final float[] widths, final boolean head) {
        final float h = rowHeight(cells, widths, head);
        final Page p = current();
        final float top = y;
        final Font f = head ? BOLD : PLAIN;
        final List<List<String>> wrapped = new ArrayList<List<String>>();
        for (int c = 0; c < cells.length; c++) {
            wrapped.add(wrap(cells[c], widths[c] - 2 * CELL_PAD, f));
        }
        p.ops.add(g -> {
            float cx = MARGIN;
            for (int c = 0; c < cells.length; c++) {
                if (head) {
                    g.setColor(new Color(225, 225, 225));
                    g.fill(new java.awt.geom.Rectangle2D.Float(cx, top, widths[c], h));
                }
                g.setColor(Color.GRAY);
                g.draw(new java.awt.geom.Rectangle2D.Float(cx, top, widths[c], h));
                g.setColor(Color.BLACK);
                g.setFont(f);
                float ly = top + LINE - 3;
                for (String line : wrapped.get(c)) {
                    g.drawString(line, cx + CELL_PAD, ly);
                    ly += LINE;
                }
                cx += widths[c];
            }
        });
        for (int c = 0; c < cells.length; c++) {
            p.text.append(c > 0 ? "\t" : "").append(cells[c] == null ? "" : cells[c]);
        }
        p.text.append('\n');
        p.hasContent = true;
        y += h;
    }

    private static List<String> wrap(String text, float width, Font f) {
        List<String> lines = new ArrayList<String>();
        if (text == null || text.isEmpty()) {
            lines.add("");
            return lines;
        }
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (width(candidate, f) <= width || line.length() == 0 && width(word, f) <= width) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                String w = word;
                while (width(w, f) > width && w.length() > 1) {
                    int n = w.length() - 1;
                    while (n > 1 && width(w.substring(0, n), f) > width) {
                        n--;
                    }
                    lines.add(w.substring(0, n));
                    w = w.substring(n);
                }
                line.append(w);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    @Override
    public void printImage(final BufferedImage image) {
        if (image == null) {
            return;
        }
        current();
        if (x > 0) {
            newLine();
        }
        float body = bottom() - (MARGIN + TITLE.getSize() + 16 + (subtitles == null ? 0 : subtitles.length * LINE));
        float scale = Math.min(1f, contentWidth() / image.getWidth());
        scale = Math.min(scale, body / image.getHeight());
        final float w = image.getWidth() * scale;
        final float h = image.getHeight() * scale;
        ensureRoom(h);
        final float top = y;
        Page p = current();
        p.ops.add(g -> g.drawImage(image, Math.round(MARGIN), Math.round(top), Math.round(w), Math.round(h), null));
        p.text.append("[image]\n");
        p.hasContent = true;
        y += h;
        x = 0;
        lineHeight = LINE;
    }

    @Override
    public void newLine() {
        current();
        y += lineHeight;
        page.text.append('\n');
        x = 0;
        lineHeight = LINE;
        if (y + LINE > bottom()) {
            startPage();
        }
    }

    @Override
    public void newPage() {
        if (page != null && page.hasContent) {
            startPage();
        }
    }

    @Override
    public void setTabs(int count) {
        tabs = Math.max(count, 0);
    }

    @Override
    public void resetTabs() {
        tabs = 0;
    }

    /** Paints page index (0-based) in page units, the page number included. */
    private void paintPage(Graphics2D g, int index) {
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fill(new java.awt.geom.Rectangle2D.Float(0, 0, pageWidth, pageHeight));
        for (Op op : pages.get(index).ops) {
            op.paint(g);
        }
        String number = "Page " + (index + 1) + " / " + pages.size();
        g.setColor(Color.BLACK);
        g.setFont(PLAIN);
        g.drawString(number, pageWidth - MARGIN - width(number, PLAIN), pageHeight - MARGIN / 2);
    }

    @Override
    public void endJob() {
        current();
        while (pages.size() > 1 && !pages.get(pages.size() - 1).hasContent) {
            pages.remove(pages.size() - 1);
        }
        page = pages.get(pages.size() - 1);
        if (AWT.equals(type)) {
            printOnPrinter();
        } else {
            new PreviewDialog().setVisible(true);
        }
    }

    /** Hands the pages to a PrinterJob after its print dialog. */
    private void printOnPrinter() {
        try {
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setJobName(title);
            PageFormat format = job.defaultPage();
            format.setOrientation(orientation == 1 ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
            Book book = new Book();
            book.append((graphics, pf, pageIndex) -> {
                if (pageIndex >= pages.size()) {
                    return java.awt.print.Printable.NO_SUCH_PAGE;
                }
                Graphics2D g = (Graphics2D) graphics;
                g.translate(pf.getImageableX(), pf.getImageableY());
                double s = Math.min(pf.getImageableWidth() / pageWidth, pf.getImageableHeight() / pageHeight);
                g.scale(s, s);
                paintPage(g, pageIndex);
                return java.awt.print.Printable.PAGE_EXISTS;
            }, format, pages.size());
            job.setPageable(book);
            if (!GraphicsEnvironment.isHeadless() && job.printDialog()) {
                job.print();
            }
        } catch (PrinterException | HeadlessException e) {
            if (!GraphicsEnvironment.isHeadless()) {
                JOptionPane.showMessageDialog(null, "Printing failed: " + e.getMessage(), title,
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /** Modeless window showing the pages one at a time, with page navigation and a Print button. */
    private final class PreviewDialog extends JDialog {
        private static final long serialVersionUID = 1L;
        private static final double ZOOM = 1.25;
        private int index;
        private final JLabel pageLabel = new JLabel();
        private final JComponent canvas = new JComponent() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.scale(ZOOM, ZOOM);
                paintPage(g2, index);
                g2.dispose();
            }
        };

        PreviewDialog() {
            super((java.awt.Frame) null, "Print Preview - " + title, false);
            setName("PrintPreview");
            canvas.setPreferredSize(new Dimension((int) (pageWidth * ZOOM), (int) (pageHeight * ZOOM)));
            JButton previous = SwingUtils.button("Previous", "previousPage", () -> show(index - 1));
            JButton next = SwingUtils.button("Next", "nextPage", () -> show(index + 1));
            JButton print = SwingUtils.button("Print", "print", PrintService.this::printOnPrinter);
            JButton close = SwingUtils.button("Close", "close", this::dispose);
            JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
            bar.add(previous);
            bar.add(next);
            bar.add(pageLabel);
            bar.add(print);
            bar.add(close);
            getContentPane().add(bar, BorderLayout.NORTH);
            getContentPane().add(new JScrollPane(canvas), BorderLayout.CENTER);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            show(0);
            setSize(new Dimension((int) (pageWidth * ZOOM) + 40, 700));
            setLocationRelativeTo(null);
        }

        private void show(int i) {
            index = Math.max(0, Math.min(i, pages.size() - 1));
            pageLabel.setText("Page " + (index + 1) + " of " + pages.size());
            canvas.repaint();
        }
    }
}
