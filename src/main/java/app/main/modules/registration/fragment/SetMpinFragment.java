package app.main.modules.registration.fragment;

/**
 * Sets the login PIN (MPIN): the PIN chosen here is confirmed by ConfirmPinFragment.
 */
public class SetMpinFragment extends ConfirmPinFragment {

    @Override
    public String pinType() {
        return MPIN;
    }
}
