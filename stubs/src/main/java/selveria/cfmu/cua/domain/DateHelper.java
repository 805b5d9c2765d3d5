// Stand-in for the shared domain library (selveria.cfmu.cua.domain): a small working replacement.
package selveria.cfmu.cua.domain;

import java.util.Comparator;

/** Factories and constants for the domain dates (UTC). */
public final class DateHelper {
    /** Lower bound of an open time frame: epoch 0. Cannot be changed. */
    public static final DateTime EPOCH = constant(0L);
    /** Upper bound of an open time frame: 9999-12-31T23:59:59.999Z. Cannot be changed. */
    public static final DateTime ETERNITY = constant(253402300799999L);
    /** Orders dates by getTime(). */
    public static final Comparator<AbstractDate> DATE_TIME_COMPARATOR = Comparator.comparingLong(AbstractDate::getTime);

    private DateHelper() {
    }

    private static DateTime constant(long time) {
        return new DateTime(time) {
            private static final long serialVersionUID = 1L;

            @Override
            public void setTime(long t) { throw new UnsupportedOperationException("constant date " + this); }
        };
    }

    /** @return now */
    public static DateTime createDateTime() { return new DateTime(); }

    public static DateTime createDateTime(long millis) { return new DateTime(millis); }

    public static DateTime createDateTime(java.util.Date date) { return new DateTime(date.getTime()); }

    /** @return today */
    public static Date createDate() { return new Date(); }

    /** @return the day containing the instant */
    public static Date createDate(long millis) { return new Date(millis); }

    /** @return the day containing the instant */
    public static Date createDate(DateTime dateTime) { return new Date(dateTime.getTime()); }
}
