// Stand-in for the shared domain library (selveria.cfmu.common): a small working replacement.
package selveria.cfmu.common.em;

import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.iem.delta.TypeDelta;

/** A model object that can be copied and compared. */
public interface ComplexModelObject extends ModelObject {
    /** @return a deep copy */
    ComplexModelObject copy();

    /** @return a deep copy */
    ComplexModelObject deepCopy(CopyContext context);

    /** @return null when this equals other, else the delta from other to this */
    TypeDelta delta(ModelObject other, DeltaContext context);
}
