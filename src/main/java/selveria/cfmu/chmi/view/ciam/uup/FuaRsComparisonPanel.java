/*
 * Shows a read-only, side-by-side comparison of FUA restriction statements from two use plans, as
 * one table for each compared element in ComparisonPanel. Each row's restriction is taken from the
 * left and right statements. Columns 0–2 show the first plan's restriction id, remark and
 * activation flag, and columns 3–5 show the same for the second plan. The column configurators are
 * built as two identical three-column halves, in the order that getValueAt uses.
 */
package selveria.cfmu.chmi.view.ciam.uup;

import selveria.cfmu.chmi.ciam.model.ComparisonAupStatement;
import selveria.cfmu.chmi.controller.ciam.configurator.BooleanConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnvIdConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.PlainTextConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;

import javax.swing.JTable;

/**
 * Use plan comparison panel for RSAs.
 */
public class FuaRsComparisonPanel extends ComparisonPanel<FuaRestrictionStatement> {
    /** Serial version UID. */
    private static final long serialVersionUID = -8776674771847540430L;

    /**
     * Constructs the panel for a specific type of use plans.
     * Scroll pane is prepared.
     */
    public FuaRsComparisonPanel(RowColorProvider<ComparisonAupStatement<FuaRestrictionStatement>> color) {
        super(color);
    }

    @Override
    protected String getElementTitleName() {
        // Header text above the element-name column.
        return ("RSA Id");
    }

    @Override
    protected ChmiSortableTableModel<ComparisonAupStatement<FuaRestrictionStatement>> getCellTableModel(JTable table, RowColorProvider<ComparisonAupStatement<FuaRestrictionStatement>> color) {
        // Each call builds a new model tied to the table it is given, and refreshView makes one
        // for each element row.
        return new ChmiSortableTableModel<ComparisonAupStatement<FuaRestrictionStatement>>(
                getColConfigurators(color), table) {
            /** Serial version UID. */
            private static final long serialVersionUID = 4382619360858082503L;

            @SuppressWarnings("unchecked")
            @Override
            protected <F> F getValueAt(ComparisonAupStatement<FuaRestrictionStatement> rsaComp, int column, Class<F> columnClass) {
                // When a statement is missing from a plan, its restriction becomes null and all
                // three cells on that side show blank.
                FuaRestriction rsLeft = (rsaComp.getLeftPart() == null ? null : rsaComp.getLeftPart().getRs());
                FuaRestriction rsRight = (rsaComp.getRightPart() == null ? null : rsaComp.getRightPart().getRs());
                switch (column) {
                    case 0:
                        return rsLeft == null ? null : (F)rsLeft.getFuaRestrictionOrGroup();
                    case 1:
                        return rsLeft == null ? null : (F)rsLeft.getRemark();
                    case 2:
                        // The activation flag is passed as a Boolean to match the
                        // BooleanConfigurator.
                        return rsLeft == null ? null : (F)((Boolean)rsLeft.getActivate());

                    // The right half mirrors the left: each right column index equals the left
                    // index plus 3. For example, column 4 = 3 + 1 is the second plan's remark.
                    case 3:
                        return rsRight == null ? null : (F)rsRight.getFuaRestrictionOrGroup();
                    case 4:
                        return rsRight == null ? null : (F)rsRight.getRemark();
                    case 5:
                        return rsRight == null ? null : (F)((Boolean)rsRight.getActivate());
                    default:
                        throw new IndexOutOfBoundsException(Integer.toString(column));
                }
            }

            @Override
            protected <F> void setValueAt(ComparisonAupStatement<FuaRestrictionStatement> rowObject, F aValue, int column) {
                // do nothing - editing is not permitted
            }
        };
    }

    /**
     * Generates structure of columns for cell table.
     *
     * @param color - color provider
     * @return array of column configurators
     */
    private static TableColumnConfigurator<?>[] getColConfigurators(
            RowColorProvider<ComparisonAupStatement<FuaRestrictionStatement>> color) {
        TableColumnConfigurator<?>[] configurators1 = getSingleColConfigurators(color);
        TableColumnConfigurator<?>[] configurators2 = getSingleColConfigurators(color);
        // Two halves of 3 give 6 configurators, and the second half starts at index 3, matching
        // switch cases 3–5.
        TableColumnConfigurator<?>[] configurators = new TableColumnConfigurator[configurators1.length + configurators2.length];
        System.arraycopy(configurators1, 0, configurators, 0, configurators1.length);
        System.arraycopy(configurators2, 0, configurators, configurators1.length, configurators2.length);
        return configurators;
    }

    /**
     * Generates structure of columns for one cell table section.
     *
     * @param color - color provider
     * @return array of column configurators
     */
    private static TableColumnConfigurator<?>[] getSingleColConfigurators(
            RowColorProvider<ComparisonAupStatement<FuaRestrictionStatement>> color) {

        // This order (RS Id, Remark, Activate) fixes the meaning of columns 0–2 and 3–5 in
        // getValueAt, so the two must change together.
        TableColumnConfigurator<?>[] configurators = {
                new EnvIdConfigurator<ComparisonAupStatement<FuaRestrictionStatement>>("RS Id", null, null, color),
                new PlainTextConfigurator<ComparisonAupStatement<FuaRestrictionStatement>>("Remark", null, color, null, null),
                new BooleanConfigurator<ComparisonAupStatement<FuaRestrictionStatement>>("Activate", null, null, null, color)
        };
        return configurators;
    }

}
