package selveria.cfmu.chmi.ciam.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The statements of an imported file that could not be imported, with the reason for each.
 */
public class ImportReport {

    /**
     * Kept in the order of the calls to add, so the report is in file order only when lines are
     * reported in that order.
     */
    private final List<NotImportedStatement> notImportedStatements = new ArrayList<NotImportedStatement>();

    /**
     * Records a statement that could not be imported.
     *
     * @param lineNumber the line number in the file (from 1)
     * @param line the text of the line
     * @param reason why it was not imported
     */
    public void add(int lineNumber, String line, String reason) {
        // Nothing is checked or merged here: the same line number may be recorded more than once,
        // and null text or reason is kept as given.
        notImportedStatements.add(new NotImportedStatement(lineNumber, line, reason));
    }

    /**
     * @return whether every statement was imported
     */
    public boolean isEmpty() {
        return notImportedStatements.isEmpty();
    }

    /**
     * @return the statements not imported, in file order (read-only)
     */
    public List<NotImportedStatement> getNotImportedStatements() {
        // A read-only view, not a copy, so statements added later show through it.
        return Collections.unmodifiableList(notImportedStatements);
    }

    /**
     * A line of the imported file that was not imported.
     */
    public static class NotImportedStatement {

        private final int lineNumber;

        private final String line;

        private final String extraInfo;

        /**
         * Creates a statement.
         *
         * @param lineNumber the line number in the file
         * @param line the text of the line
         * @param extraInfo why it was not imported
         */
        public NotImportedStatement(int lineNumber, String line, String extraInfo) {
            this.lineNumber = lineNumber;
            this.line = line;
            this.extraInfo = extraInfo;
        }

        /**
         * @return the line number, as text (the "Line" column holds text)
         */
        public String getLineNumber() {
            return Integer.toString(lineNumber);
        }

        /**
         * @return the text of the line
         */
        public String getLine() {
            return line;
        }

        /**
         * @return why the line was not imported
         */
        public String getExtraInfo() {
            return extraInfo;
        }
    }
}
