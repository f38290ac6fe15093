// Bank stand-in (see BankServer): account details, mini statement and term deposit closure.
package stub.bank;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;

final class AccountOps {

    static final int STATEMENT_SIZE = 10;
    static final double PRE_CLOSURE_PENALTY = 1.0;
    static final String[] DETAILS = {"accNum", "accType", "accSubType", "customerName", "ifsc", "balance", "limit",
            "principal", "rate", "openDate", "maturityDate", "maturityAmount", "emi", "linkedAccount"};

    static void register(BankServer server) {
        server.op("MiniStatementService", true, AccountOps::miniStatement);
        server.op("AccountDetailsService", true, AccountOps::details);
        server.op("PreCloseTDAccountService", true, AccountOps::preClose);
        server.op("CloseTDAccountService", true, AccountOps::close);
    }

    /** The logged-in customer's account named by the accNum input. */
    static JSONObject ownAccount(BankServer.Call call) {
        String accNum = call.in.optString("accNum").trim();
        if (accNum.isEmpty()) {
            throw new BankServer.Refused("Account number missing");
        }
        JSONObject account = Bank.ownAccount(call.customer, accNum);
        if (account == null) {
            throw new BankServer.Refused("Account " + accNum + " not found");
        }
        return account;
    }

    static JSONObject miniStatement(BankServer.Call call) throws Exception {
        JSONObject account = ownAccount(call);
        JSONArray all = account.optJSONArray("transactions");
        JSONArray latest = new JSONArray();
        for (int i = all == null ? -1 : all.length() - 1; i >= 0 && latest.length() < STATEMENT_SIZE; i--) {
            latest.put(all.get(i));
        }
        return BankServer.ok(latest.length() == 0 ? "No transactions" : "Mini statement",
                new JSONObject().put("accNum", account.getString("accNum")).put("transactions", latest));
    }

    static JSONObject details(BankServer.Call call) throws Exception {
        JSONObject account = ownAccount(call);
        JSONObject details = new JSONObject();
        for (String key : DETAILS) {
            if (!account.optString(key).isEmpty()) {
                details.put(key, account.getString(key));
            }
        }
        details.put("status", "C".equals(account.optString("accStatus")) ? "Closed" : "Active");
        return BankServer.ok("Account details", details);
    }

    /** The customer's open term deposit named by accNum, with a linked account to credit. */
    static JSONObject openDeposit(BankServer.Call call) {
        JSONObject deposit = ownAccount(call);
        if (!"TDA".equals(deposit.optString("accTypeCode"))) {
            throw new BankServer.Refused("Only a term deposit can be closed");
        }
        if ("C".equals(deposit.optString("accStatus"))) {
            throw new BankServer.Refused("Deposit " + deposit.optString("accNum") + " is already closed");
        }
        if (call.bank.account(deposit.optString("linkedAccount")) == null) {
            throw new BankServer.Refused("The deposit has no linked account to credit");
        }
        return deposit;
    }

    /** Simple interest on each credit to the deposit, from its date to today, at the rate less the penalty. */
    static double interest(JSONObject deposit) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long today = format.parse(Bank.today()).getTime();
        double rate = Math.max(0, deposit.optDouble("rate", 0) - PRE_CLOSURE_PENALTY);
        double interest = 0;
        for (JSONObject transaction : Bank.objects(deposit.optJSONArray("transactions"))) {
            if ("CR".equals(transaction.optString("type"))) {
                long days = TimeUnit.MILLISECONDS.toDays(today - format.parse(transaction.getString("date")).getTime());
                interest += transaction.optDouble("amount", 0) * rate / 100 * Math.max(0, days) / 365;
            }
        }
        return Math.round(interest * 100) / 100.0;
    }

    static JSONObject preClose(BankServer.Call call) throws Exception {
        JSONObject deposit = openDeposit(call);
        double balance = deposit.optDouble("balance", 0);
        double interest = interest(deposit);
        return BankServer.ok("Pre-closure amount", new JSONObject().put("accNum", deposit.getString("accNum"))
                .put("balance", Bank.money(balance)).put("interest", Bank.money(interest))
                .put("preCloseAmount", Bank.money(balance + interest)).put("linkedAccount", deposit.getString("linkedAccount")));
    }

    static JSONObject close(BankServer.Call call) throws Exception {
        JSONObject deposit = openDeposit(call);
        String accNum = deposit.getString("accNum");
        String linked = deposit.getString("linkedAccount");
        double balance = deposit.optDouble("balance", 0);
        double amount = balance + interest(deposit);
        call.bank.post(accNum, "DR", balance, "Premature closure");
        call.bank.post(linked, "CR", amount, "Closure of deposit " + accNum);
        deposit.put("accStatus", "C");
        return BankServer.ok("Deposit " + accNum + " closed", new JSONObject().put("rrn", call.bank.newReference())
                .put("depositAccount", accNum).put("creditAccount", linked).put("amount", Bank.money(amount))
                .put("transactionTime", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ROOT).format(new Date())));
    }
}
