// Stand-in for the host framework's header "autofilter" (selveria.cfmu.chmi.view): a base filter plus a user expression.
package selveria.cfmu.chmi.view;

import java.text.Format;
import java.util.Locale;

import selveria.cfmu.chmi.format.AsRefFormatOneElement;

/**
 * Column filter combining an optional base filter with an optional user expression (operator and operand, set through
 * {@link OperatorFilterDialog}) tested on the column text: the format's text when a format is given, else the column
 * configurator's {@code valueToString}. Text tests ignore case; "&lt;" and "&gt;" compare numbers numerically.
 */
public class ExpressionTableColumnFilter<F> implements TableFilter<F> {

    /** The operators of a user expression. */
    public static enum Operator {
        EQUALS("="), NOT_EQUALS("!="), CONTAINS("contains"), NOT_CONTAINS("does not contain"),
        STARTS_WITH("starts with"), ENDS_WITH("ends with"), LESS_THAN("<"), GREATER_THAN(">");

        private final String label;

        Operator(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private final String name;
    private final TableFilter<F> base;
    private final Format format;
    private TableColumnConfigurator<F> configurator;
    private Operator operator;
    private String operand;

    public ExpressionTableColumnFilter(String name, TableFilter<F> base, Format format) {
        this.name = name;
        this.base = base;
        this.format = format;
    }

    void setConfigurator(TableColumnConfigurator<F> configurator) {
        this.configurator = configurator;
    }

    /** @return the name shown in the filter dialog */
    public String getName() {
        return name;
    }

    public Operator getOperator() {
        return operator;
    }

    public String getOperand() {
        return operand;
    }

    /** Sets the user expression; a null operator or empty operand clears it. */
    public void setExpression(Operator operator, String operand) {
        boolean clear = operator == null || operand == null || operand.trim().isEmpty();
        this.operator = clear ? null : operator;
        this.operand = clear ? null : operand.trim();
    }

    /** @return true when a user expression is set */
    public boolean isExpressionSet() {
        return operator != null;
    }

    /** @return the text the expression is tested on */
    public String getText(F value) {
        if (value == null) {
            return "";
        }
        try {
            if (format != null) {
                return format.format(value);
            }
            return configurator != null ? configurator.valueToString(value) : value.toString();
        } catch (RuntimeException e) {
            return value.toString();
        }
    }

    @Override
    public boolean accept(F value) {
        if (base != null && !base.accept(value)) {
            return false;
        }
        if (operator == null) {
            return true;
        }
        if (format instanceof AsRefFormatOneElement && value instanceof Object[]) {
            Object[] elements = (Object[]) value;
            for (Object element : elements) {
                if (matches(element == null ? "" : format.format(element))) {
                    return true;
                }
            }
            return elements.length == 0 && matches("");
        }
        return matches(getText(value));
    }

    private boolean matches(String text) {
        String t = text.toUpperCase(Locale.ROOT);
        String o = operand.toUpperCase(Locale.ROOT);
        switch (operator) {
            case EQUALS: return t.equals(o);
            case NOT_EQUALS: return !t.equals(o);
            case CONTAINS: return t.contains(o);
            case NOT_CONTAINS: return !t.contains(o);
            case STARTS_WITH: return t.startsWith(o);
            case ENDS_WITH: return t.endsWith(o);
            case LESS_THAN: return compare(t, o) < 0;
            case GREATER_THAN: return compare(t, o) > 0;
            default: return true;
        }
    }

    private static int compare(String t, String o) {
        try {
            return Double.compare(Double.parseDouble(t.trim()), Double.parseDouble(o));
        } catch (NumberFormatException e) {
            return t.compareTo(o);
        }
    }
}
