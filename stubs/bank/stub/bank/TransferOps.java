// Bank stand-in (see BankServer): operations for payees, transfers and statements.
package stub.bank;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

final class TransferOps {

    /** The most one transfer may move. */
    static final double TRANSFER_LIMIT = 200000;

    static void register(BankServer server) {
        server.op("IFSCValidation", true, call -> BankServer.ok("Valid IFSC code", bankOf(call.bank, call.in.optString("ifsc"))));
        server.op("AccountHolderNameAccNumber", true, call -> BankServer.ok("Account found",
                new JSONObject().put("accountHolderName", holder(call.bank, call.in.optString("beneAccNo"), call.in.optString("beneIfsc")))));
        server.op("ValidateBeneficiary", true, call -> BankServer.ok("Payee details are valid", payee(call)));
        server.op("AddBeneficiary", true, TransferOps::addBeneficiary);
        server.op("DeleteBeneficiary", true, TransferOps::deleteBeneficiary);
        server.op("UpdateFavourates", true, TransferOps::updateFavourite);
        server.op("FundsTransferService", true, TransferOps::transfer);
        server.op("AccountStatementService", true, call -> BankServer.ok("Statement",
                new JSONObject().put("transactions", new JSONArray(transactions(call)))));
        server.op("AccountStatementPdf", true, TransferOps::statementPdf);
    }

    /** The bank and branch of an IFSC: another bank's from the seed, or one of this bank's branches. */
    static JSONObject bankOf(Bank bank, String ifsc) throws Exception {
        if (ifsc.isEmpty()) {
            throw new BankServer.Refused("Enter the IFSC code");
        }
        JSONObject other = bank.data.getJSONObject("otherBanks").getJSONObject("ifsc").optJSONObject(ifsc);
        if (other != null) {
            return new JSONObject().put("bankName", other.getString("bank")).put("branchName", other.getString("branch")).put("ownBank", "N");
        }
        for (JSONObject branch : Bank.objects(bank.data.getJSONArray("branches"))) {
            if (branch.getString("ifsc").equals(ifsc)) {
                return new JSONObject().put("bankName", "KDCC Bank").put("branchName", branch.getString("branchName")).put("ownBank", "Y");
            }
        }
        throw new BankServer.Refused("Invalid IFSC code");
    }

    /** The name on the account: this bank's when no IFSC or one of its own is given, else another bank's. */
    static String holder(Bank bank, String accNum, String ifsc) throws Exception {
        if (accNum.isEmpty()) {
            throw new BankServer.Refused("Enter the account number");
        }
        if (ifsc.isEmpty() || bankOf(bank, ifsc).getString("ownBank").equals("Y")) {
            JSONObject account = bank.account(accNum);
            if (account != null) {
                return account.getString("customerName");
            }
        } else {
            JSONObject account = bank.data.getJSONObject("otherBanks").getJSONObject("accounts").optJSONObject(accNum);
            if (account != null && account.getString("ifsc").equals(ifsc)) {
                return account.getString("name");
            }
        }
        throw new BankServer.Refused("No account " + accNum + " found at this branch");
    }

