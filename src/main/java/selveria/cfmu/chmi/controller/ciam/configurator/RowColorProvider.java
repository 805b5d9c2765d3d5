/*
 * Callback that lets a column restyle a rendered cell component, given the row's object and the
 * usual JTable renderer arguments.
 */
package selveria.cfmu.chmi.controller.ciam.configurator;

import java.awt.Component;

import javax.swing.JTable;

public interface RowColorProvider<T> {

    public void configure(Component comp, 
                          T rowObject, 
                          JTable table,
                          int row, 
                          int column, 
                          boolean isSelected, 
                          boolean hasFocus);
}
