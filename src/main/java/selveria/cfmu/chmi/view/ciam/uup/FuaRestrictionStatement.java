package selveria.cfmu.chmi.view.ciam.uup;

import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.delta.TypeDelta;
import selveria.cfmu.common.iem.validation.ClassTypeValidationError;
import selveria.cfmu.cua.NMVersion;
import selveria.cfmu.cua.domain.ciam.AupStatement;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

/**
 * FUA restriction statement.
 *
 */
public class FuaRestrictionStatement extends AupStatement {

    /** Serial version UID. */
    private static final long serialVersionUID = -6164370088732869372L;

    // RSA
    private RsaAllocation rsa;
    // FUA restriction
    private FuaRestriction rs;

    /**
     * Constructor.
     *
     * @param rsa RSA
     * @param rs FUA restriction
     */
    public FuaRestrictionStatement(final RsaAllocation rsa, final FuaRestriction rs) {
        this.rsa = rsa;
        this.rs = rs;
    }

    /**
     * @return the RSA
     */
    public RsaAllocation getRsa() {
        return rsa;
    }

    /**
     * @return the FUA restriction
     */
    public FuaRestriction getRs() {
        return rs;
    }

    /**
     * Copies hold a copy of the RSA and of the restriction. Delta and validation delegate to the
     * RSA, whose restrictions include this one; rsa must be non-null.
     */
    public ComplexModelObject copy() {
        return new FuaRestrictionStatement(rsa.copy(), rs.copy());
    }

    public ComplexModelObject deepCopy(CopyContext context) {
        return new FuaRestrictionStatement((RsaAllocation) rsa.deepCopy(context), rs.copy());
    }

    /**
     * The argument o must be a FUA restriction statement: its RSA is compared with this one.
     */
    public TypeDelta delta(ModelObject o, DeltaContext context) {
        return rsa.delta(((FuaRestrictionStatement) o).getRsa(), context);
    }

    @Override
    public ClassTypeValidationError validate(ValidateContext context, NMVersion version) {
        return rsa.validate(context, version);
    }

}
