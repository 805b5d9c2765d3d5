package selveria.cfmu.chmi.view.ciam.table;

import selveria.cfmu.chmi.controller.ciam.configurator.CiamTableColumnConfigurator;
import selveria.cfmu.chmi.controller.ciam.configurator.RowColorProvider;
import selveria.cfmu.chmi.format.CuaTimeOfDayFormatter;
import selveria.cfmu.chmi.util.FormattedTextComparator;
import selveria.cfmu.chmi.view.CfmuDefaultEditor;
import selveria.cfmu.chmi.view.ChmiFormattedTextField;
import selveria.cfmu.chmi.view.ExpressionTableColumnFilter;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.cua.domain.TimeOfDay;

import java.text.Format;
import java.text.ParseException;

/**
 * Column of a time of day ("HH:mm", WEF / TIL of a statement): shown, sorted and edited through
 * the format of the given formatter; the editor is a masked text field.
 *
 * @param <T> the row type of the table model
 */
public class TimeOfDayConfigurator<T> extends CiamTableColumnConfigurator<T, TimeOfDay> {

    /**
     * The formatter's format, used for the text of a value (expression filters).
     */
    private final Format format;

    /**
     * Constructor, with no filter and the default width.
     *
     * @param title the column title
     * @param tooltip the column tooltip
     * @param formatter the time-of-day formatter (mask and format)
     * @param colorProvider row colours, may be null
     * @throws ParseException declared for the formatter-based callers
     */
    public TimeOfDayConfigurator(String title, String tooltip, CuaTimeOfDayFormatter formatter,
            RowColorProvider<T> colorProvider) throws ParseException {
        // Same as the full constructor with no filter and width -1 (no fixed width).
        this(title, tooltip, formatter, colorProvider, null, -1);
    }

    /**
     * Constructor, with no filter.
     *
     * @param title the column title
     * @param tooltip the column tooltip
     * @param formatter the time-of-day formatter (mask and format)
     * @param colorProvider row colours, may be null
     * @param width fixed column width, or -1
     * @throws ParseException declared for the formatter-based callers
     */
    public TimeOfDayConfigurator(String title, String tooltip, CuaTimeOfDayFormatter formatter,
            RowColorProvider<T> colorProvider, int width) throws ParseException {
        this(title, tooltip, formatter, colorProvider, null, width);
    }

    /**
     * Constructor.
     *
     * @param title the column title
     * @param tooltip the column tooltip
     * @param formatter the time-of-day formatter (mask and format)
     * @param colorProvider row colours, may be null
     * @param filter header autofilter, may be null
     * @param width fixed column width, or -1
     * @throws ParseException declared for the formatter-based callers
     */
    @SuppressWarnings("unchecked")
    public TimeOfDayConfigurator(String title, String tooltip, CuaTimeOfDayFormatter formatter,
            RowColorProvider<T> colorProvider, ExpressionTableColumnFilter<TimeOfDay> filter, int width)
            throws ParseException {
        // Renderer and comparator use the formatter's format. The editor is built from the
        // formatter itself, which supplies its input mask.
        super(
            title,
            tooltip,
            TimeOfDay.class,
            new FormattedTextComparator(formatter.getFormat()),
            new FormatCellRenderer(formatter.getFormat()),
            new CfmuDefaultEditor(new ChmiFormattedTextField(formatter)),
            filter,
            colorProvider,
            width);

        // Kept for valueToString, which formats the text given to expression filters.
        this.format = formatter.getFormat();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String valueToString(TimeOfDay value) {
        // A null value, or a formatter without a format, falls back to the superclass text. So
        // format.format never receives null.
        return (value != null && this.format != null) ? this.format.format(value) : super.valueToString(value);
    }
}
