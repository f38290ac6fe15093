package d.app.main.services.fragments;

/**
 * Generates or resets a debit card ATM PIN.
 */
public class GenerateResetCardFragment extends CardPinFragment {

    public GenerateResetCardFragment() {
        super(true);
    }
}
