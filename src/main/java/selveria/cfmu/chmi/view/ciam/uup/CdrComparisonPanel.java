/*
 * Shows a side-by-side, read-only comparison of route allocations from two use plans, with one
 * sortable table for each compared element. It plugs into ComparisonPanel by giving the header
 * title and building each table's model. That model maps columns 0–7 to the first plan's
 * allocation and columns 8–15 to the second plan's, reading from each row's left and right parts.
 * The column configurators are built as two identical eight-column halves, in the same order that
 * getValueAt uses for its switch cases.
 */
package selveria.cfmu.chmi.view.ciam.uup;

import selveria.cfmu.chmi.ciam.format.EnumFormats;
import selveria.cfmu.chmi.ciam.model.ComparisonAupStatement;
import selveria.cfmu.chmi.controller.ciam.configurator.AltitudeConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnumConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnvIdConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.ExclusionConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormat;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormatter;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.env.util.EnvDefinitionDomain;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.ciam.table.TimeOfDayConfigurator;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.env.CdrCategory;

import java.text.ParseException;

import javax.swing.JTable;

public class CdrComparisonPanel extends ComparisonPanel<CdrAllocation> {
    /** Serial version UID. */
    private static final long serialVersionUID = 4571043780100526419L;

    private static StdTextField remarkTextField = new StdTextField(128, 2);

    /**
     * Set allowed characters to the text field.
     */
    static {
        remarkTextField.setAllowedCharacters(EnvDefinitionDomain.Instance.getDefinitionDomain("NOTE"));
    }

    /**
     * Creates the panel.
     *
     * @param color - color provider
     */
    public CdrComparisonPanel(RowColorProvider<ComparisonAupStatement<CdrAllocation>> color) {
        super(color);
    }

    @Override
    protected String getElementTitleName() {
        // Text for the header cell above the column of element names, beside the "select all"
        // check box.
        return ("ROUTE Id");
    }

