// Stand-in for the host desktop framework (selveria.cfmu.chmi.log): a small working replacement over java.util.logging.
package selveria.cfmu.chmi.log;

/**
 * Access to the program's logger.
 */
public final class LoggerAccess {

    private static final ChmiLogger LOGGER = new ChmiLogger(java.util.logging.Logger.getLogger("selveria.cfmu.chmi"));

    private LoggerAccess() {
    }

    /**
     * @return the program's logger
     */
    public static ChmiLogger getLogger() {
        return LOGGER;
    }
}
