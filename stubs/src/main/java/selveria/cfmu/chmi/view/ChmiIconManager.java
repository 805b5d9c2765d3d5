// Stand-in for the host framework's icon cache (selveria.cfmu.chmi.view): classpath icons, blank placeholders otherwise.
package selveria.cfmu.chmi.view;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

/**
 * Loads icons from classpath resources, once each. A missing resource gives a blank 16x16 icon whose description
 * (and toString()) is the requested path, so callers can still tell icons apart by name.
 */
public final class ChmiIconManager {
    private static final Map<String, ImageIcon> CACHE = new ConcurrentHashMap<String, ImageIcon>();

    private ChmiIconManager() {
    }

    public static ImageIcon getIcon(String path) {
        return CACHE.computeIfAbsent(path, p -> {
            URL url = ChmiIconManager.class.getResource(p);
            if (url != null) {
                return new ImageIcon(url);
            }
            return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), p);
        });
    }
}
