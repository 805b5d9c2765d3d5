/*
 * Starts every test with a container for EDAMC that holds one loaded RSA and one loaded CDR
 * statement, then checks the visible, new and deleted lists after each edit. JUnit creates a new
 * instance for each test, so these fields never carry edits from one test into another. Removing a
 * loaded statement records it as deleted. Removing an added statement drops it from every list.
 * Replacing a statement keeps its visible position, records the old one as deleted and the edit as
 * new.
 */
package selveria.cfmu.chmi.ciam.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.cua.domain.ciam.RepetitiveCdrAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveRsaAllocation;
import selveria.cfmu.cua.domain.ciam.RepetitiveStatement;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Adding, replacing and removing repetitive statements.
 */
public class RepetitiveContainerTest {

    private final RepetitiveRsaAllocation loadedRsa = new RepetitiveRsaAllocation();

    private final RepetitiveCdrAllocation loadedCdr = new RepetitiveCdrAllocation();

    private final RepetitiveContainer container = new RepetitiveContainer(new UnitHeader("u1", "EDAMC"),
            Arrays.<RepetitiveStatement> asList(loadedRsa, loadedCdr));

    @Test
    public void addedStatementsAreVisibleByKind() {
        RepetitiveRsaAllocation added = new RepetitiveRsaAllocation();
        container.addNewRepetitive(added);
        // The added RSA is appended after the loaded one and leaves the CDR list unchanged.
        assertEquals(Arrays.asList(loadedRsa, added), container.getVisibleRepetitiveRsas());
        assertEquals(Arrays.asList(loadedCdr), container.getVisibleRepetitiveCdrs());
        assertEquals(Arrays.asList(added), container.getNewRepetitives());
        // The container's name is the second argument of its unit header.
        assertEquals("EDAMC", container.getName());
    }

    @Test
    public void removingALoadedStatementMarksItDeleted() {
        assertTrue(container.remove(loadedCdr));
        assertTrue(container.getVisibleRepetitiveCdrs().isEmpty());
        assertEquals(Arrays.asList(loadedCdr), container.getDeletedRepetitives());
        // A second removal returns false because the statement is no longer visible.
        assertFalse(container.remove(loadedCdr));
    }

    @Test
    public void removingAnAddedStatementForgetsIt() {
        RepetitiveCdrAllocation added = new RepetitiveCdrAllocation();
        container.addNewRepetitive(added);
        assertTrue(container.remove(added));
        // A statement that was never saved is simply forgotten, not listed as deleted.
        assertEquals(Collections.emptyList(), container.getDeletedRepetitives());
        assertEquals(Collections.emptyList(), container.getNewRepetitives());
    }

    @Test
    public void replacingKeepsThePlaceAndDeletesTheSavedVersion() {
        RepetitiveRsaAllocation edited = loadedRsa.copy();
        container.replace(loadedRsa, edited);
        // The edit takes index 0, where loadedRsa was first in the loaded list.
        assertSame(edited, container.getVisibleRepetitives().get(0));
        assertEquals(Arrays.asList(loadedRsa), container.getDeletedRepetitives());
        assertEquals(Arrays.asList(edited), container.getNewRepetitives());
    }
}
