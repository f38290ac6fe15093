// Bank stand-in (see BankServer): operations for registration and activation. A customer who
// identifies himself gets an OTP; once it is checked ("otpVerified") he may set his PINs.
package stub.bank;

import org.json.JSONObject;

final class RegistrationOps {

    static void register(BankServer server) {
        server.op("AccountandMobileVerificationService", false, RegistrationOps::verifyAccount);
        server.op("RegisterViaBranchTokenService", false, RegistrationOps::verifyBranchToken);
        server.op("ResendService", false, RegistrationOps::resend);
        server.op("MobileVerificationService", false, RegistrationOps::verifyMobile);
        server.op("CompleteRegistrationService", false, RegistrationOps::complete);
        server.op("ResetTransactionPin", true, RegistrationOps::resetTpin);
    }

    static JSONObject verifyAccount(BankServer.Call call) throws Exception {
        JSONObject customer = customer(call);
        String accNum = Bank.required(call, "accNum", "Enter your account number");
        if (Bank.ownAccount(customer, accNum) == null) {
            throw new BankServer.Refused("The account number is not linked to this mobile number");
        }
        return sendOtp(call, customer);
    }

    static JSONObject verifyBranchToken(BankServer.Call call) throws Exception {
        JSONObject customer = customer(call);
        if (!Bank.required(call, "branchToken", "Enter the branch token").equals(customer.optString("branchToken"))) {
            throw new BankServer.Refused("Invalid branch token for this mobile number");
        }
        return sendOtp(call, customer);
    }

    static JSONObject resend(BankServer.Call call) throws Exception {
        JSONObject customer = customer(call);
        if (!customer.has("otpVerified")) {
            throw new BankServer.Refused("No registration in progress for this mobile number");
        }
        return sendOtp(call, customer);
    }

    static JSONObject verifyMobile(BankServer.Call call) throws Exception {
        JSONObject customer = customer(call);
        String otp = Bank.required(call, "otp", "Enter the OTP");
        if (!customer.has("otpVerified") || !call.bank.checkOtp(customer.getString("mobileNo"), otp)) {
            throw new BankServer.Refused("Invalid OTP");
        }
        customer.put("otpVerified", true);
        return BankServer.ok("Mobile number verified", details(customer)
                .put("loginStatus", customer.optString("mpin").isEmpty() ? "N" : "Y"));
    }

    /** Sets both PINs of a customer whose mobile number was verified, or who is logged in. */
    static JSONObject complete(BankServer.Call call) throws Exception {
        JSONObject customer = call.customer;
        if (customer == null) {
            customer = customer(call);
            if (!customer.optBoolean("otpVerified")) {
                throw new BankServer.Refused("Verify your mobile number first");
            }
        }
        String mpin = pin(call, "mpin", "mpinLength", "login PIN");
        String tpin = pin(call, "tpin", "tpinLength", "transaction PIN");
        customer.remove("otpVerified");
        customer.put("mpin", mpin).put("tpin", tpin).put("registered", "Y");
        return BankServer.ok("Registration completed successfully", details(customer));
    }

    static JSONObject resetTpin(BankServer.Call call) throws Exception {
        call.customer.put("tpin", pin(call, "tpin", "tpinLength", "transaction PIN")).put("tpinExpired", "N");
        return BankServer.ok("Transaction PIN set successfully", details(call.customer));
    }

    static JSONObject customer(BankServer.Call call) {
        JSONObject customer = call.bank.customerByMobile(Bank.required(call, "mobileNo", "Enter your mobile number"));
        if (customer == null) {
            throw new BankServer.Refused("This mobile number is not registered with the bank");
        }
        return customer;
    }

    /** The PIN, which must have the digits the bank's feature "mpinLength"/"tpinLength" ("4|A") asks. */
    static String pin(BankServer.Call call, String name, String feature, String label) throws Exception {
        String length = call.bank.data.getJSONObject("features").getString(feature).split("\\|")[0];
        String pin = Bank.required(call, name, "Enter the " + label);
        if (!pin.matches("\\d{" + length + "}")) {
            throw new BankServer.Refused("The " + label + " must be " + length + " digits");
        }
        return pin;
    }

    static JSONObject sendOtp(BankServer.Call call, JSONObject customer) throws Exception {
        customer.put("otpVerified", false);
        call.bank.sendOtp(customer.getString("mobileNo"));
        return BankServer.ok("OTP sent to your registered mobile number", new JSONObject().put("mobileNo", customer.getString("mobileNo")));
    }

    static JSONObject details(JSONObject customer) throws Exception {
        return new JSONObject().put("mobileNo", customer.getString("mobileNo"))
                .put("customerId", customer.getString("customerId")).put("customerName", customer.getString("name"));
    }
}
