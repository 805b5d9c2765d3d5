package selveria.cfmu.chmi.ciam.format;

import selveria.cfmu.cua.domain.ciam.LinkedCdrConfirmationStatus;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.common.ValidationClassification;

import java.text.Format;

/**
 * The formats of the CIAM enums shown in tables and filters.
 */
public final class EnumFormats {

    /** CDR categories: "ATS" (ZERO), "CDR1" (ONE), "CDR2" (TWO), as the category filter boxes say. */
    public static final Format CDR_CATEGORY_FORMAT =
            new EnumLabelFormat<CdrCategory>(CdrCategory.class, "ZERO", "ATS", "ONE", "CDR1", "TWO", "CDR2");

    /** Validation classifications: "Warning", "Error", "Fatal". */
    public static final Format ERROR_CATEGORY_FORMAT =
            new EnumLabelFormat<ValidationClassification>(ValidationClassification.class);

    /** Confirmation of the CDRs linked to an RSA: "All Confirmed", "Some Confirmed", ... */
    public static final Format LINKED_CDR_CONFIRMATION_FORMAT =
            new EnumLabelFormat<LinkedCdrConfirmationStatus>(LinkedCdrConfirmationStatus.class);

    /**
     * This class is not instantiated; it only holds the formats. The label pairs above must name
     * existing constants, because otherwise Enum.valueOf throws while the class is initialised.
     */
    private EnumFormats() {
    }
}
