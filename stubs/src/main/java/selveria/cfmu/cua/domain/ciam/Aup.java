// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

/** An Airspace Use Plan. */
public class Aup extends AbstractAup {
    public Aup() {
    }

    @Override
    public Aup copy() { return copyTo(new Aup()); }
}
