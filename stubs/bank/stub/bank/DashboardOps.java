// Bank stand-in (see BankServer): the dashboards' operations: account list, balance, payees list, logout, deregistration and biometric login.
package stub.bank;

import org.json.JSONArray;
import org.json.JSONObject;

final class DashboardOps {

    static void register(BankServer server) {
        server.op("FetchAllAccountsService", true, DashboardOps::fetchAllAccounts);
        server.op("BalanceEnquiryService", true, DashboardOps::balanceEnquiry);
        server.op("Logout", true, DashboardOps::logout);
        server.op("DisableServices", true, DashboardOps::disableServices);
        server.op("EnableDisableBiometric", true, DashboardOps::enableDisableBiometric);
        server.op("ViewBeneficiary", true, DashboardOps::viewBeneficiary);
    }

    /** Refuses a request whose mobile number or customer id is not the session's customer's. */
    static void checkCustomer(BankServer.Call call) {
        String mobile = call.in.optString("mobileNo");
        if (!mobile.isEmpty() && !mobile.equals(call.customer.optString("mobileNo"))) {
            throw new BankServer.Refused("Mobile number " + mobile + " is not registered for this session");
        }
        String customerId = call.in.optString("customerId");
        if (!customerId.isEmpty() && !customerId.equals(call.customer.optString("customerId"))) {
            throw new BankServer.Refused("Customer id " + customerId + " does not match this session");
        }
    }

    static JSONObject fetchAllAccounts(BankServer.Call call) throws Exception {
        checkCustomer(call);
        JSONArray accounts = new JSONArray();
        for (JSONObject account : Bank.objects(call.customer.optJSONArray("accounts"))) {
            JSONObject copy = new JSONObject(account.toString());
            copy.remove("transactions");
            accounts.put(copy);
        }
        JSONObject result = new JSONObject()
                .put("accountList", accounts)
                .put("MAX_NO_OF_CHEQUE_BOOKS", call.bank.data.getJSONObject("services").getString("maxChequeBooks"))
                .put("OTP_CONF", call.bank.data.getJSONObject("otpConf"));
        return BankServer.ok(accounts.length() + " accounts found", result);
    }

    static JSONObject balanceEnquiry(BankServer.Call call) throws Exception {
        checkCustomer(call);
        String accNum = call.in.optString("accNum").trim();
        if (accNum.isEmpty()) {
            throw new BankServer.Refused("Account number missing");
        }
        JSONObject account = Bank.ownAccount(call.customer, accNum);
        if (account == null) {
            throw new BankServer.Refused("Account " + accNum + " is not one of your accounts");
        }
        return BankServer.ok("Success", new JSONObject()
                .put("accNum", accNum)
                .put("availableBalance", account.getString("availableBalance"))
                .put("ledgerBalance", account.getString("ledgerBalance")));
    }

    static JSONObject logout(BankServer.Call call) {
        call.bank.closeSession(call.body.optString("sessionId"));
        return BankServer.ok("Success", new JSONObject());
    }

    static JSONObject disableServices(BankServer.Call call) throws Exception {
        checkCustomer(call);
        String mpin = call.in.optString("mpin");
        if (mpin.isEmpty()) {
            throw new BankServer.Refused("Please enter your MPIN");
        }
        if (!mpin.equals(call.customer.optString("mpin"))) {
            throw new BankServer.Refused("Invalid MPIN");
        }
        call.customer.put("registered", "N").put("mpin", "").put("tpin", "").put("biometric", "N");
        call.bank.closeSession(call.body.optString("sessionId"));
        return BankServer.ok("Mobile banking has been de-registered for " + call.customer.optString("mobileNo"), new JSONObject());
    }

    static JSONObject enableDisableBiometric(BankServer.Call call) throws Exception {
        String status = call.in.optString("biometricStatus").toUpperCase();
        if (!status.equals("Y") && !status.equals("N")) {
            throw new BankServer.Refused("Biometric status must be Y or N");
        }
        call.customer.put("biometric", status);
        return BankServer.ok(status.equals("Y") ? "Fingerprint login enabled" : "Fingerprint login disabled", new JSONObject());
    }

    static JSONObject viewBeneficiary(BankServer.Call call) throws Exception {
        checkCustomer(call);
        JSONArray beneficiaries = call.customer.optJSONArray("beneficiaries");
        return BankServer.ok("Success", new JSONObject().put("beneficiaries", beneficiaries != null ? beneficiaries : new JSONArray()));
    }
}
