package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.fua.AupHeader;
import selveria.cfmu.chmi.ciam.enumeration.FuaServiceContext;
import selveria.cfmu.chmi.ciam.model.ManualRouteSelection;
import selveria.cfmu.chmi.ciam.model.QueryByUnitModel;
import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.chmi.controller.ControllerStubs;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.ManageableRoutes;
import selveria.cfmu.cua.domain.ciam.RepetitiveCdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.common.ValidationReport;

import java.util.List;

/**
 * Stub of the CIAM edition controller, the manager of every CIAM window. Child controllers and
 * tasks call it to open windows and to show the modal selection and edition dialogs; a dialog
 * method returns once its dialog has closed, with <code>null</code> when the user cancelled.
 * The <code>AupGroup</code> argument is the simulation group, <code>null</code> for operations.
 */
public interface CiamEditionControllerStub {

    /** Opens the AUP/UUP query window for the given query. */
    void launchAupQuery(QueryByUnitModel query, AupGroup aupGroup);

    /** Opens the airspace status monitor for the given query. */
    void launchASMonitor(QueryByUnitModel query, AupGroup aupGroup);

    /** Opens the AUP creation window for the given AMC (one at a time). */
    void launchAupCreation(UnitHeader amc, AupGroup aupGroup);

    /** Opens (or brings to front) the edition window of an AUP/UUP. */
    void launchAupEdition(UsageContext context, EditableAup aup, boolean readonly, boolean changed,
            String requesterId, AupGroup aupGroup);

    /** Opens and plots the given AUP/UUPs one after the other; the list must not be empty. */
    void launchViewAndPlot(UsageContext context, List<EditableAup> aupList, boolean readonly, boolean changed,
            String requesterId, AupGroup aupGroup);

    /** Reports the end of the CDR merge of an AUP being viewed and plotted. */
    void notifyMergeCDRFinished(EditableAup editableAup, AupGroup aupGroup, boolean finishedWithError);

    /** Loads and shows the given AUP/UUPs (edits the first one when not read-only). */
    void showAup(UsageContext context, List<AupHeader> aups, boolean readonly, String requesterId, boolean isFmp,
            AupGroup aupGroup);

    /** Loads, shows and plots the given AUP/UUPs. */
    void showAndPlotAup(UsageContext context, List<AupHeader> aups, boolean readonly, String requesterId,
            boolean isFmp, AupGroup aupGroup);

    /** Creates a UUP from the given AUP/UUP. */
    void createUup(UsageContext context, AupHeader aup, String requesterId, AupGroup aupGroup);

    /** Adds statements to the repetitives of an AMC (loads them, then opens their editor). */
    void addToRepetitives(UsageContext context, UnitHeader amc, List<RepetitiveStatement> statementsToAdd,
            AupGroup aupGroup);

    /** Opens the repetitive editor on the given container and adds the given statements. */
    void launchRepetitiveEdition(UsageContext context, RepetitiveContainer container,
            List<RepetitiveStatement> statementsToAdd, boolean changed, AupGroup aupGroup);

    /** Shows the validation report of repetitives in the warning/error list. */
    void displayValidationReport(ValidationReport report, RepetitiveContainer rep, AupGroup aupGroup);

    /** Opens the use-plan comparison window. */
    void compareUsePlans(EditableAup aup1, EditableAup aup2, List<CdrAllocation> mergedCdrList1,
            List<CdrAllocation> mergedCdrList2);

    /** Opens (or brings to front) the simulation group window with the given groups (a mutable list). */
    void displayResult(List<AupGroup> reply);

    /** Refreshes the simulation group window with the given groups (a mutable list). */
    void refreshAupGroupListController(List<AupGroup> reply);

    /** Reloads the simulation groups. */
    void launchRefreshAupGroupListController();

    /** Asks the user which AMC to act for; returns <code>null</code> when cancelled. */
    UnitHeader promptForImpersonation(UsageContext context, List<UnitHeader> allAmcs, boolean canSelectAmc,
            AupGroup aupGroup);

    /** Asks the user to pick one RSA; returns <code>null</code> when cancelled. */
    RsaAllocation selectRsa(UsageContext context, List<RsaAllocation> allRsas, boolean repetitive,
            AupGroup aupGroup);

    /** Asks the user to pick one CDR portion of a route; returns <code>null</code> when cancelled. */
    CdrAllocation selectCdr(UsageContext context, RouteHeader route, boolean isOpenable,
            List<CdrAllocation> allCdrs, boolean repetitive, AupGroup aupGroup);

    /** Asks the user to pick a route to open or close; returns <code>null</code> when cancelled. */
    ManualRouteSelection selectRoute(UsageContext context, UnitHeader amc, Period period,
            ManageableRoutes portions, DateTime lastUpdate, FuaServiceContext ctx, AupGroup aupGroup);

    /** Asks for the note and remark of a NIL AUP; returns <code>null</code> when cancelled. */
    Aup getNilAupInfo(UsageContext context, AupGroup aupGroup);

    /** Edits a copy of a CDR allocation; returns the edited copy, <code>null</code> when cancelled. */
    CdrAllocation editCdr(CdrAllocation original, boolean mustChange, List<Period> aupSlices, DateTime aupDayStart);

    /** Edits a copy of a repetitive CDR allocation; returns it, <code>null</code> when cancelled. */
    RepetitiveCdrAllocation editRepetitiveCdr(RepetitiveCdrAllocation original, boolean mustChange);

    /** Edits copies of RSA allocations; returns them, <code>null</code> when cancelled. */
    List<RsaAllocation> editRsa(List<RsaAllocation> originalRsas, boolean mustChange, List<Period> aupSlices,
            DateTime aupDayStart);

    /** Edits a copy of a repetitive RSA allocation; returns it, <code>null</code> when cancelled. */
    RepetitiveRsaAllocation editRepetitiveRsa(RepetitiveRsaAllocation original, boolean mustChange);

    /** Edits copies of FUA restrictions; returns them, <code>null</code> when cancelled. */
    List<FuaRestriction> editFuaRestrictions(List<FuaRestriction> originalFuaRestrictions, boolean mustChange);

    /**
     * Creates the stubs of edition controllers.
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
        public static CiamEditionControllerStub newInstance(CiamEditionController controller) {
            // launchQuery is not on the stub interface, so child controllers and tasks cannot
            // start jobs through it. Every call waits for the Swing thread to run it. The
            // selection and edition dialog methods therefore return to the calling task only after
            // their modal dialog has closed, with null when the user cancelled. A call made from
            // the Swing thread itself runs directly. An exception thrown by the edition controller
            // reaches the caller unwrapped.
            return ControllerStubs.forward(CiamEditionControllerStub.class, controller);
        }
    }
}
