// Bank stand-in (see BankServer): operations for bill payments (BBPS): billers and their parameters
// from the seed's "billers", bills fetched or paid quickly from the customer's account, recent
// payments, and complaints on them.
package stub.bank;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

final class BbpsOps {

    static void register(BankServer server) {
        server.op("GetBillerCategories", true, BbpsOps::categories);
        server.op("GetBillerLocationsByCategory", true, BbpsOps::locations);
        server.op("RetriveBillerListByCategory", true, BbpsOps::billerList);
        server.op("GetBillersByCategoryAndLocation", true, BbpsOps::billerList);
        server.op("FetchBill", true, BbpsOps::fetchBill);
        server.op("ValidatePayment", true, BbpsOps::validatePayment);
        server.op("PayBill", true, BbpsOps::payBill);
        server.op("RetrieveRecentTransactions", true, BbpsOps::recentPayments);
        server.op("RetrievePayment", true, BbpsOps::payment);
        server.op("GetComplaintReasons", true, BbpsOps::complaintReasons);
        server.op("RaiseComplaintService", true, BbpsOps::raiseComplaint);
        server.op("RetrieveComplaint", true, BbpsOps::complaint);
    }

    static JSONObject categories(BankServer.Call call) throws Exception {
        return BankServer.ok("Biller categories", new JSONObject().put("categories", billers(call).getJSONArray("categories")));
    }

    static JSONObject locations(BankServer.Call call) throws Exception {
        Set<String> locations = new LinkedHashSet<>();
        for (JSONObject biller : inCategory(call)) {
            if (!biller.optString("location").isEmpty()) {
                locations.add(biller.getString("location"));
            }
        }
        return BankServer.ok("Biller locations", new JSONObject().put("locations", new JSONArray(locations)));
    }

    static JSONObject billerList(BankServer.Call call) throws Exception {
        String location = call.in.optString("location").trim();
        JSONArray billers = new JSONArray();
        for (JSONObject biller : inCategory(call)) {
            if (location.isEmpty() || biller.optString("location").equalsIgnoreCase(location)) {
                billers.put(new JSONObject().put("billerId", biller.getString("id")).put("billerName", biller.getString("name"))
                        .put("location", biller.optString("location")).put("quickPay", biller.optString("quickPay", "N"))
                        .put("parameters", biller.getJSONArray("parameters")));
            }
        }
        if (billers.length() == 0) {
            throw new BankServer.Refused("No billers at " + location);
        }
        return BankServer.ok("Billers", new JSONObject().put("billers", billers));
    }

    static JSONObject fetchBill(BankServer.Call call) throws Exception {
        JSONObject biller = biller(call.bank, call.in.optString("billerId"));
        String consumer = consumerNumber(biller, call.in);
        JSONObject bill = biller.getJSONObject("bills").optJSONObject(consumer);
        if (bill == null) {
            throw new BankServer.Refused("No bill due for " + consumer);
        }
        JSONObject payment = pending(call, biller, consumer, bill.getDouble("amount"), true);
        JSONArray rows = new JSONArray().put(row("Customer Name", bill.getString("customerName")))
                .put(row(firstParameter(biller), consumer)).put(row("Bill Amount", payment.getString("BillAmt")))
                .put(row("Due Date", bill.getString("dueDate"))).put(row("Customer Convenience Fee", payment.getString("CCFAmt")))
                .put(row("Total Amount", Bank.money(total(payment))));
        return BankServer.ok("Bill fetched", payment.put("billDetails", rows));
    }

    static JSONObject validatePayment(BankServer.Call call) throws Exception {
        JSONObject biller = biller(call.bank, call.in.optString("billerId"));
        if (!"Y".equals(biller.optString("quickPay"))) {
            throw new BankServer.Refused("Quick pay is not available for " + biller.getString("name"));
        }
        String consumer = consumerNumber(biller, call.in);
        double amount = call.in.optDouble("amount", 0);
        if (!(amount > 0)) {
            throw new BankServer.Refused("Enter a valid amount");
        }
        JSONObject payment = pending(call, biller, consumer, amount, false);
        JSONArray rows = new JSONArray().put(row("Biller", biller.getString("name"))).put(row(firstParameter(biller), consumer));
        return BankServer.ok("Payment validated", payment.put("billDetails", rows));
    }