    /** The payee record the request describes, checked as one the customer may add. */
    static JSONObject payee(BankServer.Call call) throws Exception {
        String type = call.in.optString("transactionType");
        String accNum = call.in.optString("beneAccNo");
        String ifsc = call.in.optString("beneIfsc");
        if (!type.equals("WithinBankTransfer") && !type.equals("OtherBankTransfer")) {
            throw new BankServer.Refused("Choose within bank or other bank");
        }
        if (type.equals("OtherBankTransfer") && !bankOf(call.bank, ifsc).getString("ownBank").equals("N")) {
            throw new BankServer.Refused("Enter another bank's IFSC code");
        }
        String name = holder(call.bank, accNum, type.equals("OtherBankTransfer") ? ifsc : "");
        if (Bank.ownAccount(call.customer, accNum) != null) {
            throw new BankServer.Refused("Your own account can't be added as a payee");
        }
        if (beneficiary(call.customer, accNum, type) != null) {
            throw new BankServer.Refused("This payee is already added");
        }
        String nickName = call.in.optString("beneNickName");
        return new JSONObject().put("entityId", "AKO").put("mobileNo", call.customer.getString("mobileNo"))
                .put("transactionType", type).put("beneAccNo", accNum).put("beneName", name)
                .put("beneIfsc", type.equals("OtherBankTransfer") ? ifsc : call.bank.account(accNum).getString("ifsc"))
                .put("beneNickName", nickName.isEmpty() ? name : nickName).put("isFavourite", "N")
                .put("isActive", "Y").put("isValidated", "Y").put("beneMmid", "")
                .put("accountType", type.equals("OtherBankTransfer") ? "SBA" : call.bank.account(accNum).getString("accTypeCode"));
    }

    static JSONObject addBeneficiary(BankServer.Call call) throws Exception {
        Bank.checkTpin(call);
        JSONObject payee = payee(call);
        call.customer.getJSONArray("beneficiaries").put(payee);
        return BankServer.ok("Payee " + payee.getString("beneNickName") + " added", new JSONObject().put("beneficiary", payee));
    }

    static JSONObject deleteBeneficiary(BankServer.Call call) throws Exception {
        JSONObject payee = knownBeneficiary(call);
        JSONArray list = call.customer.getJSONArray("beneficiaries");
        for (int i = 0; i < list.length(); i++) {
            if (list.get(i) == payee) {
                list.remove(i);
                break;
            }
        }
        return BankServer.ok("Payee " + payee.getString("beneNickName") + " deleted", new JSONObject());
    }

    static JSONObject updateFavourite(BankServer.Call call) throws Exception {
        JSONObject payee = knownBeneficiary(call);
        String favourite = call.in.optString("isFavourite");
        if (!favourite.equals("Y") && !favourite.equals("N")) {
            throw new BankServer.Refused("Favourite must be Y or N");
        }
        payee.put("isFavourite", favourite);
        return BankServer.ok(favourite.equals("Y") ? "Added to favourites" : "Removed from favourites", new JSONObject().put("beneficiary", payee));
    }

    static JSONObject knownBeneficiary(BankServer.Call call) throws Exception {
        JSONObject payee = beneficiary(call.customer, call.in.optString("beneAccNo"), call.in.optString("transactionType"));
        if (payee == null) {
            throw new BankServer.Refused("Payee not found");
        }
        return payee;
    }

    static JSONObject beneficiary(JSONObject customer, String accNum, String type) {
        for (JSONObject payee : Bank.objects(customer.optJSONArray("beneficiaries"))) {
            if (payee.optString("beneAccNo").equals(accNum) && payee.optString("transactionType").equals(type)) {
                return payee;
            }
        }
        return null;
    }

