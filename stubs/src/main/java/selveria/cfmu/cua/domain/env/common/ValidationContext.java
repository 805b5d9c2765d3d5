// Stand-in for the shared domain library (selveria.cfmu.cua.domain.env.common): a small working replacement.
package selveria.cfmu.cua.domain.env.common;

/** A context of a validation report item: the statements it refers to. */
public class ValidationContext {
    private ValidationContextItem[] items = new ValidationContextItem[0];

    public ValidationContext() {
    }

    /** @return the items (never null) */
    public ValidationContextItem[] getItems() { return items; }

    public void setItems(ValidationContextItem[] items) { this.items = items == null ? new ValidationContextItem[0] : items; }
}
