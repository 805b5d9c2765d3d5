// Stand-in for the host desktop framework (selveria.cfmu.chmi.controller): a small working replacement.
package selveria.cfmu.chmi.controller;

/**
 * Told after an edition was accepted (e.g. a table cell edit).
 */
public interface IEditionListener {

    /**
     * Called after the edition.
     */
    void editionPerformed();
}
