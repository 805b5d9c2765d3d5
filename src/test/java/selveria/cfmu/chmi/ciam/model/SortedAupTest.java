/*
 * Builds an AUP with a single state holding RSA allocations and wraps it in SortedAup. It checks
 * that allocations come back ordered by RSA id with numbers compared by value. It also checks that
 * the FIR/UIR set lists every header used, with NoFir last for an RSA that has none. With grouping
 * on, EDGGUIR is dropped from a sorted allocation that also names EDGGFIR, while EDUUUIR stays.
 * The allocation passed in keeps its full array.
 */
package selveria.cfmu.chmi.ciam.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupState;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Sorting an AUP for printing and grouping its FIR/UIRs.
 */
public class SortedAupTest {

    private final AirspaceHeader fir = new AirspaceHeader("f", "EDGGFIR");

    private final AirspaceHeader uir = new AirspaceHeader("u", "EDGGUIR");

    private final AirspaceHeader otherUir = new AirspaceHeader("o", "EDUUUIR");

    private RsaAllocation rsa(String id, AirspaceHeader... firUirs) {
        RsaAllocation rsa = new RsaAllocation();
        // The same id string is used for both header arguments.
        rsa.setRsa(new AirspaceHeader(id, id));
        rsa.setFirUirIds(firUirs);
        return rsa;
    }

    private Aup aup(RsaAllocation... rsas) {
        AupState state = new AupState();
        state.setRsas(rsas);
        Aup aup = new Aup();
        aup.setStates(new AupState[] { state });
        return aup;
    }

    @Test
    public void rsasAreSortedAndEveryFirUirIsListed() {
        Aup aup = aup(rsa("ED10", fir), rsa("ED9", uir, otherUir), rsa("ED2"));
        SortedAup sorted = new SortedAup(aup, new ArrayList<ChmiMergedCdrAllocation>());
        assertEquals(Arrays.asList("ED2", "ED9", "ED10"),
                Arrays.asList(sorted.getRsaAllocations().get(0).getRsa().getBusinessId(),
                        sorted.getRsaAllocations().get(1).getRsa().getBusinessId(),
                        sorted.getRsaAllocations().get(2).getRsa().getBusinessId()));
        // NoFir appears because ED2 has no FIR/UIR.
        assertEquals(Arrays.asList(fir, uir, otherUir, NoFir.getInstance()), new ArrayList<AirspaceHeader>(
                sorted.getFirUirSet()));
    }

    @Test
    public void groupingFilesAUirUnderTheFirOfTheSamePrefix() {
        RsaAllocation both = rsa("ED9", fir, uir, otherUir);
        SortedAup grouped = new SortedAup(aup(both, rsa("ED10", fir)), Collections.<ChmiMergedCdrAllocation> emptyList(),
                true);
        // Index 0 is ED9, which sorts before ED10.
        assertArrayEquals(new AirspaceHeader[] { fir, otherUir }, grouped.getRsaAllocations().get(0).getFirUirIds());
        // The plan itself is left as it was.
        assertArrayEquals(new AirspaceHeader[] { fir, uir, otherUir }, both.getFirUirIds());
    }
}
