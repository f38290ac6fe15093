/*
 * Flips the visible flag of the shown account, rewrites the balance text on its card with
 * AccountPagerAdapter.balanceText, and swaps the eye icon to match.
 */
package d.app.core.dashboard;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misanor.kdcc.dashboard.model.AccountModel;
import com.zaltelin.payjan.R;

import d.app.core.dashboard.adapter.AccountPagerAdapter;

/**
 * Hides the balance of the card shown, or shows it again once an enquiry has fetched it.
 */
public class BalanceVisibilityClickListener implements View.OnClickListener {

    public final Activity activity;
    public final ImageView eyeIcon;

    public BalanceVisibilityClickListener(Activity activity, ImageView eyeIcon) {
        this.activity = activity;
        this.eyeIcon = eyeIcon;
    }

    @Override
    public void onClick(View view) {
        AccountModel account = DashboardAccount.current(activity);
        // Nothing toggles until a balance has been fetched and needs no refresh. Placeholder cards
        // are skipped too.
        if (account == null || account.isBalanceUpdateRequired() || account.getBalance() == null) {
            return;
        }
        account.setBalanceVisible(!account.isBalanceVisible());
        // Climbs from the icon's parent to the first ancestor that holds a balance view, which is
        // this icon's own card and not another page of the pager.
        View card = (View) eyeIcon.getParent();
        while (card.findViewById(R.id.tvAccountBalance) == null) {
            card = (View) card.getParent();
        }
        ((TextView) card.findViewById(R.id.tvAccountBalance)).setText(AccountPagerAdapter.balanceText(account));
        // While the balance is visible, ic_eye_hide is shown, offering to hide it.
        eyeIcon.setImageResource(account.isBalanceVisible() ? R.drawable.ic_eye_hide : R.drawable.ic_eye_show);
    }
}
