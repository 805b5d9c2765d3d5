// Stand-in for the host framework's row selection rule (selveria.cfmu.chmi.view).
package selveria.cfmu.chmi.view;

import java.util.List;

/** Decides whether a row object may join the current selection. */
public interface IRowSelectionFilter<O> {

    boolean isSelectable(O toBeSelected, List<O> alreadySelected);
}
