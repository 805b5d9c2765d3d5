// Stand-in for the host framework's multi-line table header renderer (selveria.cfmu.chmi.view).
package selveria.cfmu.chmi.view;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/** Header renderer showing each line of the title ("\n"-separated) on its own line, centred. */
public class MultiLineHeaderRenderer extends JLabel implements TableCellRenderer {
    private static final long serialVersionUID = 1L;

    public MultiLineHeaderRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        String text = value == null ? "" : value.toString();
        StringBuilder html = new StringBuilder("<html><center>");
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                html.append("<br>");
            }
            html.append(lines[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        setText(html.append("</center></html>").toString());
        if (table != null && table.getTableHeader() != null) {
            setFont(table.getTableHeader().getFont());
            setForeground(table.getTableHeader().getForeground());
            setBackground(table.getTableHeader().getBackground());
        }
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
