// Bank stand-in (see BankServer): operations for PIN changes, notifications and the what's new page.
package stub.bank;

import org.json.JSONArray;
import org.json.JSONObject;

final class SettingsOps {

    static void register(BankServer server) {
        server.op("ValidateOldMpinTpinService", true, SettingsOps::validateOldPin);
        server.op("ChangeLoginPinService", true, call -> change(call, "mpin", "login PIN"));
        server.op("ChangeTransactionPinService", true, call -> change(call, "tpin", "transaction PIN"));
        server.op("FetchAppNotifications", true, SettingsOps::notifications);
        server.page("/whatsnew", query -> whatsNew(server.bank()));
    }

    /** The customer's PIN named by "pin" ("mpin" or "tpin") must be the "oldPin" sent. */
    static String checkOldPin(BankServer.Call call, String pin, String label) {
        String old = Bank.required(call, "oldPin", "Enter your current " + label);
        if (!old.equals(call.customer.optString(pin))) {
            throw new BankServer.Refused("The current " + label + " is incorrect");
        }
        return old;
    }

    static JSONObject validateOldPin(BankServer.Call call) {
        String type = call.in.optString("pinType");
        if (!type.equals("MPIN") && !type.equals("TPIN")) {
            throw new BankServer.Refused("Unknown PIN type " + type);
        }
        checkOldPin(call, type.toLowerCase(), type.equals("MPIN") ? "login PIN" : "transaction PIN");
        return BankServer.ok("Current PIN verified", new JSONObject());
    }

    static JSONObject change(BankServer.Call call, String pin, String label) throws Exception {
        String old = checkOldPin(call, pin, label);
        String newPin = RegistrationOps.pin(call, "newPin", pin + "Length", "new " + label);
        if (newPin.equals(old)) {
            throw new BankServer.Refused("The new " + label + " must differ from the current one");
        }
        call.customer.put(pin, newPin).put(pin + "Expired", "N");
        return BankServer.ok("Your " + label + " has been changed successfully", new JSONObject());
    }

    static JSONObject notifications(BankServer.Call call) throws Exception {
        JSONArray list = call.customer.optJSONArray("notifications");
        if (list == null || list.length() == 0) {
            return BankServer.ok("You have no notifications", new JSONObject());
        }
        return BankServer.ok("Notifications", new JSONObject().put("RESULT", list));
    }

    static String whatsNew(Bank bank) {
        StringBuilder html = new StringBuilder("<html><body><h2>What's New</h2>");
        for (JSONObject item : Bank.objects(bank.data.optJSONArray("whatsNew"))) {
            html.append("<h3>").append(item.optString("title")).append("</h3><p>").append(item.optString("text")).append("</p>");
        }
        return html.append("</body></html>").toString();
    }
}
