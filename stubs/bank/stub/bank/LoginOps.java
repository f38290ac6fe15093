// Bank stand-in (see BankServer): operations for login, activation and forgotten PINs.
package stub.bank;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.json.JSONObject;

final class LoginOps {

    static void register(BankServer server) {
        server.op("CustomerLoginService", false, LoginOps::login);
        server.op("ActivationcodeVerificationsService", false, LoginOps::activate);
        server.op("ForgotPassword", false, LoginOps::forgotPassword);
    }

    /** The customer whose mobile number the request names. */
    static JSONObject customer(BankServer.Call call) {
        String mobile = call.in.optString("mobileNo").trim();
        if (mobile.isEmpty()) {
            throw new BankServer.Refused("Enter your registered mobile number");
        }
        JSONObject customer = call.bank.customerByMobile(mobile);
        if (customer == null) {
            throw new BankServer.Refused("Mobile number " + mobile + " is not registered with the bank");
        }
        return customer;
    }

    static JSONObject registered(BankServer.Call call) {
        JSONObject customer = customer(call);
        if (!"Y".equals(customer.optString("registered"))) {
            throw new BankServer.Refused("This mobile number is not registered for mobile banking");
        }
        return customer;
    }

    /** What the app keeps of the customer, and which of his PINs are set. */
    static JSONObject profile(JSONObject customer) throws Exception {
        return new JSONObject().put("customerName", customer.getString("name"))
                .put("customerId", customer.getString("customerId"))
                .put("emailId", customer.optString("email"))
                .put("mpinSet", customer.optString("mpin").isEmpty() ? "N" : "Y")
                .put("tpinSet", customer.optString("tpin").isEmpty() ? "N" : "Y");
    }

    /**
     * Checks the MPIN and opens a session. A customer with no MPIN yet gets no session: he is told
     * to set one.
     */
    static JSONObject login(BankServer.Call call) throws Exception {
        JSONObject customer = registered(call);
        JSONObject result = profile(customer);
        if (customer.optString("mpin").isEmpty()) {
            return BankServer.ok("Please set your login PIN", result);
        }
        String mpin = call.in.optString("mpin");
        if (mpin.isEmpty()) {
            throw new BankServer.Refused("Enter your MPIN");
        }
        if (!mpin.equals(customer.getString("mpin"))) {
            throw new BankServer.Refused("Invalid MPIN, please try again");
        }
        String now = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ROOT).format(new Date());
        JSONObject features = call.bank.data.getJSONObject("features");
        result.put("sessionId", call.bank.openSession(customer))
                .put("lastLogin", customer.optString("lastLogin", now))
                .put("mpinExpired", customer.optString("mpinExpired", "N"))
                .put("tpinExpired", customer.optString("tpinExpired", "N"))
                .put("mpinLength", features.getString("mpinLength"))
                .put("tpinLength", features.getString("tpinLength"));
        customer.put("lastLogin", now);
        return BankServer.ok("Login successful", result);
    }

    /** A right activation code registers the mobile number for mobile banking. */
    static JSONObject activate(BankServer.Call call) throws Exception {
        JSONObject customer = customer(call);
        String code = call.in.optString("activationCode").trim();
        if (code.isEmpty()) {
            throw new BankServer.Refused("Enter the activation code");
        }
        if (!code.equals(customer.optString("activationCode"))) {
            throw new BankServer.Refused("Invalid activation code");
        }
        customer.put("registered", "Y").put("otpVerified", true);
        return BankServer.ok("App activated for " + customer.getString("name"), profile(customer));
    }

    /**
     * Without an OTP: checks that the account is the customer's and texts him an OTP. With it:
     * checks the OTP and sets the new MPIN.
     */
    static JSONObject forgotPassword(BankServer.Call call) throws Exception {
        JSONObject customer = registered(call);
        String accNum = call.in.optString("accNum").trim();
        if (accNum.isEmpty()) {
            throw new BankServer.Refused("Enter your account number");
        }
        if (Bank.ownAccount(customer, accNum) == null) {
            throw new BankServer.Refused("Account number does not match the mobile number");
        }
        String mobile = customer.getString("mobileNo");
        if (!call.in.has("otp")) {
            call.bank.sendOtp(mobile);
            return BankServer.ok("An OTP has been sent to your registered mobile number", new JSONObject());
        }
        String length = call.bank.data.getJSONObject("features").getString("mpinLength").split("\\|")[0];
        String mpin = call.in.optString("newMpin");
        if (!mpin.matches("\\d{" + length + "}")) {
            throw new BankServer.Refused("The MPIN must be " + length + " digits");
        }
        if (!call.bank.checkOtp(mobile, call.in.optString("otp").trim())) {
            throw new BankServer.Refused("Invalid OTP");
        }
        customer.put("mpin", mpin).put("mpinExpired", "N");
        return BankServer.ok("Your MPIN has been reset. Please login with your new MPIN", new JSONObject());
    }
}