    static JSONObject payBill(BankServer.Call call) throws Exception {
        String refId = call.in.optString("RefId");
        JSONObject pending = call.customer.optJSONObject("bbpsPending");
        JSONObject payment = pending == null ? null : pending.optJSONObject(refId);
        if (payment == null) {
            throw new BankServer.Refused("Bill not found, please fetch it again");
        }
        Bank.checkTpin(call);
        String accNum = call.in.optString("accNum");
        JSONObject account = Bank.ownAccount(call.customer, accNum);
        if (account == null) {
            throw new BankServer.Refused("Account " + accNum + " not found");
        }
        double total = total(payment);
        if (total > account.optDouble("availableBalance", 0)) {
            throw new BankServer.Refused("Insufficient balance");
        }
        JSONObject biller = biller(call.bank, payment.getString("BlrId"));
        String consumer = payment.getString("consumerNo");
        call.bank.post(accNum, "DR", total, "BBPS " + biller.getString("name") + " " + consumer);
        pending.remove(refId);
        if (payment.getBoolean("fetched")) {
            biller.getJSONObject("bills").remove(consumer);
        }
        JSONObject record = new JSONObject().put("REF_ID", refId).put("TXN_REF_ID", call.bank.newReference())
                .put("date", Bank.today()).put("txnDate", Bank.today()).put("amount", Bank.money(total))
                .put("totalAmount", Bank.money(total)).put("txnamount", payment.getString("BillAmt"))
                .put("ccf", payment.getString("CCFAmt")).put("sgst", payment.getString("SGST")).put("cgst", payment.getString("CGST"))
                .put("bbps_biller", biller.getString("id")).put("billerName", biller.getString("name"))
                .put("billerCategory", biller.getString("category")).put("customerID", consumer)
                .put("customerMobileNumber", call.customer.optString("mobileNo")).put("accNum", accNum)
                .put("remark", "Paid from " + accNum).put("txnStatus", "SUCCESS");
        list(call.customer, "bbpsPayments").put(record);
        return BankServer.ok("Bill paid successfully", record);
    }

    static JSONObject recentPayments(BankServer.Call call) throws Exception {
        JSONArray payments = list(call.customer, "bbpsPayments");
        if (payments.length() == 0) {
            throw new BankServer.Refused("No recent bill payments");
        }
        JSONArray newestFirst = new JSONArray();
        for (int i = payments.length() - 1; i >= 0; i--) {
            newestFirst.put(payments.get(i));
        }
        return BankServer.ok("Recent bill payments", new JSONObject().put("transactions", newestFirst));
    }

    static JSONObject payment(BankServer.Call call) throws Exception {
        JSONObject payment = payment(call.customer, call.in.optString("txnReferenceId"));
        JSONArray rows = new JSONArray().put(row("Transaction Ref", payment.getString("TXN_REF_ID")))
                .put(row("Biller", payment.getString("billerName"))).put(row("Consumer Number", payment.getString("customerID")))
                .put(row("Bill Amount", payment.getString("txnamount"))).put(row("Customer Convenience Fee", payment.getString("ccf")))
                .put(row("Total Amount", payment.getString("totalAmount"))).put(row("Debit Account", payment.getString("accNum")))
                .put(row("Date", payment.getString("txnDate"))).put(row("Status", payment.getString("txnStatus")));
        return BankServer.ok("Payment status", new JSONObject().put("paymentDetails", rows).put("txnStatus", payment.getString("txnStatus")));
    }

    static JSONObject complaintReasons(BankServer.Call call) throws Exception {
        return BankServer.ok("Complaint reasons", new JSONObject().put("reasons", billers(call).getJSONArray("complaintReasons")));
    }

    static JSONObject raiseComplaint(BankServer.Call call) throws Exception {
        JSONObject payment = payment(call.customer, call.in.optString("txnReferenceId"));
        String reason = call.in.optString("reason").trim();
        String description = call.in.optString("description").trim();
        if (reason.isEmpty()) {
            throw new BankServer.Refused("Select a complaint reason");
        }
        JSONArray reasons = billers(call).getJSONArray("complaintReasons");
        boolean known = false;
        for (int i = 0; i < reasons.length(); i++) {
            known |= reasons.getString(i).equals(reason);
        }
        if (!known) {
            throw new BankServer.Refused("Unknown complaint reason");
        }
        if (description.isEmpty()) {
            throw new BankServer.Refused("Enter a complaint description");
        }
        JSONObject complaint = new JSONObject().put("complaintId", "CMP" + call.bank.newReference()).put("status", "ASSIGNED")
                .put("txnReferenceId", payment.getString("TXN_REF_ID")).put("billerId", payment.getString("bbps_biller"))
                .put("billerName", payment.getString("billerName")).put("reason", reason).put("description", description)
                .put("date", Bank.today());
        list(call.customer, "bbpsComplaints").put(complaint);
        JSONArray rows = new JSONArray().put(row("Complaint Id", complaint.getString("complaintId")))
                .put(row("Complaint Status", complaint.getString("status")));
        return BankServer.ok("Complaint registered successfully", new JSONObject().put("complaintDetails", rows)
                .put("BlrId", payment.getString("bbps_biller")).put("Biller", payment.getString("billerName"))
                .put("RefId", payment.getString("TXN_REF_ID")).put("AgntRefId", call.body.optString("entityId") + payment.getString("REF_ID")));
    }

