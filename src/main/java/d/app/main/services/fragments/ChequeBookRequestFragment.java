package d.app.main.services.fragments;

import android.support.v4.app.Fragment;

/**
 * Requests a cheque book.
 */
public class ChequeBookRequestFragment extends Fragment {
}
