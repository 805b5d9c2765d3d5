// Stand-in for the shared domain library (selveria.cfmu.cua.domain.env.common): a small working replacement.
package selveria.cfmu.cua.domain.env.common;

/** Result of a validation: its errors and warnings (never null). */
public class ValidationReport {
    private ValidationReportItem[] errors = new ValidationReportItem[0];

    public ValidationReport() {
    }

    public ValidationReportItem[] getErrors() { return errors; }

    public void setErrors(ValidationReportItem[] errors) { this.errors = errors == null ? new ValidationReportItem[0] : errors; }
}
