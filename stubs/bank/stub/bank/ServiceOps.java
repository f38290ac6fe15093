// Bank stand-in (see BankServer): operations for cheque books, nominee, requests and complaints, and debit cards.
package stub.bank;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ServiceOps {

    /** The fields of a debit card that the app is shown (not the full number or the PIN). */
    static final String[] CARD_FIELDS = {"cardNumber", "cardExpiryDate", "cardProduct", "cardProductLimits", "cardStatus",
            "customerId", "linkedLimits", "debitCardLinkedAccounts"};

    static void register(BankServer server) {
        server.op("ChequeBookRequestService", true, ServiceOps::chequeBook);
        server.op("ChequeStatusInquiryService", true, call -> BankServer.ok("Cheque status", new JSONObject()
                .put("chequeStatus", chequeStatus(call)).put("referenceNo", call.bank.newReference())));
        server.op("RequestStopChequeService", true, ServiceOps::stopCheque);
        server.op("GetNomineeCodes", true, call -> BankServer.ok("Nominee details", new JSONObject()
                .put("relationList", services(call).getJSONArray("nomineeRelations")).put("nominee", call.customer.getJSONObject("nominee"))));
        server.op("GetNomineeState", true, call -> BankServer.ok("States", new JSONObject().put("stateList", new JSONArray(places(call, null)))));
        server.op("GetNomineeCity", true, call -> BankServer.ok("Cities", new JSONObject().put("cityList", new JSONArray(cities(call, call.in.optString("state"))))));
        server.op("UpdateNomineeService", true, ServiceOps::updateNominee);
        server.op("GetInsArea", true, call -> BankServer.ok("Categories", new JSONObject()
                .put("areaList", new JSONArray(new TreeSet<>(areas(call).keySet())))));
        server.op("GetInsSubArea", true, call -> BankServer.ok("Sub-categories", new JSONObject().put("subAreaList", subAreas(call))));
        server.op("ComplaintService", true, ServiceOps::raise);
        server.op("TrackRequestService", true, call -> track(call, "Request"));
        server.op("ComplaintFetch", true, call -> track(call, "Complaint"));
        server.op("GetDebitCardList", true, ServiceOps::cards);
        server.op("BlockUnblockDebitCard", true, ServiceOps::blockUnblock);
        server.op("ReIssueDebitCard", true, call -> {
            JSONObject card = card(call);
            String reason = Bank.required(call, "reason", "Choose the reason for the reissue");
            return record(call, "Request", "Debit Card", "Reissue of card " + card.getString("cardNumber") + " (" + reason + ")",
                    "A new card will be sent to your registered address", new JSONObject());
        });
        server.op("IssueNewDebitCard", true, ServiceOps::issueNew);
        server.op("DebitCardValidationService", true, ServiceOps::validateCard);
        server.op("DebitCardVerificationService", true, call -> {
            if (!call.in.optString("cardNumber").equals(call.customer.optString("pinCard"))) {
                throw new BankServer.Refused("Verify the card first");
            }
            call.bank.sendOtp(call.customer.getString("mobileNo"));
            return BankServer.ok("An OTP has been sent to your registered mobile number", new JSONObject());
        });
        server.op("ValidateOTPFIS", true, call -> {
            String otp = Bank.required(call, "otp", "Enter the OTP");
            if (!call.customer.has("pinCard")) {
                throw new BankServer.Refused("Verify the card first");
            }
            if (!call.bank.checkOtp(call.customer.getString("mobileNo"), otp)) {
                throw new BankServer.Refused("Incorrect OTP");
            }
            call.customer.put("pinOtpVerified", true);
            return BankServer.ok("OTP verified", new JSONObject());
        });
        server.op("ValidateTpinFIS", true, ServiceOps::setAtmPin);
    }

    static JSONObject services(BankServer.Call call) throws JSONException {
        return call.bank.data.getJSONObject("services");
    }

    static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Records a request or complaint on the customer, to be tracked, and answers its reference number. */
    static JSONObject record(BankServer.Call call, String category, String area, String description, String msg,
                             JSONObject answer) throws JSONException {
        String reference = call.bank.newReference();
        call.customer.getJSONArray("requests").put(new JSONObject().put("referenceNo", reference).put("category", category)
                .put("area", area).put("description", description).put("status", "Submitted").put("date", Bank.today()));
        return BankServer.ok(msg, answer.put("referenceNo", reference));
    }

    /** The customer's own account that cheques are issued on. */
    static JSONObject chequeAccount(BankServer.Call call) throws JSONException {
        String accNum = Bank.required(call, "accNum", "Choose an account");
        JSONObject account = Bank.ownAccount(call.customer, accNum);
        if (account == null) {
            throw new BankServer.Refused("Account " + accNum + " is not yours");
        }
        if (!"SBA CAA CCA ODA".contains(account.optString("accTypeCode", "-"))) {
            throw new BankServer.Refused("Cheque books are not issued for account " + accNum);
        }
        return account;
    }

    static JSONObject chequeBook(BankServer.Call call) throws JSONException {
        String accNum = chequeAccount(call).getString("accNum");
        int max = services(call).getInt("maxChequeBooks");
        String books = Bank.required(call, "noOfBooks", "Enter the number of cheque books");
        if (!books.matches("\\d{1,3}") || Integer.parseInt(books) < 1 || Integer.parseInt(books) > max) {
            throw new BankServer.Refused("You can request 1 to " + max + " cheque books");
        }
        String address = Bank.required(call, "address", "Enter the delivery address");
        return record(call, "Request", "Cheque Book", books + " cheque book(s) for account " + accNum + " to " + address,
                "Your cheque book request is registered", new JSONObject());
    }

    /** Paid when a transaction names the cheque, Stopped when stopped, otherwise Not presented. */
    static String chequeStatus(BankServer.Call call) throws JSONException {
        JSONObject account = chequeAccount(call);
        String chequeNo = call.in.optString("chequeNo").trim();
        if (!chequeNo.matches("\\d{6}")) {
            throw new BankServer.Refused("Enter the 6-digit cheque number");
        }
        JSONArray leaves = services(call).getJSONObject("chequeLeaves").optJSONArray(account.getString("accNum"));
        int number = Integer.parseInt(chequeNo);
        if (leaves == null || number < leaves.getInt(0) || number > leaves.getInt(1)) {
            throw new BankServer.Refused("Cheque " + chequeNo + " was not issued on account " + account.getString("accNum"));
        }
        for (JSONObject transaction : Bank.objects(account.optJSONArray("transactions"))) {
            if (transaction.optString("narration").contains("Cheque " + chequeNo)) {
                return "Paid";
            }
        }
        return account.optJSONArray("stoppedCheques") != null && contains(account.getJSONArray("stoppedCheques"), chequeNo)
                ? "Stopped" : "Not presented";
    }

    static JSONObject stopCheque(BankServer.Call call) throws JSONException {
        String status = chequeStatus(call);
        String chequeNo = call.in.optString("chequeNo").trim();
        if (!status.equals("Not presented")) {
            throw new BankServer.Refused("Cheque " + chequeNo + " is already " + status.toLowerCase(Locale.ROOT));
        }
        String reason = Bank.required(call, "reason", "Enter the reason for stopping the cheque");
        JSONObject account = chequeAccount(call);
        if (!account.has("stoppedCheques")) {
            account.put("stoppedCheques", new JSONArray());
        }
        account.getJSONArray("stoppedCheques").put(chequeNo);
        return record(call, "Request", "Stop Cheque", "Stop cheque " + chequeNo + " of account " + account.getString("accNum")
                + ": " + reason, "Cheque " + chequeNo + " is stopped", new JSONObject().put("chequeStatus", "Stopped"));
    }

    /** The states of the bank's branches, or the cities of one state. */
    static Set<String> places(BankServer.Call call, String state) throws JSONException {
        Set<String> places = new LinkedHashSet<>();
        for (JSONObject branch : Bank.objects(call.bank.data.getJSONArray("branches"))) {
            if (state == null) {
                places.add(branch.getString("state"));
            } else if (branch.getString("state").equals(state)) {
                places.add(branch.getString("city"));
            }
        }
        return places;
    }

    static Set<String> cities(BankServer.Call call, String state) throws JSONException {
        Set<String> cities = places(call, state);
        if (cities.isEmpty()) {
            throw new BankServer.Refused("Choose the nominee's state");
        }
        return cities;
    }

    static JSONObject updateNominee(BankServer.Call call) throws JSONException {
        if (!Bank.required(call, "tpin", "Enter your TPIN").equals(call.customer.optString("tpin"))) {
            throw new BankServer.Refused("Incorrect TPIN");
        }
        String name = Bank.required(call, "name", "Enter the nominee's name");
        String relation = call.in.optString("relation");
        if (!contains(services(call).getJSONArray("nomineeRelations"), relation)) {
            throw new BankServer.Refused("Choose the nominee's relationship");
        }
        Calendar born = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT);
        format.setLenient(false);
        try {
            born.setTime(format.parse(call.in.optString("dob")));
        } catch (ParseException e) {
            throw new BankServer.Refused("Enter the nominee's date of birth as dd-mm-yyyy");
        }
        Calendar adultsBorn = Calendar.getInstance();
        adultsBorn.add(Calendar.YEAR, -18);
        if (born.after(Calendar.getInstance())) {
            throw new BankServer.Refused("The nominee's date of birth is in the future");
        }
        String guardian = call.in.optString("guardian").trim();
        if (born.after(adultsBorn) && guardian.isEmpty()) {
            throw new BankServer.Refused("A minor nominee needs a guardian");
        }
        String address = Bank.required(call, "address", "Enter the nominee's address");
        String state = call.in.optString("state");
        if (!cities(call, state).contains(call.in.optString("city"))) {
            throw new BankServer.Refused("Choose the nominee's city");
        }
        call.customer.put("nominee", new JSONObject().put("name", name).put("relation", relation).put("dob", call.in.getString("dob"))
                .put("guardian", guardian).put("address", address).put("state", state).put("city", call.in.getString("city")));
        return record(call, "Request", "Nominee", "Nominee changed to " + name + " (" + relation + ")",
                "Your nominee is updated", new JSONObject());
    }

    static JSONObject areas(BankServer.Call call) throws JSONException {
        JSONObject areas = services(call).getJSONObject("requestAreas").optJSONObject(call.in.optString("category"));
        if (areas == null) {
            throw new BankServer.Refused("Choose request or complaint");
        }
        return areas;
    }

    static JSONArray subAreas(BankServer.Call call) throws JSONException {
        JSONArray subAreas = areas(call).optJSONArray(call.in.optString("area"));
        if (subAreas == null) {
            throw new BankServer.Refused("Choose a category");
        }
        return subAreas;
    }

    static JSONObject raise(BankServer.Call call) throws JSONException {
        String subArea = call.in.optString("subArea");
        if (!contains(subAreas(call), subArea)) {
            throw new BankServer.Refused("Choose a sub-category");
        }
        String description = Bank.required(call, "description", "Describe your " + call.in.getString("category").toLowerCase(Locale.ROOT));
        if (description.length() > 300) {
            throw new BankServer.Refused("Keep the description within 300 characters");
        }
        return record(call, call.in.getString("category"), call.in.getString("area"), subArea + ": " + description,
                "Your " + call.in.getString("category").toLowerCase(Locale.ROOT) + " is registered", new JSONObject());
    }

    static JSONObject track(BankServer.Call call, String category) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject request : Bank.objects(call.customer.getJSONArray("requests"))) {
            if (request.getString("category").equals(category)) {
                list.put(request);
            }
        }
        return BankServer.ok(list.length() + " found", new JSONObject().put("requestList", list));
    }

    static JSONObject cards(BankServer.Call call) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject card : Bank.objects(call.customer.getJSONArray("debitCards"))) {
            list.put(new JSONObject(card, CARD_FIELDS));
        }
        return BankServer.ok(list.length() + " cards", new JSONObject().put("cardList", list));
    }

    static JSONObject card(BankServer.Call call) throws JSONException {
        return card(call.customer, Bank.required(call, "cardNumber", "Choose a debit card"));
    }

    /** The customer's card with this number, as listed or in full. */
    static JSONObject card(JSONObject customer, String number) throws JSONException {
        for (JSONObject card : Bank.objects(customer.getJSONArray("debitCards"))) {
            if (card.getString("cardNumber").equals(number) || card.getString("fullCardNumber").equals(number)) {
                return card;
            }
        }
        throw new BankServer.Refused("Debit card " + number + " not found");
    }

    /** HOTLIST (lost or stolen, for good), BLOCK or UNBLOCK (for a while). */
    static JSONObject blockUnblock(BankServer.Call call) throws JSONException {
        JSONObject card = card(call);
        String number = card.getString("cardNumber");
        String status = card.getString("cardStatus");
        String action = call.in.optString("action");
        if (status.equals("Hotlisted")) {
            throw new BankServer.Refused("Card " + number + " is hotlisted; request a reissue");
        }
        if (action.equals("HOTLIST")) {
            Bank.required(call, "reason", "Choose the reason for blocking the card");
            status = "Hotlisted";
        } else if (action.equals("BLOCK") && !status.equals("Blocked")) {
            status = "Blocked";
        } else if (action.equals("UNBLOCK") && status.equals("Blocked")) {
            status = "Active";
        } else {
            throw new BankServer.Refused(action.matches("BLOCK|UNBLOCK") ? "Card " + number + " is already " + status.toLowerCase(Locale.ROOT)
                    : "Unknown card action " + action);
        }
        card.put("cardStatus", status);
        String text = "Card " + number + " is " + status.toLowerCase(Locale.ROOT);
        return record(call, "Request", "Debit Card", text + (call.in.has("reason") ? " (" + call.in.getString("reason") + ")" : ""),
                text, new JSONObject().put("cardStatus", status));
    }

    static JSONObject issueNew(BankServer.Call call) throws JSONException {
        String accNum = chequeAccount(call).getString("accNum");
        for (JSONObject card : Bank.objects(call.customer.getJSONArray("debitCards"))) {
            if (contains(card.getJSONArray("debitCardLinkedAccounts"), accNum) && !card.getString("cardStatus").equals("Hotlisted")) {
                throw new BankServer.Refused("Account " + accNum + " already has debit card " + card.getString("cardNumber"));
            }
        }
        return record(call, "Request", "Debit Card", "New debit card for account " + accNum,
                "A new card will be sent to your registered address", new JSONObject());
    }

    /** First step of setting or unblocking the ATM PIN: the full card number and its expiry. */
    static JSONObject validateCard(BankServer.Call call) throws JSONException {
        String number = Bank.required(call, "cardNumber", "Enter the card number");
        String expiry = Bank.required(call, "expiryDate", "Enter the expiry date");
        JSONObject card = card(call.customer, number);
        if (!card.getString("fullCardNumber").equals(number)) {
            throw new BankServer.Refused("Enter the full card number");
        }
        if (!card.getString("cardExpiryDate").equals(expiry)) {
            throw new BankServer.Refused("The expiry date does not match the card");
        }
        if (!card.getString("cardStatus").equals("Active")) {
            throw new BankServer.Refused("Card " + card.getString("cardNumber") + " is " + card.getString("cardStatus").toLowerCase(Locale.ROOT));
        }
        call.customer.put("pinCard", number).remove("pinOtpVerified");
        return BankServer.ok("Card verified", new JSONObject().put("cardNumber", card.getString("cardNumber")));
    }

    /** Last step: the TPIN, and with newPin the card's new ATM PIN; without it the PIN is unblocked. */
    static JSONObject setAtmPin(BankServer.Call call) throws JSONException {
        if (!call.customer.optBoolean("pinOtpVerified")) {
            throw new BankServer.Refused("Verify the OTP first");
        }
        if (!Bank.required(call, "tpin", "Enter your TPIN").equals(call.customer.optString("tpin"))) {
            throw new BankServer.Refused("Incorrect TPIN");
        }
        JSONObject card = card(call.customer, call.customer.getString("pinCard"));
        String text;
        if (call.in.has("newPin")) {
            if (!call.in.getString("newPin").matches("\\d{4}")) {
                throw new BankServer.Refused("The ATM PIN must be 4 digits");
            }
            card.put("atmPin", call.in.getString("newPin"));
            text = "ATM PIN set for card ";
        } else if (!"Y".equals(card.optString("pinBlocked"))) {
            throw new BankServer.Refused("The ATM PIN of card " + card.getString("cardNumber") + " is not blocked");
        } else {
            text = "ATM PIN unblocked for card ";
        }
        card.put("pinBlocked", "N");
        call.customer.remove("pinCard");
        call.customer.remove("pinOtpVerified");
        return record(call, "Request", "Debit Card", text + card.getString("cardNumber"), text + card.getString("cardNumber"),
                new JSONObject().put("cardNumber", card.getString("cardNumber")));
    }
}
