/*
 * Supplies the RSA-specific parts of a comparison table whose rows are ComparisonAupStatement
 * pairs of a left and a right RsaAllocation. getColConfigurators builds a seven-column set twice
 * and joins the two copies into fourteen columns. The table model's getValueAt maps columns 0-6 to
 * the left allocation and 7-13 to the right, using the same field order on both sides. The column
 * order in getSingleColConfigurators and the case numbers in getValueAt must change together, or
 * values land under the wrong headers.
 */
package selveria.cfmu.chmi.view.ciam.uup;

import selveria.cfmu.chmi.ciam.model.ComparisonAupStatement;
import selveria.cfmu.chmi.controller.ciam.configurator.AltitudeConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnumConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.PlainTextConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.ResponsibleUnitConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormat;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormatter;
import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.task.env.util.EnvDefinitionDomain;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.ciam.table.TimeOfDayConfigurator;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.AupCategory;

import java.text.ParseException;

import javax.swing.JTable;

/**
 * implements the look of the Comparison RSA panel
 */

public class RsaComparisonPanel extends ComparisonPanel<RsaAllocation> {

    private static final long serialVersionUID = -1210122206518573015L;
    /**
     * Being static, this single field is created at class load and passed to every
     * PlainTextConfigurator that getSingleColConfigurators builds. Both remark columns of every
     * panel instance therefore share this one component.
     */
    private static StdTextField remarkTextField = new StdTextField(128, 2);

    static {
        // Restricts the shared remark field to the characters of the NOTE definition domain. This
        // runs once, when the class is loaded.
        remarkTextField.setAllowedCharacters(EnvDefinitionDomain.Instance.getDefinitionDomain("NOTE"));
    }

    /**
     * creates the UI elements for RSA Comparison Panel
     *
     * @param color color provider for the table rows
     */
    public RsaComparisonPanel(RowColorProvider<ComparisonAupStatement<RsaAllocation>> color) {
        super(color);
    }

    @Override
    protected String getElementTitleName() {
        return "RSA Id";
    }

    @Override
    protected ChmiSortableTableModel<ComparisonAupStatement<RsaAllocation>> getCellTableModel(
            JTable table,
            RowColorProvider<ComparisonAupStatement<RsaAllocation>> color) {
        // The model receives the fourteen configurators and the table; only value lookup and
        // write-back are overridden here.
        return new ChmiSortableTableModel<ComparisonAupStatement<RsaAllocation>>(
                getColConfigurators(color),
                table) {

            private static final long serialVersionUID = 5742387556243990938L;

            // columns 0-6 show the left RSA, columns 7-13 the right one
            @SuppressWarnings("unchecked")
            @Override
            protected <F> F getValueAt(ComparisonAupStatement<RsaAllocation> elemComp, int column, Class<F> columnClass) {
                // If one side of the pair is missing, all seven of its columns yield null, so a
                // row present on only one side shows empty cells on the other. Because of erasure,
                // values are cast to the caller's F without a runtime check here. A wrong column
                // class therefore surfaces as a ClassCastException where the caller uses the
                // value. Example: column 9 returns the right allocation's FL range maximum,
                // matching MAX FL at index 2 of the right copy (7 + 2).
                RsaAllocation rsaLeft = elemComp.getLeftPart();
                RsaAllocation rsaRight = elemComp.getRightPart();

                switch (column) {
                    case 0:
                        return rsaLeft == null ? null : (F) rsaLeft.getAupCategory();
                    case 1:
                        return rsaLeft == null ? null : (F) rsaLeft.getFlRange().getMin();
                    case 2:
                        return rsaLeft == null ? null : (F) rsaLeft.getFlRange().getMax();
                    case 3:
                        // Start and end times go through CiamUtil.getTimeOfDay rather than being
                        // returned as stored, for the WEF and TIL columns.
                        return rsaLeft == null ? null : (F) CiamUtil.getTimeOfDay(rsaLeft.getStartTime());
                    case 4:
                        return rsaLeft == null ? null : (F) CiamUtil.getTimeOfDay(rsaLeft.getEndTime());
                    case 5:
                        return rsaLeft == null ? null : (F) rsaLeft.getRespUnit();
                    case 6:
                        return rsaLeft == null ? null : (F) rsaLeft.getRemark();

                    case 7:
                        return rsaRight == null ? null : (F) rsaRight.getAupCategory();
                    case 8:
                        return rsaRight == null ? null : (F) rsaRight.getFlRange().getMin();
                    case 9:
                        return rsaRight == null ? null : (F) rsaRight.getFlRange().getMax();
                    case 10:
                        return rsaRight == null ? null : (F) CiamUtil.getTimeOfDay(rsaRight.getStartTime());
                    case 11:
                        return rsaRight == null ? null : (F) CiamUtil.getTimeOfDay(rsaRight.getEndTime());
                    case 12:
                        return rsaRight == null ? null : (F) rsaRight.getRespUnit();
                    case 13:
                        return rsaRight == null ? null : (F) rsaRight.getRemark();

                    // Columns outside 0-13 have no mapping; they are reported with the column
                    // number as the exception message.
                    default: {
                        throw new IndexOutOfBoundsException(Integer.toString(column));
                    }
                }
            }

            // Left empty, so an edit in any cell leaves both allocations unchanged.
            @Override
            protected <F> void setValueAt(ComparisonAupStatement<RsaAllocation> rowObject, F aValue, int column) {

            }
        };
    }