    /**
     * Checks the TPIN, the accounts, the amount, the balance and the limit; when the bank's OTP
     * configuration asks for one and none is given it texts one and moves nothing, else it moves the money.
     */
    static JSONObject transfer(BankServer.Call call) throws Exception {
        Bank.checkTpin(call);
        JSONObject in = call.in;
        String debitAccNo = in.optString("debitAccNo");
        String creditAccNo = in.optString("creditAccNo");
        String type = in.optString("transferType");
        JSONObject debit = Bank.ownAccount(call.customer, debitAccNo);
        if (debit == null) {
            throw new BankServer.Refused("Debit account not found");
        }
        double amount;
        try {
            amount = Double.parseDouble(in.optString("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            throw new BankServer.Refused("Enter a valid amount");
        }
        if (amount > TRANSFER_LIMIT) {
            throw new BankServer.Refused("Amount exceeds the per-transfer limit of " + Bank.money(TRANSFER_LIMIT));
        }
        if (amount > debit.optDouble("availableBalance", 0)) {
            throw new BankServer.Refused("Insufficient balance");
        }
        if (type.equals("SelfTransfer")) {
            if (Bank.ownAccount(call.customer, creditAccNo) == null || creditAccNo.equals(debitAccNo)) {
                throw new BankServer.Refused("Choose another of your accounts to credit");
            }
        } else if (type.equals("WithinBankTransfer") || type.equals("OtherBankTransfer")) {
            if (beneficiary(call.customer, creditAccNo, type) == null) {
                throw new BankServer.Refused("Payee not found");
            }
            if (type.equals("OtherBankTransfer") && !in.optString("paymentMode").matches("IMPS|NEFT|RTGS")) {
                throw new BankServer.Refused("Choose IMPS, NEFT or RTGS");
            }
        } else {
            throw new BankServer.Refused("Unknown transfer type " + type);
        }
        String mobile = call.customer.getString("mobileNo");
        String otp = in.optString("otp");
        String otpKey = (type.equals("OtherBankTransfer") ? in.optString("paymentMode") : "INTRA") + "_FT_OTP";
        if (otp.isEmpty() && call.bank.data.getJSONObject("otpConf").optString(otpKey).equals("Y")) {
            call.bank.sendOtp(mobile);
            return BankServer.ok("OTP sent to your registered mobile number", new JSONObject().put("otpSent", "Y"));
        }
        if (!otp.isEmpty() && !call.bank.checkOtp(mobile, otp)) {
            throw new BankServer.Refused("Invalid OTP");
        }
        String remarks = in.optString("remarks").isEmpty() ? "" : " " + in.optString("remarks");
        String reference = call.bank.newReference();
        call.bank.post(debitAccNo, "DR", amount, "To " + creditAccNo + remarks);
        if (!type.equals("OtherBankTransfer")) {
            call.bank.post(creditAccNo, "CR", amount, "From " + debitAccNo + remarks);
        }
        return BankServer.ok("Transfer successful", new JSONObject().put("referenceNumber", reference)
                .put("amount", Bank.money(amount)).put("availableBalance", debit.getString("availableBalance")));
    }

    /** The transactions of one of the customer's accounts between two dates (dd-MM-yyyy), both included. */
    static List<JSONObject> transactions(BankServer.Call call) throws Exception {
        JSONObject account = Bank.ownAccount(call.customer, call.in.optString("accNum"));
        if (account == null) {
            throw new BankServer.Refused("Account not found");
        }
        Date from = date(call.in.optString("fromDate"));
        Date to = date(call.in.optString("toDate"));
        if (from.after(to)) {
            throw new BankServer.Refused("The from date is after the to date");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject transaction : Bank.objects(account.optJSONArray("transactions"))) {
            Date date = date(transaction.getString("date"));
            if (!date.before(from) && !date.after(to)) {
                found.add(transaction);
            }
        }
        if (found.isEmpty()) {
            throw new BankServer.Refused("No transactions in this period");
        }
        return found;
    }

    static Date date(String text) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new BankServer.Refused("Enter dates as dd-MM-yyyy");
        }
    }

    static JSONObject statementPdf(BankServer.Call call) throws Exception {
        List<String> lines = new ArrayList<>();
        lines.add("Statement of account " + call.in.optString("accNum") + " from " + call.in.optString("fromDate") + " to " + call.in.optString("toDate"));
        for (JSONObject t : transactions(call)) {
            lines.add(t.getString("date") + "  " + t.getString("narration") + "  " + t.getString("amount") + " " + t.getString("type") + "  Balance " + t.getString("balance"));
        }
        return BankServer.ok("Statement ready", new JSONObject()
                .put("fileName", "Statement_" + call.in.optString("accNum") + ".pdf")
                .put("document", Base64.getEncoder().encodeToString(pdf(lines))));
    }

    /** A one-page PDF with the lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 14 TL 40 800 Td");
        for (String line : lines) {
            text.append(" (").append(line.replaceAll("[^ -~]", "?").replaceAll("([()\\\\])", "\\\\$1")).append(") '");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
