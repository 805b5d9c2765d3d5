// Stand-in for the host framework's filtered table selection model (selveria.cfmu.chmi.view).
package selveria.cfmu.chmi.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;

/**
 * Selection model of a table showing a {@link ChmiSortableTableModel}: a row joins the selection only if the
 * {@link IRowSelectionFilter} accepts its object given the objects already selected. Rows of a range are tried one
 * by one from the anchor; refused rows are skipped.
 */
public class ChmiFilterableSelectionModel<O> extends DefaultListSelectionModel {
    private static final long serialVersionUID = 1L;
    private final ChmiSortableTableModel<O> model;
    private final IRowSelectionFilter<O> filter;

    public ChmiFilterableSelectionModel(ChmiSortableTableModel<O> model, IRowSelectionFilter<O> filter) {
        this.model = model;
        this.filter = filter;
    }

    @Override
    public void setSelectionInterval(int index0, int index1) {
        if (index0 < 0 || index1 < 0) {
            return;
        }
        setValueIsAdjusting(true);
        super.clearSelection();
        addAccepted(index0, index1, new ArrayList<O>());
        setAnchorSelectionIndex(index0);
        setLeadSelectionIndex(index1);
        setValueIsAdjusting(false);
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
        if (index0 < 0 || index1 < 0) {
            return;
        }
        setValueIsAdjusting(true);
        addAccepted(index0, index1, selectedObjects());
        setAnchorSelectionIndex(index0);
        setLeadSelectionIndex(index1);
        setValueIsAdjusting(false);
    }

    private List<O> selectedObjects() {
        List<O> selected = new ArrayList<O>();
        int max = Math.min(getMaxSelectionIndex(), model.getRowCount() - 1);
        for (int i = Math.max(getMinSelectionIndex(), 0); i <= max; i++) {
            if (isSelectedIndex(i)) {
                selected.add(model.getObjectAtVisibleRow(i));
            }
        }
        return selected;
    }

    private void addAccepted(int from, int to, List<O> selected) {
        int step = from <= to ? 1 : -1;
        for (int i = from; ; i += step) {
            if (i < model.getRowCount() && !isSelectedIndex(i)) {
                O o = model.getObjectAtVisibleRow(i);
                if (filter == null || filter.isSelectable(o, selected)) {
                    if (getSelectionMode() == SINGLE_SELECTION) {
                        super.setSelectionInterval(i, i); // super.add... would call back setSelectionInterval
                    } else {
                        super.addSelectionInterval(i, i);
                    }
                    selected.add(o);
                }
            }
            if (i == to) {
                break;
            }
        }
    }
}
