// Stand-in for the host environment library (selveria.cfmu.chmi.task.env.util): a small working replacement.
package selveria.cfmu.chmi.task.env.util;

import selveria.cfmu.chmi.view.AbstractDefinitionDomainFactory;

/**
 * Allowed characters of the environment text fields: "NOTE" (remarks and notes) and {@link #getEnvName()}
 * (names of environment objects, e.g. a responsible unit).
 */
public class EnvDefinitionDomain extends AbstractDefinitionDomainFactory {

    /** The instance. */
    public static final EnvDefinitionDomain Instance = new EnvDefinitionDomain();

    private static final String NOTE = "NOTE";
    private static final String ENV_NAME = "ENV_NAME";

    protected EnvDefinitionDomain() {
        super();
    }

    @Override
    protected void defineDefinitionDomainName() {
        String letters = getDefinitionDomain("UPPER") + getDefinitionDomain("LOWER");
        definitionDomainMap.put(NOTE, letters + getDefinitionDomain("DIGIT") + " .,;:!?'\"()[]<>/\\-_+=*&%$#@\n\r\t");
        definitionDomainMap.put(ENV_NAME, letters + getDefinitionDomain("DIGIT") + " -_/.");
    }

    /**
     * @return the key of the domain of environment object names
     */
    public static String getEnvName() {
        return ENV_NAME;
    }
}
