package d.app.core.dashboard.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanor.kdcc.dashboard.TripuraDashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.zaltelin.payjan.R;

import java.util.ArrayList;

import app.banking.core.accounts.AccountInfoListener;
import d.app.core.util.AppUtils;

/**
 * One card per account. Each page is tagged "account" + position, which the screens use to find
 * the card shown. The Tripura dashboard has its mini statement link above the cards, so its cards
 * leave out their own; AccountInfoActivity's tabs hold the details and the balance, so its cards
 * leave out the details button and the balance icons.
 */
public class AccountPagerAdapter extends PagerAdapter {

    public final Context context;
    public final ArrayList<AccountModel> accounts;

    public AccountPagerAdapter(Context context, ArrayList<AccountModel> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AccountModel account = accounts.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.item_account_page, container, false);
        page.setTag("account" + position);
        ((TextView) page.findViewById(R.id.tvAccountType)).setText(account.getAccType());
        ((TextView) page.findViewById(R.id.tvAccountNumber)).setText(account.getAccNum());
        ((TextView) page.findViewById(R.id.tvAccountBalance)).setText(balanceText(account));
        if (context instanceof AccountInfoListener) {
            page.findViewById(R.id.btnMiniStatement).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AccountInfoListener) context).showMiniStatement(true, account.getAccNum(), account);
                }
            });
            for (int id : new int[]{R.id.btnAccountDetail, R.id.ivBalEnquiry, R.id.bal_visibility}) {
                page.findViewById(id).setVisibility(View.GONE);
            }
        }
        if (context instanceof TripuraDashBoardNavigationActivity) {
            page.findViewById(R.id.btnMiniStatement).setVisibility(View.GONE);
        }
        container.addView(page);
        return page;
    }

    /**
     * The balance is shown only after an enquiry made it visible; ODA and CCA show the ledger
     * balance.
     */
    public static String balanceText(AccountModel account) {
        if (!account.isBalanceVisible() || account.getBalance() == null) {
            return "XXXX";
        }
        String code = account.getAccTypeCode();
        boolean ledger = code != null && (code.equalsIgnoreCase("ODA") || code.equalsIgnoreCase("CCA"));
        String amount = ledger && account.getLedgerBalance() != null ? account.getLedgerBalance() : account.getBalance();
        return AppUtils.formatAmount(Double.parseDouble(amount));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
