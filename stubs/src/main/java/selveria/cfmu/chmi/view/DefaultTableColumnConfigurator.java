// Stand-in for the host framework's plain table column description (selveria.cfmu.chmi.view).
package selveria.cfmu.chmi.view;

import java.util.Comparator;

/** A column with default renderer and editor, an optional comparator and a flag allowing header-click sorting. */
public class DefaultTableColumnConfigurator<O, F> extends TableColumnConfigurator<F> {
    private final boolean sortable;

    public DefaultTableColumnConfigurator(String title, Class<F> columnClass, Comparator<F> comparator, boolean sortable) {
        this(title, columnClass, comparator, sortable, -1);
    }

    public DefaultTableColumnConfigurator(String title, Class<F> columnClass, Comparator<F> comparator, boolean sortable,
            int width) {
        super(title, null, columnClass, comparator, null, null, null, width);
        this.sortable = sortable;
    }

    @Override
    public boolean isHeaderSortable() {
        return sortable;
    }
}
