package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.chmi.ciam.model.RepetitiveContainer;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;

import java.util.List;

/**
 * Controller of the repetitive edition window of one AMC.
 */
public interface RepEditionController extends RepEditionControllerStub {

    /**
     * Adds statements to the edited repetitives and shows them.
     *
     * @param statements the statements to add
     */
    void addStatements(List<RepetitiveStatement> statements);

    /**
     * Returns the edited repetitives.
     *
     * @return the repetitives
     */
    RepetitiveContainer getRepetitives();
}
