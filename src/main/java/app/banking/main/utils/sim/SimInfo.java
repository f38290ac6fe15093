package app.banking.main.utils.sim;

/**
 * One SIM in the phone: its carrier, the id it is recognised by (name), and its slot.
 */
public class SimInfo {
    public String carrierName;
    public String name;
    public String slot;

    public SimInfo(String carrierName, String name, String slot) {
        this.carrierName = carrierName;
        this.name = name;
        this.slot = slot;
    }
}
