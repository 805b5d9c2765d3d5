package selveria.cfmu.chmi.ciam.model;

/**
 * A pair of compared statements: the left part is in the first plan, the right part in the second.
 * A missing part (<code>null</code>) means the statement is only in the other plan; both parts
 * being the same statement means it is identical in both plans.
 *
 * @param <C> the type of the compared statements
 */
public class ComparisonAupStatement<C> {

    /**
     * Both parts start null and change only through the setters. Nothing checks that at least one
     * part is set.
     */
    private C leftPart;

    private C rightPart;

    /**
     * @return the statement of the first plan, <code>null</code> when it has none
     */
    public C getLeftPart() {
        return leftPart;
    }

    /**
     * @param leftPart the statement of the first plan
     */
    public void setLeftPart(C leftPart) {
        this.leftPart = leftPart;
    }

    /**
     * @return the statement of the second plan, <code>null</code> when it has none
     */
    public C getRightPart() {
        return rightPart;
    }

    /**
     * @param rightPart the statement of the second plan
     */
    public void setRightPart(C rightPart) {
        this.rightPart = rightPart;
    }
}
