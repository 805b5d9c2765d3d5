// Stand-in for the host framework's drawn-icon factory (selveria.cfmu.chmi.view): small synthesised glyphs.
package selveria.cfmu.chmi.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Draws simple glyph icons: 102 reset (circular arrow), 106 add (arrow right), 107 remove (arrow left); any other
 * glyph a dot. Size n gives an icon of 12 + 2n pixels.
 */
public final class ChmiIconFactory {
    private static final ChmiIconFactory INSTANCE = new ChmiIconFactory();

    private ChmiIconFactory() {
    }

    public static ChmiIconFactory getInstance() {
        return INSTANCE;
    }

    public ImageIcon getImage(int glyph, int size, Color color) {
        int s = 12 + 2 * Math.max(size, 0);
        BufferedImage img = new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color == null ? Color.BLACK : color);
        g.setStroke(new BasicStroke(Math.max(1f, s / 8f)));
        int m = s / 5;
        switch (glyph) {
            case 102:
                g.drawArc(m, m, s - 2 * m, s - 2 * m, 90, 270);
                g.fillPolygon(new int[] {s / 2 - 1, s / 2 + m + 1, s / 2 - 1}, new int[] {0, m, 2 * m}, 3);
                break;
            case 106:
                g.fillPolygon(new int[] {m, s - m, m}, new int[] {m, s / 2, s - m}, 3);
                break;
            case 107:
                g.fillPolygon(new int[] {s - m, m, s - m}, new int[] {m, s / 2, s - m}, 3);
                break;
            default:
                g.fillOval(m, m, s - 2 * m, s - 2 * m);
                break;
        }
        g.dispose();
        return new ImageIcon(img, "glyph-" + glyph);
    }
}
