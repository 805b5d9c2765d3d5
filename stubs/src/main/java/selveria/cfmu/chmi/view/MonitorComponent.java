// Stand-in for the host framework's time-line monitor (selveria.cfmu.chmi.view): a list of rows with time bars.
package selveria.cfmu.chmi.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.cua.domain.DateHelper;

/**
 * Shows one row per item of its list ({@link #getMonitorList()}) over a time span: the renderer paints each row's
 * label and time bars. The time label ({@link #getTimeLabel()}, meant as a scroll pane column header) shows the
 * upper-left text, the time scale (UTC), the current time and the map time globe; pressing or dragging in its time
 * area moves the globe and tells the listeners on release. A popup trigger on a row asks the listeners to fill
 * {@link #getPopupMenu()} before showing it. Vertical lines mark the current time and the map time (-1: hidden).
 */
public class MonitorComponent<T> extends JPanel implements Scrollable {
    private static final long serialVersionUID = 1L;
    private static final int HEADER_HEIGHT = 34;
    private static final int PRINT_ROWS_PER_IMAGE = 20;

    private final MonitorRendererComponent<T> renderer;
    private final MonitorList list;
    private final TimeLabel timeLabel = new TimeLabel();
    private final JPopupMenu popupMenu = new JPopupMenu();
    private final List<IMonitorDisplayListener<T>> listeners = new ArrayList<IMonitorDisplayListener<T>>();
    private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");

    private long startTime = System.currentTimeMillis();
    private long endTime = startTime + 24 * 3600000L;
    private long currentTime = -1;
    private long mapTime = -1;
    private int labelWidth = 100;
    private int minorTickMin = 20;
    private int majorTickMin = 60;
    private String upperLeftText = "";
    private Color upperLeftTextColor = Color.BLACK;
    private Icon mapIcon;
    private Color mapTimelineColor = Color.BLUE;
    private Color currentTimelineColor = Color.RED;

