/*
 * Paints one monitor row on a horizontal time axis, with periods as bars placed by time and the
 * monitor name as a label. paintBar picks which period lists to draw, and in which colour, from
 * the monitor's category and the three show flags. It hands each period to drawMonitor, which
 * clips the period to the visible window and converts milliseconds to pixels. Filters and colours
 * are plain fields read on every paint, so setFilters and setColors take effect on the next
 * repaint.
 */
package selveria.cfmu.chmi.controller.ciam.renderer;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.EnvObjectType;
import selveria.cfmu.airspace.iem.fua.AupStatus;
import selveria.cfmu.chmi.ciam.model.AirspaceStatusMonitor;
import selveria.cfmu.chmi.view.MonitorRendererComponent;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AllocationPeriod;
import selveria.cfmu.cua.domain.env.AupCategory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class ASMonitorRenderer extends MonitorRendererComponent<AirspaceStatusMonitor> {
    private static final long serialVersionUID = 8994386361761644016L;
    /**
     * These colours apply until setColors is called; the selected-label colour has no setter and
     * stays fixed.
     */
    private Color textColor = Color.GREEN;
    private Color selectedTextColor = new Color(128, 0, 0, 255);
    private Color amaNamAllocColor = Color.GREEN;
    private Color rcaAllocColor = Color.GREEN;
    private Color amaNamAvailColor = Color.CYAN;

    private boolean showAmaNamAlloc = true;
    private boolean showAmaNamAvail = true;
    private boolean showRcaAlloc = true;

    public void setFilters(boolean showAmaNamAlloc, boolean showAmaNamAvail, boolean showRcaAlloc) {
        this.showAmaNamAlloc = showAmaNamAlloc;
        this.showAmaNamAvail = showAmaNamAvail;
        this.showRcaAlloc = showRcaAlloc;
    }

    public void setColors(Color textColor, Color amaNamAllocColor, Color rcaAllocColor, Color amaNamAvailColor) {
        this.amaNamAllocColor = amaNamAllocColor;
        this.amaNamAvailColor = amaNamAvailColor;
        this.rcaAllocColor = rcaAllocColor;
        this.textColor = textColor;
    }

    /**
     * Draws one period as a bar inside area: the period is clamped to startTime..endTime, then its
     * offset and length are divided by millisecPerPixel. Example: a window of 0..3,600,000 ms at
     * 10,000 ms per pixel with a period of 1,800,000..5,400,000 clamps the end to 3,600,000 and
     * gives offset 180 and width 180. A half-height bar fills the lower half of the row.
     */
    private static void drawMonitor(Graphics graphics, Rectangle area, Period timePeriod, long startTime,
            long endTime, double millisecPerPixel, Color color, boolean hatched, boolean halfHeight) {
        long start = timePeriod.getStart().getTime();
        long end = timePeriod.getEnd().getTime();

        if (start < startTime) {
            start = startTime;
        }
        if (end > endTime) {
            end = endTime;
        }

        int startTimeOffset = (int) (start - startTime);
        int duration = (int) (end - start);

        int offset = (int) (startTimeOffset / millisecPerPixel);
        if (offset < 0) {
            offset = 0;
        }

        int x = area.x + offset;
        int width = (int) (duration / millisecPerPixel);
        int y = halfHeight ? area.y + area.height / 2 : area.y;
        int height = halfHeight ? area.height / 2 : area.height;

        graphics.setColor(color);

        // Clearing first stops bars drawn earlier underneath from showing between the hatch lines.
        graphics.clearRect(x, y, width, height);
        if (!hatched) {
            graphics.fillRect(x, y, width, height);
        } else {
            // Hatching draws a vertical line on every second pixel, from x to x + width inclusive.
            for (int i = 0; i <= width; i += 2) {
                graphics.drawLine(x + i, y, x + i, y + height);
            }
        }
    }

    @Override
    protected void paintBar(Graphics graphics, double millisecPerPixel, Rectangle area, AirspaceStatusMonitor monitor,
            long startTime, long endTime, boolean selected) {
        AupCategory cat = monitor.getCategory();
        // Availabilities are drawn first, so allocations painted afterwards cover them where the
        // two overlap.
        if (showAmaNamAvail && (cat == AupCategory.AMA || cat == AupCategory.NAM)) {
            for (AllocationPeriod period : monitor.getAvailabilities()) {
                drawMonitor(graphics, area, period.getPeriod(), startTime, endTime, millisecPerPixel,
                        amaNamAvailColor, false, false);
            }
        }

        // A monitor with no category always shows its allocations, whatever showAmaNamAlloc says;
        // other non-RCA categories obey that flag.
        if ((showAmaNamAlloc && cat != AupCategory.RCA) || cat == null) {
            for (AllocationPeriod period : monitor.getAllocations()) {
                drawMonitor(graphics, area, period.getPeriod(), startTime, endTime, millisecPerPixel, amaNamAllocColor,
                        isDraftOrIntent(period), !period.getFlightRangeFullyAllocated());
            }
        }

        // RCA allocations use their own colour and flag; an RCA monitor never reaches the block
        // above.
        if (showRcaAlloc && cat == AupCategory.RCA) {
            for (AllocationPeriod period : monitor.getAllocations()) {
                drawMonitor(graphics, area, period.getPeriod(), startTime, endTime, millisecPerPixel, rcaAllocColor,
                        isDraftOrIntent(period), !period.getFlightRangeFullyAllocated());
            }

        }
    }

    private static boolean isDraftOrIntent(AllocationPeriod period) {
        return period.getStatus() == AupStatus.DRAFT || period.getStatus() == AupStatus.INTENT;
    }

    @Override
    protected void paintLabel(Graphics graphics, Rectangle area, AirspaceStatusMonitor monitor, boolean selected) {
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.setColor(selected ? selectedTextColor : textColor);
        Font font = g2d.getFont();
        FontRenderContext fontRenderContext = g2d.getFontRenderContext();
        String monitorId = monitor.getName();
        int xShift = 5;
        Rectangle2D rec = font.getStringBounds(monitorId, fontRenderContext);
        if (EnvObjectHeaderHelper.getType(monitor.getEntity()) == EnvObjectType.AIRSPACE) {
            // Airspace labels are right-aligned 5 pixels from the edge; for example, an area width
            // of 200 and a text width of 60 give x = 135. Other labels stay at x = 5.
            xShift = area.width - (int) rec.getWidth() - 5;
        }
        // A label wider than the area gives a negative shift and is not drawn at all; the baseline
        // is fixed at 17 pixels.
        if (xShift >= 0) {
            g2d.drawString(monitorId, xShift, 17);
        }
    }
}
