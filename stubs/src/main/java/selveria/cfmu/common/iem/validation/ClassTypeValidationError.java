// Stand-in for the shared domain library (selveria.cfmu.common): a small working replacement.
package selveria.cfmu.common.iem.validation;

/** A validation error of a model object. */
public class ClassTypeValidationError {
    private final String message;

    public ClassTypeValidationError(String message) { this.message = message; }

    @Override
    public String toString() { return message; }
}