    static JSONObject complaint(BankServer.Call call) throws Exception {
        String complaintId = call.in.optString("complaintId").trim();
        if (complaintId.isEmpty()) {
            throw new BankServer.Refused("Enter the complaint id");
        }
        for (JSONObject complaint : Bank.objects(list(call.customer, "bbpsComplaints"))) {
            if (complaint.getString("complaintId").equalsIgnoreCase(complaintId)) {
                JSONArray rows = new JSONArray().put(row("Complaint Id", complaint.getString("complaintId")))
                        .put(row("Complaint Status", complaint.getString("status"))).put(row("Transaction Ref", complaint.getString("txnReferenceId")))
                        .put(row("Biller", complaint.getString("billerName"))).put(row("Reason", complaint.getString("reason")))
                        .put(row("Description", complaint.getString("description"))).put(row("Raised On", complaint.getString("date")));
                return BankServer.ok("Complaint details", new JSONObject().put("complaintDetails", rows));
            }
        }
        throw new BankServer.Refused("Complaint " + complaintId + " not found");
    }

    static JSONObject billers(BankServer.Call call) throws Exception {
        return call.bank.data.getJSONObject("billers");
    }

    static List<JSONObject> inCategory(BankServer.Call call) throws Exception {
        String category = call.in.optString("category").trim();
        if (category.isEmpty()) {
            throw new BankServer.Refused("Select a biller category");
        }
        List<JSONObject> found = Bank.objects(billers(call).getJSONArray("list"));
        found.removeIf(biller -> !biller.optString("category").equalsIgnoreCase(category));
        if (found.isEmpty()) {
            throw new BankServer.Refused("No billers in " + category);
        }
        return found;
    }

    static JSONObject biller(Bank bank, String billerId) throws Exception {
        for (JSONObject biller : Bank.objects(bank.data.getJSONObject("billers").getJSONArray("list"))) {
            if (biller.getString("id").equals(billerId)) {
                return biller;
            }
        }
        throw new BankServer.Refused("Biller not found");
    }

    /** Checks the request's values for the biller's parameters; the first one's value is the consumer number. */
    static String consumerNumber(JSONObject biller, JSONObject in) throws Exception {
        String consumer = null;
        for (JSONObject parameter : Bank.objects(biller.getJSONArray("parameters"))) {
            String value = in.optString(parameter.getString("Name")).trim();
            String name = parameter.getString("DisplayName");
            if (value.isEmpty() && !"Y".equals(parameter.optString("Optional"))) {
                throw new BankServer.Refused("Enter " + name);
            }
            if (!value.isEmpty() && !value.matches(parameter.optString("Regex", ".*"))) {
                throw new BankServer.Refused("Invalid " + name);
            }
            if (consumer == null) {
                consumer = value;
            }
        }
        return consumer;
    }

    static String firstParameter(JSONObject biller) throws Exception {
        return biller.getJSONArray("parameters").getJSONObject(0).getString("DisplayName");
    }

    /** Keeps a payment to be made under a new reference: the amount, the biller's fee and the taxes within it. */
    static JSONObject pending(BankServer.Call call, JSONObject biller, String consumer, double amount, boolean fetched) throws Exception {
        double ccf = biller.optDouble("ccf", 0);
        String refId = call.bank.newReference();
        JSONObject payment = new JSONObject().put("RefId", refId).put("AgntRefId", call.body.optString("entityId") + refId)
                .put("BlrId", biller.getString("id")).put("BillAmt", Bank.money(amount)).put("CCFAmt", Bank.money(ccf))
                .put("SGST", Bank.money(ccf * 0.09)).put("CGST", Bank.money(ccf * 0.09))
                .put("consumerNo", consumer).put("fetched", fetched);
        if (!call.customer.has("bbpsPending")) {
            call.customer.put("bbpsPending", new JSONObject());
        }
        call.customer.getJSONObject("bbpsPending").put(refId, payment);
        return payment;
    }

    static double total(JSONObject payment) throws Exception {
        return payment.getDouble("BillAmt") + payment.getDouble("CCFAmt");
    }

    static JSONObject payment(JSONObject customer, String txnReferenceId) throws Exception {
        for (JSONObject payment : Bank.objects(list(customer, "bbpsPayments"))) {
            if (payment.getString("TXN_REF_ID").equals(txnReferenceId)) {
                return payment;
            }
        }
        throw new BankServer.Refused("Payment " + txnReferenceId + " not found");
    }

    static JSONArray list(JSONObject customer, String key) throws Exception {
        if (!customer.has(key)) {
            customer.put(key, new JSONArray());
        }
        return customer.getJSONArray(key);
    }

    static JSONObject row(String displayName, String value) throws Exception {
        return new JSONObject().put("DisplayName", displayName).put("Value", value);
    }
}
