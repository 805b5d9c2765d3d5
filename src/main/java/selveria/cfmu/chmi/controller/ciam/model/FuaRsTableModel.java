/*
 * Tree-table model for FUA restrictions whose columns, editability, displayed values and
 * write-back rules all depend on a mode fixed at construction. Each switch on mode must agree on
 * column indices, because getColConfigurators defines the columns that getValueAt, setValueAt,
 * setEditableColumns and canEditCell address by position. Edits to the activate or confirmed flags
 * are copied to the row's direct children, and the optional edition listener is told after each
 * accepted change. Rows can also be selected programmatically by restriction object.
 */
package selveria.cfmu.chmi.controller.ciam.model;

import selveria.cfmu.chmi.controller.IEditionListener;
import selveria.cfmu.chmi.controller.ciam.configurator.BooleanConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.EnvIdConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.FuaRsConfirmedConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.PlainTextConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.task.env.util.EnvDefinitionDomain;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.ExpressionTableColumnFilter;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.treetable.AbstractTreeTableModel;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;

import java.util.List;

import javax.swing.JTable;

public class FuaRsTableModel extends AbstractTreeTableModel<FuaRestriction> {

    private static final long serialVersionUID = -2908743511713172439L;
    /**
     * Chooses the column layout: FOR_RSA has id, activate, remark and confirmed (four columns).
     * FOR_OVERVIEW has id, remark and confirmed. SELECT and EDIT have id, activate and remark.
     */
    public enum FuaRsTableMode {
        MODE_DISPLAY_FUA_FOR_RSA,
        MODE_DISPLAY_FUA_FOR_OVERVIEW,
        MODE_SELECT_FUA,
        MODE_EDIT_FUA
    }

    /**
     * Widths passed to the column configurators as they are created.
     */
    private static int RS_ID_ROW_WIDTH = 50;
    private static int ACTIVATED_ROW_WIDTH = 10;
    private static int REMARK_ROW_WIDTH = 500;
    private static int CONFIRMED_ROW_WIDTH = 10;

    private final FuaRsTableMode mode;

    /**
     * These flags are read only by canEditCell in MODE_DISPLAY_FUA_FOR_RSA. By default, the
     * confirmed column is editable there and the activate column is not.
     */
    private boolean confirmable = true;
    private boolean activable = false;
    private IEditionListener editionListener;

    /**
     * mode must be assigned before setEditableColumns, because that method switches on it. The
     * content is loaded before the initial sort is applied.
     */
    public FuaRsTableModel(List<FuaRestriction> fuaRs, FuaRsTableMode mode, IEditionListener editionListener, JTable table, RowColorProvider<FuaRestriction> colorProvider) {
        super(getColConfigurators(mode, colorProvider), table);
        this.mode = mode;
        this.editionListener = editionListener;
        setEditableColumns();
        setContent(fuaRs);
        setInitialSortingOrder();
    }

    public void setConfirmable(boolean confirmable) {
        this.confirmable = confirmable;
    }

    public void setActivable(boolean activable) {
        this.activable = activable;
    }

    private void setInitialSortingOrder() {
        // Sorts ascending on column 0, which is the RS/RSG Id in every mode.
        setSorting(0, ChmiSortableTableModel.SortingOrder.INC);
    }

