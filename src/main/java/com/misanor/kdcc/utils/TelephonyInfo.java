/*
 * Each getInstance call builds a fresh snapshot of whether each SIM slot reports SIM_STATE_READY.
 */
package com.misanor.kdcc.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Which of the phone's two SIM slots hold a ready SIM.
 */
public class TelephonyInfo {

    public boolean isSimOneReady;
    public boolean isSimTwoReady;

    public static TelephonyInfo getInstance(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyInfo info = new TelephonyInfo();
        // The per-slot getSimState(int) exists only from API 26 (O). Older versions read the
        // default SIM's state into slot one only, leaving isSimTwoReady false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            info.isSimOneReady = manager.getSimState(0) == TelephonyManager.SIM_STATE_READY;
            info.isSimTwoReady = manager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
        } else {
            info.isSimOneReady = manager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
        return info;
    }
}
