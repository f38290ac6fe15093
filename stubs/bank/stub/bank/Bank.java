// State of the bank stand-in (see BankServer): the seed file loaded into memory, changed for real
// by the operations; also its sessions, its SMS stand-in for OTPs and its reference numbers.
package stub.bank;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bank {

    /** The whole seed, live: app, features, branches, faqs, contact, depositProducts, rates, billers, otherBanks, customers. */
    public final JSONObject data;
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int references;

    public Bank(JSONObject data) {
        this.data = data;
    }

    /** Loads the seed named by system property bank.seed, stubs/bank/seed.json by default. */
    public static Bank load() throws IOException {
        String path = System.getProperty("bank.seed", "stubs/bank/seed.json");
        try {
            return new Bank(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("Bad seed " + path + ": " + e.getMessage(), e);
        }
    }

    public static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    public List<JSONObject> customers() {
        return objects(data.optJSONArray("customers"));
    }

    public JSONObject customerByMobile(String mobile) {
        for (JSONObject customer : customers()) {
            if (customer.optString("mobileNo").equals(mobile)) {
                return customer;
            }
        }
        return null;
    }

    /** Any customer's account with this number, or null. */
    public JSONObject account(String accNum) {
        for (JSONObject customer : customers()) {
            for (JSONObject account : objects(customer.optJSONArray("accounts"))) {
                if (account.optString("accNum").equals(accNum)) {
                    return account;
                }
            }
        }
        return null;
    }

    /** The customer's own account with this number, or null. */
    public static JSONObject ownAccount(JSONObject customer, String accNum) {
        for (JSONObject account : objects(customer.optJSONArray("accounts"))) {
            if (account.optString("accNum").equals(accNum)) {
                return account;
            }
        }
        return null;
    }

    /** The input named, trimmed; refused with the message when it is empty. */
    static String required(BankServer.Call call, String name, String message) {
        String value = call.in.optString(name).trim();
        if (value.isEmpty()) {
            throw new BankServer.Refused(message);
        }
        return value;
    }

    /** The "tpin" input must be the customer's TPIN. */
    static void checkTpin(BankServer.Call call) {
        String tpin = call.in.optString("tpin");
        if (tpin.isEmpty()) {
            throw new BankServer.Refused("Enter your TPIN");
        }
        if (!tpin.equals(call.customer.optString("tpin"))) {
            throw new BankServer.Refused("Invalid TPIN");
        }
    }

    public String openSession(JSONObject customer) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, customer);
        return id;
    }

    public JSONObject customerBySession(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    public void closeSession(String sessionId) {
        sessions.remove(sessionId);
    }

    /** The SMS stand-in: makes a new OTP for the mobile number, prints it on the console and keeps it. */
    public String sendOtp(String mobile) {
        String otp = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        otps.put(mobile, otp);
        System.out.println("SMS to " + mobile + ": OTP " + otp);
        return otp;
    }

    public String lastOtp(String mobile) {
        return otps.get(mobile);
    }

    /** True when the OTP is the one last sent to this mobile number; it is then used up. */
    public boolean checkOtp(String mobile, String otp) {
        return otp != null && otps.remove(mobile, otp);
    }

    /** A new 12-digit reference number: the date and a running count. */
    public synchronized String newReference() {
        return new SimpleDateFormat("yyMMdd", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%06d", ++references);
    }

    public static String today() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date());
    }

    public static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /**
     * Debits ("DR") or credits ("CR") the account, refusing a debit beyond its available balance,
     * and adds the transaction (date, narration, amount, type, resulting balance), which it returns.
     */
    public JSONObject post(String accNum, String type, double amount, String narration) throws JSONException {
        JSONObject account = account(accNum);
        if (account == null) {
            throw new BankServer.Refused("Account " + accNum + " not found");
        }
        double change = "DR".equals(type) ? -amount : amount;
        double available = account.optDouble("availableBalance", 0);
        if (change < 0 && available + change < 0) {
            throw new BankServer.Refused("Insufficient balance");
        }
        double balance = account.optDouble("balance", 0) + change;
        account.put("balance", money(balance));
        account.put("ledgerBalance", money(account.optDouble("ledgerBalance", 0) + change));
        account.put("availableBalance", money(available + change));
        JSONObject transaction = new JSONObject().put("date", today()).put("narration", narration)
                .put("amount", money(amount)).put("type", type).put("balance", money(balance));
        if (!account.has("transactions")) {
            account.put("transactions", new JSONArray());
        }
        account.getJSONArray("transactions").put(transaction);
        return transaction;
    }
}
