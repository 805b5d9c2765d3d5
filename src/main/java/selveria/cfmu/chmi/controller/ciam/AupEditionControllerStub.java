package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.model.ChmiMergedCdrAllocation;
import selveria.cfmu.chmi.ciam.model.ImportReport;
import selveria.cfmu.chmi.controller.ControllerStubs;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.domain.env.common.ValidationReport;

import java.io.File;
import java.util.List;

/**
 * Stub of an AUP/UUP edition controller: the calls its tasks make to deliver their results.
 */
public interface AupEditionControllerStub {

    /**
     * Shows a new state of the edited AUP/UUP.
     *
     * @param aup the AUP/UUP and its availabilities
     * @param aupChanged whether it differs from the saved one
     */
    void displayAup(EditableAup aup, boolean aupChanged);

    /** Tells the editor that its AUP/UUP was edited in place. */
    void editionPerformed();

    /**
     * Shows the merged CDRs.
     *
     * @param results one merge result per merged portion, with its contributors
     * @param merged the merged CDR allocations
     */
    void displayMergeResult(List<ChmiMergedCdrAllocation> results, List<CdrAllocation> merged);

    /** Shows a validation report holding errors or warnings in the warning/error list. */
    void displayValidationReport(ValidationReport report, AupGroup aupGroup);

    /** Validates the given AUP/UUP again for the open warning/error list. */
    void refreshWarningErrorList(AbstractAup aup);

    /** Shows the statements an import could not take. */
    void displayImportReport(ImportReport report);

    /** Asks for the file to import; returns <code>null</code> when cancelled. */
    File selectImportFile();

    /** Asks for the file to export to; returns <code>null</code> when cancelled. */
    File selectExportFile();

    /** Adds a statement of this AUP/UUP to the repetitives of its owner. */
    void addToRepetitives(UnitHeader aupOwner, RepetitiveStatement statement, AupGroup aupGroup);

    /**
     * Creates the stubs of AUP edition controllers.
     */
    final class Factory {
        /**
         * Never instantiated; only the static factory is used.
         */
        private Factory() {
        }

        /**
         * Returns a stub forwarding its calls to the given controller on the Swing thread.
         *
         * @param controller the controller
         * @return the stub
         */
        public static AupEditionControllerStub newInstance(AupEditionController controller) {
            // gotoError and toFront are not on the stub interface, so tasks cannot call them.
            // selectImportFile and selectExportFile hold the calling task until the file dialog
            // closes, and return null when it was cancelled.
            return ControllerStubs.forward(AupEditionControllerStub.class, controller);
        }
    }
}
