// Stand-in for the host framework's column filter dialog (selveria.cfmu.chmi.view): edits a model's header filters.
package selveria.cfmu.chmi.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import selveria.cfmu.chmi.util.SwingUtils;

/**
 * Modal dialog with one line (operator, value) per column whose filter is an {@link ExpressionTableColumnFilter}.
 * "OK" stores the expressions, re-filters the model and sets the toggle action's SMALL_ICON: the "filter.gif" icon
 * when no expression is set, the "filter_applied.gif" icon otherwise. "Clear" empties the lines; "Cancel" changes
 * nothing.
 */
public class OperatorFilterDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    /** Icon of an action whose table has no expression set. */
    public static final String NO_FILTER_ICON = "/selveria/cfmu/chmi/view/icon/filter.gif";
    /** Icon of an action whose table has an expression set. */
    public static final String FILTER_APPLIED_ICON = "/selveria/cfmu/chmi/view/icon/filter_applied.gif";

    private final Action toggleAction;
    private final ChmiSortableTableModel<?> model;
    private final List<ExpressionTableColumnFilter<?>> filters = new ArrayList<ExpressionTableColumnFilter<?>>();
    private final List<JComboBox<Object>> operatorBoxes = new ArrayList<JComboBox<Object>>();
    private final List<JTextField> operandFields = new ArrayList<JTextField>();

    public OperatorFilterDialog(Action toggleAction, Frame owner, ChmiSortableTableModel<?> model) {
        super(owner, "Filter", true);
        setName("OperatorFilterDialog");
        this.toggleAction = toggleAction;
        this.model = model;

        JPanel lines = new JPanel(new GridBagLayout());
        lines.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(2, 2, 2, 2);
        gc.anchor = GridBagConstraints.WEST;
        for (int c = 0; c < model.getColumnCount(); c++) {
            TableFilter<?> f = model.getColumnConfigurator(c).getColumnFilter();
            if (!(f instanceof ExpressionTableColumnFilter)) {
                continue;
            }
            ExpressionTableColumnFilter<?> filter = (ExpressionTableColumnFilter<?>) f;
            String name = filter.getName() != null ? filter.getName() : model.getColumnName(c);
            JComboBox<Object> operator = new JComboBox<Object>();
            operator.addItem("");
            for (ExpressionTableColumnFilter.Operator op : ExpressionTableColumnFilter.Operator.values()) {
                operator.addItem(op);
            }
            operator.setSelectedItem(filter.getOperator() == null ? "" : filter.getOperator());
            operator.setName("operator." + name);
            JTextField operand = new JTextField(filter.getOperand() == null ? "" : filter.getOperand(), 15);
            operand.setName("operand." + name);
            gc.gridy = filters.size();
            gc.gridx = 0;
            gc.fill = GridBagConstraints.NONE;
            gc.weightx = 0;
            lines.add(new JLabel(name), gc);
            gc.gridx = 1;
            lines.add(operator, gc);
            gc.gridx = 2;
            gc.fill = GridBagConstraints.HORIZONTAL;
            gc.weightx = 1;
            lines.add(operand, gc);
            filters.add(filter);
            operatorBoxes.add(operator);
            operandFields.add(operand);
        }
        if (filters.isEmpty()) {
            lines.add(new JLabel("No column of this table can be filtered."));
        }

        JButton ok = SwingUtils.button("OK", "okButton", () -> {
            apply();
            dispose();
        });
        JButton clear = SwingUtils.button("Clear", "clearButton", () -> {
            for (int i = 0; i < filters.size(); i++) {
                operatorBoxes.get(i).setSelectedItem("");
                operandFields.get(i).setText("");
            }
        });
        JButton cancel = SwingUtils.button("Cancel", "cancelButton", this::dispose);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(clear);
        buttons.add(cancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(lines, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Stores the lines in the filters, re-filters the table and updates the action's icon. */
    void apply() {
        boolean any = false;
        for (int i = 0; i < filters.size(); i++) {
            Object op = operatorBoxes.get(i).getSelectedItem();
            filters.get(i).setExpression(op instanceof ExpressionTableColumnFilter.Operator
                    ? (ExpressionTableColumnFilter.Operator) op : null, operandFields.get(i).getText());
            any |= filters.get(i).isExpressionSet();
        }
        model.filterAndSort();
        if (toggleAction != null) {
            toggleAction.putValue(Action.SMALL_ICON, ChmiIconManager.getIcon(any ? FILTER_APPLIED_ICON : NO_FILTER_ICON));
        }
    }
}
