// Stand-in for the host desktop framework (selveria.cfmu.chmi.model): a small working replacement.
package selveria.cfmu.chmi.model;

/**
 * Answer to a message box. For {@link PromptOptions#YES_NO_CANCEL} the "Yes" button answers OK.
 */
public enum PromptChoices {
    OK, NO, CANCEL
}
