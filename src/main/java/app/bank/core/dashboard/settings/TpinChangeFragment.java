/*
 * Switches MpinChangeFragment's whole flow to the transaction PIN by returning true from tpin().
 */
package app.bank.core.dashboard.settings;

/**
 * Changes the transaction PIN.
 */
public class TpinChangeFragment extends MpinChangeFragment {

    /**
     * MpinChangeFragment reads this field to set parent_activity for the TPIN flow.
     */
    public static final String flowIdentifier = TpinChangeFragment.class.getName();

    @Override
    public boolean tpin() {
        return true;
    }
}
