/*
 * Holds one shared set of feature switches and server settings that the rest of the app reads,
 * built lazily by getInstance on first call. Building it reads the base URL from the app's string
 * resources through JnkApplication.appContext, so that context must be set before the first call.
 */
package d.app.core.network.manager;

import com.misanor.kdcc.utils.JnkApplication;
import com.zaltelin.payjan.R;

/**
 * Feature flags sent by the bank at start-up, and the bank server's address.
 */
public class AppConfig {

    public static AppConfig instance;

    /**
     * Bill payment host: "N" none, "D", "H" or "I".
     */
    public String bbpsType = "N";
    public boolean creditAccountsEnabled;
    public boolean downloadStatementEnabled;
    public boolean mmidEnabled;
    public boolean hotlistDebitCardEnabled;
    public boolean atmEnabled;
    public boolean loansEnabled;
    public boolean depositsEnabled;
    public boolean chequeBookEnabled;
    public boolean impsEnabled;
    public boolean neftEnabled;
    public boolean rtgsEnabled;
    public boolean rdPaymentEnabled;
    public boolean loanPaymentEnabled;
    public boolean openTdEnabled;
    public boolean tripuraDashboardEnabled;
    public String vmnNumber;
    public String otpLength;
    public String appUrl;
    /**
     * Read once, when the single instance is built; every ApiCall takes its URL from this field at
     * construction.
     */
    public String baseUrl = JnkApplication.appContext.getString(R.string.base_url);

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }
}
