// Stand-in for the host framework's monitor row renderer (selveria.cfmu.chmi.view): a list cell renderer.
package selveria.cfmu.chmi.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders one row of a {@link MonitorComponent}: the label area (the first labelWidth pixels) through
 * {@link #paintLabel} and the time bar area through {@link #paintBar}, both in the row's own coordinates.
 */
public abstract class MonitorRendererComponent<T> extends JComponent implements ListCellRenderer<T> {
    private static final long serialVersionUID = 1L;
    private T item;
    private boolean selected;
    private long startTime;
    private long endTime = 1;
    private int labelWidth = 100;

    protected MonitorRendererComponent() {
        setOpaque(true);
    }

    /** Set by the monitor before the rows are painted. */
    void setDisplay(long startTime, long endTime, int labelWidth) {
        this.startTime = startTime;
        this.endTime = Math.max(endTime, startTime + 1);
        this.labelWidth = labelWidth;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean isSelected,
            boolean cellHasFocus) {
        this.item = value;
        this.selected = isSelected;
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        setFont(list.getFont());
        return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(getBackground());
        g.fillRect(0, 0, w, h);
        if (item == null) {
            return;
        }
        Rectangle labelArea = new Rectangle(0, 0, Math.min(labelWidth, w), h);
        Rectangle barArea = new Rectangle(labelWidth, 0, Math.max(w - labelWidth, 1), h);
        double millisecPerPixel = (endTime - startTime) / (double) barArea.width;
        Graphics lg = g.create();
        lg.clipRect(labelArea.x, labelArea.y, labelArea.width, labelArea.height);
        lg.setFont(getFont());
        paintLabel(lg, labelArea, item, selected);
        lg.dispose();
        Graphics bg = g.create();
        bg.clipRect(barArea.x, barArea.y, barArea.width, barArea.height);
        paintBar(bg, millisecPerPixel, barArea, item, startTime, endTime, selected);
        bg.dispose();
        g.setColor(Color.DARK_GRAY);
        g.drawLine(0, h - 1, w, h - 1);
        g.drawLine(labelWidth - 1, 0, labelWidth - 1, h);
    }

    /** Paints the time bars of an item; area is the bar area, startTime..endTime the displayed span. */
    protected abstract void paintBar(Graphics graphics, double millisecPerPixel, Rectangle area, T item,
            long startTime, long endTime, boolean selected);

    /** Paints the label of an item inside area. */
    protected abstract void paintLabel(Graphics graphics, Rectangle area, T item, boolean selected);
}
