// Stand-in for the shared domain library (selveria.cfmu.common): a small working replacement.
package selveria.cfmu.common.iem.delta;

import selveria.cfmu.common.em.ModelObject;

/** The difference between two model objects: the object before and the object after. */
public class TypeDelta {
    private final ModelObject before;
    private final ModelObject after;

    public TypeDelta(ModelObject before, ModelObject after) {
        this.before = before;
        this.after = after;
    }

    public ModelObject getBefore() { return before; }

    public ModelObject getAfter() { return after; }
}
