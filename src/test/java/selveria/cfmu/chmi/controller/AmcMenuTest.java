/*
 * Runs the shared role menu test for the amc user: four FUA items, each opening one window.
 */
package selveria.cfmu.chmi.controller;

/** J1 for an AMC operator. */
public class AmcMenuTest extends RoleMenuTestBase {

    public AmcMenuTest() {
        super("amc", "New AUP...", "New AUP", "Open AUP/UUP...", "AUP/UUP List", "ASM Monitor",
                "Airspace Status Monitor", "Open Repetitive...", "Repetitive RSAs/CDRs");
    }
}
