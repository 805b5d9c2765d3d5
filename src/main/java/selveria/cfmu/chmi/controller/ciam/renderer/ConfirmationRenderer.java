/*
 * Renders a confirmation status cell as a coloured dot with no text: green when all are confirmed,
 * orange when some are, red otherwise. The three icons are built once with the given diameter and
 * reused for every cell.
 */
package selveria.cfmu.chmi.controller.ciam.renderer;

import selveria.cfmu.cua.domain.ciam.LinkedCdrConfirmationStatus;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ConfirmationRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = -2018130862828026742L;
    private Icon greenIcon;
    private Icon orangeIcon;
    private Icon redIcon;

    public ConfirmationRenderer(int diameter) {
        greenIcon = new CircleIcon(diameter, Color.GREEN);
        orangeIcon = new CircleIcon(diameter, Color.ORANGE);
        redIcon = new CircleIcon(diameter, Color.RED);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The status is shown only through the icon, so the default renderer's text is dropped.
        label.setText(null);

        if (value == LinkedCdrConfirmationStatus.ALL_CONFIRMED) {
            label.setIcon(greenIcon);
        } else if (value == LinkedCdrConfirmationStatus.SOME_CONFIRMED) {
            label.setIcon(orangeIcon);
        } else {
            label.setIcon(redIcon);
        }
        return this;
    }

    private class CircleIcon implements Icon {
        private int diameter;
        private Color color;

        public CircleIcon(int diameter, Color color) {
            this.color = color;
            this.diameter = diameter;
        }

        public int getIconHeight() {
            return diameter;
        }

        public int getIconWidth() {
            return diameter;
        }

        /**
         * Centres the dot in the whole component and ignores the icon position passed in; for
         * example, a 40 by 20 cell with diameter 10 paints the dot at 15, 5.
         */
        public void paintIcon(Component component, Graphics graphics, int iconX, int iconY) {
            int x = (component.getWidth() - diameter) / 2;
            int y = (component.getHeight() - diameter) / 2;
            graphics.setColor(color);
            graphics.fillOval(x, y, diameter, diameter);
        }
    }
}
