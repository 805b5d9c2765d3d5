// Stand-in for the shared domain library (selveria.cfmu.cua.domain.env.common): a small working replacement.
package selveria.cfmu.cua.domain.env.common;

/** One error or warning of a validation report. */
public class ValidationReportItem {
    private String errorMessage;
    private ValidationClassification classification;
    private int errorCode;
    private ValidationContext[] errorContexts = new ValidationContext[0];

    public ValidationReportItem() {
    }

    public String getErrorMessage() { return errorMessage; }

    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }

    public ValidationClassification getClassification() { return classification; }

    public void setClassification(ValidationClassification classification) { this.classification = classification; }

    public int getErrorCode() { return errorCode; }

    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    /** @return the contexts the item refers to (never null) */
    public ValidationContext[] getErrorContexts() { return errorContexts; }

    public void setErrorContexts(ValidationContext[] contexts) {
        this.errorContexts = contexts == null ? new ValidationContext[0] : contexts;
    }
}
