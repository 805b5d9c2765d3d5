/*
 * Provides a table cell editor that lets the user pick one FIR/UIR airspace from the array stored
 * in a cell, using a non-editable combo box handed to CfmuDefaultEditor. Each time editing starts,
 * the combo box is refilled from the cell's AirspaceHeader[] and the first entry is given to the
 * base class as the starting value. The inner ListRenderer shows each header by its business ID
 * with a trailing FIR or UIR moved to the front. getCellEditorValue returns null, so the combo box
 * choice is not handed back through the editor.
 */
package selveria.cfmu.chmi.controller.ciam.editor;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.chmi.view.CfmuDefaultEditor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;

public class FirUirComboBoxEditor extends CfmuDefaultEditor {

    private static final long serialVersionUID = 6268113617392797339L;

    public FirUirComboBoxEditor() {
        // The combo box passed to super becomes the editor component, which the methods below get
        // back through getComponent and cast.
        super(new JComboBox());
        JComboBox cbox = (JComboBox) super.getComponent();
        cbox.setEditable(false);
        cbox.setRenderer(new ListRenderer());
    }
    
    /**
     * Fills the combo box with the given FIR/UIR headers and preselects
     * the first one.
     * 
     * @param value
     *            must be an <code>AirspaceHeader[]</code>, otherwise an
     *            <code>IllegalArgumentException</code> is thrown
     */
    public Component getTableCellEditorComponent(JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {
        if (value instanceof AirspaceHeader[]) {
            JComboBox cbox = (JComboBox) super.getComponent();
            // The same editor serves every edited cell, so earlier items are removed first;
            // without this, headers from a previously edited row would remain in the list.
            cbox.removeAllItems();
            AirspaceHeader[] ids = (AirspaceHeader[]) value;

            for (int i = 0; i != ids.length; i++) {
                cbox.addItem(ids[i]);
            }
            // An empty array passes null as the starting value, which ListRenderer paints as a
            // blank entry.
            return super.getTableCellEditorComponent(table,
                                                     ids.length > 0 ?
                                                             ids[0] :
                                                             null,
                                                     isSelected,
                                                     row,
                                                     column);
        }
        // Any value that is not an AirspaceHeader array, null included, is rejected here.
        throw new IllegalArgumentException("Cannot use renderer with " + value);
    }

    private class ListRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = 5859118990529427571L;

        public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            if (value instanceof AirspaceHeader) {
                String text = EnvObjectHeaderHelper.getBusinessId((AirspaceHeader) value);
                // Example: business ID "ABCDFIR" is shown as "FIR ABCD", and "ABCDUIR" as "UIR
                // ABCD"; an ID with neither suffix is shown unchanged.
                if (text.endsWith("FIR")) {
                    text = "FIR " + text.substring(0, text.length() - 3);
                }
                else if (text.endsWith("UIR")) {
                    text = "UIR " + text.substring(0, text.length() - 3);
                }
                return super.getListCellRendererComponent(list,
                                                          text,
                                                          index,
                                                          isSelected,
                                                          cellHasFocus);
            }
            // No selection (the empty list of an empty array) is painted blank.
            if (value == null) {
                return super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
            }
            // Any other item type is rejected, so the combo box must hold only AirspaceHeader
            // objects.
            throw new IllegalArgumentException("Cannot use renderer with " + value);
        }
    }

    /**
     * Always null, whatever item is selected, so stopping an edit hands no chosen header to the
     * caller.
     */
    @Override
    public Object getCellEditorValue() {
        return null;
    }
}