    public MonitorComponent(MonitorRendererComponent<T> renderer) {
        super(new BorderLayout());
        this.renderer = renderer;
        hourFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        list = new MonitorList();
        list.setCellRenderer(renderer);
        list.setBackground(Color.BLACK);
        list.setForeground(Color.WHITE);
        list.setSelectionBackground(Color.LIGHT_GRAY);
        list.setSelectionForeground(Color.BLACK);
        list.setFixedCellHeight(25);
        list.addMouseListener(new PopupListener());
        add(list, BorderLayout.CENTER);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                timeLabel.revalidate();
                timeLabel.repaint();
            }
        });
        updateRenderer();
    }

    /* ------------------------------------------------------------ settings */

    public void setRowHeight(int height) {
        list.setFixedCellHeight(height);
    }

    public void setLabelWidth(int width) {
        labelWidth = width;
        updateRenderer();
    }

    /** @return the time scale, to be used as the column header of the enclosing scroll pane */
    public JComponent getTimeLabel() {
        return timeLabel;
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /** @return the list holding the rows (its data, input and action maps are the caller's) */
    public JList<T> getMonitorList() {
        return list;
    }

    /** Shows the span from start to end (epoch ms). */
    public void setTimeSpan(long start, long end) {
        startTime = start;
        endTime = Math.max(end, start + 1);
        updateRenderer();
    }

    /** Sets the map time (epoch ms); -1 hides the globe and the map time line. */
    public void setCurrentMapTime(long time) {
        mapTime = time;
        repaintAll();
    }

    public void setCurrentTime(long time) {
        currentTime = time;
        repaintAll();
    }

    public void setMinorTickSpacingMin(int minutes) {
        minorTickMin = Math.max(minutes, 1);
        timeLabel.repaint();
    }

    public void setMajorTickSpacingMin(int minutes) {
        majorTickMin = Math.max(minutes, 1);
        timeLabel.repaint();
    }

    public void setUpperLeftText(String text) {
        upperLeftText = text == null ? "" : text;
        timeLabel.repaint();
    }

    public void setUpperLeftTextColor(Color color) {
        upperLeftTextColor = color;
        timeLabel.repaint();
    }

    public void setMapIcon(Icon icon) {
        mapIcon = icon;
        timeLabel.repaint();
    }

    public void setMapTimelineColor(Color color) {
        mapTimelineColor = color;
        repaintAll();
    }

    public void setCurrentTimelineColor(Color color) {
        currentTimelineColor = color;
        repaintAll();
    }

    public void addMapGlobeListener(IMonitorDisplayListener<T> listener) {
        listeners.add(listener);
    }

    private void updateRenderer() {
        renderer.setDisplay(startTime, endTime, labelWidth);
        repaintAll();
    }

    private void repaintAll() {
        list.repaint();
        timeLabel.repaint();
    }

    /* ------------------------------------------------------------ geometry */

    private double millisPerPixel(int width) {
        return (endTime - startTime) / (double) Math.max(width - labelWidth, 1);
    }

    private int xOf(long time, int width) {
        return labelWidth + (int) Math.round((time - startTime) / millisPerPixel(width));
    }

    private long timeAt(int x, int width) {
        return startTime + Math.round((x - labelWidth) * millisPerPixel(width));
    }

    /* ------------------------------------------------------------ painting */

    private void paintTimeScale(Graphics g, int width, int height) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(upperLeftTextColor);
        FontMetrics fm = g.getFontMetrics();
        g.drawString(upperLeftText, 4, (height + fm.getAscent()) / 2 - 2);
        g.setColor(Color.BLACK);
        g.drawLine(labelWidth, height - 1, width, height - 1);
        long minor = minorTickMin * 60000L;
        long major = majorTickMin * 60000L;
        long first = Math.floorDiv(startTime + minor - 1, minor) * minor;
        for (long t = first; t <= endTime; t += minor) {
            int x = xOf(t, width);
            boolean isMajor = t % major == 0;
            g.drawLine(x, height - (isMajor ? 10 : 5), x, height - 1);
            if (isMajor) {
                String s;
                synchronized (hourFormat) {
                    s = hourFormat.format(new Date(t));
                }
                g.drawString(s, x - fm.stringWidth(s) / 2, height - 12);
            }
        }
        if (currentTime >= 0 && currentTime >= startTime && currentTime <= endTime) {
            g.setColor(currentTimelineColor);
            int x = xOf(currentTime, width);
            g.drawLine(x, 0, x, height);
        }
        if (mapTime >= 0 && mapTime >= startTime && mapTime <= endTime) {
            int x = xOf(mapTime, width);
            g.setColor(mapTimelineColor);
            g.drawLine(x, 0, x, height);
            if (mapIcon != null && mapIcon.getIconWidth() > 0) {
                mapIcon.paintIcon(timeLabel, g, x - mapIcon.getIconWidth() / 2, 1);
            } else {
                g.fillOval(x - 5, 2, 10, 10);
            }
        }
    }

    private void paintTimeLines(Graphics g, int width, int height) {
        if (currentTime >= startTime && currentTime <= endTime) {
            g.setColor(currentTimelineColor);
            int x = xOf(currentTime, width);
            g.drawLine(x, 0, x, height);
        }
        if (mapTime >= 0 && mapTime >= startTime && mapTime <= endTime) {
            g.setColor(mapTimelineColor);
            int x = xOf(mapTime, width);
            g.drawLine(x, 0, x, height);
        }
    }

    /* ------------------------------------------------------------ printing */

    /** Prints the time scale and the rows as images (at most 20 rows each, the scale repeated on each). */
    public void print(IPrintService printService) {
        int width = getWidth() > labelWidth ? getWidth() : 800;
        int rowHeight = list.getFixedCellHeight() > 0 ? list.getFixedCellHeight() : 25;
        ListModel<T> model = list.getModel();
        int rows = model.getSize();
        int done = 0;
        do {
            int n = Math.min(PRINT_ROWS_PER_IMAGE, rows - done);
            BufferedImage img = new BufferedImage(width, HEADER_HEIGHT + Math.max(n, 0) * rowHeight,
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setFont(list.getFont());
            paintTimeScale(g, width, HEADER_HEIGHT);
            JPanel holder = new JPanel();
            for (int i = 0; i < n; i++) {
                java.awt.Component c = renderer.getListCellRendererComponent(list, model.getElementAt(done + i),
                        done + i, false, false);
                SwingUtilities.paintComponent(g, c, holder, new Rectangle(0, HEADER_HEIGHT + i * rowHeight, width,
                        rowHeight));
            }
            Graphics lines = g.create(0, HEADER_HEIGHT, width, Math.max(n, 0) * rowHeight);
            paintTimeLines(lines, width, Math.max(n, 0) * rowHeight);
            lines.dispose();
            g.dispose();
            printService.printImage(img);
            printService.newLine();
            done += n;
        } while (done < rows);
    }

    /* ------------------------------------------------------------ Scrollable */

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return list.getScrollableUnitIncrement(visibleRect, orientation, direction);
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return list.getScrollableBlockIncrement(visibleRect, orientation, direction);
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return getParent() != null && getParent().getHeight() > getPreferredSize().height;
    }

    /* ------------------------------------------------------------ parts */

    private final class MonitorList extends JList<T> {
        private static final long serialVersionUID = 1L;

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            paintTimeLines(g, getWidth(), getHeight());
        }
    }

    private final class TimeLabel extends JComponent {
        private static final long serialVersionUID = 1L;

        TimeLabel() {
            MouseAdapter globe = new MouseAdapter() {
                private boolean dragging;

                @Override
                public void mousePressed(MouseEvent e) {
                    dragging = mapTime >= 0 && SwingUtilities.isLeftMouseButton(e) && e.getX() >= labelWidth;
                    move(e);
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    move(e);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    if (dragging) {
                        move(e);
                        dragging = false;
                        for (IMonitorDisplayListener<T> l : new ArrayList<IMonitorDisplayListener<T>>(listeners)) {
                            l.globeMoved(mapTime);
                        }
                    }
                }

                private void move(MouseEvent e) {
                    if (dragging) {
                        long t = timeAt(e.getX(), getWidth());
                        mapTime = Math.max(startTime, Math.min(endTime, t));
                        repaintAll();
                    }
                }
            };
            addMouseListener(globe);
            addMouseMotionListener(globe);
        }

        @Override
        public Dimension getPreferredSize() {
            return new Dimension(Math.max(MonitorComponent.this.getWidth(), labelWidth + 100), HEADER_HEIGHT);
        }

        @Override
        protected void paintComponent(Graphics g) {
            paintTimeScale(g, getWidth(), getHeight());
        }
    }

    private final class PopupListener extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            maybeShow(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            maybeShow(e);
        }

        private void maybeShow(MouseEvent e) {
            if (!e.isPopupTrigger()) {
                return;
            }
            int index = list.locationToIndex(e.getPoint());
            T element = null;
            if (index >= 0 && list.getCellBounds(index, index).contains(e.getPoint())) {
                element = list.getModel().getElementAt(index);
                list.setSelectedIndex(index);
            }
            long time = timeAt(e.getX(), list.getWidth());
            for (IMonitorDisplayListener<T> l : new ArrayList<IMonitorDisplayListener<T>>(listeners)) {
                l.popupToBeShown(element, DateHelper.createDateTime(time));
            }
            if (popupMenu.getComponentCount() > 0) {
                popupMenu.show(list, e.getX(), e.getY());
            }
        }
    }
}
