// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

import selveria.cfmu.airspace.iem.RouteHeader;

/** The routes an AMC may open (CDR2) and close (ATS/CDR1). Arrays are never null; callers may reorder them. */
public class ManageableRoutes {
    private RouteHeader[] openingRoutes = new RouteHeader[0];
    private RouteHeader[] closingRoutes = new RouteHeader[0];

    public ManageableRoutes() {
    }

    public RouteHeader[] getOpeningRoutes() { return openingRoutes; }

    public void setOpeningRoutes(RouteHeader[] routes) { this.openingRoutes = routes == null ? new RouteHeader[0] : routes; }

    public RouteHeader[] getClosingRoutes() { return closingRoutes; }

    public void setClosingRoutes(RouteHeader[] routes) { this.closingRoutes = routes == null ? new RouteHeader[0] : routes; }
}