    /**
     * Static because it runs inside the super(...) call, before any field is set. A single remark
     * text field is created for each call; its arguments are 128 and 2, and its allowed characters
     * come from the NOTE definition domain. Each mode gets exactly one remark column, so the field
     * is not shared between columns.
     */
    private static TableColumnConfigurator[] getColConfigurators(FuaRsTableMode mode, RowColorProvider<FuaRestriction> colorer) {
        TableColumnConfigurator[] configurators = null;
        StdTextField remarkTextField;

        remarkTextField = new StdTextField(128, 2);
        remarkTextField.setAllowedCharacters(EnvDefinitionDomain.Instance.getDefinitionDomain("NOTE"));

        switch (mode) {
            case MODE_DISPLAY_FUA_FOR_RSA:
                configurators = new TableColumnConfigurator[] {
                                new EnvIdConfigurator<FuaRestriction>("RS/RSG Id", "Restriction or Restriction Group Identifier", null, colorer, RS_ID_ROW_WIDTH),
                                new BooleanConfigurator<FuaRestriction>("Activate", null, new ExpressionTableColumnFilter("Activated", null, null), null, colorer, ACTIVATED_ROW_WIDTH, true),
                                new PlainTextConfigurator<FuaRestriction>("Remark", null, colorer, remarkTextField,
                                        new ExpressionTableColumnFilter("Remark", null, null), REMARK_ROW_WIDTH),
                                new FuaRsConfirmedConfigurator<FuaRestriction>("Confirmed", null, colorer, CONFIRMED_ROW_WIDTH) };
                break;

            case MODE_DISPLAY_FUA_FOR_OVERVIEW:
                configurators = new TableColumnConfigurator[] {
                                new EnvIdConfigurator<FuaRestriction>("RS/RSG Id", "Restriction or Restriction Group Identifier", null, colorer, RS_ID_ROW_WIDTH),
                                new PlainTextConfigurator<FuaRestriction>("Remark", null, colorer, remarkTextField,
                                        new ExpressionTableColumnFilter("Remark", null, null), REMARK_ROW_WIDTH),
                                new FuaRsConfirmedConfigurator<FuaRestriction>("Confirmed", null, colorer, CONFIRMED_ROW_WIDTH) };
                break;

            // EDIT and SELECT share the same three columns. They differ only in what can be edited
            // and written back.
            case MODE_EDIT_FUA:
            case MODE_SELECT_FUA:
                configurators = new TableColumnConfigurator[] {
                                new EnvIdConfigurator<FuaRestriction>("RS/RSG Id", "Restriction or Restriction Group Identifier", null, colorer, RS_ID_ROW_WIDTH),
                                new BooleanConfigurator<FuaRestriction>("Activate", null, new ExpressionTableColumnFilter("Activated", null, null), null, colorer, ACTIVATED_ROW_WIDTH),
                                new PlainTextConfigurator<FuaRestriction>("Remark", null, colorer, remarkTextField,
                                        new ExpressionTableColumnFilter("Remark", null, null), REMARK_ROW_WIDTH) };
                break;
            default:
                throw new IllegalArgumentException("Invalid mode: " + mode);

        }

        return configurators;
    }

    private void setEditableColumns() {
        // These per-column flags do not stand alone: canEditCell adds further conditions, such as
        // the activable and confirmable flags and top-level rows only.
        switch (mode) {
            case MODE_DISPLAY_FUA_FOR_RSA:
                setEditable(true);
                setColumnEditable(0, false);
                setColumnEditable(1, true);
                setColumnEditable(2, false);
                setColumnEditable(3, true);
                break;

            // The overview has only three columns, so there is no index 3 to configure.
            case MODE_DISPLAY_FUA_FOR_OVERVIEW:
                setEditable(true);
                setColumnEditable(0, false);
                setColumnEditable(1, false);
                setColumnEditable(2, false);
                break;

            case MODE_EDIT_FUA:
                setEditable(true);
                setColumnEditable(0, false);
                setColumnEditable(1, true);
                setColumnEditable(2, true);
                break;

            case MODE_SELECT_FUA:
                setEditable(true);
                setColumnEditable(0, false);
                setColumnEditable(1, false);
                setColumnEditable(2, false);
                break;
            default:
                throw new IllegalArgumentException("Invalid mode: " + mode);
        }
    }

    /**
     * A row's children are taken straight from the restriction's getChildren array, which forms
     * the tree.
     */
    public int doGetChildCount(Object parent) {
        FuaRestriction fuaRestriction = (FuaRestriction) parent;
        return fuaRestriction.getChildren().length;
    }

