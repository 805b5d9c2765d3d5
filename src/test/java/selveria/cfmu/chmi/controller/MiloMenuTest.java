package selveria.cfmu.chmi.controller;

/** J1 for a MILO user: no New AUP (it is offered inside a simulation group), Simulations instead. */
public class MiloMenuTest extends RoleMenuTestBase {

    /**
     * The Simulations item opens the "Create New AUP/UUP Set" window.
     */
    public MiloMenuTest() {
        super("milo", "Open AUP/UUP...", "AUP/UUP List>AMC Selection>AMCs Selections", "ASM Monitor",
                "Airspace Status Monitor>AMC Selection>AMCs Selections", "Simulations", "Create New AUP/UUP Set");
    }
}
