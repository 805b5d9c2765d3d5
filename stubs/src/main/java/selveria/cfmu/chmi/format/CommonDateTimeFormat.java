// Stand-in for the host framework's epoch-millis date format (selveria.cfmu.chmi.format): SimpleDateFormat over Long, UTC.
package selveria.cfmu.chmi.format;

/** Formats epoch milliseconds (Long; a DateTime or java.util.Date is accepted too) in UTC; parses to a Long. */
public class CommonDateTimeFormat extends DateTimeFormat {
    private static final long serialVersionUID = 1L;

    public CommonDateTimeFormat(String pattern) {
        super(pattern);
    }

    @Override
    Object fromMillis(long millis) {
        return Long.valueOf(millis);
    }
}
