// Stand-in for the shared domain library (selveria.cfmu.cua.domain.ciam): a small working replacement.
package selveria.cfmu.cua.domain.ciam;

/** An Updated airspace Use Plan. */
public class Uup extends AbstractAup {
    public Uup() {
    }

    @Override
    public Uup copy() { return copyTo(new Uup()); }
}
