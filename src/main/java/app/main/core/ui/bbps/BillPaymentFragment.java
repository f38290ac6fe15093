package app.main.core.ui.bbps;

import android.support.v4.app.Fragment;

/**
 * Confirms and pays a bill.
 */
public class BillPaymentFragment extends Fragment {
}
