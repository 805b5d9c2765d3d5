package selveria.cfmu.chmi.ciam.model;

/**
 * The comparison of one kind of statement between two use plans, as a list of elements (one per
 * airspace or route) in display order.
 *
 * @param <C> the type of the compared statements
 */
public interface ComparisonModel<C> {

    /**
     * @param idx the index of the element
     * @return the element at that index
     */
    ComparisonElement<C> getElement(int idx);

    /**
     * @return the number of elements
     */
    int getElementCount();
}
