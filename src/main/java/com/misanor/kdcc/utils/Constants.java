package com.misanor.kdcc.utils;

/**
 * App-wide constants: the dialog and success-card tags, and the session id of the logged-in user.
 */
public class Constants {

    /**
     * Set by login and cleared by logout; RequestQueueManager sends it with every request.
     */
    public static String sessionId;

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public enum ErroDialogTag {
        NetworkError, NoSimCard, Logout, SessionLogout, DeregisterService, BalEnq, DownloadSS,
        FingerPrintAuthentication, FingerPrintDialog, FingerPrintSuccess
    }

    public enum SuccessActionTag {
        PROCEED, CANCEL, DOWNLOAD, SHARE
    }

    public enum ResponseTypeTag {
        SUCCESS
    }

    public enum SuccessViewType {
        BASIC, DETAILED
    }
}
