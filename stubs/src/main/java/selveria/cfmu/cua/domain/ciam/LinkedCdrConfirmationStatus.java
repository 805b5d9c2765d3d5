// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

/** How many of the CDRs linked to an RSA allocation are confirmed. */
public enum LinkedCdrConfirmationStatus {
    ALL_CONFIRMED, SOME_CONFIRMED, NONE_CONFIRMED
}
