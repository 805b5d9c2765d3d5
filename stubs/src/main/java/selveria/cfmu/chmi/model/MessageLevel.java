// Stand-in for the host desktop framework (selveria.cfmu.chmi.model): a small working replacement.
package selveria.cfmu.chmi.model;

/**
 * Level of a message box.
 */
public enum MessageLevel {
    INFO, WARNING, ERROR
}
