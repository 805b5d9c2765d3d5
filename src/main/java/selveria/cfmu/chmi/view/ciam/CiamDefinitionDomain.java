/*
 * Supplies the allowed character set for two text fields, keyed by the names AUPGROUP_NAME and
 * AUPGROUP_NOTE. Each set joins the Latin letters, the digit domain taken from the base class, and
 * a field-specific set of punctuation. The single shared Instance is created when the class is
 * first loaded.
 */
package selveria.cfmu.chmi.view.ciam;

import selveria.cfmu.chmi.view.AbstractDefinitionDomainFactory;

public class CiamDefinitionDomain extends AbstractDefinitionDomainFactory
{
    /**
     * The constructor is protected, so outside code reaches this domain only through this static
     * field or a subclass.
     */
    public static final CiamDefinitionDomain Instance = new CiamDefinitionDomain();
    private static final String AupGroupName = "AUPGROUP_NAME";
    private static final String AupGroupNote = "AUPGROUP_NOTE";

    private static final String ALPHABETIC_CHARS = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
    private static final String SPECIAL_CHAR_SET_NAME = " ;,.:\'_+=&->)(<*/\"\\";
    /**
     * The note set differs from the name set by also allowing '$', newline, carriage return and
     * tab, so only notes may span several lines.
     */
    private static final String SPECIAL_CHAR_SET_NOTE = " ;,.:_=\'+&$->)(<*/\"\\\n\r\t";

    protected CiamDefinitionDomain ()
    {
        super();
    }

    protected void defineDefinitionDomainName()
    {
        // Each allowed set is a plain concatenation. The DIGIT part is whatever
        // getDefinitionDomain returns for that key when this method runs.
        definitionDomainMap.put(getAupgroupname(),          ALPHABETIC_CHARS +
                                                            getDefinitionDomain("DIGIT") +
                                                            SPECIAL_CHAR_SET_NAME);
        definitionDomainMap.put(getAupgroupnote(),          ALPHABETIC_CHARS +
                                                            getDefinitionDomain("DIGIT") +
                                                            SPECIAL_CHAR_SET_NOTE);
    }

    public static String getAupgroupname() {
        return AupGroupName;
    }

    public static String getAupgroupnote() {
        return AupGroupNote;
    }
}
