package d.app.main.services.fragments;

/**
 * Unblocks a blocked ATM PIN.
 */
public class UnblockAtmPinFragment extends CardPinFragment {

    public UnblockAtmPinFragment() {
        super(false);
    }
}
