// Bank stand-in (see BankServer): the app's start-up operations.
package stub.bank;

import org.json.JSONObject;

final class StartOps {

    static void register(BankServer server) {
        server.op("CheckUpdateService", false, StartOps::checkUpdate);
    }

    static JSONObject checkUpdate(BankServer.Call call) throws Exception {
        String version = call.in.optString("appVersion").trim();
        if (version.isEmpty()) {
            throw new BankServer.Refused("App version missing");
        }
        JSONObject app = call.bank.data.getJSONObject("app");
        String latest = app.getString("latestVersion");
        boolean update = compare(version, latest) < 0;
        JSONObject result = new JSONObject()
                .put("forceUpdateFlag", compare(version, app.getString("minVersion")) < 0 ? "Y" : "N")
                .put("latestVersion", latest)
                .put("appUrl", app.getString("appUrl"))
                .put("updateAvailable", update ? "Y" : "N")
                .put("Feature_Master", call.bank.data.getJSONObject("features"));
        return BankServer.ok(update ? "A new version " + latest + " is available" : "App is up to date", result);
    }

    /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int difference = Integer.compare(part(x, i), part(y, i));
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        if (!parts[i].trim().matches("\\d{1,9}")) {
            throw new BankServer.Refused("Bad app version " + String.join(".", parts));
        }
        return Integer.parseInt(parts[i].trim());
    }
}
