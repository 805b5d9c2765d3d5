package selveria.cfmu.chmi.controller;

/** J1 for a CADF user: the AMC choice before New AUP and Open Repetitive, the AMC list before the queries. */
public class CadfMenuTest extends RoleMenuTestBase {

    /**
     * Creation items go through Impersonate AMC first. Set Next UUP Time and Publish UUPs open
     * windows with the same title as the item.
     */
    public CadfMenuTest() {
        super("cadf", "New AUP...", "Impersonate AMC>New AUP", "Open AUP/UUP...",
                "AUP/UUP List>AMC Selection>AMCs Selections", "ASM Monitor",
                "Airspace Status Monitor>AMC Selection>AMCs Selections", "Open Repetitive...",
                "Impersonate AMC>Repetitive RSAs/CDRs", "Set Next UUP Time", "Set Next UUP Time", "Publish UUPs",
                "Publish UUPs");
    }
}
