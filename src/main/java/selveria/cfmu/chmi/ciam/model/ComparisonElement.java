package selveria.cfmu.chmi.ciam.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One compared element (an airspace or a route) and the pairs of statements compared for it.
 *
 * @param <C> the type of the compared statements
 */
public class ComparisonElement<C> {

    private final String elementName;

    private List<ComparisonAupStatement<C>> comparisonAupStatements = new ArrayList<ComparisonAupStatement<C>>();

    /**
     * Creates an element with no statement.
     *
     * @param elementName the name of the element (business identifier)
     */
    public ComparisonElement(String elementName) {
        this.elementName = elementName;
    }

    /**
     * @return the name of the element
     */
    public String getElementName() {
        return elementName;
    }

    /**
     * @return the compared statement pairs
     */
    public List<ComparisonAupStatement<C>> getComparisonAupStatements() {
        // This returns the live list, so adding to it changes this element.
        return comparisonAupStatements;
    }

    /**
     * @param comparisonAupStatements the compared statement pairs, <code>null</code> for none
     */
    public void setComparisonAupStatements(List<ComparisonAupStatement<C>> comparisonAupStatements) {
        // The given list is stored without a copy, so the caller and the element share it. null is
        // replaced by an empty list, so the getter never returns null.
        this.comparisonAupStatements = (comparisonAupStatements != null) ? comparisonAupStatements
                : new ArrayList<ComparisonAupStatement<C>>();
    }
}
