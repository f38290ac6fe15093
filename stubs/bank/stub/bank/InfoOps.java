// Bank stand-in (see BankServer): operations for contact details, branches, FAQs and feedback.
package stub.bank;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import org.json.JSONArray;
import org.json.JSONObject;

final class InfoOps {

    static void register(BankServer server) {
        server.op("GetContactInfo", false, call -> BankServer.ok("Contact details",
                new JSONObject(call.bank.data.getJSONObject("contact").toString())));
        server.op("GetBranchStateList", false, call -> names("stateList", branches(call), "state"));
        server.op("GetBranchCityList", false, call -> names("cityList", branches(call, "state"), "city"));
        server.op("GetBranchAreaList", false, call -> names("areaList", branches(call, "state", "city"), "area"));
        server.op("LocateBranch", false, call -> BankServer.ok("Branches found",
                new JSONObject().put("branchList", new JSONArray(branches(call, "state", "city", "area")))));
        server.op("Submitfeedback", false, InfoOps::feedback);
        server.op("GetFAQs", false, call -> BankServer.ok("FAQs",
                new JSONObject().put("faqList", call.bank.data.getJSONArray("faqs"))));
    }

    /** The branches in the state, city and area the request names, as far as the keys given go. */
    static List<JSONObject> branches(BankServer.Call call, String... keys) {
        for (String key : keys) {
            if (call.in.optString(key).trim().isEmpty()) {
                throw new BankServer.Refused("Select a " + key);
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject branch : Bank.objects(call.bank.data.optJSONArray("branches"))) {
            boolean match = true;
            for (String key : keys) {
                match &= branch.optString(key).equalsIgnoreCase(call.in.optString(key).trim());
            }
            if (match) {
                found.add(branch);
            }
        }
        if (found.isEmpty()) {
            throw new BankServer.Refused("No branch found there");
        }
        return found;
    }

    static JSONObject names(String listName, List<JSONObject> branches, String key) throws Exception {
        TreeSet<String> names = new TreeSet<>();
        for (JSONObject branch : branches) {
            names.add(branch.getString(key));
        }
        return BankServer.ok(names.size() + " found", new JSONObject().put(listName, new JSONArray(names)));
    }

    static JSONObject feedback(BankServer.Call call) throws Exception {
        String text = call.in.optString("feedback").trim();
        if (text.isEmpty()) {
            throw new BankServer.Refused("Please write your feedback before submitting");
        }
        String reference = call.bank.newReference();
        if (!call.bank.data.has("feedback")) {
            call.bank.data.put("feedback", new JSONArray());
        }
        call.bank.data.getJSONArray("feedback").put(new JSONObject().put("reference", reference)
                .put("mobileNo", call.in.optString("mobileNo")).put("feedback", text).put("date", Bank.today()));
        return BankServer.ok("Thank you for your feedback. Reference " + reference, new JSONObject());
    }
}