    protected Object doGetChild(Object parent, int index) {
        FuaRestriction fuaRestriction = (FuaRestriction) parent;
        return fuaRestriction.getChildren()[index];
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <F> F getValueAt(FuaRestriction rowObject, int column, Class<F> columnClass) {
        switch (mode) {

            case MODE_DISPLAY_FUA_FOR_RSA:
                switch (column) {
                    case 0:
                        return (F) rowObject.getFuaRestrictionOrGroup();
                    case 1:
                        return (F) Boolean.valueOf(rowObject.getActivate());
                    case 2:
                        return (F) rowObject.getRemark();
                    case 3:
                        return (F) Boolean.valueOf(rowObject.getConfirmed());
                    default:
                        throw new IndexOutOfBoundsException(Integer.toString(column));
                }

            case MODE_DISPLAY_FUA_FOR_OVERVIEW:
                switch (column) {
                    case 0:
                        return (F) rowObject.getFuaRestrictionOrGroup();
                    case 1:
                        return (F) rowObject.getRemark();
                    case 2:
                        // The overview shows an unset confirmed value as false instead of reading
                        // the flag.
                        return (F) Boolean.valueOf(!rowObject.isConfirmedNull() && rowObject.getConfirmed());
                    default:
                        throw new IndexOutOfBoundsException(Integer.toString(column));
                }
            case MODE_EDIT_FUA:
            case MODE_SELECT_FUA:
                switch (column) {
                    case 0:
                        return (F) rowObject.getFuaRestrictionOrGroup();
                    case 1:
                        return (F) Boolean.valueOf(rowObject.getActivate());
                    case 2:
                        return (F) rowObject.getRemark();
                    default:
                        throw new IndexOutOfBoundsException(Integer.toString(column));
                }

            default:
                throw new IllegalArgumentException("Invalid mode: " + mode);
        }

    }

    @Override
    protected <F> void setValueAt(FuaRestriction rowObject, F aValue, int column) {
        boolean changed = false;
        switch (mode) {

            case MODE_DISPLAY_FUA_FOR_RSA:
                switch (column) {
                    case 1:
                        rowObject.setActivate((Boolean) aValue);
                        // The new activate value is copied to the row's direct children, so a
                        // group and its members stay consistent.
                        updateChildrenActivated(rowObject, (Boolean) aValue);
                        changed = true;
                        break;
                    case 3:
                        rowObject.setConfirmed((Boolean) aValue);
                        // The confirmed value is copied to the direct children in the same way.
                        updateChildrenConfirmed(rowObject, (Boolean) aValue);
                        changed = true;
                        break;
                }

                break;

            case MODE_EDIT_FUA:
                switch (column) {
                    case 1:
                        rowObject.setActivate((Boolean) aValue);
                        updateChildrenActivated(rowObject, (Boolean) aValue);
                        changed = true;
                        break;
                    case 2:
                        rowObject.setRemark(((String) aValue));
                        changed = true;
                        break;
                }

                break;

            default:
                break;
        }

        // The listener is called only after a value was actually written, and only if one was
        // provided.
        if (changed && editionListener != null) {
            editionListener.editionPerformed();
        }
    }

    /**
     * Goes down one level only: grandchildren keep their own values.
     */
    private static void updateChildrenActivated(FuaRestriction fuaRestriction, boolean activate) {
        for (FuaRestriction child : fuaRestriction.getChildren()) {
            child.setActivate(activate);
        }
    }

    private static void updateChildrenConfirmed(FuaRestriction fuaRestriction, boolean confirmed) {
        for (FuaRestriction child : fuaRestriction.getChildren()) {
            child.setConfirmed(confirmed);
        }
    }

    /**
     * Works by view row. FOR_RSA allows column 1 only when activable is true and column 3 only
     * when confirmable is true. EDIT allows columns 1 and 2. In both cases only top-level rows can
     * be edited, so children change only through the cascade from their parent.
     */
    protected boolean canEditCell(int row, int column) {
        switch (mode) {

            case MODE_DISPLAY_FUA_FOR_RSA:
                return ((column == 1 && activable) || (column == 3 && confirmable)) && topLevel(row);

            case MODE_DISPLAY_FUA_FOR_OVERVIEW:
                return false;

            case MODE_EDIT_FUA:
                return (column == 1 || column == 2) && topLevel(row);

            case MODE_SELECT_FUA:
                return false;
            default:
                return false;
        }

    }

    /**
     * Select the row containing the provided element
     *
     * @param element
     */
    public void select(FuaRestriction element) {
        // Replaces the current selection with the single row where the element is currently
        // visible.
        int index = getVisibleRowIndexOfObject(element);

        getTable().getSelectionModel().setSelectionInterval(index, index);
    }

    /**
     * Select the rows containing the provided elements
     *
     * @param elements
     */
    public void select(List<FuaRestriction> elements) {
        // Clears the selection first, then adds each element's visible row, so the result is
        // exactly the given elements.
        getTable().getSelectionModel().clearSelection();
        for (FuaRestriction element : elements) {
            int index = getVisibleRowIndexOfObject(element);

            getTable().getSelectionModel().addSelectionInterval(index, index);
        }
    }
}
