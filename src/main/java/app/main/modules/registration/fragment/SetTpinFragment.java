package app.main.modules.registration.fragment;

/**
 * Sets the transaction PIN (TPIN): the PIN chosen here is confirmed by ConfirmPinFragment.
 */
public class SetTpinFragment extends ConfirmPinFragment {

    @Override
    public String pinType() {
        return TPIN;
    }
}
