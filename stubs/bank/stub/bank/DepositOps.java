// Bank stand-in (see BankServer): operations for deposit products, rates and opening deposits.
package stub.bank;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

final class DepositOps {

    static void register(BankServer server) {
        server.op("GetFDDetails", true, call -> {
            String type = call.in.optString("depositType");
            JSONArray products = new JSONArray();
            for (JSONObject product : Bank.objects(call.bank.data.getJSONArray("depositProducts"))) {
                if (product.optString("type").equals(type)) {
                    products.put(product);
                }
            }
            if (products.length() == 0) {
                throw new BankServer.Refused("No deposit products of type " + type);
            }
            return BankServer.ok("Success", new JSONObject().put("productList", products));
        });
        server.op("GetTDROI", true, call -> {
            JSONObject product = product(call.bank, call.in);
            return BankServer.ok("Success", new JSONObject().put("rate", Bank.money(rate(call.bank, product, period(product, call.in)))));
        });
        server.op("OpenFDAccountService", true, DepositOps::open);
    }

    static JSONObject product(Bank bank, JSONObject in) {
        for (JSONObject product : Bank.objects(bank.data.optJSONArray("depositProducts"))) {
            if (product.optString("ProductCode").equals(in.optString("productCode"))) {
                return product;
            }
        }
        throw new BankServer.Refused("Unknown deposit product " + in.optString("productCode"));
    }

    static String unit(JSONObject product) {
        return "D".equals(product.optString("PeroidType")) ? "days" : "months";
    }

    /** The period asked, in the product's unit (PeroidType M months, D days), within its limits. */
    static int period(JSONObject product, JSONObject in) {
        int period = in.optInt("period", 0);
        if (period < product.optInt("MinPeroid") || period > product.optInt("MaxPeroid")) {
            throw new BankServer.Refused("Period must be between " + product.optInt("MinPeroid") + " and "
                    + product.optInt("MaxPeroid") + " " + unit(product));
        }
        return period;
    }

    static double months(JSONObject product, int period) {
        return "D".equals(product.optString("PeroidType")) ? period * 12 / 365.0 : period;
    }

    /** The rate of the first slab of the product's type whose months (both ends included) hold the period. */
    static double rate(Bank bank, JSONObject product, int period) {
        double months = months(product, period);
        for (JSONObject slab : Bank.objects(bank.data.optJSONObject("rates").optJSONArray(product.optString("type")))) {
            if (months >= slab.optDouble("fromMonths") && months <= slab.optDouble("toMonths")) {
                return slab.optDouble("rate");
            }
        }
        throw new BankServer.Refused("No rate for a period of " + period + " " + unit(product));
    }

    /**
     * Compounded quarterly at r % a year. FD: A = P(1 + r/400)^(4m/12) for m months. RD: the
     * instalment P paid each month for n months, the k-th from the end staying k months:
     * A = sum over k = 1..n of P(1 + r/400)^(4k/12).
     */
    static double maturity(String type, double amount, double rate, double months) {
        if (!"RD".equals(type)) {
            return amount * Math.pow(1 + rate / 400, 4 * months / 12);
        }
        double total = 0;
        for (int k = 1; k <= (int) months; k++) {
            total += amount * Math.pow(1 + rate / 400, 4 * k / 12.0);
        }
        return total;
    }

    static JSONObject open(BankServer.Call call) throws Exception {
        JSONObject in = call.in;
        JSONObject customer = call.customer;
        Bank.checkTpin(call);
        JSONObject product = product(call.bank, in);
        int period = period(product, in);
        double amount = in.optDouble("amount", 0);
        if (amount < product.optDouble("MinAmount") || amount > product.optDouble("MaxAmount")) {
            throw new BankServer.Refused("Amount must be between " + product.optString("MinAmount") + " and " + product.optString("MaxAmount"));
        }
        String debitAccount = in.optString("debitAccNum");
        JSONObject account = Bank.ownAccount(customer, debitAccount);
        if (account == null) {
            throw new BankServer.Refused("Debit account " + debitAccount + " not found");
        }
        if (account.optDouble("availableBalance", 0) < amount) {
            throw new BankServer.Refused("Insufficient balance");
        }
        String mobile = customer.optString("mobileNo");
        if (in.optString("otp").isEmpty() && "Y".equals(call.bank.data.getJSONObject("otpConf").optString("OPEN_TD_OTP"))) {
            call.bank.sendOtp(mobile);
            return BankServer.ok("OTP sent to your registered mobile number", new JSONObject().put("otpSent", "Y"));
        }
        if (!in.optString("otp").isEmpty() && !call.bank.checkOtp(mobile, in.optString("otp"))) {
            throw new BankServer.Refused("Invalid OTP");
        }
        String type = product.getString("type");
        double rate = rate(call.bank, product, period);
        LocalDate today = LocalDate.now();
        LocalDate maturityDate = "D".equals(product.optString("PeroidType")) ? today.plusDays(period) : today.plusMonths(period);
        String number;
        int serial = 1;
        do {
            number = String.format(Locale.ROOT, "%s%08d", "RD".equals(type) ? "1006" : "1005", serial++);
        } while (call.bank.account(number) != null);
        String narration = product.optString("ProductDesc") + " " + number;
        call.bank.post(debitAccount, "DR", amount, narration);
        JSONObject deposit = new JSONObject().put("accNum", number).put("accType", "TERM DEPOSIT").put("accTypeCode", "TDA")
                .put("accSubType", "RD".equals(type) ? "Recurring Deposit" : "Fixed/Other Deposit")
                .put("balance", "0.00").put("availableBalance", "0.00").put("ledgerBalance", "0.00")
                .put("currencyCode", "INR").put("customerName", customer.optString("name")).put("ifsc", account.optString("ifsc"))
                .put("accStatus", "A").put("mmid", "").put("principal", Bank.money(amount)).put("rate", Bank.money(rate))
                .put("openDate", Bank.today()).put("maturityDate", maturityDate.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")))
                .put("maturityAmount", Bank.money(maturity(type, amount, rate, months(product, period))))
                .put("productCode", product.optString("ProductCode")).put("linkedAccount", debitAccount);
        customer.getJSONArray("accounts").put(deposit);
        call.bank.post(number, "CR", amount, narration);
        return BankServer.ok(product.optString("ProductDesc") + " opened successfully", new JSONObject()
                .put("depositNumber", number).put("depositType", product.optString("ProductDesc"))
                .put("depositPeriod", period + " " + unit(product)).put("depositAmount", Bank.money(amount))
                .put("rateOfInterest", Bank.money(rate)).put("debitAccount", debitAccount)
                .put("openDate", Bank.today()).put("maturityDate", deposit.getString("maturityDate"))
                .put("maturityAmount", deposit.getString("maturityAmount")).put("referenceNumber", call.bank.newReference()));
    }
}