    /**
     * Called by refreshView once for every element row, so each row's table gets its own model
     * instance over that element's comparison statements.
     */
    @Override
    protected ChmiSortableTableModel<ComparisonAupStatement<CdrAllocation>> getCellTableModel(JTable table, RowColorProvider<ComparisonAupStatement<CdrAllocation>> color) {
        return new ChmiSortableTableModel<ComparisonAupStatement<CdrAllocation>>(
                getColConfigurators(color), table) {
            /** Serial version UID. */
            private static final long serialVersionUID = 6452451732177335476L;

            @SuppressWarnings("unchecked")
            @Override
            protected <F> F getValueAt(ComparisonAupStatement<CdrAllocation> cdrComp, int column, Class<F> columnClass) {
                CdrAllocation cdrLeft = cdrComp.getLeftPart();
                CdrAllocation cdrRight = cdrComp.getRightPart();
                switch (column) {
                    // Column 0 is the exclusion flag, boxed into a Boolean to match the
                    // ExclusionConfigurator at position 0 of the left half.
                    case 0: {
                        // no exclusion flag is shown for category TWO
                        return cdrLeft == null || CdrCategory.TWO == cdrLeft.getCdrCategory() ? null : (F) new Boolean(cdrLeft.getExcludeFromPublication());
                    }
                    case 1:
                        return cdrLeft == null ? null : (F) cdrLeft.getCdrCategory();
                    case 2:
                        return cdrLeft == null ? null : (F) cdrLeft.getFromPoint();
                    case 3:
                        return cdrLeft == null ? null : (F) cdrLeft.getToPoint();
                    case 4:
                        // Whenever the left part is present, its flight-level range must be
                        // non-null, because both bounds are read from it without a check.
                        return cdrLeft == null ? null : (F) cdrLeft.getFlRange().getMin(); // min FL
                    case 5:
                        return cdrLeft == null ? null : (F) cdrLeft.getFlRange().getMax(); // max FL
                    case 6:
                        // Start and end times are turned into time-of-day values by CiamUtil so
                        // they fit the WEF and TIL TimeOfDayConfigurators.
                        return cdrLeft == null ? null : (F) CiamUtil.getTimeOfDay(cdrLeft.getStartTime()); // wef
                    case 7:
                        return cdrLeft == null ? null : (F) CiamUtil.getTimeOfDay(cdrLeft.getEndTime()); // til

                    // The right half mirrors the left one: each right column index equals the left
                    // index plus 8. For example, column 12 = 8 + 4 gives the right part's minimum
                    // flight level, just as column 4 gives the left part's.
                    case 8: {
                        // no exclusion flag is shown for category TWO
                        return cdrRight == null || CdrCategory.TWO == cdrRight.getCdrCategory() ? null : (F) new Boolean(cdrRight.getExcludeFromPublication());
                    }
                    case 9:
                        return cdrRight == null ? null : (F) cdrRight.getCdrCategory();
                    case 10:
                        return cdrRight == null ? null : (F) cdrRight.getFromPoint();
                    case 11:
                        return cdrRight == null ? null : (F) cdrRight.getToPoint();
                    case 12:
                        return cdrRight == null ? null : (F) cdrRight.getFlRange().getMin(); // min FL
                    case 13:
                        return cdrRight == null ? null : (F) cdrRight.getFlRange().getMax(); // max FL
                    case 14:
                        return cdrRight == null ? null : (F) CiamUtil.getTimeOfDay(cdrRight.getStartTime()); // wef
                    case 15:
                        return cdrRight == null ? null : (F) CiamUtil.getTimeOfDay(cdrRight.getEndTime()); // til
                    default:
                        // Any column outside 0–15 is rejected, since the configurator array holds
                        // exactly 16 entries.
                        throw new IndexOutOfBoundsException(Integer.toString(column));
                }
            }

            // Cell edits are dropped, so the comparison always shows the plans' data as it stands.
            @Override
            protected <F> void setValueAt(ComparisonAupStatement<CdrAllocation> rowObject, F aValue, int column) {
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
            RowColorProvider<ComparisonAupStatement<CdrAllocation>> color) {
        // The same builder is called twice so that each half gets its own configurator instances,
        // while both halves keep the same titles and widths.
        TableColumnConfigurator<?>[] configurators1 = getSingleColConfigurators(color);
        TableColumnConfigurator<?>[] configurators2 = getSingleColConfigurators(color);
        // With 8 configurators per half, the combined array has 16 entries. The second half is
        // copied starting at offset 8, which lines up with the switch cases 8–15.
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
            RowColorProvider<ComparisonAupStatement<CdrAllocation>> color) {
        AltitudeConfigurator<ComparisonAupStatement<CdrAllocation>> minAltConf;
        AltitudeConfigurator<ComparisonAupStatement<CdrAllocation>> maxAltConf;
        TimeOfDayConfigurator<ComparisonAupStatement<CdrAllocation>> wefConf;
        TimeOfDayConfigurator<ComparisonAupStatement<CdrAllocation>> tilConf;
        // These configurator constructors declare ParseException, which is wrapped here in an
        // unchecked exception, so building the columns never returns a partial set.
        try {
            minAltConf = new AltitudeConfigurator<ComparisonAupStatement<CdrAllocation>>("MNM FL", null, color, 50);
            maxAltConf = new AltitudeConfigurator<ComparisonAupStatement<CdrAllocation>>("MAX FL", null, color, 50);
            wefConf = new TimeOfDayConfigurator<ComparisonAupStatement<CdrAllocation>>("WEF", null, new CuaTimeOfDayFormatter(
                    new CuaTimeOfDayFormat()), color, 50);
            tilConf = new TimeOfDayConfigurator<ComparisonAupStatement<CdrAllocation>>("TIL", null, new CuaTimeOfDayFormatter(
                    new CuaTimeOfDayFormat()), color, 50);
        } catch (ParseException e) {
            throw new RuntimeException("Altitude configurator parsing failed", e);
        }

        // This order (EXCL, Type, From Point, To Point, MNM FL, MAX FL, WEF, TIL) fixes the
        // meaning of columns 0–7 and 8–15 in getValueAt; changing one means changing the other.
        TableColumnConfigurator<?>[] configurators = {
                new ExclusionConfigurator<ComparisonAupStatement<CdrAllocation>>("EXCL",
                        "Excluded, available for flight planning", color, 40),
                new EnumConfigurator<ComparisonAupStatement<CdrAllocation>, CdrCategory>("Type", null, CdrCategory.class,
                        EnumFormats.CDR_CATEGORY_FORMAT, color, 60),
                new EnvIdConfigurator<ComparisonAupStatement<CdrAllocation>>("From Point", null, null, color, 110),
                new EnvIdConfigurator<ComparisonAupStatement<CdrAllocation>>("To Point", null, null, color, 110),
                minAltConf, maxAltConf, wefConf, tilConf
        };
        return configurators;
    }
}
