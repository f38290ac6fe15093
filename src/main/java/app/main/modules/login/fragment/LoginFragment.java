package app.main.modules.login.fragment;

import app.main.modules.registration.fragment.TpinFlow;

/**
 * Login screen shown after registration: the MPIN login of TpinFlow.
 */
public class LoginFragment extends TpinFlow {
}
