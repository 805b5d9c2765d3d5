// Stand-in for the host desktop framework (selveria.cfmu.chmi.model): a small working replacement.
package selveria.cfmu.chmi.model;

/**
 * Buttons offered by a message box: OK alone, or Yes / No / Cancel.
 */
public enum PromptOptions {
    OK, YES_NO_CANCEL
}
