// Stand-in for the host desktop framework (selveria.cfmu.chmi.view): a small working replacement.
package selveria.cfmu.chmi.view;

import java.util.HashMap;
import java.util.Map;

/**
 * Named sets of allowed characters for text fields ("definition domains"). The base domains "DIGIT",
 * "UPPER" and "LOWER" exist before {@link #defineDefinitionDomainName()} adds the subclass's own.
 */
public abstract class AbstractDefinitionDomainFactory {

    /** Domain name to allowed characters. */
    protected Map<String, String> definitionDomainMap = new HashMap<String, String>();

    protected AbstractDefinitionDomainFactory() {
        definitionDomainMap.put("DIGIT", "0123456789");
        definitionDomainMap.put("UPPER", "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        definitionDomainMap.put("LOWER", "abcdefghijklmnopqrstuvwxyz");
        defineDefinitionDomainName();
    }

    /**
     * Adds the subclass's domains to {@link #definitionDomainMap}.
     */
    protected abstract void defineDefinitionDomainName();

    /**
     * @param name the domain name
     * @return its allowed characters, or "" for an unknown name
     */
    public String getDefinitionDomain(String name) {
        String chars = definitionDomainMap.get(name);
        return (chars == null) ? "" : chars;
    }
}
