package selveria.cfmu.chmi.view.ciam.common;

import selveria.cfmu.chmi.view.DialogHeader;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;

/**
 * Parts shared by the dialogs and dialog panels of the module: a named table, named buttons, the
 * right-aligned button row, the stack of header, form and buttons, and packing a window again
 * around its centre.
 */
public final class DialogPanes {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private DialogPanes() {
    }

    /**
     * Creates a table whose columns cannot be reordered.
     *
     * @param name the component name (tests find the table by it)
     * @return the table
     */
    public static JTable createTable(String name) {
        JTable table = new JTable();
        table.setName(name);
        // The user cannot drag columns, so the on-screen column order stays the order of the
        // model.
        table.getTableHeader().setReorderingAllowed(false);
        return table;
    }

    /**
     * Creates a named button.
     *
     * @param text the button text
     * @param name the component name (tests find the button by it)
     * @return the button
     */
    public static JButton createButton(String text, String name) {
        JButton button = new JButton(text);
        button.setName(name);
        return button;
    }

    /**
     * Creates the row of the given buttons, aligned to the right.
     *
     * @param buttons the buttons, from left to right
     * @return the row
     */
    public static JPanel createButtonPanel(JButton... buttons) {
        // With no buttons the row is empty but still present under its separator.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton button : buttons) {
            buttonPanel.add(button);
        }
        return buttonPanel;
    }

    /**
     * Lays the target out as a stack of the header and a separator (both left out when the header
     * is null), the form, a separator and the row of the buttons; only the form grows.
     *
     * @param <C> the target type
     * @param target the container to lay out, e.g. a new content pane
     * @param header the dialog header, or null
     * @param form the panel of the dialog's fields
     * @param buttons the buttons of the bottom row, from left to right
     * @return the target
     */
    public static <C extends Container> C stack(C target, DialogHeader header, JComponent form, JButton... buttons) {
        Insets none = new Insets(0, 0, 0, 0);
        int row = 0;
        // The layout of the target is replaced, and the new parts are added after any children it
        // already holds.
        target.setLayout(new GridBagLayout());
        if (header != null) {
            // Rows are numbered as they are added, so without a header the form is row 0 and the
            // button row is row 2.
            target.add(header, rowConstraints(row++, 0.0, GridBagConstraints.HORIZONTAL, none));
            target.add(new JSeparator(), rowConstraints(row++, 0.0, GridBagConstraints.HORIZONTAL, none));
        }
        // This is the only row with a vertical weight, so all extra height goes to the form. The
        // form also gets a 10-pixel margin on all sides.
        target.add(form, rowConstraints(row++, 1.0, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10)));
        target.add(new JSeparator(), rowConstraints(row++, 0.0, GridBagConstraints.HORIZONTAL, none));
        // The last row takes row without incrementing it; its insets keep the buttons 5 pixels
        // from the bottom separator, the bottom and the right edge.
        target.add(createButtonPanel(buttons), rowConstraints(row, 0.0, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 5, 5)));
        return target;
    }

    private static GridBagConstraints rowConstraints(int row, double weightY, int fill, Insets insets) {
        // All rows are in column 0 with weightx 1.0, so every row spans the full width; the anchor
        // only matters for rows that do not fill.
        return new GridBagConstraints(0, row, 1, 1, 1.0, weightY, GridBagConstraints.WEST, fill, insets, 0, 0);
    }

    /**
     * Packs the window again, keeping its centre where the caller placed it (but not left of or
     * above the screen origin); used when the content changed after construction.
     *
     * @param window the window to pack
     */
    public static void packAroundCentre(Window window) {
        // The centre is measured before pack() because pack() changes the size and only the old
        // size gives the placed centre. For example, x 100 and width 200 give a centre of 200, so
        // a repacked width of 300 puts x at 50.
        int centreX = window.getX() + window.getWidth() / 2;
        int centreY = window.getY() + window.getHeight() / 2;
        window.pack();
        // Only the left and top edges are clamped; with the centre at 200, a new width of 500
        // gives -50, which becomes 0. The right and bottom edges may still pass the screen.
        window.setLocation(Math.max(0, centreX - window.getWidth() / 2),
                Math.max(0, centreY - window.getHeight() / 2));
    }
}
