package selveria.cfmu.chmi.controller;

/** J1 for an FMP user: view and monitor only. */
public class FmpMenuTest extends RoleMenuTestBase {

    /**
     * Both query items pass through the AMC selection dialog before their window.
     */
    public FmpMenuTest() {
        super("fmp", "Open AUP/UUP...", "AUP/UUP List>AMC Selection>AMCs Selections", "ASM Monitor",
                "Airspace Status Monitor>AMC Selection>AMCs Selections");
    }
}
