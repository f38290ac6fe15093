/*
 * Wraps one private SharedPreferences file as a lazily built singleton over the application
 * context, with getters and setters for the keys listed below. Every write goes through the one
 * shared editor and is committed at once, so the value is on disk when the setter returns. The
 * three clear methods remove, in turn, the registration and login keys, the SIM keys, or the whole
 * file.
 */
package d.app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.misanor.kdcc.utils.JnkApplication;

/**
 * The app's stored settings and the registered user's details, in SharedPreferences under the
 * keys the screens read (NMPI registered, FKDC mobile number, VFKS name, THMD customer id, KLMO
 * logged in, IFE fingerprint status, FHS/HSJ/HSS/FAE SIM bookkeeping).
 */
public class PrefManager {

    public static final String LOGIN_STATUS = "loginStatus";
    public static final String LAST_LOGIN = "lastLogin";
    public static final String MPIN_LENGTH = "mpinLength";
    public static final String TPIN_LENGTH = "tpinLength";
    public static final String MPIN_CONFIG = "mpinConfig";
    public static final String TPIN_CONFIG = "tpinConfig";
    public static final String PROFILE_IMAGE_PATH = "profileImagePath";

    public static PrefManager instance;
    public SharedPreferences preferences;
    /**
     * One editor is reused for every write; each write ends with commit, so no staged change is
     * left waiting between calls.
     */
    public SharedPreferences.Editor editor;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences("kdcc_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized PrefManager getInstance() {
        if (instance == null) {
            instance = new PrefManager(JnkApplication.appContext);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    public String getFirstSimId() {
        // Returns the literal "blank", not null, when no SIM id was stored; getDualSimFlag tests
        // for that value.
        return preferences.getString("FHS", "blank");
    }

    public String getSecondSimId() {
        return preferences.getString("HSJ", "blank");
    }

    /**
     * "Y" when a second SIM was recorded at registration.
     */
    public String getDualSimFlag() {
        // For example, with no HSJ value stored the getter returns "blank" and the flag is "N";
        // any stored value gives "Y".
        return getSecondSimId().equals("blank") ? "N" : "Y";
    }

    public String getLoginStatus() {
        return getString(LOGIN_STATUS);
    }

    public String getLastLogin() {
        return getString(LAST_LOGIN);
    }

    /**
     * The login PIN length, a decimal string.
     */
    public String getPinLength() {
        // Defaults to "4" when unset; callers pass this to Integer.parseInt, so a stored value
        // must be digits.
        return preferences.getString(MPIN_LENGTH, "4");
    }

    public String getTpinLength() {
        return preferences.getString(TPIN_LENGTH, "4");
    }

    public void setMpinLength(String length) {
        putString(MPIN_LENGTH, length);
    }

    public void setTpinLength(String length) {
        putString(TPIN_LENGTH, length);
    }

    public String getMpinConfig() {
        return preferences.getString(MPIN_CONFIG, "");
    }

    public String getTpinConfig() {
        return preferences.getString(TPIN_CONFIG, "");
    }

    public String getProfileImagePath() {
        return getString(PROFILE_IMAGE_PATH);
    }

    public void setProfileImagePath(String path) {
        putString(PROFILE_IMAGE_PATH, path);
    }

    public void clearUserData() {
        // Leaves the PIN lengths, PIN configs and SIM keys in place; only clear() removes
        // everything.
        editor.remove("NMPI").remove("FKDC").remove("VFKS").remove("THMD").remove("KLMO").remove("IFE")
                .remove(LOGIN_STATUS).remove(LAST_LOGIN).remove(PROFILE_IMAGE_PATH).commit();
    }

    public void clearSimData() {
        editor.remove("FHS").remove("HSJ").remove("HSS").remove("FAE").commit();
    }

    public void clear() {
        editor.clear().commit();
    }
}