    /**
     * Calls getSingleColConfigurators twice so each side gets its own configurator objects. It
     * then copies the left set into indices 0-6 and the right set into 7-13 of a 7 + 7 = 14
     * element array.
     */
    private static TableColumnConfigurator<?>[] getColConfigurators(RowColorProvider<ComparisonAupStatement<RsaAllocation>> color) {
        TableColumnConfigurator<?>[] leftConfigurators = getSingleColConfigurators(color);
        TableColumnConfigurator<?>[] rightConfigurators = getSingleColConfigurators(color);
        TableColumnConfigurator<?>[] configurators = new TableColumnConfigurator[
                leftConfigurators.length + rightConfigurators.length];
        System.arraycopy(leftConfigurators, 0, configurators, 0, leftConfigurators.length);
        System.arraycopy(rightConfigurators, 0, configurators, leftConfigurators.length, rightConfigurators.length);
        return configurators;
    }


    private static TableColumnConfigurator<?>[] getSingleColConfigurators(RowColorProvider<ComparisonAupStatement<RsaAllocation>> color) {
        AltitudeConfigurator<ComparisonAupStatement<RsaAllocation>> minAltConf;
        AltitudeConfigurator<ComparisonAupStatement<RsaAllocation>> maxAltConf;
        TimeOfDayConfigurator<ComparisonAupStatement<RsaAllocation>> wefConf;
        TimeOfDayConfigurator<ComparisonAupStatement<RsaAllocation>> tilConf;
        // All four constructors sit in one try block. A ParseException from any of them is
        // rethrown unchecked, so building the panel fails rather than producing a table with
        // missing columns.
        try {
            minAltConf = new AltitudeConfigurator<ComparisonAupStatement<RsaAllocation>>(
                    "MNM FL", null, color
            );
            maxAltConf = new AltitudeConfigurator<ComparisonAupStatement<RsaAllocation>>(
                    "MAX FL", null, color
            );
            wefConf = new TimeOfDayConfigurator<ComparisonAupStatement<RsaAllocation>>(
                    "WEF",
                    null,
                    new CuaTimeOfDayFormatter(new CuaTimeOfDayFormat()),
                    color
            );
            tilConf = new TimeOfDayConfigurator<ComparisonAupStatement<RsaAllocation>>(
                    "TIL",
                    null,
                    new CuaTimeOfDayFormatter(new CuaTimeOfDayFormat()),
                    color
            );
        } catch (ParseException e1) {
            throw new RuntimeException(
                    "Altitude configurator parsing failed",
                    e1);
        }

        // Array index order is the column order: CAT 0, MNM FL 1, MAX FL 2, WEF 3, TIL 4, Resp
        // Unit 5, Remark 6. This matches the getValueAt cases, and the right-hand cases are the
        // same indices shifted by 7.
        TableColumnConfigurator<?>[] configurators = {
                new EnumConfigurator<>(
                        "CAT",
                        "Category",
                        null,
                        AupCategory.class,
                        DefaultEnumFormat.getInstance(),
                        color
                ),
                minAltConf,
                maxAltConf,
                wefConf,
                tilConf,
                new ResponsibleUnitConfigurator<>(
                        "Resp Unit",
                        "Responsible Unit",
                        color
                ),
                new PlainTextConfigurator<>(
                        "Remark", null, color, RsaComparisonPanel.remarkTextField, null),
        };
        return configurators;
    }
}
