package selveria.cfmu.chmi.ciam.model;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.cua.domain.ciam.RepetitiveCdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The repetitive statements of one AMC as they are edited: the statements in force (the "visible"
 * ones, in the order they were loaded or added) and the loaded statements removed since, which a
 * save has to delete. A statement added and removed again before saving is simply forgotten.
 * <p>
 * Statements are found by identity first, then by equality, so the instances shown in a table can
 * be used to replace or remove them.
 */
public class RepetitiveContainer {

    private final UnitHeader amcId;

    private final List<RepetitiveStatement> statements = new ArrayList<RepetitiveStatement>();

    /**
     * Holds only statements that were loaded and later removed or replaced. A new statement that
     * is removed again never lands here.
     */
    private final List<RepetitiveStatement> deleted = new ArrayList<RepetitiveStatement>();

    /**
     * Keyed by identity, so a loaded statement equal to a new one is not taken for new. Only key
     * presence matters; the value is always TRUE.
     */
    private final Map<RepetitiveStatement, Boolean> added = new IdentityHashMap<RepetitiveStatement, Boolean>();

    /**
     * Creates the repetitives of an AMC as loaded.
     *
     * @param amcId the AMC
     * @param statements the saved statements, <code>null</code> for none
     */
    public RepetitiveContainer(UnitHeader amcId, List<? extends RepetitiveStatement> statements) {
        this.amcId = amcId;
        if (statements != null) {
            // Loaded statements are not put into added, so they count as saved.
            this.statements.addAll(statements);
        }
    }

    /**
     * @return the AMC
     */
    public UnitHeader getAmcId() {
        return amcId;
    }

    /**
     * @return the name shown for the repetitives: the business identifier of the AMC
     */
    public String getName() {
        String bid = EnvObjectHeaderHelper.getBusinessId(amcId);
        return (bid != null) ? bid : "";
    }

    /**
     * Adds a new statement after the others.
     *
     * @param statement the statement
     */
    public void addNewRepetitive(RepetitiveStatement statement) {
        statements.add(statement);
        // The same instance is not checked for: adding it twice lists it twice in the visible
        // statements.
        added.put(statement, Boolean.TRUE);
    }

    /**
     * Replaces a statement by its edited version, at the same place.
     *
     * @param original the statement to replace
     * @param replacement the edited statement
     * @throws IllegalArgumentException if the container does not hold the original
     */
    public void replace(RepetitiveStatement original, RepetitiveStatement replacement) {
        int index = indexOf(original);
        if (index < 0) {
            throw new IllegalArgumentException("Unknown repetitive statement " + original);
        }
        RepetitiveStatement old = statements.set(index, replacement);
        // A statement that was new since loading is just dropped. For example, add B and then
        // replace B by B': nothing is deleted, and B' is new.
        if (added.remove(old) == null) {
            // The saved version has to be deleted when the edited one is saved.
            deleted.add(old);
        }
        // Also marked when it replaces a loaded statement, so the save creates it anew. For
        // example, replace loaded A by A' and then A' by A'': deleted is [A] and new is [A''].
        added.put(replacement, Boolean.TRUE);
    }

    /**
     * Removes a statement.
     *
     * @param statement the statement to remove
     * @return whether the container held it
     */
    public boolean remove(RepetitiveStatement statement) {
        int index = indexOf(statement);
        if (index < 0) {
            return false;
        }
        RepetitiveStatement old = statements.remove(index);
        // As in replace, a new statement is forgotten and a loaded one is queued for deletion.
        if (added.remove(old) == null) {
            deleted.add(old);
        }
        return true;
    }

    /**
     * Identity first, so that among several equal statements the very instance shown in a table is
     * the one changed.
     */
    private int indexOf(RepetitiveStatement statement) {
        for (int i = 0; i < statements.size(); i++) {
            if (statements.get(i) == statement) {
                return i;
            }
        }
        // Falls back to equals; -1 when no statement matches.
        return statements.indexOf(statement);
    }

    /**
     * @return the statements in force, RSAs and CDRs, in order (a new list)
     */
    public List<RepetitiveStatement> getVisibleRepetitives() {
        return new ArrayList<RepetitiveStatement>(statements);
    }

    /**
     * @return the RSA statements in force, in order (a new list)
     */
    public List<RepetitiveRsaAllocation> getVisibleRepetitiveRsas() {
        List<RepetitiveRsaAllocation> rsas = new ArrayList<RepetitiveRsaAllocation>();
        for (RepetitiveStatement statement : statements) {
            if (statement instanceof RepetitiveRsaAllocation) {
                rsas.add((RepetitiveRsaAllocation) statement);
            }
        }
        return rsas;
    }

    /**
     * @return the CDR statements in force, in order (a new list)
     */
    public List<RepetitiveCdrAllocation> getVisibleRepetitiveCdrs() {
        List<RepetitiveCdrAllocation> cdrs = new ArrayList<RepetitiveCdrAllocation>();
        for (RepetitiveStatement statement : statements) {
            if (statement instanceof RepetitiveCdrAllocation) {
                cdrs.add((RepetitiveCdrAllocation) statement);
            }
        }
        return cdrs;
    }

    /**
     * @return the statements added or edited since loading, in order (a new list)
     */
    public List<RepetitiveStatement> getNewRepetitives() {
        List<RepetitiveStatement> news = new ArrayList<RepetitiveStatement>();
        for (RepetitiveStatement statement : statements) {
            if (added.containsKey(statement)) {
                news.add(statement);
            }
        }
        return news;
    }

    /**
     * @return the loaded statements removed or replaced since loading (read-only)
     */
    public List<RepetitiveStatement> getDeletedRepetitives() {
        return Collections.unmodifiableList(deleted);
    }

    /**
     * Returns a deep copy: copies of the statements, with the same additions and removals.
     *
     * @return the copy
     */
    public RepetitiveContainer copy() {
        // Built with no loaded statements so that only the copies are filled in. The added marks
        // point at the copies, because added is keyed by identity.
        RepetitiveContainer copy = new RepetitiveContainer(amcId, null);
        for (RepetitiveStatement statement : statements) {
            RepetitiveStatement statementCopy = statement.copy();
            copy.statements.add(statementCopy);
            if (added.containsKey(statement)) {
                copy.added.put(statementCopy, Boolean.TRUE);
            }
        }
        for (RepetitiveStatement statement : deleted) {
            // Deleted statements are copied too, so saving the copy deletes the same statements.
            copy.deleted.add(statement.copy());
        }
        return copy;
    }
}
